package com.altavo.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A receiver stand-in from stubs/ run as a user runs it, on its own loopback address, which the
 * engine's scan setting then names.
 */
public class Rx implements AutoCloseable {
	private static int g_LastHost = 100;
	public final String address = "127.0.0." + (++g_LastHost);
	private final Process m_Process;
	private final Writer m_Console;
	private final List<String> m_Lines = new ArrayList<String>();

	public Rx(String name, String code, String... options) throws IOException {
		List<String> command = new ArrayList<String>(List.of("java", "stubs/receiver/Receiver.java", "--name", name, "--code", code, "--address", address));
		command.addAll(List.of(options));
		m_Process = new ProcessBuilder(command).redirectErrorStream(true).start();
		m_Console = new OutputStreamWriter(m_Process.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(m_Process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = out.readLine()) != null; )
					synchronized (m_Lines) {
						m_Lines.add(line);
					}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		Host.until(() -> printed("listening on"));
		System.setProperty("altavo.receivers", address);
	}

	/** Whether the receiver has printed a line holding the text. */
	public boolean printed(String text) {
		synchronized (m_Lines) {
			return m_Lines.stream().anyMatch(line -> line.contains(text));
		}
	}

	/** Types a line on the receiver's console. */
	public void type(String line) throws IOException {
		m_Console.write(line + "\n");
		m_Console.flush();
	}

	@Override
	public void close() {
		m_Process.destroy();
	}
}
