/*
 * Callback pair invoked with an operation's name and key/value maps: one for execution with input
 * and output maps, one for the returned data.
 */
package Peer.Common;

import java.util.HashMap;

public interface OperationDefs {
	
	public void OnExecute(String OperationName, HashMap<String, Object> theArg, HashMap<String, Object> ReturnData);
	public void OnReturn(String OperationName, HashMap<String, Object> ReturnData);
	
}
