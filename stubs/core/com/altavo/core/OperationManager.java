/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import java.util.Hashtable;

/**
 * Keeps the executors by name; the engine hands its operations to them.
 */
public class OperationManager {
	private static final Hashtable<String, OperationExecutor> g_Executors = new Hashtable<String, OperationExecutor>();

	public static void RegisterExecutor(String ExecutorName, OperationExecutor Executor) {
		g_Executors.put(ExecutorName, Executor);
	}

	static OperationExecutor GetExecutor(String ExecutorName) {
		return g_Executors.get(ExecutorName);
	}
}
