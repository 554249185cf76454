/*
 * Checks that the preset font reaches the text of every surface the app builds: the receiver list
 * screen, a list row, the login-by-IP popup, the encoder dialog and the settings screen. Each
 * check only asks that getTypeface is non-null. The second test clears the preset before the list
 * opens and expects the typeface to stay null, which is why non-null counts as proof here.
 */
package com.altavo.screencast;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altavo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

import nss.model.AppSetting;

/** A TextView has no typeface of its own in this host until the app sets the preset font. */
@RunWith(RobolectricTestRunner.class)
public class FontTest {

	@After
	public void tearDown() {
		// JUnit runs this after each test, whether it passed or failed, so whatever Host.reset
		// clears does not reach the next test.
		Host.reset();
	}

	private static TextView text(View root, String id) {
		return (TextView) Host.view(root, id);
	}

	@Test
	public void presetFontOnScreensPopupsAndRows() {
		ScreenCaptureActivity list = Host.openList(false);
		assertNotNull(((TextView) Host.view(list, "version_number")).getTypeface());
		// This is a hand-entered scan report (m_CommWay 0), discovered, with features 7, which the
		// list keeps, so row 0 exists for the check below.
		Hashtable<String, Object> record = new Hashtable<String, Object>();
		record.put("m_DeviceName", "Room L");
		record.put("m_Address", Host.NOBODY);
		record.put("m_CommWay", 0);
		record.put("m_DiscoveringState", 1);
		record.put("m_SupportFeatures", 7);
		list.OnNotified("PM_Notification_Belongings_Scan_Status", record);
		ListView rows = Host.list(list);
		// getView with a null convertView inflates a fresh row, so the font has to be applied each
		// time a row is built, not only on the screen.
		assertNotNull(text(rows.getAdapter().getView(0, null, rows), "tv_name").getTypeface());

		Host.view(list, "setip").performClick();
		// Tapping setip shows the login popup, and its description label is read from the newest
		// popup the application has recorded.
		assertNotNull(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "tvLoginDescription").getTypeface());
		Host.view(list, "title_setting").performClick();
		Dialog encoder = ShadowDialog.getLatestDialog();
		assertNotNull(((TextView) Host.view(encoder, "txt_hardware")).getTypeface());
		assertNotNull(text(Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(android.R.id.content), "tvSettingsTitle").getTypeface());
	}

	@Test
	public void noPresetFontKeepsTheDefault() {
		// The preset is cleared before openList, since the check is on a label of the screen that
		// call builds.
		AppSetting.GetDefaultSetting().setDefaultFontFile(null);
		ScreenCaptureActivity list = Host.openList(false);
		assertNull(((TextView) Host.view(list, "version_number")).getTypeface());
	}
}
