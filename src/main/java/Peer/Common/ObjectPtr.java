/*
 * Mutable box holding one Object reference, null until Set, read through Get.
 */
package Peer.Common;

public class ObjectPtr {
	public ObjectPtr(){}
	
	public void Set(Object ptr){
		m_Ptr = ptr;
	}
	
	public Object Get(){
		return m_Ptr;
	}
	
	private Object m_Ptr = null;
	
}
