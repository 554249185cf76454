/*
 * Shows an encoder spinner filled from the intent's supportHardwareEncoder extra and selects the
 * stored encoder type. Each selection is saved to AppSetting at once and sets RESULT_OK. Resources
 * are found by name through getResId, and when a default font file is set and loads, it is applied
 * to every TextView under the content root.
 */
package com.altavo.screencast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import nss.model.AppSetting;

/**
 * Lets the user pick the encoder: software, or hardware where the device supports it. The choice
 * is saved at once and the caller gets RESULT_OK.
 */
public class SettingsActivity extends Activity {
	private AppSetting m_Setting = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResId("activity_settings", "layout", getPackageName()));
		m_Setting = AppSetting.GetDefaultSetting();
		// Defaults to false, so without the extra only the software entry is listed.
		boolean supportHardwareEncoder = getIntent().getBooleanExtra("supportHardwareEncoder", false);

		// The position in the list is the encoder type: 0 software, 1 hardware.
		ArrayList<String> encoders = new ArrayList<String>();
		encoders.add(getString(getResId("software", "string", getPackageName())));
		if (supportHardwareEncoder)
			encoders.add(getString(getResId("hardware", "string", getPackageName())));
		Spinner spinner = (Spinner) findViewById(getResId("spinner_encoder", "id", getPackageName()));
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, encoders));
		// A stored type with no matching entry, such as 1 when only software is listed, fails this
		// check, and the spinner keeps its first position.
		if (m_Setting.EncoderType() < encoders.size())
			spinner.setSelection(m_Setting.EncoderType());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Saved on every selection, not when the screen closes, so leaving by back still
				// keeps the choice.
				m_Setting.setEncoderType(position);
				AppSetting.SaveSetting(m_Setting);
				setResult(RESULT_OK);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Any exception in this block, such as a missing font setting, an asset that fails to load
		// or an empty layout, is swallowed, and the layout keeps its own fonts.
		try {
			String fontFile = AppSetting.GetDefaultSetting().DefaultFontFile();
			if (fontFile == null)
				throw new RuntimeException("no font file");
			// Loads the asset once before any view is touched, so a bad file stops the block
			// before any view has changed.
			if (Typeface.createFromAsset(getAssets(), fontFile) == null)
				throw new RuntimeException("no type face");
			ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
			overrideFonts(this, root.getChildAt(0), fontFile);
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the view tree depth first: ViewGroups are descended, and each TextView, subclasses
	 * such as Button included, gets its own Typeface created from the asset.
	 */
	private void overrideFonts(final Context context, final View v, String fontFile) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				overrideFonts(context, vg.getChildAt(i), fontFile);
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontFile));
		}
	}

	/**
	 * getIdentifier returns 0 when no resource of that name and type exists in the package.
	 */
	public int getResId(String name, String defType, String defPackage) {
		return getResources().getIdentifier(name, defType, defPackage);
	}
}
