// Stand-in for the update server that UpdateChecker and UpdateView call at
// http://update-host.example:9090/ (the hosts file beside this one points that name at this
// machine). Plain JDK: serves the files of one folder, here version.json and a placeholder APK.
// Start: java stubs/update/UpdateServer.java stubs/update
package update;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UpdateServer {

	public static final int PORT = 9090;

	final File mDir;
	final List<String> mRequested = new ArrayList<>();
	HttpServer mServer;

	public UpdateServer(File dir) {
		mDir = dir;
	}

	public static void main(String[] args) throws IOException {
		new UpdateServer(new File(args[0])).start();
		System.out.println("stand-in update server on port " + PORT);
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			synchronized (mRequested) {
				mRequested.add(path);
			}
			File file = new File(mDir, path);
			if (file.isFile()) {
				byte[] data = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, data.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(data);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Paths asked for, oldest first. */
	public List<String> requested() {
		synchronized (mRequested) {
			return new ArrayList<>(mRequested);
		}
	}
}
