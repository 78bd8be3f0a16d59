// Stand-in for the instant-messaging server that the client talks to, which can't be had here.
// Plain JDK. It speaks the protocol of ../../../shared/protocol.md as the client's own classes
// write and read it, with users and groups from a data file (users.txt) and one view fixed in
// the code (VIEW_ID, VIEW_NAME).
// Start: java stubs/server/ImServer.java <port> stubs/server/users.txt
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ImServer {

	public static final int VIEW_ID = 1;
	public static final String VIEW_NAME = "Company";
	public static final String SERVER_ID = "1";

	static class User {
		String login, password, name, note, title, dept, ophone, mobile, email, group;
		int id, status = 1;
		Connection conn;
	}

	static class Msg {
		String id, from, to, contentType, msgType, subject, date;
		byte[] content;
	}

	/** A parsed command: name, params, props (names lower-cased) and body. */
	public static class Command {
		public String name;
		public List<String> params = new ArrayList<>();
		public Map<String, String> props = new LinkedHashMap<>();
		public byte[] body = new byte[0];

		public String param(int i) {
			return i < params.size() ? params.get(i) : "";
		}

		public String prop(String n) {
			String v = props.get(n.toLowerCase());
			return v == null ? "" : v;
		}
	}

	final Map<String, User> mUsers = new LinkedHashMap<>();
	final Map<String, Integer> mGroups = new LinkedHashMap<>();
	final Map<String, Msg> mMessages = new LinkedHashMap<>();
	/** ack token -> message announced to its receiver and not yet acknowledged */
	final Map<String, Msg> mUnacked = new LinkedHashMap<>();
	final List<String> mLog = new ArrayList<>();
	int mNextToken = 1;
	boolean mVerbose;
	ServerSocket mServer;
	Thread mAcceptor;

	public ImServer(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			User u = new User();
			u.login = f[0].toLowerCase();
			u.password = f[1];
			u.id = Integer.parseInt(f[2]);
			u.name = f[3];
			u.note = f[4];
			u.title = f[5];
			u.dept = f[6];
			u.ophone = f[7];
			u.mobile = f[8];
			u.email = f[9];
			u.group = f[10];
			mUsers.put(u.login, u);
			if (!u.group.isEmpty() && !mGroups.containsKey(u.group)) {
				mGroups.put(u.group, 100 + mGroups.size());
			}
		}
	}

	public static void main(String[] args) throws IOException {
		ImServer server = new ImServer(new File(args[1]));
		server.mVerbose = true;
		System.out.println("stand-in IM server on port " + server.start(Integer.parseInt(args[0])));
	}

	/** Listens on port (0: a free one) and returns the port. */
	public int start(int port) throws IOException {
		mServer = new ServerSocket(port);
		mAcceptor = new Thread(() -> {
			try {
				while (true) {
					new Connection(mServer.accept()).start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "ImServer");
		mAcceptor.start();
		return mServer.getLocalPort();
	}

	public void stop() throws IOException, InterruptedException {
		mServer.close();
		// the port is free for a new start only once the accepting thread has left accept()
		mAcceptor.join();
		synchronized (this) {
			for (User u : mUsers.values()) {
				if (u.conn != null) {
					u.conn.close();
				}
			}
		}
	}

	/** Lines "<login> <command line>" of every command received, oldest first. */
	public synchronized List<String> log() {
		return new ArrayList<>(mLog);
	}

	public synchronized int status(String login) {
		return mUsers.get(login).status;
	}

	static String enc(String s) {
		return s.replace(" ", "%20");
	}

	static String gmtNow() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return enc(f.format(new Date()));
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads one command in the client's framing; null at end of stream. */
	public static Command read(InputStream in) throws IOException {
		String first = line(in);
		while (first != null && first.isEmpty()) {
			first = line(in);
		}
		if (first == null) {
			return null;
		}
		Command c = new Command();
		String[] words = first.trim().split(" ");
		c.name = words[0];
		for (int i = 1; i < words.length; i++) {
			if (!words[i].isEmpty()) {
				c.params.add(words[i].replace("%20", " "));
			}
		}
		for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
			int p = l.indexOf(':');
			if (p != -1) {
				c.props.put(l.substring(0, p).toLowerCase(), l.substring(p + 1).trim());
			}
		}
		int length = c.prop("content-length").isEmpty() ? 0 : Integer.parseInt(c.prop("content-length"));
		c.body = in.readNBytes(length);
		return c;
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != '\n') {
			if (ch == -1) {
				return b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
			}
			b.write(ch);
		}
		return b.toString(StandardCharsets.UTF_8).replace("\r", "");
	}

	/** Frames a command: head is "NAME p0 p1...", props are name/value pairs. */
	public static byte[] frame(String head, byte[] body, String... props) {
		StringBuilder sb = new StringBuilder(head).append('\n');
		for (int i = 0; i + 1 < props.length; i += 2) {
			sb.append(props[i]).append(':').append(props[i + 1]).append('\n');
		}
		if (body.length > 0) {
			sb.append("Content-Length:").append(body.length).append('\n');
		}
		sb.append('\n');
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(sb.toString().getBytes(StandardCharsets.UTF_8));
		out.writeBytes(body);
		return out.toByteArray();
	}

	byte[] nuss(User u) {
		return frame("NTE NUSS " + u.status + " " + u.login, new byte[0], "userid", String.valueOf(u.id),
				"username", u.name, "note", u.note, "itemorder", String.valueOf(u.id));
	}

	void tellOthers(User self, byte[] data) {
		for (User u : mUsers.values()) {
			if (u != self && u.conn != null) {
				u.conn.send(data);
			}
		}
	}

	void announce(User to, Msg m) {
		String token = String.valueOf(mNextToken++);
		mUnacked.put(token, m);
		to.conn.send(frame("NTE NMSG 0 " + m.id, new byte[0], "datapath", token, "ack", token));
	}

	class Connection extends Thread {
		final Socket mSocket;
		OutputStream mOut;
		User mUser;

		Connection(Socket socket) throws IOException {
			mSocket = socket;
			mOut = socket.getOutputStream();
		}

		void send(byte[] data) {
			synchronized (mOut) {
				try {
					mOut.write(data);
					mOut.flush();
				} catch (IOException e) {
					close();
				}
			}
		}

		void close() {
			try {
				mSocket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			try {
				InputStream in = mSocket.getInputStream();
				for (Command c = read(in); c != null; c = read(in)) {
					synchronized (ImServer.this) {
						String entry = (mUser == null ? "-" : mUser.login) + " " + c.name + " " + String.join(" ", c.params);
						mLog.add(entry);
						if (mVerbose) {
							System.out.println(entry);
						}
						handle(c);
					}
				}
			} catch (IOException e) {
				// connection lost
			} finally {
				close();
				synchronized (ImServer.this) {
					if (mUser != null && mUser.conn == this) {
						mUser.conn = null;
						mUser.status = 1;
						tellOthers(mUser, nuss(mUser));
					}
				}
			}
		}

		void handle(Command c) {
			String name = c.name.toUpperCase();
			if (name.equals("USR")) {
				login(c);
				return;
			}
			if (mUser == null) {
				return;
			}
			if (name.equals("LSV")) {
				send(frame("LSV 0 1 2 " + VIEW_ID + " " + enc(VIEW_NAME) + " 0", new byte[0]));
			} else if (name.equals("LIM")) {
				listMembers(c);
			} else if (name.equals("USIM")) {
				userInfo(c);
			} else if (name.equals("MSG")) {
				message(c);
			} else if (name.equals("RCM")) {
				Msg m = mMessages.get(c.param(0));
				if (m != null) {
					send(frame("RCM " + m.id + " 0 " + m.from + " " + enc(mUsers.get(m.from).name), m.content,
							"senddate", m.date, "content-type", m.contentType, "subject", m.subject,
							"msgtype", m.msgType, "attachment-count", "0", "receive-users", m.to));
				}
			} else if (name.equals("SMR")) {
				Msg m = mMessages.get(c.param(0));
				send(frame("SMR " + c.param(0), new byte[0], "lastmodify", gmtNow()));
				User sender = m == null ? null : mUsers.get(m.from);
				if (sender != null && sender.conn != null) {
					String token = String.valueOf(mNextToken++);
					sender.conn.send(frame("NTE NOPM 0 " + m.id, new byte[0], "opendate", gmtNow(), "ack", token));
				}
			} else if (name.equals("CHG")) {
				mUser.status = Integer.parseInt(c.param(0));
				tellOthers(mUser, nuss(mUser));
			} else if (name.equals("CHI")) {
				String infos = c.prop("infos");
				if (infos.startsWith("NOTE=")) {
					mUser.note = infos.substring(5);
					tellOthers(mUser, frame("NUI " + mUser.login + " 0 " + enc(mUser.note), new byte[0]));
				}
			} else if (name.equals("SCL") || name.equals("CCL")) {
				if (!c.prop("UserState").isEmpty()) {
					mUser.status = Integer.parseInt(c.prop("UserState"));
				}
			} else if (name.equals("ACK")) {
				mUnacked.remove(c.param(0));
			}
		}

		void login(Command c) {
			User u = mUsers.get(c.param(2).toLowerCase());
			if (u == null) {
				send(frame("ERR 208", new byte[0], "Method", "USR"));
				return;
			}
			if (!u.password.equals(c.param(3))) {
				send(frame("ERR 223", new byte[0], "Method", "USR"));
				return;
			}
			if (u.conn != null && u.conn != this) {
				u.conn.send(frame("OUT 1", new byte[0]));
				u.conn.close();
			}
			u.conn = this;
			mUser = u;
			u.status = c.prop("Status").isEmpty() ? 3 : Integer.parseInt(c.prop("Status"));
			send(frame("USR OK " + u.id + " " + u.login + " " + enc(u.name) + " 0 " + SERVER_ID + " 0 0 " + u.id,
					new byte[0], "companyname", "Example", "Note", u.note));
			tellOthers(u, nuss(u));
			for (User other : mUsers.values()) {
				if (other != u && other.conn != null) {
					send(nuss(other));
				}
			}
			for (Msg m : mMessages.values()) {
				if (m.to.equals(u.login) && mUnacked.containsValue(m)) {
					mUnacked.values().remove(m);
					announce(u, m);
				}
			}
			send(frame("SCL", new byte[0]));
		}

		void listMembers(Command c) {
			int type = Integer.parseInt(c.param(0));
			int id = Integer.parseInt(c.param(1));
			if (type == 4 && id == VIEW_ID) {
				int seq = 1;
				for (Map.Entry<String, Integer> g : mGroups.entrySet()) {
					send(frame("LIM 4 " + id + " " + seq++ + " " + mGroups.size(), new byte[0],
							"ID", String.valueOf(g.getValue()), "Name", g.getKey(), "ItemType", "2"));
				}
			} else if (type == 2) {
				List<User> members = new ArrayList<>();
				for (User u : mUsers.values()) {
					if (mGroups.containsKey(u.group) && mGroups.get(u.group) == id) {
						members.add(u);
					}
				}
				int seq = 1;
				for (User u : members) {
					send(frame("LIM 2 " + id + " " + seq++ + " " + members.size(), new byte[0], "ID",
							String.valueOf(u.id), "Name", u.name, "LoginName", u.login, "ItemType", "1", "note", u.note));
				}
			}
		}

		void userInfo(Command c) {
			User u = mUsers.get(c.param(0).toLowerCase());
			if (u == null) {
				return;
			}
			StringBuilder sb = new StringBuilder("<Items>");
			for (String item : c.param(1).split(",")) {
				String v = item.equals("JOBTITLE") ? u.title : item.equals("DEPTINFO") ? u.dept
						: item.equals("OPHONE") ? u.ophone : item.equals("MOBILE") ? u.mobile
						: item.equals("EMAIL") ? u.email : "";
				sb.append("<Item Name=\"").append(item).append("\">").append(xml(v)).append("</Item>");
			}
			sb.append("</Items>");
			send(frame("USIM " + u.login + " " + c.param(1), sb.toString().getBytes(StandardCharsets.UTF_8),
					"charset", "UTF-8"));
		}

		void message(Command c) {
			Msg m = new Msg();
			m.id = c.prop("MsgID").toUpperCase();
			m.from = mUser.login;
			m.to = c.param(0).toLowerCase();
			m.contentType = c.prop("Content-Type");
			m.msgType = c.prop("msgtype").isEmpty() ? "0" : c.prop("msgtype");
			m.subject = c.prop("Subject");
			m.date = gmtNow();
			m.content = c.body;
			mMessages.put(m.id, m);
			send(frame("MSG " + m.id + " 0 0 " + m.date, new byte[0]));
			User to = mUsers.get(m.to);
			if (to == null) {
				return;
			}
			if (to.conn != null) {
				announce(to, m);
			} else {
				// announced at the receiver's next login
				mUnacked.put("offline-" + m.id, m);
			}
		}
	}
}
