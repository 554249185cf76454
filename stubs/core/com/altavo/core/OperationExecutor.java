/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

public interface OperationExecutor {
	void ExecOperation(Operation operation, boolean bWait);
}
