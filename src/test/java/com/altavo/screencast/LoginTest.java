/*
 * Drives login to a receiver from the list screen, with each Rx opened in a try-with-resources
 * block that closes it. A row tap either opens a code popup, logs in at once when the code is
 * empty, or refuses with a warning dialog. The setip button opens a popup that also takes an IP
 * address. logIn fills whichever popup is newest, so it must follow the tap that opened it.
 * assertLoggedIn is the shared end state: the receiver printed the admin check, the list is empty,
 * and consent was requested.
 */
package com.altavo.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altavo.activitycontrol.LoginActivity;
import com.altavo.activitycontrol.LoginIpActivity;
import com.altavo.host.Host;
import com.altavo.host.Rx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	private static ScreenCaptureActivity listed(Rx rx) {
		ScreenCaptureActivity activity = Host.openList(false);
		// Scan reports arrive after the screen opens, so tests that tap row 0 rely on this wait
		// for the single row.
		Host.until(() -> Host.list(activity).getCount() == 1);
		return activity;
	}

	/** Fills the popup that the last tap opened and presses its login button. */
	private static void logIn(String ip, String code) {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// A null ip is for the popup a row tap opens, where only the code is typed; the setip
		// popup also gets its etIP field filled.
		if (ip != null)
			((EditText) Host.view(popup, "etIP")).setText(ip);
		((EditText) Host.view(popup, "etLoginCode")).setText(code);
		Host.view(popup, "btnLogin").performClick();
	}

	private static String text(Dialog dialog, String id) {
		return ((TextView) Host.view(dialog, id)).getText().toString();
	}

	/** Logged in: the admin check went out, the list is cleared and capture consent is asked. */
	private static void assertLoggedIn(ScreenCaptureActivity activity, Rx rx) {
		// This waits on the receiver's own output, the admin-check command it got, before any
		// assertion on the screen.
		Host.until(() -> rx.printed("command CheckAdminExist"));
		assertEquals(0, Host.list(activity).getCount());
		ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 1 is the consent request that follows a login.
		assertEquals(1, consent.requestCode);
		// Letting 1500 ms pass checks that the list stays empty, not just that it was cleared
		// once.
		Host.pass(1500);
		assertEquals(0, Host.list(activity).getCount());
	}

	@Test
	public void receiverWithCodeAsksForItAndRefusesAWrongOne() throws Exception {
		try (Rx rx = new Rx("Room B", "1234")) {
			ScreenCaptureActivity activity = listed(rx);
			Host.tapRow(activity, 0);
			View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			assertEquals("Room B", ((TextView) Host.view(popup, "tvLoginDescription")).getText().toString());
			// "0000" differs from the receiver's code "1234", so a warning dialog titled with the
			// receiver name comes up instead of a login.
			logIn(null, "0000");
			Dialog warning = ShadowDialog.getLatestDialog();
			assertEquals("Room B", text(warning, "warning_title"));
			assertEquals("Wrong login code.", text(warning, "warning_message"));
			// No consent request means the wrong code stopped the flow before capture was asked
			// for.
			assertNull(shadowOf(activity).getNextStartedActivityForResult());

			// A fresh tap opens a new popup for the second attempt, this time with the right code.
			Host.tapRow(activity, 0);
			logIn(null, "1234");
			assertLoggedIn(activity, rx);
		}
	}

	@Test
	public void receiverWithoutCodeLogsInAtOnce() throws Exception {
		try (Rx rx = new Rx("Room C", "")) {
			ScreenCaptureActivity activity = listed(rx);
			PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			Host.tapRow(activity, 0);
			// If the newest popup is the same object before and after the tap, the tap opened
			// none, because the receiver's code is empty.
			assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
			assertLoggedIn(activity, rx);
		}
	}

	@Test
	public void receiverOfAnotherVersionIsRefused() throws Exception {
		// The extra arguments start the receiver reporting a different version value.
		try (Rx rx = new Rx("Old room", "", "--version", "0x00020008")) {
			ScreenCaptureActivity activity = listed(rx);
			Host.tapRow(activity, 0);
			Dialog warning = ShadowDialog.getLatestDialog();
			assertEquals("Old room", text(warning, "warning_title"));
			Host.view(warning, "warning_ok").performClick();
			assertFalse(warning.isShowing());
			// Because rx never printed "login", the refusal happens on the sender, before any
			// login reaches the receiver.
			assertFalse(rx.printed("login"));
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
		}
	}

	@Test
	public void logInByIp() throws Exception {
		try (Rx rx = new Rx("Room D", "42")) {
			// There is no wait for the list here, because login by address does not go through a
			// row.
			ScreenCaptureActivity activity = Host.openList(false);
			Host.view(activity, "setip").performClick();
			logIn("room-d", "42");
			// Three attempts run in order: text that is not an IP address, an address with no
			// receiver, then the receiver's own address. The first two are refused with a toast.
			// setip is tapped again before each attempt, since logIn reads the newest popup.
			assertEquals("room-d is not IP address.", ShadowToast.getTextOfLatestToast());
			Host.view(activity, "setip").performClick();
			logIn(Host.NOBODY, "42");
			assertEquals("Not found any Rx for " + Host.NOBODY, ShadowToast.getTextOfLatestToast());
			Host.view(activity, "setip").performClick();
			logIn(rx.address, "42");
			Host.until(() -> rx.printed("login of"));
			assertLoggedIn(activity, rx);
		}
	}

	@Test
	public void receiverWithAnAdministratorPutsTheSessionUnderConferenceControl() throws Exception {
		try (Rx rx = new Rx("Room L", "", "--admin", "true")) {
			ScreenCaptureActivity activity = listed(rx);
			Host.tapRow(activity, 0);
			// m_bConfCtrl is read by reflection, and a receiver started with an administrator has
			// it set as soon as the row is tapped.
			assertTrue(ReflectionHelpers.<Boolean>getField(activity, "m_bConfCtrl"));
			Host.consent(activity, false);
			// Refusing consent drops conference control, and the IP login then sets it anew, so
			// the flag follows each login.
			assertFalse(ReflectionHelpers.<Boolean>getField(activity, "m_bConfCtrl"));
			Host.view(activity, "setip").performClick();
			logIn(rx.address, "");
			assertTrue(ReflectionHelpers.<Boolean>getField(activity, "m_bConfCtrl"));
			Host.consent(activity, true);
			// Under conference control with consent granted, the screen shows no play button.
			assertNull(Host.playButton());
		}
	}

	@Test
	public void popupsShownFromOnCreateAppearOnceTheScreenIsUp() {
		// The intent is built by hand so the activity can be created without being started,
		// resumed or made visible.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenCaptureActivity.class)
				.putExtra("supportHardwareEncoder", false).putExtra("version", "1.0.0.1");
		ActivityController<ScreenCaptureActivity> screen = Robolectric.buildActivity(ScreenCaptureActivity.class, intent).create();
		View parent = Host.view(screen.get(), "setip");
		LoginActivity login = new LoginActivity(screen.get(), parent);
		// show is called while the activity has only been created; the popup is expected to appear
		// once the screen is up.
		login.setRunOnCreate(true);
		login.setMessage("Room M");
		login.show();
		// Only now does the screen reach start, resume and visible, and the popup shown earlier
		// must be the newest one and be showing.
		screen.start().resume().visible();
		PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("Room M", ((TextView) Host.view(shown.getContentView(), "tvLoginDescription")).getText().toString());
		assertTrue(shown.isShowing());

		LoginIpActivity loginIp = new LoginIpActivity(screen.get(), parent);
		loginIp.setRunOnCreate(true);
		loginIp.show();
		Host.pass(0);
		shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The etIP field tells this popup apart from the code-only one shown before it.
		assertTrue(shown.isShowing() && Host.view(shown.getContentView(), "etIP") != null);
	}
}
