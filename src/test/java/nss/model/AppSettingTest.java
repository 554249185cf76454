/*
 * Checks the settings layer in three parts. Presets are read from the functions XML one group at a
 * time. On first run those presets are stored in preferences named after the Product value. Stored
 * choices load back only while AutoSave is on. stored is that preferences file, read directly to
 * see what AppSetting wrote.
 */
package nss.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.altavo.activitycontrol.ApplicationMain;
import com.altavo.host.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {
	private final SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("ScreenCast", Context.MODE_PRIVATE);

	@After
	public void tearDown() {
		Host.reset();
	}

	@Test
	public void presetsComeFromTheirGroupOnly() {
		// Asking for one group returns only its keys, here the single Product entry, so the
		// Information and CustomerPreSet groups do not mix.
		assertEquals(Map.of("Product", "ScreenCast"), ApplicationMain.parseXmlFile("functions", "Information"));
		Map<String, String> preset = ApplicationMain.parseXmlFile("functions", "CustomerPreSet");
		assertEquals("1", preset.get("AutoSaveEnable"));
		assertEquals("0", preset.get("EncoderType"));
		assertEquals("DejaVuSans.ttf", preset.get("DefaultFontFile"));
		// An unknown file gives null, not an empty map.
		assertNull(ApplicationMain.parseXmlFile("other", "Information"));
	}

	@Test
	public void firstRunStoresThePresetUnderTheProductName() {
		// ApplicationMain.onCreate has loaded the settings on this run.
		assertTrue(stored.getBoolean("AutoSave", false));
		AppSetting setting = AppSetting.GetDefaultSetting();
		assertTrue(setting.AutoSave());
		assertFalse(setting.AutoPlay());
		assertEquals(0, setting.EncoderType());
		assertEquals("DejaVuSans.ttf", setting.DefaultFontFile());
	}

	@Test
	public void storedChoicesWinOnlyWithAutoSave() {
		AppSetting saved = new AppSetting();
		saved.setAutoSave(true);
		saved.setAutoPlay(true);
		saved.setEncoderType(1);
		// With AutoSave on, SaveSetting writes each choice and LoadSetting reads them back into a
		// fresh AppSetting.
		AppSetting.SaveSetting(saved);
		AppSetting loaded = new AppSetting();
		AppSetting.LoadSetting(loaded);
		assertTrue(loaded.AutoPlay());
		assertEquals(1, loaded.EncoderType());

		saved.setAutoSave(false);
		AppSetting.SaveSetting(saved);
		// Saving with AutoSave off removes EncoderType from storage, so the next load falls back
		// to the defaults: AutoPlay false and encoder 0.
		assertFalse(stored.contains("EncoderType"));
		loaded = new AppSetting();
		AppSetting.LoadSetting(loaded);
		assertFalse(loaded.AutoSave());
		assertFalse(loaded.AutoPlay());
		assertEquals(0, loaded.EncoderType());
	}
}
