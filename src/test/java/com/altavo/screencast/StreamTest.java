/*
 * Runs streaming against a receiver and checks what follows. streaming logs in from the list,
 * grants consent, starts recording through the app's broadcast and waits until the receiver
 * reports the stream. The tests then act from the notification, from receiver commands, from the
 * receiver closing and from a device turn. They check the screen, the service start intents and
 * what the receiver printed. activity is a field so the helper and the tests share the screen that
 * logged in.
 */
package com.altavo.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.altavo.host.Host;
import com.altavo.host.Rx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
	/**
	 * This is the application context, used to send the broadcasts and to reach system services.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private ScreenCaptureActivity activity;

	@After
	public void tearDown() {
		Host.reset();
	}

	/** Logged into the receiver, consent granted, and streaming started from the notification. */
	private ServiceController<ServiceMain> streaming(Rx rx) {
		activity = Host.tapListed();
		ServiceController<ServiceMain> service = Host.consent(activity, true);
		// setPackage keeps the broadcast inside this app's package.
		app.sendBroadcast(new Intent(ServiceMain.ACTION_START_RECORDING).setPackage(app.getPackageName()));
		Host.until(() -> rx.printed("stream started"));
		return service;
	}

	@Test
	public void exitFromTheNotificationEndsEverything() throws Exception {
		try (Rx rx = new Rx("Room H", "")) {
			streaming(rx);
			// Host.trapExit comes before the exit broadcast, so the exit is expected to surface as
			// a Host.Exit thrown out of the looper rather than ending the run.
			Host.trapExit();
			app.sendBroadcast(new Intent(ServiceMain.ACTION_EXIT).setPackage(app.getPackageName()));
			// The exit happens when the main looper is idled, and its status must be 0.
			assertEquals(0, assertThrows(Host.Exit.class, () -> shadowOf(Looper.getMainLooper()).idle()).status);
			// After the exit the receiver must still see the stream stop and the sender leave, and
			// no notification may remain.
			Host.until(() -> rx.printed("stream stopped") && rx.printed("sender left"));
			assertNull(Host.notification());
		}
	}

	@Test
	public void commandsFromTheReceiver() throws Exception {
		try (Rx rx = new Rx("Room I", "")) {
			activity = Host.tapListed();
			Host.consent(activity, true);
			// Each rx.type is followed by a wait, because the command's handlers run later on the
			// main looper, one at a time, each waited for up to RxSession.TIMEOUT.
			rx.type("ChangeToConfCtrl");
			Host.until(() -> Host.playButton() == null);
			assertTrue(ReflectionHelpers.<Boolean>getField(activity, "m_bConfCtrl"));
			// Conference control hides the play button and sets the static showStop flag.
			assertTrue(ScreenCaptureActivity.showStop);
			rx.type("StartPlaying");
			Host.until(() -> "ic_stop".equals(Host.playButton()));
			assertFalse(ScreenCaptureActivity.showStop);
			rx.type("StopByAdmin");
			// StopByAdmin undoes StartPlaying: the button is gone and showStop is set again.
			Host.until(() -> Host.playButton() == null && ScreenCaptureActivity.showStop);
			rx.type("StartPlaying");
			Host.until(() -> "ic_stop".equals(Host.playButton()));
			rx.type("StopFromRC");
			// StopFromRC differs from StopByAdmin: the app answers by sending NSS_CMD_StopFeature
			// to the receiver.
			Host.until(() -> rx.printed("command NSS_CMD_StopFeature") && Host.playButton() == null);
			rx.type("ChangeToNormal");
			// ChangeToNormal brings back the play button and clears conference control.
			Host.until(() -> "play_btn".equals(Host.playButton()));
			assertFalse(ReflectionHelpers.<Boolean>getField(activity, "m_bConfCtrl"));
		}
	}

	@Test
	public void controllerEventsReachTheService() throws Exception {
		try (Rx rx = new Rx("Room J", "")) {
			streaming(rx);
			Intent running = Host.nextServiceStart();
			// The first service start after streaming carries TaskType 1 and isStreaming true.
			assertEquals(1, running.getIntExtra("TaskType", -1));
			assertTrue(running.getBooleanExtra("isStreaming", false));

			ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
			service.service = new ComponentName(app, ServiceMain.class);
			// ActivityManager is made to list ServiceMain as running before the receiver goes
			// away.
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(service));
			rx.close();
			// Closing the receiver must lead to a service start with TaskType 2 and clear the
			// static mPbc.
			assertEquals(2, Host.nextServiceStart().getIntExtra("TaskType", -1));
			assertNull(ScreenCaptureActivity.mPbc);
		}
	}

	@Test
	public void turningTheDeviceWhileStreamingChangesTheStreamMode() throws Exception {
		try (Rx rx = new Rx("Room K", "")) {
			// This is the service instance itself, so the watchdog can set its field.
			ServiceMain service = streaming(rx).get();
			// Were the answer not to end the service's wait, this ends it and the test fails.
			AtomicBoolean stuck = new AtomicBoolean(false);
			Thread watchdog = new Thread(() -> {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					return;
				}
				stuck.set(true);
				service.mQuitModal = true;
				// The empty post gives the main looper a message to run after mQuitModal is set.
				new Handler(Looper.getMainLooper()).post(() -> { });
			});
			watchdog.start();
			// Switching to landscape changes the resource configuration, and
			// onConfigurationChanged is called directly with it on the test thread.
			RuntimeEnvironment.setQualifiers("land");
			// turned later gives the width the receiver must be told, as screenWidthDp *
			// densityDpi / 160 in whole pixels; for example, 640 dp at 320 dpi is 1280.
			Configuration turned = app.getResources().getConfiguration();
			service.onConfigurationChanged(turned);
			// Interrupting the sleeping watchdog ends it before it sets anything, so stuck stays
			// false when the answer came in time.
			watchdog.interrupt();
			assertFalse(stuck.get());
			// The receiver's lines reach the test through a pipe, a little after it has answered.
			Host.until(() -> rx.printed("command PM_PBC_CMD_Set_StreamMode") && rx.printed("Width=" + turned.screenWidthDp * turned.densityDpi / 160));
		}
	}
}
