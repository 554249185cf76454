/*
 * Sends add, remove and post requests for named notifications to native code, passing a native
 * manager handle that the constructor obtains once. defaultNotificationManager creates one shared
 * instance on first use and returns it afterwards. The constructor is package-private, so code
 * outside the package reaches the manager only through that method.
 */
package Peer.Common;

import java.util.HashMap;

public class NotificationManager {
	
	NotificationManager(){
		m_ManagerHandleAN = GetNotificationManagerHandleAN();
	}
	
	
	public long AddNotification(String NotificationName, Notification handler){
		return AddNotification(m_ManagerHandleAN, NotificationName, handler);
	}
	
	/**
	 * Handle is an int widened to long for the native call, while AddNotification returns a long,
	 * so a handle beyond int range cannot be passed back through here.
	 */
	public void RemoveNotification(String NotificationName, int Handle){
		RemoveNotification(m_ManagerHandleAN, NotificationName, Handle);
	}
	
	
	public void PostNotification(String NotificationName, HashMap<String, Object> NotificationData){
		PostNotification(m_ManagerHandleAN, NotificationName, NotificationData);
	}
	
	
	
	public static NotificationManager defaultNotificationManager(){
		return g_Manager != null ? g_Manager : (g_Manager = new NotificationManager());
	}
	
	
	private static native long GetNotificationManagerHandleAN();
	private native long AddNotification(long managerHandleAN, String NotificationName, Notification handler);
	private native void RemoveNotification(long managerHandleAN, String notificationName, long handle);
	private native void PostNotification(long managerHandleAN, String notificationName, HashMap<String, Object> NotificationData);
	

	private long m_ManagerHandleAN = 0;
	
	private static NotificationManager g_Manager = null;
}
