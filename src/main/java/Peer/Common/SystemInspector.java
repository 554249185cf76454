/*
 * Answers device capability questions: CPU fields parsed from /proc/cpuinfo, feature flags keyed
 * on android.os.Build values, and display resolution taken from an HDMI sysfs file or the Display
 * API. GetSystemInspector caches one instance, chosen by SDK string, either of this class or of a
 * class loaded by name and cast to it. The instance methods can be overridden by that loaded
 * class; the static checks cannot.
 */
package Peer.Common;

import android.annotation.TargetApi;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class SystemInspector {
	
	/**
	 * Splits each line at colons and keeps the trimmed text before the first colon as the key and
	 * the text up to the second as the value, so "model name : X" maps "model name" to "X". Text
	 * after a second colon is dropped, and a repeated key keeps its last value. If reading fails,
	 * the map holds the lines read so far.
	 */
	public static Map<String, String> getCpuInfo() {
		Map<String, String> map = new HashMap<String, String>();
		try (Scanner s = new Scanner(new File("/proc/cpuinfo"))) {
			while(s.hasNextLine()){
				String[] vals = s.nextLine().split(":");
				if(vals.length > 1) {
					map.put(vals[0].trim(), vals[1].trim());
				}
			}
		} catch(Exception e) {
			Log.e("getCpuInfoMap",Log.getStackTraceString(e));
		}
		return map;
	}
	
	/**
	 * A cached inspector wins. Otherwise "generic" (any case) creates a plain instance, and the
	 * other recognised string loads a class by name. Any other string leaves the cache null and
	 * returns null, so a later call can still choose. A null sdk throws NullPointerException when
	 * no inspector is cached.
	 */
	public static SystemInspector GetSystemInspector(String sdk){
		
		if (g_defaultInspector != null){
			return g_defaultInspector;
		}
		
		if (sdk.equalsIgnoreCase("generic")){
			g_defaultInspector = new SystemInspector();
		}
		else if (sdk.equalsIgnoreCase("rtk1295_android6")){
			NSClassLoader loader = new NSClassLoader();
			Object obj = loader.newInstance("com.realtek.utils.rtkSystemInspector");
			g_defaultInspector = (SystemInspector)obj;
		}
		return g_defaultInspector;
	}
	
	
	public static boolean IsRockChipSOC() {
		// (?i) makes the match case-insensitive, and matches needs the whole string to fit, so the
		// surrounding .* finds the word anywhere in the manufacturer.
		return android.os.Build.MANUFACTURER.matches("(?i).*rockchip.*");
	}

	public static boolean NeedsDecodedFrameCropping() {
		// True only for that SOC on API levels below 24.
		return IsRockChipSOC() && android.os.Build.VERSION.SDK_INT < 24;
	}
	
	
	public static boolean Needs2IFrame() {
		return android.os.Build.ID.equals("NRD90M") && android.os.Build.BOARD.equals("bigfish") && android.os.Build.DEVICE.equals("Hi3751V551");
	}

	public static boolean IsMultiSplitSupported() {
		// Each device test needs build ID, board and device all to match, and any single match
		// turns support off.
		boolean result = true;
		
		if(android.os.Build.ID.equals("LRX22C") && android.os.Build.BOARD.equals("pitaya") && android.os.Build.DEVICE.equals("pitaya"))
			result = false; // not support multi-split yet
		if(android.os.Build.ID.equals("NRD90M") && android.os.Build.BOARD.equals("bigfish") && android.os.Build.DEVICE.equals("Hi3751V551"))
			result = false; // not support multi-split yet
		if(android.os.Build.ID.equals("MRA58K") && android.os.Build.BOARD.equals("almond") && android.os.Build.DEVICE.equals("almond"))
			result = false; // not support multi-split yet
		return result;
	}
	
	//要限制这几个项目的帧率
	
	public static boolean NeedsLimiteFPS() {
		return (android.os.Build.ID.equals("MRA58K") && android.os.Build.BOARD.equals("almond") && android.os.Build.DEVICE.equals("almond"));
	}
	
	public boolean is1080TVSystem(){
		return false;
	
	}
	
	/**
	 * Anything wider than 1920 or taller than 1080 counts as 4K. Below API 23, pt stays 0x0, so
	 * the answer is false.
	 */
	public boolean is4KTVSystem(WindowManager manager){
		Point pt = new Point();
		getPhysicalResolution(manager, pt);			    
	    return !(pt.x <=1920 && pt.y <= 1080);
	}
	
	public boolean getHDMIOutputResolution(WindowManager manager, Point pt){
		boolean noerr = true;
		Scanner sc = null;
		try{						    
			File modeFile = new File("/sys/class/display/HDMI/mode");
			if (!modeFile.exists()){
				noerr = false;
			}
			else{
				//Test test /sys/class/display/HDMI/mode
				sc = new Scanner(modeFile).useDelimiter("\\D\\s*");
				int width = sc.nextInt();
				int height = sc.nextInt();
				pt.set(width, height);
			}			    	
		}catch(Exception e) {
			Log.e("getCpuInfoMap",Log.getStackTraceString(e));
			noerr = false;
		}
		// Closed after the try, so the Scanner is also closed when nextInt throws.
		if (sc != null){
			sc.close();
		}			
		
		// When the file is missing or unreadable, the Display API is tried instead, and its
		// success decides the result.
		if (noerr)
			noerr = true;
		else{//set to fallback mode because /sys/class/display tests may fail.
			noerr = getPhysicalResolution(manager, pt);
		}
		
		return noerr;
	}
	
	@TargetApi(23)
	private static boolean getPhysicalResolution(WindowManager manager, Point pt ){
		// Below API 23, pt is left untouched and false is returned.
		if (android.os.Build.VERSION.SDK_INT >= 23){
			Display display = manager.getDefaultDisplay();
			
			//Test Res
		    {			    	
		    	// Starts from the first supported mode, then takes the active mode only if it is
		    	// wider than 2500. For example, a first mode of 1920x1080 and an active mode of
		    	// 3840x2160 give 3840x2160, while an active mode of 1280x720 keeps 1920x1080.
		    	Display.Mode[] modes = display.getSupportedModes();
		    	if (modes.length > 0){
		    		Display.Mode mode = modes[0];
		    		pt.x = mode.getPhysicalWidth();
		    		pt.y = mode.getPhysicalHeight();
		    	}		
		    }			    
		    
			Display.Mode activeMode = manager.getDefaultDisplay().getMode();
			if (activeMode.getPhysicalWidth() > 2500){
				pt.set( activeMode.getPhysicalWidth(), activeMode.getPhysicalHeight() );
			}
		    return true;
		}
		return false;			    
	}
	 
	
	/**
	 * Package-visible cache filled by GetSystemInspector; it stays null until a recognised SDK
	 * string is given.
	 */
	static SystemInspector g_defaultInspector = null;
	
}
