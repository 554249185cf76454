/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Commands and jobs to the receiver of the session, and the commands that it sends back.
 */
public class CommandManagerAndroid {
	private static CommandManagerAndroid g_Manager = null;
	private final Hashtable<String, ArrayList<CommandListener>> m_Handlers = new Hashtable<String, ArrayList<CommandListener>>();

	public static synchronized CommandManagerAndroid getCommandManager() {
		return g_Manager != null ? g_Manager : (g_Manager = new CommandManagerAndroid());
	}

	public synchronized void addCommandHandler(String name, CommandListener handler) {
		if (!m_Handlers.containsKey(name))
			m_Handlers.put(name, new ArrayList<CommandListener>());
		m_Handlers.get(name).add(handler);
	}

	public void IssueAuthorizedCommand(BelongingsRecord record, final String name, Hashtable<String, Object> data, final CommandListener listener) {
		issue(name, data, new RxSession.AnswerListener() {
			public void OnAnswer(Hashtable<String, Object> answer) {
				listener.OnCommand(name, answer, new Hashtable<String, Object>(), new PMSyncEvent());
			}
		});
	}

	/**
	 * A transfer job that the receiver accepts starts the stream, a stop job stops it.
	 */
	public void IssueJob(final String name, Hashtable<String, Object> data, final JobEventListener listener) {
		final RxSession session = PMPlayerAndroid.getPMPlayer().m_Session;
		issue(name, data, new RxSession.AnswerListener() {
			public void OnAnswer(Hashtable<String, Object> answer) {
				if (session != null && (Integer) answer.get("ErrorCode") == 0)
					session.setStreaming(name.equals("NS_CMD_Transfer"));
				listener.OnJobEvent(name, answer, new Hashtable<String, Object>());
			}
		});
	}

	/**
	 * The answer comes on the main looper; without a session it is ErrorCode -1.
	 */
	static void issue(String name, Hashtable<String, Object> data, RxSession.AnswerListener listener) {
		RxSession session = PMPlayerAndroid.getPMPlayer().m_Session;
		if (session != null)
			session.request(name, data, listener);
		else
			RxSession.answerFailed(listener);
	}

	/**
	 * A command from the receiver goes to each handler added under its name, one at a time.
	 */
	void received(final String name) throws InterruptedException {
		ArrayList<CommandListener> handlers;
		synchronized (this) {
			handlers = new ArrayList<CommandListener>(m_Handlers.containsKey(name) ? m_Handlers.get(name) : new ArrayList<CommandListener>());
		}
		for (final CommandListener handler : handlers) {
			final PMSyncEvent finished = new PMSyncEvent();
			NotificationManagerAndroid.onMainLooper(new Runnable() {
				public void run() {
					handler.OnCommand(name, new Hashtable<String, Object>(), new Hashtable<String, Object>(), finished);
				}
			});
			finished.waitFor(RxSession.TIMEOUT);
		}
	}
}
