/*
 * Wraps a native operation identified by a long handle, and each method forwards its arguments
 * with that handle to a native counterpart. Instances are only created inside the package, from a
 * handle that already exists. The native object is released by FreeOperationAN from finalize once
 * the garbage collector reclaims the wrapper.
 */
package Peer.Common;

import java.util.HashMap;

public class Operation {	
	
	Operation(long OperationAN){
		m_OperationAN = OperationAN;
	}
	
	/**
	 * Finalize runs whenever the collector chooses, so the native release may come late or, at
	 * process exit, not at all.
	 */
	protected void finalize() throws Throwable {
		FreeOperationAN(m_OperationAN);
		super.finalize();
	}
	
	public long SetOperation(OperationDefs OperationDefs, String OperationName, HashMap<String, Object> OperationArg){
		return SetOperationAN(m_OperationAN, OperationDefs, OperationName, OperationArg);
	}
	
	/**
	 * handle is an int widened to long, while SetOperation returns a long.
	 */
	public void UnsetOperation(int handle){
		UnsetOperationAN(m_OperationAN, handle);
	}
	
	public boolean ExecOperation(){
		return ExecOperationAN(m_OperationAN);
	}
	
	/**
	 * Passes both maps to a native entry point separate from the no-argument form.
	 */
	public boolean ExecOperation(HashMap<String, Object> theArg, HashMap<String, Object> ReturnData){
		return ExecOperation2AN(m_OperationAN, theArg, ReturnData);
	}
	
	public void ReturnOperation(HashMap<String, Object> ReturnData){
		ReturnOperationAN(m_OperationAN, ReturnData);
	}
	
	public String GetOperationName(){
		return GetOperationNameAN(m_OperationAN);
	}
	
	public boolean DoesExecutorDef(){
		return DoesExecutorDefAN(m_OperationAN);
	}
	
	private native long SetOperationAN(long operationAN, OperationDefs OperationDefs, String OperationName, HashMap<String, Object> OperationArg);
	private native void UnsetOperationAN(long operationAN, long handle);
	
	private native void FreeOperationAN(long operationAN);
	
	private native boolean ExecOperationAN(long operationAN);
	private native boolean ExecOperation2AN(long operationAN, HashMap<String, Object> theArg, HashMap<String, Object> ReturnData);
	private native void ReturnOperationAN(long operationAN, HashMap<String, Object> ReturnData);
	
	private native String GetOperationNameAN(long operationAN);
	private native boolean DoesExecutorDefAN(long operationAN);
	
	private long m_OperationAN = 0;
	
	
}
