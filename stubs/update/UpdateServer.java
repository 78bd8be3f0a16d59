// Stand-in for the update server that UpdateChecker and UpdateView call at
// https://update-host.example:9090/ (the hosts file beside this one points that name at this
// machine). Plain JDK: serves the files of one folder, here version.json and a placeholder APK,
// over TLS with the stand-in's own certificate for that name in update-host.p12 (password
// "standin"), which also holds the certificate as a trusted entry: the JVM that runs the app is
// given it as its trust store (see pom.xml).
// Start: java stubs/update/UpdateServer.java stubs/update
package update;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateServer {

	public static final int PORT = 9090;

	final File mDir;
	final List<String> mRequested = new ArrayList<>();
	public static final String KEY_STORE = "stubs/update/update-host.p12";
	static final char[] PASSWORD = "standin".toCharArray();

	HttpsServer mServer;

	public UpdateServer(File dir) {
		mDir = dir;
	}

	public static void main(String[] args) throws Exception {
		new UpdateServer(new File(args[0])).start();
		System.out.println("stand-in update server on port " + PORT);
	}

	public void start() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(tls));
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
