/*
 * Package-private wrapper over a native property store: named properties can be added, read,
 * written and removed, and observers attached to each property. Every call forwards the native
 * manager handle. GetProperty hands its value back through an ObjectPtr because its return value
 * is a boolean. defaultPropertyManager creates one shared instance on first use.
 */
package Peer.Common;

public class PropertyManager {
	
	PropertyManager(){
		m_ManagerAN = GetPropertyManagerAN();
	}
	
	boolean AddProperty(String PropertyName, Object obj){		
		return AddPropertyAN(m_ManagerAN, PropertyName, obj);
	}
	
	void RemoveProperty(String PropertyName){
		RemovePropertyAN(m_ManagerAN, PropertyName);
	}
	
	boolean GetProperty(String PropertyName, ObjectPtr outValue){
		return GetPropertyAN(m_ManagerAN, PropertyName, outValue);
	}
	
	boolean SetProperty(String PropertyName, Object value){
		return SetPropertyAN(m_ManagerAN, PropertyName, value);
	}
	
	long AddObserver(String PropertyName, PropertyObserver Observer){
		return AddObserverAN(m_ManagerAN, PropertyName, Observer);
	}
	
	
	/**
	 * Handle has the same long type that AddObserver returns.
	 */
	void RemoveObserver(String PropertyName, long Handle){
		RemoveObserverAN(m_ManagerAN, PropertyName, Handle);
	}
	
	static PropertyManager defaultPropertyManager(){
		return g_Manager != null ? g_Manager : (g_Manager = new PropertyManager());
	}
	
	private native long GetPropertyManagerAN();
	private native boolean AddPropertyAN(long managerAN, String PropertyName, Object obj);
	private native void RemovePropertyAN(long managerAN, String PropertyName);
	private native boolean GetPropertyAN(long managerAN, String PropertyName, ObjectPtr outValue);
	private native boolean SetPropertyAN(long managerAN, String PropertyName, Object value);
	private native long AddObserverAN(long managerAN, String PropertyName, PropertyObserver Observer);
	private native void RemoveObserverAN(long managerAN, String PropertyName, long Handle);

	
	
	
	
	
	private static PropertyManager g_Manager = null;	
	/**
	 * Static, yet rewritten by every constructor, so all instances share the latest handle; it
	 * holds -1 until the first construction.
	 */
	private static long m_ManagerAN = -1;
}
