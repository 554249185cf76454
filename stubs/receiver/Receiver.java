/*
 * Stand-in for a receiver (Rx), the device on the LAN that the app casts its screen to.
 * It speaks the casting engine stand-in's line protocol (stubs/core/com/altavo/core/RxSession.java):
 * it describes itself, checks the login code, answers the commands and jobs, counts the frames it
 * gets, and sends each command typed on its console (StartPlaying, StopFromRC, ChangeToConfCtrl,
 * ChangeToNormal, StopByAdmin) to the connected app.
 *
 *   java stubs/receiver/Receiver.java --name "Meeting room" --code 1234
 *       [--address 127.0.0.1] [--port 6618] [--version 0x00020009] [--features 7] [--admin false]
 *
 * An empty code (--code "") reports the empty-password attribute.
 */
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Receiver {
	static final List<String> COMMANDS = Arrays.asList("StartPlaying", "StopFromRC", "ChangeToConfCtrl", "ChangeToNormal", "StopByAdmin");
	static final Map<String, String> options = new HashMap<>(Map.of("name", "Receiver", "code", "", "address", "127.0.0.1",
			"port", "6618", "version", "0x00020009", "features", "7", "admin", "false"));
	static volatile OutputStream app = null;
	static int frames = 0;

	public static void main(String[] args) throws IOException {
		for (int i = 0; i + 1 < args.length; i += 2)
			options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
		ServerSocket server = new ServerSocket(Integer.parseInt(options.get("port")), 50, InetAddress.getByName(options.get("address")));
		print("Receiver " + options.get("name") + " listening on " + options.get("address") + ":" + options.get("port"));
		Thread console = new Thread(Receiver::console);
		console.setDaemon(true);
		console.start();
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> serve(socket)).start();
		}
	}

	static synchronized void print(String line) {
		System.out.println(line);
		System.out.flush();
	}

	static void console() {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		try {
			for (String line; (line = in.readLine()) != null; ) {
				line = line.trim();
				OutputStream out = app;
				if (!COMMANDS.contains(line))
					print("unknown command '" + line + "'; known: " + String.join(", ", COMMANDS));
				else if (out == null)
					print("no sender connected");
				else {
					send(out, "RCMD\tName=s:" + line);
					print("sent " + line);
				}
			}
		} catch (IOException e) {
			print("console closed: " + e.getMessage());
		}
	}

	static void serve(Socket socket) {
		OutputStream out = null;
		try (socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = socket.getOutputStream();
			String line = readLine(in);
			Map<String, String> fields = fields(line);
			if ("DESCRIBE".equals(line)) {
				send(out, "DESC\tm_DeviceName=s:" + options.get("name") + "\tm_Version=i:" + Integer.decode(options.get("version"))
						+ "\tm_Attr=i:" + (options.get("code").isEmpty() ? 1 : 0) + "\tm_SupportFeatures=i:" + options.get("features"));
				return;
			}
			if (line == null || !line.startsWith("LOGIN"))
				return;
			if (!options.get("code").equals(fields.getOrDefault("m_Password", ""))) {
				print("login refused for " + fields.get("m_OwnerID") + ": wrong code");
				send(out, "LOGIN\tErrorCode=i:4");
				return;
			}
			print("login of " + fields.get("m_OwnerID") + ", screen " + fields.get("Width") + "x" + fields.get("Height"));
			send(out, "LOGIN\tErrorCode=i:0");
			app = out;
			while ((line = readLine(in)) != null) {
				fields = fields(line);
				if (line.startsWith("FRAME")) {
					byte[] pixels = new byte[Integer.parseInt(fields.get("Bytes"))];
					in.readFully(pixels);
					print("frame " + (++frames) + ": " + fields.get("Width") + "x" + fields.get("Height") + ", " + pixels.length + " bytes");
				} else if (line.startsWith("CMD")) {
					String name = fields.get("Name");
					print("command " + name + " " + fields);
					if (name.equals("NS_CMD_Transfer"))
						print("stream started");
					if (name.equals("NSS_CMD_StopFeature"))
						print("stream stopped");
					send(out, "ANSWER\tId=i:" + fields.get("Id") + "\tErrorCode=i:0" + (name.equals("CheckAdminExist") ? "\tAdminExist=b:" + options.get("admin") : ""));
				}
			}
			print("sender left");
		} catch (IOException e) {
			print("connection ended: " + e.getMessage());
		} finally {
			if (app == out)
				app = null;
		}
	}

	static String readLine(DataInputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n'; ) {
			if (b < 0)
				return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
			line.write(b);
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	/** Fields Name=t:value after the verb, with the type letter dropped. */
	static Map<String, String> fields(String line) {
		Map<String, String> fields = new HashMap<>();
		String[] parts = line == null ? new String[0] : line.split("\t");
		for (int i = 1; i < parts.length; i++) {
			int equals = parts[i].indexOf('=');
			fields.put(parts[i].substring(0, equals), parts[i].substring(equals + 3));
		}
		return fields;
	}

	static synchronized void send(OutputStream out, String line) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
