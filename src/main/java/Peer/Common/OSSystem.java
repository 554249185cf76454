/*
 * Reports device and OS details: some are fixed constants, some come from android.os.Build, and a
 * firmware version is read from a vendor text file. GetNewOSSystem replaces the static instance
 * with a new one on every call, and ReleaseOSSystem clears it.
 */
package Peer.Common;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class OSSystem {
	
	private static final String LOG_TAG = "OSSystem"; 
	
	public static OSSystem GetNewOSSystem(){
		m_OSSystem = new OSSystem();
		return m_OSSystem;
	}//static GetNewOSSystem
	
	public static void ReleaseOSSystem(){
		if (m_OSSystem != null){
			m_OSSystem = null;
		}//fi m_OSSystem
		
	}//static ReleaseOSSystem
	
	
	/**
	 * A constant, not queried from the device; GetProcessorNumber below is fixed in the same way.
	 */
	public String GetDeviceModelID(){
		return "E10";
	}
	
	public int GetProcessorNumber(){
		return 4;
	}
	
	public String GetOSName(){
		return "Android";
	}
	
	public String GetOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public String GetFwVersion(){
		return getRealtekVersionInformation();
	}
	
	public String GetOSArchitecture(){
		return android.os.Build.CPU_ABI;
	}
	
	/**
	 * Reads the whole file in 512-char blocks, then returns the first space-separated token of its
	 * second line; for example, lines "a" and "1.2 build" give "1.2". A missing file, a read error
	 * or fewer than two lines each give an empty string.
	 */
	private String getRealtekVersionInformation(){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream("/system/vendor/resource/rtk_version.txt");
		} catch (Exception e1) {
			Log.d(LOG_TAG, "Open /system/vendor/resource/rtk_version.txt failed!");
			return "";
		}
		
		Reader reader = null;
		try {
			reader = new InputStreamReader(fis);
		
			StringBuilder buf = new StringBuilder();
			int readBytes = 0;
			int blockSize = 512;
			char[] cbuf = new char[blockSize];
			while ((readBytes = reader.read(cbuf)) != -1) {		
				buf.append(cbuf, 0, readBytes);
			}
			String sVersionInfo = buf.toString();
			fis.close();
			String sLines[] = sVersionInfo.split("\n");
			String sVersionInfoAndroid = sLines[1].split(" ")[0];
		
			return sVersionInfoAndroid;			
		} 
		catch (Exception e1) {
			Log.d(LOG_TAG, "Open /system/vendor/resource/rtk_version.txt failed!");
			return "";
		} 			
	}
	
	private static OSSystem m_OSSystem = null;


}
