/*
 * Holds process-wide state for the app in statics so other classes can reach it without a Context.
 * onCreate stores the instance and its Resources, then takes the preference file name from the
 * "Product" word of the "Information" group in the functions XML resource, opens those preferences
 * and loads settings through AppSetting. getResId and parseXmlFile depend on g_App and res, so
 * they only work once onCreate has set them. The media projection and display fields are public
 * and are not set here.
 */
package com.altavo.activitycontrol;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.HashMap;

import nss.model.AppSetting;

import org.xmlpull.v1.XmlPullParser;


public class ApplicationMain extends Application {
	   private final static String TAG=ApplicationMain.class.getSimpleName();
	   private static ApplicationMain g_App = null;
	   public  static Resources res = null;
	   public  static SharedPreferences m_SettingPref = null;
	   /**
	    * Default preference file name, kept when the functions XML has no "Product" entry.
	    */
	   private static String Setting_Key = "nScreenShare";
	   public  Intent mMediaProjectionIntent=null;
	   public  MediaProjection mMediaProjection;
	   private AppSetting m_Setting = null;
	   public DisplayMetrics mDisplayMetrics;
	   public int mWidthPixels;
	   public int mHeightPixels; 
	   public int mScreenDensity; 

	   @Override
		public void onCreate() {  
		    super.onCreate();  
		    g_App = this;
		    res = getResources();
		    // Must run after res is set, since parseXmlFile reads through it, and before
		    // getSharedPreferences, so the preference file uses the chosen key.
		    setPrefKey();
		    m_SettingPref = g_App.getSharedPreferences(Setting_Key,MODE_PRIVATE);
		    m_Setting = AppSetting.GetDefaultSetting();
		    AppSetting.LoadSetting(m_Setting);
	   }
	   
		/**
		 * Returns -1 before onCreate has run; getIdentifier itself returns 0 when no such resource
		 * exists.
		 */
		public static int getResId(String name, String defType) {
			int resourceID = -1;

			if (g_App != null) {
				resourceID = g_App.getResources().getIdentifier(name, defType, g_App.getPackageName());
			}
			
			return resourceID;
		}
		
		private void setPrefKey() {
			String key = ApplicationMain.GetApplication().parseXmlFile("functions","Information").get("Product");
			if( key != null ) {
				Setting_Key = key;
			}
		}
			
	   /**
	    * Only "functions" and "position" are read; any other file name returns null rather than an
	    * empty map. Collects the first <words> group whose first attribute equals name: each
	    * <word> after it adds its first attribute as key and second as value, so <words
	    * a="Information"><word a="Product" b="X"/></words> gives {Product=X}.
	    */
	   public static HashMap<String, String>  parseXmlFile(String file, String name){
			Log.i(TAG, String.format("ApplicationMain - parseXmlFile is called"));
			int eventType=0;
			XmlPullParser xpp=null;
			HashMap<String, String> entrys = null;
			if( file.equals("functions")){
				 xpp = res.getXml(ApplicationMain.getResId("functions", "xml"));
			} else if( file.equals("position")){
				 xpp = res.getXml(ApplicationMain.getResId("position", "xml"));
			} else {
				return entrys;
			}
			
			entrys = new HashMap<String, String>();
			boolean findWord=false;
			try {
				while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				eventType=xpp.getEventType();
				if (eventType == XmlPullParser.START_TAG) {
					if(xpp.getName().equals("words")){
						// A second <words> tag after the match ends the scan, so later groups with
						// the same name are ignored.
						if(findWord) break;
						else if(xpp.getAttributeValue(0).equals(name))findWord=true;
						else findWord=false;
					} 
					if(findWord){
						if(xpp.getName().equals("word")){
							// A repeated key keeps the last value seen.
							entrys.put(xpp.getAttributeValue(0),xpp.getAttributeValue(1));
						}
					}
				}
				xpp.next();
				}
			} catch (Exception e) { }
			return entrys;
			
		}
	   
	  public static ApplicationMain GetApplication()
	  {
			return g_App;
	  }


}
