/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

/**
 * Handed with each command from a receiver; the handler's doNotify releases the engine.
 */
public class PMSyncEvent {
	private boolean m_Notified = false;

	public synchronized void doNotify() {
		m_Notified = true;
		notifyAll();
	}

	synchronized void waitFor(long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!m_Notified && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
	}
}
