/*
 * Holds the app's auto-save, auto-play, encoder-type and default-font settings, with one lazily
 * created shared instance. LoadSetting first fills an instance from the "CustomerPreSet" map
 * returned by ApplicationMain.parseXmlFile, then lets values stored in
 * ApplicationMain.m_SettingPref override it. SaveSetting writes back to the same preferences.
 * AutoSave gates persistence: AutoPlay and EncoderType are stored and reloaded only while it is
 * true.
 */
package nss.model;

import android.content.SharedPreferences;

import com.altavo.activitycontrol.ApplicationMain;

import java.util.HashMap;

public class AppSetting {
    //Attributes
    private boolean m_AutoSave = false;
    private boolean m_AutoPlay = false;
    private int m_EncoderType = 0;
    private String m_DefaultFontFile = null;

    /**
     * Null until GetDefaultSetting first runs and again after ReleaseDefaultSetting, so the next
     * GetDefaultSetting call builds a fresh default.
     */
    static AppSetting g_DefaultSetting = null;
    public static AppSetting GetDefaultSetting(){
        if (g_DefaultSetting != null)
            return g_DefaultSetting;
        else {
            g_DefaultSetting = new AppSetting();
            return g_DefaultSetting;
        }
    }

    public static void ReleaseDefaultSetting(){
        if (g_DefaultSetting != null)
            g_DefaultSetting = null;
    }

    //Constructor
    public AppSetting (){
        // m_DefaultFontFile stays null here because Reset2Default does not touch it.
        Reset2Default(this);
    }

    //Method
    public static void Reset2Default(AppSetting Setting){
        Setting.setAutoSave(false);
        Setting.setAutoPlay(false);
        Setting.setEncoderType(0);
    }

    public static boolean LoadSetting(AppSetting Setting){
        HashMap<String,String> CustomerPreSet = ApplicationMain.parseXmlFile("functions","CustomerPreSet");
        // Only the exact string "1" means true; any other present value, or a missing key, turns
        // auto-save off.
        String tmp_AutoSave = CustomerPreSet.get("AutoSaveEnable");
        if (tmp_AutoSave != null)
            Setting.setAutoSave("1".equals(tmp_AutoSave));
        else
            Setting.setAutoSave(false);
        // Unlike AutoSave, a missing AutoPlay key leaves the current value unchanged.
        String tmp_AutoPlayEnable = CustomerPreSet.get("AutoPlayEnable");
        if (tmp_AutoPlayEnable != null)
            Setting.setAutoPlay("1".equals(tmp_AutoPlayEnable));
        String tmp_EncoderType = CustomerPreSet.get("EncoderType");
        if (tmp_EncoderType != null)
            Setting.setEncoderType(Integer.valueOf(tmp_EncoderType));
        String tmp_FontFile = CustomerPreSet.get("DefaultFontFile");
        if (tmp_FontFile != null)
            Setting.setDefaultFontFile(tmp_FontFile);

        // Stored preferences override the preset once they exist
        boolean objReg;
        SharedPreferences m_SettingPref = ApplicationMain.m_SettingPref;
        SharedPreferences.Editor editor = m_SettingPref.edit();
        objReg = m_SettingPref.contains("AutoSave");
        // On the first run nothing is stored yet, so the preset AutoSave is written and no stored
        // values are read back.
        if (objReg == false) {
            editor.putBoolean("AutoSave", Setting.m_AutoSave);
            editor.commit();
        }
        else{
            Setting.setAutoSave(m_SettingPref.getBoolean("AutoSave", false));
            // A stored AutoPlay or EncoderType overrides the preset only while AutoSave is on,
            // matching SaveSetting, which keeps those keys only then.
            if(Setting.AutoSave() == true && m_SettingPref.contains("AutoPlay"))
                Setting.setAutoPlay(m_SettingPref.getBoolean("AutoPlay",false));
            if(Setting.AutoSave() == true && m_SettingPref.contains("EncoderType"))
                Setting.setEncoderType(m_SettingPref.getInt("EncoderType",0));
        }
        return true;
    }

    public static boolean SaveSetting(AppSetting Setting){
        SharedPreferences m_SettingPref = ApplicationMain.m_SettingPref;
        SharedPreferences.Editor editor = m_SettingPref.edit();
        // Turning auto-save off removes both keys, so a later LoadSetting keeps the preset values
        // for them.
        if(Setting.AutoSave()) {
            editor.putBoolean("AutoPlay",Setting.AutoPlay());
            editor.putInt("EncoderType",Setting.EncoderType());
        }
        else{
            editor.remove("AutoPlay");
            editor.remove("EncoderType");
        }
        editor.putBoolean("AutoSave",Setting.AutoSave());
        // commit writes synchronously; this method returns true whatever commit reports.
        editor.commit();
        return true;
    }

    //Getter and Setter
    public boolean AutoSave() {
        return m_AutoSave;
    }

    public void setAutoSave(boolean save) {
        m_AutoSave = save;
    }

    public boolean AutoPlay() {
        return m_AutoPlay;
    }

    public void setAutoPlay(boolean auto) {
        m_AutoPlay = auto;
    }

    public int EncoderType() {return m_EncoderType;}

    public void setEncoderType(int checked){m_EncoderType = checked;}

    public String DefaultFontFile() {return m_DefaultFontFile;}

    public void setDefaultFontFile(String value) {m_DefaultFontFile = value;}
}
