/*
 * Drives MainActivity, the splash, under Robolectric. The tests cover its vertical and landscape
 * layouts and the hand-over to ScreenCaptureActivity after about two seconds. They also cover the
 * missing hand-over when the splash is destroyed early, and the warning dialog shown instead of
 * the hand-over when ServiceMain is reported as running. Host.pass sleeps and idles the main
 * looper for the same span, because the countdown runs on its own thread and posts back to the
 * looper. Host.reset in tearDown clears engine and app state between tests.
 */
package com.altavo.activitycontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavo.host.Host;
import com.altavo.screencast.ScreenCaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	private static int rootOrientation(MainActivity splash) {
		ViewGroup content = (ViewGroup) splash.findViewById(android.R.id.content);
		// The content view's first child is the layout's root LinearLayout; its orientation tells
		// which layout variant was inflated.
		return ((LinearLayout) content.getChildAt(0)).getOrientation();
	}

	@Test
	public void splashHandsOverAfterTwoSecondsAndBackEndsTheApp() {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(LinearLayout.VERTICAL, rootOrientation(splash));
		long start = System.currentTimeMillis();
		Intent next;
		while ((next = shadowOf(splash).getNextStartedActivity()) == null)
			Host.pass(20);
		// 1900 leaves a 100 ms margin below the two seconds for timer and polling slack.
		assertTrue(System.currentTimeMillis() - start >= 1900);
		assertEquals(ScreenCaptureActivity.class.getName(), next.getComponent().getClassName());
		// The splash passes false for hardware encoding on this host, and the app version.
		assertFalse(next.getBooleanExtra("supportHardwareEncoder", true));
		assertEquals("1.0.0.1", next.getStringExtra("version"));
		// The countdown thread finishes the splash right after it starts the next screen.
		Host.until(splash::isFinishing);

		// Back on the splash calls System.exit; trapExit turns that call into Host.Exit, so its
		// status, 0, can be checked and the test run goes on.
		Host.trapExit();
		assertEquals(0, assertThrows(Host.Exit.class, splash::onBackPressed).status);
	}

	@Test
	public void splashDestroyedBeforeTheTwoSecondsHandsNothingOver() {
		// Created but never started or resumed, then destroyed; 2500 ms later, past the two-second
		// mark, nothing may have been started.
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).create().destroy();
		Host.pass(2500);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}

	@Test
	public void landscapeTakesTheLandscapeLayout() {
		// The land qualifier makes the landscape layout resource load, and its root is horizontal.
		RuntimeEnvironment.setQualifiers("land");
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(LinearLayout.HORIZONTAL, rootOrientation(splash.get()));
		// Its countdown would hand over during the next test.
		splash.destroy();
	}

	@Test
	public void runningServiceIsReportedInsteadOfTheHandOver() {
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		// The shadow ActivityManager lists this component as running; the splash is expected to
		// recognise ServiceMain by this class name.
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), "com.altavo.screencast.ServiceMain");
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(List.of(running));

		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("The app is already running.", ((TextView) Host.view(warning, "warning_message")).getText().toString());
		// Well past two seconds with the dialog up, still no hand-over.
		Host.pass(2500);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// OK both dismisses the dialog and finishes the splash.
		Host.view(warning, "warning_ok").performClick();
		assertFalse(warning.isShowing());
		assertTrue(splash.isFinishing());
	}
}
