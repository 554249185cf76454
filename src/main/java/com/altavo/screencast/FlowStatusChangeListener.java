package com.altavo.screencast;

/**
 * Keeps the login flow's status and calls the listener when it changes.
 */
public class FlowStatusChangeListener {

	public interface listener {
		void onStatusChanged(int oldValue, int newValue);
	}

	private int m_Status;
	private listener m_Listener = null;

	public FlowStatusChangeListener(int status) {
		m_Status = status;
	}

	public void setChangeListener(listener changeListener) {
		m_Listener = changeListener;
	}

	public void StatusChanged(int status) {
		int oldStatus = m_Status;
		m_Status = status;
		if (oldStatus != status && m_Listener != null)
			m_Listener.onStatusChanged(oldStatus, status);
	}
}
