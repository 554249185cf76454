/*
 * Tests the receiver list screen in three ways: rows from a receiver found on the LAN, the
 * animation and toast while the list is empty, and which scan-status reports become rows. report
 * feeds OnNotified directly with a record whose name, channel, state and features vary. rows reads
 * the adapter's items back as "name ip" strings, so a whole list is compared in one assertion.
 */
package com.altavo.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavo.host.Host;
import com.altavo.host.Rx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReceiverListTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	private static List<String> rows(ScreenCaptureActivity activity) {
		ListView list = Host.list(activity);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a map with "name" and "ip" keys; a missing key reads as null
			// and shows up as "null" in the string.
			Map<?, ?> row = (Map<?, ?>) list.getAdapter().getItem(i);
			rows.add(row.get("name") + " " + row.get("ip"));
		}
		return rows;
	}

	@Test
	public void listsEachReceiverFoundOnTheLan() throws Exception {
		try (Rx rx = new Rx("Room A", "1234")) {
			ScreenCaptureActivity activity = Host.openList(false);
			// The label is expected to read "V" followed by the version.
			assertEquals("V1.0.0.1", ((TextView) Host.view(activity, "version_number")).getText().toString());
			Host.until(() -> Host.list(activity).getCount() == 1);
			ListView list = Host.list(activity);
			android.view.View row = list.getAdapter().getView(0, null, list);
			assertEquals("Room A", ((TextView) Host.view(row, "tv_name")).getText().toString());
			assertEquals(rx.address, ((TextView) Host.view(row, "tv_ip")).getText().toString());
			// Letting 1500 ms pass checks that the single row is neither dropped nor doubled
			// later.
			Host.pass(1500);
			assertEquals(1, list.getCount());
		}
	}

	@Test
	public void emptyListAnimatesTheSignalAndSaysSo() {
		ScreenCaptureActivity activity = Host.openList(false);
		ImageSwitcher signal = (ImageSwitcher) Host.view(activity, "signal_animation");
		Drawable first = ((ImageView) signal.getCurrentView()).getDrawable();
		// The first second of main-looper time must swap the switcher to another drawable;
		// assertNotSame compares objects, not pictures.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotSame(first, ((ImageView) signal.getCurrentView()).getDrawable());
		// 3000 ms more, 4000 in all, with no receiver found must bring up the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("No receiver found yet.", ShadowToast.getTextOfLatestToast());
	}

	private static void report(ScreenCaptureActivity activity, String name, int commWay, int state, int features) {
		Hashtable<String, Object> record = new Hashtable<String, Object>();
		record.put("m_DeviceName", name);
		// Every report uses the same address, one where no receiver answers, so the rows differ
		// only by name.
		record.put("m_Address", Host.NOBODY);
		record.put("m_CommWay", commWay);
		record.put("m_DiscoveringState", state);
		record.put("m_SupportFeatures", features);
		activity.OnNotified("PM_Notification_Belongings_Scan_Status", record);
	}

	@Test
	public void scanReportsThatAreListed() {
		ScreenCaptureActivity activity = Host.openList(false);
		report(activity, "A", 1, 1, 7);
		report(activity, "A", 1, 1, 7); // the same name again
		report(activity, "B", 1, 0, 7); // not discovered
		report(activity, "C", 1, 1, 3); // found on the LAN without all features
		report(activity, "A", 0, 1, 3); // entered by hand: no name or feature rule
		report(activity, "D", 0, 1, 0); // no feature at all
		// Of the six reports only two stay: the first LAN "A" with features 7 and the hand-entered
		// "A" with features 3. The repeated LAN "A", the undiscovered "B", the LAN "C" with
		// features 3 and "D" with no features are dropped. The rows keep the order in which the
		// reports arrived.
		assertEquals(List.of("A " + Host.NOBODY, "A " + Host.NOBODY), rows(activity));
	}
}
