/*
 * Covers the two places the encoder is chosen, the dialog behind title_setting and the settings
 * screen behind btnSettings, plus the help button. A choice counts as saved only when both the
 * default AppSetting and the app's preferences hold it. storedEncoder returns -1 when the key is
 * absent, so a missing write cannot pass for 0 or 1. openList(false) and openList(true) differ in
 * whether the hardware choice is offered.
 */
package com.altavo.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.altavo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import nss.model.AppSetting;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		Host.reset();
	}

	private static int storedEncoder() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ScreenCast", Context.MODE_PRIVATE).getInt("EncoderType", -1);
	}

	@Test
	public void encoderDialogGreysHardwareWithoutSupport() {
		Host.view(Host.openList(false), "title_setting").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(Host.view(dialog, "hw_encoder").isEnabled());
		// Without support, the hardware label is drawn in grey and the software button starts out
		// checked.
		assertEquals(Color.GRAY, ((TextView) Host.view(dialog, "txt_hardware")).getCurrentTextColor());
		assertTrue(((RadioButton) Host.view(dialog, "sw_encoder")).isChecked());
	}

	@Test
	public void encoderDialogSavesTheChoiceOnOk() {
		Host.view(Host.openList(true), "title_setting").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clicking hw_encoder unchecks sw_encoder, so the two act as one choice.
		Host.view(dialog, "hw_encoder").performClick();
		assertFalse(((RadioButton) Host.view(dialog, "sw_encoder")).isChecked());
		// Nothing is saved until OK, which also closes the dialog.
		Host.view(dialog, "btn_encoder_ok").performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, AppSetting.GetDefaultSetting().EncoderType());
		assertEquals(1, storedEncoder());
	}

	@Test
	public void settingsScreenSavesTheEncoder() {
		ScreenCaptureActivity list = Host.openList(true);
		Host.view(list, "btnSettings").performClick();
		ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
		// Request code 103 marks the settings screen started for a result, and the test builds
		// that screen from the exact intent the list sent.
		assertEquals(103, opened.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
		Spinner encoders = (Spinner) Host.view(settings, "spinner_encoder");
		assertEquals(2, encoders.getCount());
		// Selecting index 1, the second entry, is expected to save encoder type 1 and to set
		// RESULT_OK for the list.
		encoders.setSelection(1);
		Host.pass(10);
		assertEquals(1, AppSetting.GetDefaultSetting().EncoderType());
		assertEquals(1, storedEncoder());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		// An intent with no extras offers only one encoder, so the second entry depends on what
		// the list puts in its intent.
		Intent withoutSupport = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
		settings = Robolectric.buildActivity(SettingsActivity.class, withoutSupport).setup().get();
		assertEquals(1, ((Spinner) Host.view(settings, "spinner_encoder")).getCount());
	}

	@Test
	public void helpOpensTheBrowser() {
		ScreenCaptureActivity list = Host.openList(false);
		Host.view(list, "title_goto").performClick();
		Intent help = shadowOf(list).getNextStartedActivity();
		// Help is an ACTION_VIEW intent for a fixed address, left to whichever app handles it.
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://docs.vendor.example", help.getDataString());
	}
}
