package com.altavo.activitycontrol;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altavo.screencast.ScreenCaptureActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * The start: boots the app in its host, Robolectric, as Android does. Robolectric creates
 * ApplicationMain; this opens the manifest's launcher activity, lets time pass on the main looper,
 * opens the activity that the splash hands over to, and prints the receiver list each time it
 * changes. Not a test: mvn test does not run it; the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	public static void main(String[] args) throws Exception {
		// What the app writes to System.err goes to a log, as it goes to logcat on a device.
		System.setErr(new PrintStream(new FileOutputStream("target/logcat.txt"), true));
		Result result = JUnitCore.runClasses(AppStart.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Object splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
		Intent next;
		while ((next = shadowOf((android.app.Activity) splash).getNextStartedActivity()) == null)
			pass(100);
		ScreenCaptureActivity list = Robolectric.buildActivity(ScreenCaptureActivity.class, next).setup().get();
		ListView rows = (ListView) list.findViewById(list.getResId("lv_pmp_list", "id", list.getPackageName()));
		System.out.println("Receiver list (press Ctrl-C to end):");
		String shown = null;
		while (true) {
			pass(100);
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				View row = rows.getAdapter().getView(i, null, rows);
				text.append("  ").append(cell(list, row, "tv_name")).append("  ").append(cell(list, row, "tv_ip")).append('\n');
			}
			if (!text.toString().equals(shown))
				System.out.print(text.length() == 0 ? "  (empty)\n" : text);
			shown = text.toString();
		}
	}

	private static String cell(ScreenCaptureActivity list, View row, String id) {
		return ((TextView) row.findViewById(list.getResId(id, "id", list.getPackageName()))).getText().toString();
	}

	/** Lets the time pass on the main looper as it passes on the clock. */
	private static void pass(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
