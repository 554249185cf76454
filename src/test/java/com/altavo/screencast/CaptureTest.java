/*
 * Runs the capture path end to end against a receiver process started by Rx. It covers consent
 * denied or granted from the receiver list, and ServiceMain's foreground notification with its
 * play/stop button driven by broadcasts. It also checks that a frame given to ScreenData reaches
 * the receiver, and the toasts for failed transfer jobs. Each Rx sets the scan address before the
 * list opens, so Host.tapListed finds exactly that receiver, and try-with-resources ends the
 * process after each test.
 */
package com.altavo.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.widget.TextView;

import com.altavo.host.Host;
import com.altavo.host.Rx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		Host.reset();
	}

	/**
	 * Sent only to the app's package, then the looper is idled, so the app's receiver has handled
	 * the broadcast before the next assertion.
	 */
	private void click(String action) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deniedConsentStopsAndScansAgain() throws Exception {
		try (Rx rx = new Rx("Room E", "")) {
			ScreenCaptureActivity activity = Host.tapListed();
			// Denied: the receiver hears that the sender left, and the list scans again until the
			// receiver is listed once more; the activity stays open.
			Host.consent(activity, false);
			assertEquals("Screen sharing permission was denied.", ShadowToast.getTextOfLatestToast());
			Host.until(() -> rx.printed("sender left"));
			Host.until(() -> Host.list(activity).getCount() == 1);
			assertFalse(activity.isFinishing());
		}
	}

	@Test
	public void grantedConsentStartsTheCaptureService() throws Exception {
		try (Rx rx = new Rx("Room F", "")) {
			ScreenCaptureActivity activity = Host.tapListed();
			ServiceController<ServiceMain> service = Host.consent(activity, true);
			// Granted: the activity finishes, and the service keeps the projection and runs in the
			// foreground under notification id 100.
			assertTrue(activity.isFinishing());
			assertNotNull(ScreenShotCapturer.mMediaProjection);
			assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
			assertEquals("Room F", ((TextView) Host.view(Host.notification(), "device_name")).getText().toString());
			assertEquals(rx.address, ((TextView) Host.view(Host.notification(), "device_ip")).getText().toString());
			assertEquals("play_btn", Host.playButton());
			Display[] captures = ((DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
			// The service's virtual display, named ScreenCapture, is the last display listed.
			assertEquals("ScreenCapture", captures[captures.length - 1].getName());

			// TaskType 1 updates the button, 2 exits.
			service.withIntent(new Intent(app, ServiceMain.class).putExtra("TaskType", 1).putExtra("isStreaming", true).putExtra("isVisible", false)).startCommand(0, 2);
			// isVisible false hides the button even while streaming.
			assertNull(Host.playButton());
			Host.trapExit();
			Intent exit = new Intent(app, ServiceMain.class).putExtra("TaskType", 2);
			assertThrows(Host.Exit.class, () -> service.withIntent(exit).startCommand(0, 3));
		}
	}

	@Test
	public void playAndStopFromTheNotification() throws Exception {
		try (Rx rx = new Rx("Room G", "")) {
			ServiceController<ServiceMain> service = Host.consent(Host.tapListed(), true);
			click(ServiceMain.ACTION_START_RECORDING);
			// A tap first shows the disabled stop icon; the active icon appears only once about
			// two seconds have passed.
			assertEquals("ic_stop_disable", Host.playButton());
			Host.until(() -> rx.printed("stream started"));
			// 2100 ms is just past the roughly two seconds the button stays disabled.
			Host.pass(2100);
			assertEquals("ic_stop", Host.playButton());

			// A frame handed to ScreenData as the image listener does reaches the receiver.
			Bitmap frame = Bitmap.createBitmap(ScreenData.getVideoWidth(), ScreenData.getVideoHeight(), Bitmap.Config.ARGB_8888);
			frame.eraseColor(Color.RED);
			ScreenData.setData(frame);
			ScreenData.setByteData();
			// Safe to recycle here because setByteData has already copied the pixels into its own
			// array.
			frame.recycle();
			// For an ARGB_8888 bitmap the copied bytes start with red, which is 0xff for
			// Color.RED.
			assertEquals((byte) 0xff, ByteBuffer.wrap(ScreenData.getByteData()).get(0));
			// Four bytes per pixel: a 1280x720 frame, for example, would print 3686400 bytes.
			Host.until(() -> rx.printed("frame 1: " + frame.getWidth() + "x" + frame.getHeight() + ", " + frame.getWidth() * frame.getHeight() * 4 + " bytes"));

			click(ServiceMain.ACTION_START_RECORDING);
			// Stopping works the same way: the disabled play icon at once, then play_btn after
			// about two seconds.
			assertEquals("ic_play_disable", Host.playButton());
			Host.until(() -> rx.printed("stream stopped"));
			Host.pass(2100);
			assertEquals("play_btn", Host.playButton());

			// Without a session the job fails, and the service says so.
			rx.close();
			// Closing the receiver ends the session, and the app clears ScreenCaptureActivity.mPbc
			// once it notices.
			Host.until(() -> ScreenCaptureActivity.mPbc == null);
			click(ServiceMain.ACTION_START_RECORDING);
			Host.pass(100);
			// With no session the start job fails, the toast shows Generic Error, and the button
			// stays on play.
			assertEquals("Generic Error", ShadowToast.getTextOfLatestToast());
			assertEquals("play_btn", Host.playButton());
		}
	}

	@Test
	public void failedJobsSayWhy() {
		ServiceMain service = Robolectric.buildService(ServiceMain.class).create().get();
		Hashtable<String, Object> answer = new Hashtable<String, Object>();
		// The expected toasts pair ErrorCode -8 with the presenter message and -20 with the plain
		// Error text.
		answer.put("ErrorCode", -8);
		service.OnJobEvent("NS_CMD_Transfer", answer, new Hashtable<String, Object>());
		assertEquals("Already has a presenter", ShadowToast.getTextOfLatestToast());
		answer.put("ErrorCode", -20);
		service.OnJobEvent("NS_CMD_Transfer", answer, new Hashtable<String, Object>());
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
	}
}
