/*
 * Contract for a named executor: it binds and removes operations by integer ID, runs named
 * self-operations with input/output maps, and runs an operation with or without waiting.
 */
package Peer.Common;

import java.util.HashMap;

public interface OperationExecutor {
	
	public boolean SetOperation(Operation theOperation, int bindingID);
	public boolean RemoveOperation(int bindingID);
	public boolean ExecSelfOperation(String opName, HashMap<String, Object> inData, HashMap<String, Object> outData);
	public void ExecOperation(Operation operation, boolean bWait);
	
}
