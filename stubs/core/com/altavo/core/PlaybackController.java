/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import java.util.Hashtable;

/**
 * The playback session with one receiver. Its GUI delegate hears when the session ends and when
 * the desktop stream starts or stops.
 */
public class PlaybackController {
	private static int g_LastHandle = 0;
	private final int m_Handle = ++g_LastHandle;
	PbcGuiListener m_Delegate = null;

	public int GetHandle() {
		return m_Handle;
	}

	public void SetGUIDelegate(PbcGuiListener delegate) {
		m_Delegate = delegate;
	}

	/**
	 * Sends the command to the receiver of the session; its answer goes to OnPbcCommand.
	 */
	public static void command(final String name, Hashtable<String, Object> data, final PbcCommandListener listener) {
		CommandManagerAndroid.issue(name, data, new RxSession.AnswerListener() {
			public void OnAnswer(Hashtable<String, Object> answer) {
				listener.OnPbcCommand(name, answer, new Hashtable<String, Object>());
			}
		});
	}
}
