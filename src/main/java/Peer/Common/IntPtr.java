/*
 * Mutable box holding one int, starting at 0, replaced through Set and read through Get.
 */
package Peer.Common;

public class IntPtr {
	public IntPtr(){}
	
	public void Set(int ptr){
		m_Ptr = ptr;
	}
	
	public int Get(){
		return m_Ptr;
	}
	
	private int m_Ptr = 0;
	
}
