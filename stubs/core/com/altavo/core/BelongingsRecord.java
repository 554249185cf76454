/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import java.util.Hashtable;

/**
 * A receiver as the engine knows it: its fields by name (m_DeviceName, m_Address, m_Port, ...).
 */
public class BelongingsRecord {
	final Hashtable<String, Object> m_Fields;

	private BelongingsRecord(Hashtable<String, Object> fields) {
		m_Fields = fields;
	}

	public static BelongingsRecord newBelongingsRecord(Hashtable<String, Object> fields) {
		return new BelongingsRecord(new Hashtable<String, Object>(fields));
	}

	public void setField(String name, Object value) {
		m_Fields.put(name, value);
	}

	private int intField(String name) {
		Object value = m_Fields.get(name);
		return value == null ? 0 : ((Number) value).intValue();
	}

	public String name() {
		return (String) m_Fields.get("m_DeviceName");
	}

	public String address() {
		return (String) m_Fields.get("m_Address");
	}

	int port() {
		return intField("m_Port");
	}

	public int version() {
		return intField("m_Version");
	}

	public int attr() {
		return intField("m_Attr");
	}

	public int supportFeatures() {
		return intField("m_SupportFeatures");
	}

	public int commWay() {
		return intField("m_CommWay");
	}

	public int discoveringState() {
		return intField("m_DiscoveringState");
	}

	public int featureOptions() {
		return intField("m_FeatureOptions");
	}
}
