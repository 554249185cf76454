/*
 * Mutable box holding one long, starting at 0, replaced through Set and read through Get.
 */
package Peer.Common;

public class LongPtr {
	public LongPtr(){}
	
	public void Set(long ptr){
		m_Ptr = ptr;
	}
	
	public long Get(){
		return m_Ptr;
	}
	
	private long m_Ptr = 0;
	
}
