/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

/**
 * A piece of the engine's work that an executor runs.
 */
public class Operation {
	private final Runnable m_Work;

	Operation(Runnable work) {
		m_Work = work;
	}

	public boolean ExecOperation() {
		m_Work.run();
		return true;
	}
}
