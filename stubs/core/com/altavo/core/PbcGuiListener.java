/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import java.util.Hashtable;

public interface PbcGuiListener {
	void OnPBCStatusChanged(long PBCHandle, int State, Hashtable<String, Object> InfoData);

	void OnFeatureStatusChanged(String FeatureName, long FeatureHandle, int State, Hashtable<String, Object> InfoData);

	boolean CanFeatureStart(String FeatureName);
}
