/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import java.util.Hashtable;

public interface PbcCommandListener {
	void OnPbcCommand(String CommandName, Hashtable<String, Object> InData, Hashtable<String, Object> OutData);
}
