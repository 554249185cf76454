/*
 * Gives Java access to a native operation manager, and each method forwards its arguments with the
 * manager handle to a native counterpart. Executors are registered under a name, and that name is
 * later used to run, set or remove operations. defaultOperationManager creates one shared instance
 * on first use; ReleaseDefaultOperationManager drops it, so the next call builds a new one.
 */
package Peer.Common;

import java.util.HashMap;

public class OperationManager {
	
	OperationManager(){
		m_ManagerAN = GetOperationManagerAN();
	}//OperationManager
	
	
	public long RegisterExecutor(String ExecutorName, OperationExecutor Executor){
		return RegisterExecutorAN(m_ManagerAN, ExecutorName, Executor);
	}
	
	/**
	 * Handle has the same long type that RegisterExecutor returns.
	 */
	public void UnregisterExecutor(String ExecutorName, long Handle){
		UnregisterExecutorAN(m_ManagerAN, ExecutorName, Handle);
	}
	
	/**
	 * bWait is passed through unchanged, so whether the call blocks is decided in native code.
	 */
	public boolean ExecOperation(String ExecutorName, OperationDefs OperationDefs, String OperationName, HashMap<String, Object> OperationArg, boolean bWait){
		return ExecOperationAN(m_ManagerAN, ExecutorName, OperationDefs, OperationName, OperationArg, bWait);
	}
	
	public boolean ExecSelfOperation(String ExecutorName, String OptName, HashMap<String, Object> InData, HashMap<String, Object> OutData){
		return ExecSelfOperationAN(m_ManagerAN, ExecutorName, OptName, InData, OutData);
	}
	
	public boolean SetOperation(String ExecutorName, OperationDefs OperationDefs, String OperationName, int BindingID){
		return SetOperationAN(m_ManagerAN, ExecutorName, OperationDefs, OperationName, BindingID);
	}
	
	public boolean RemoveOperation(String ExecutorName, int BindingID){
		return RemoveOperationAN(m_ManagerAN, ExecutorName, BindingID);
	}
	
	
	public static OperationManager defaultOperationManager(){
		return g_Manager != null ? g_Manager : (g_Manager = new OperationManager());
	}//defaultOperationManager
	
	/**
	 * Clears only the Java reference; nothing native is released here, and m_ManagerAN keeps its
	 * value.
	 */
	public static void ReleaseDefaultOperationManager(){
		g_Manager = null;
	}//ReleaseDefaultOperationManager
	
	private native long GetOperationManagerAN();
	
	private native long RegisterExecutorAN(long managerAN, String ExecutorName, OperationExecutor Executor);
	
	private native void UnregisterExecutorAN(long managerAN, String ExecutorName, long Handle);
	private native boolean ExecOperationAN(long managerAN, String ExecutorName, OperationDefs OperationDefs, String OperationName, HashMap<String, Object> OperationArg, boolean bWait);
	private native boolean ExecSelfOperationAN(long managerAN, String ExecutorName, String OperationName, HashMap<String, Object> InData, HashMap<String, Object> OutData);
	private native boolean SetOperationAN(long managerAN, String ExecutorName, OperationDefs OperationDefs, String OperationName, int BindingID);
	private native boolean RemoveOperationAN(long managerAN, String ExecutorName, int BindingID);

	
	private static OperationManager g_Manager = null;	
	/**
	 * Static, yet assigned by every constructor, so building a new default manager overwrites the
	 * handle that all instances use; it holds -1 until the first constructor runs.
	 */
	private static long m_ManagerAN = -1;
}
