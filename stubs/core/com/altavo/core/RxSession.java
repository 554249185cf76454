/*
 * Stand-in for the casting engine com.altavo.core, the maker's library, which no registry serves.
 * Only the members that the app calls, talking to receivers over TCP (see RxSession).
 */
package com.altavo.core;

import com.altavo.screencast.ScreenData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * One TCP connection to a receiver (stubs/receiver/Receiver.java), in a line protocol: a verb and
 * tab-separated fields Name=t:value, where t is s (text), i (integer) or b (boolean).
 * <pre>
 * DESCRIBE                                 -> DESC m_DeviceName, m_Version, m_Attr, m_SupportFeatures
 * LOGIN m_Password, m_OwnerID, Width, Height -> LOGIN ErrorCode   (the connection stays as the session)
 * CMD Id, Name, the command's data         -> ANSWER Id, ErrorCode, ...
 * FRAME Width, Height, Bytes + the bytes   (a captured frame, RGBA)
 *                                          <- RCMD Name            (a command from the receiver)
 * </pre>
 */
final class RxSession implements Runnable {
	static final int TIMEOUT = 2000;

	interface AnswerListener {
		void OnAnswer(Hashtable<String, Object> answer);
	}

	private final Socket m_Socket;
	private final BufferedReader m_In;
	private final OutputStream m_Out;
	private final Hashtable<Integer, AnswerListener> m_Pending = new Hashtable<Integer, AnswerListener>();
	private int m_LastId = 0;
	private volatile boolean m_Streaming = false;
	final PlaybackController m_Controller = new PlaybackController();

	RxSession(String address, int port) throws IOException {
		m_Socket = new Socket();
		m_Socket.connect(new InetSocketAddress(address, port), TIMEOUT);
		m_Socket.setSoTimeout(TIMEOUT);
		m_In = new BufferedReader(new InputStreamReader(m_Socket.getInputStream(), StandardCharsets.UTF_8));
		m_Out = m_Socket.getOutputStream();
	}

	/**
	 * The receiver's description as record fields, or null where none answers.
	 */
	static Hashtable<String, Object> describe(String address, int port) {
		try {
			RxSession session = new RxSession(address, port);
			try {
				return session.ask("DESCRIBE", new Hashtable<String, Object>());
			} finally {
				session.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	Hashtable<String, Object> ask(String verb, Hashtable<String, Object> data) throws IOException {
		send(verb, data, null);
		String line = m_In.readLine();
		if (line == null)
			throw new IOException("no answer");
		return fields(line);
	}

	/**
	 * Reads the receiver's answers and commands until the connection ends.
	 */
	void start() {
		new Thread(this, "RxSession").start();
	}

	public void run() {
		try {
			m_Socket.setSoTimeout(0);
			String line;
			while ((line = m_In.readLine()) != null) {
				final Hashtable<String, Object> fields = fields(line);
				if (line.startsWith("ANSWER")) {
					final AnswerListener listener = m_Pending.remove(fields.remove("Id"));
					if (listener != null)
						NotificationManagerAndroid.onMainLooper(new Runnable() {
							public void run() {
								listener.OnAnswer(fields);
							}
						});
				} else if (line.startsWith("RCMD")) {
					CommandManagerAndroid.getCommandManager().received((String) fields.get("Name"));
				}
			}
		} catch (Exception e) {
		}
		for (Integer id : new ArrayList<Integer>(m_Pending.keySet())) {
			AnswerListener listener = m_Pending.remove(id);
			if (listener != null)
				answerFailed(listener);
		}
		PMPlayerAndroid.getPMPlayer().sessionEnded(this);
	}

	/** The answer where the command can't reach a receiver: ErrorCode -1, on the main looper. */
	static void answerFailed(final AnswerListener listener) {
		final Hashtable<String, Object> answer = new Hashtable<String, Object>();
		answer.put("ErrorCode", -1);
		NotificationManagerAndroid.onMainLooper(new Runnable() {
			public void run() {
				listener.OnAnswer(answer);
			}
		});
	}

	void request(String name, Hashtable<String, Object> data, AnswerListener listener) {
		Hashtable<String, Object> command = new Hashtable<String, Object>(data);
		int id;
		synchronized (this) {
			id = ++m_LastId;
			m_Pending.put(id, listener);
		}
		command.put("Id", id);
		command.put("Name", name);
		try {
			send("CMD", command, null);
		} catch (IOException e) {
			if (m_Pending.remove(id) != null)
				answerFailed(listener);
			close();
		}
	}

	/**
	 * Starts or stops sending ScreenData's frames, each one once, and tells the controller's
	 * delegate that the desktop feature runs (1002) or stopped (1004).
	 */
	void setStreaming(boolean streaming) {
		if (m_Streaming == streaming)
			return;
		m_Streaming = streaming;
		if (streaming)
			new Thread(new Runnable() {
				public void run() {
					sendFrames();
				}
			}, "RxSessionFrames").start();
		if (m_Controller.m_Delegate != null)
			m_Controller.m_Delegate.OnFeatureStatusChanged("PM_Feature_Desktop", m_Controller.GetHandle(), streaming ? 1002 : 1004, new Hashtable<String, Object>());
	}

	private void sendFrames() {
		byte[] sent = null;
		try {
			while (m_Streaming) {
				byte[] frame = ScreenData.getByteData();
				if (frame != null && frame != sent) {
					Hashtable<String, Object> header = new Hashtable<String, Object>();
					header.put("Width", ScreenData.getVideoWidth());
					header.put("Height", ScreenData.getVideoHeight());
					header.put("Bytes", frame.length);
					send("FRAME", header, frame);
					sent = frame;
				}
				Thread.sleep(30);
			}
		} catch (Exception e) {
			m_Streaming = false;
		}
	}

	private synchronized void send(String verb, Hashtable<String, Object> data, byte[] payload) throws IOException {
		StringBuilder line = new StringBuilder(verb);
		for (Map.Entry<String, Object> field : data.entrySet()) {
			Object value = field.getValue();
			String type = value instanceof Integer ? "i" : value instanceof Boolean ? "b" : "s";
			line.append('\t').append(field.getKey()).append('=').append(type).append(':').append(String.valueOf(value).replaceAll("[\t\n]", " "));
		}
		m_Out.write(line.append('\n').toString().getBytes(StandardCharsets.UTF_8));
		if (payload != null)
			m_Out.write(payload);
		m_Out.flush();
	}

	private static Hashtable<String, Object> fields(String line) {
		Hashtable<String, Object> fields = new Hashtable<String, Object>();
		String[] parts = line.split("\t");
		for (int i = 1; i < parts.length; i++) {
			int equals = parts[i].indexOf('=');
			String value = parts[i].substring(equals + 3);
			char type = parts[i].charAt(equals + 1);
			fields.put(parts[i].substring(0, equals), type == 'i' ? (Object) Integer.valueOf(value) : type == 'b' ? (Object) Boolean.valueOf(value) : value);
		}
		return fields;
	}

	void close() {
		m_Streaming = false;
		try {
			m_Socket.close();
		} catch (IOException e) {
		}
	}
}
