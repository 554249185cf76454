/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The engine's player: the LAN domain, the scan for receivers, and the playback session.
 */
public class PMPlayerAndroid {
	/** Where receivers listen, the port the app gives manual records too. */
	static final int PORT = 6618;
	/** The addresses the scan asks, comma-separated; this machine where the setting is absent. */
	static final String SCAN_SETTING = "altavo.receivers";
	private static final long SCAN_INTERVAL = 1000;

	public enum BMServerAttribute {
		kPMS_SA_EmptyPassword(0x01);

		private final int value;

		BMServerAttribute(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	private static PMPlayerAndroid g_Player = null;
	private volatile Thread m_Scanner = null;
	private int m_Width = 0;
	private int m_Height = 0;
	volatile RxSession m_Session = null;

	public static synchronized PMPlayerAndroid getPMPlayer() {
		return g_Player != null ? g_Player : (g_Player = new PMPlayerAndroid());
	}

	public static String getDeviceRepresentName() {
		return Build.MODEL;
	}

	/**
	 * Nothing to load: the stand-in needs no native library.
	 */
	public void Init() {
	}

	/**
	 * The LAN domain needs no server: the login is reported as done (STATE 1).
	 */
	public void LoginDomain(String domain, String user, String password, String notificationName) {
		Hashtable<String, Object> data = new Hashtable<String, Object>();
		data.put("STATE", 1);
		data.put("DOMAINHANDLE", 1L);
		NotificationManagerAndroid.postNotification(notificationName, data);
	}

	/**
	 * Every second, until StopScanBelongings, hands a scan pass to the "GUIThreadExecutor".
	 */
	public synchronized void StartScanBelongings() {
		if (m_Scanner != null)
			return;
		m_Scanner = new Thread(new Runnable() {
			public void run() {
				final Operation pass = new Operation(new Runnable() {
					public void run() {
						scanOnce();
					}
				});
				while (m_Scanner == Thread.currentThread()) {
					NotificationManagerAndroid.onMainLooper(new Runnable() {
						public void run() {
							OperationExecutor executor = OperationManager.GetExecutor("GUIThreadExecutor");
							if (executor != null)
								executor.ExecOperation(pass, false);
						}
					});
					try {
						Thread.sleep(SCAN_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}, "BelongingsScan");
		m_Scanner.start();
	}

	public synchronized void StopScanBelongings() {
		if (m_Scanner != null)
			m_Scanner.interrupt();
		m_Scanner = null;
	}

	/**
	 * Reports each receiver that answers, as found on the LAN (m_CommWay 1, m_DiscoveringState 1),
	 * unless the scan has been stopped by then.
	 */
	private void scanOnce() {
		for (String address : System.getProperty(SCAN_SETTING, "127.0.0.1").split(",")) {
			final Hashtable<String, Object> record = RxSession.describe(address.trim(), PORT);
			if (record == null)
				continue;
			record.put("m_Address", address.trim());
			record.put("m_Port", PORT);
			record.put("m_CommWay", 1);
			record.put("m_DiscoveringState", 1);
			NotificationManagerAndroid.onMainLooper(new Runnable() {
				public void run() {
					if (m_Scanner != null)
						NotificationManagerAndroid.deliver("PM_Notification_Belongings_Scan_Status", record);
				}
			});
		}
	}

	/**
	 * Fills the record from the receiver at its address and port; false where none answers.
	 */
	public boolean ProbeBelonging(BelongingsRecord record) {
		Hashtable<String, Object> description = RxSession.describe(record.address(), record.port());
		if (description == null)
			return false;
		for (Map.Entry<String, Object> field : description.entrySet())
			record.setField(field.getKey(), field.getValue());
		return true;
	}

	public void setScreenResolution(int width, int height) {
		m_Width = width;
		m_Height = height;
	}

	/**
	 * Logs into the record's receiver and keeps the connection as the session. Returns the
	 * receiver's ErrorCode, or 2 (kPMSError_PeerUnreachable) where none answers.
	 */
	public int PlayMedia(BelongingsRecord record, String pbcName) {
		StopMedia();
		RxSession session = null;
		try {
			session = new RxSession(record.address(), record.port());
			Hashtable<String, Object> login = new Hashtable<String, Object>();
			for (String field : new String[]{"m_Password", "m_OwnerID"})
				if (record.m_Fields.get(field) != null)
					login.put(field, record.m_Fields.get(field));
			login.put("Width", m_Width);
			login.put("Height", m_Height);
			int errorCode = (Integer) session.ask("LOGIN", login).get("ErrorCode");
			if (errorCode != 0) {
				session.close();
				return errorCode;
			}
			m_Session = session;
			session.start();
			return 0;
		} catch (IOException e) {
			if (session != null)
				session.close();
			return 2;
		}
	}

	public List<PlaybackController> GetPlaybackControllers() {
		ArrayList<PlaybackController> controllers = new ArrayList<PlaybackController>();
		if (m_Session != null)
			controllers.add(m_Session.m_Controller);
		return controllers;
	}

	/**
	 * Ends the session; the controller's delegate then gets OnPBCStatusChanged(handle, 1004).
	 */
	public void StopMedia() {
		RxSession session = m_Session;
		if (session == null)
			return;
		m_Session = null;
		session.close();
		final PlaybackController controller = session.m_Controller;
		NotificationManagerAndroid.onMainLooper(new Runnable() {
			public void run() {
				if (controller.m_Delegate != null)
					controller.m_Delegate.OnPBCStatusChanged(controller.GetHandle(), 1004, new Hashtable<String, Object>());
			}
		});
	}

	/**
	 * The receiver closed the connection: the session ends as by StopMedia.
	 */
	void sessionEnded(final RxSession session) {
		NotificationManagerAndroid.onMainLooper(new Runnable() {
			public void run() {
				if (m_Session == session)
					StopMedia();
			}
		});
	}
}
