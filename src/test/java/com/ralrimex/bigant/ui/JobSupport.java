/*
 * Gives each test a fresh ImServer on a free port and points the app's saved server address and
 * port at it before any activity starts, then closes the connection afterwards. The helpers walk
 * the app the way a user would: startLogin and loginToMain drive LoginView into MainView, start
 * opens whichever activity the last screen asked for, and openChat taps a contact row. idleUntil
 * is the single waiting step, running Robolectric's main looper while network threads work. Peer
 * is a second client speaking the ImServer frame protocol.
 */
package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.ListView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTUserItem;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.ImServer;

/**
 * Runs the app from LoginView against the stand-in server in stubs/server, with the Server
 * setting pointed at 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {

	protected ImServer mServer;
	protected int mPort;
	protected MyApp mApp;
	/**
	 * Set by loginToMain; tests destroy it to leave MainView before logging in again.
	 */
	protected ActivityController<MainView> mMain;

	@Before
	public void startServer() throws Exception {
		// Port 0 makes the server pick a free port, which start returns so the preferences can
		// name it.
		mPort = startServerOn(0);
		mApp = (MyApp) RuntimeEnvironment.getApplication();
		// commit writes synchronously, so a LoginView built later reads these values.
		mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).edit().putString(BTConfigs.TAG_SERVER, "127.0.0.1")
				.putInt(BTConfigs.TAG_PORT, mPort).commit();
	}

	@After
	public void stopAll() throws Exception {
		mApp.setExiting(true);
		// Closes the connection; stop() would wait for threads that Robolectric's paused clock keeps.
		if (mApp.mControler != null) {
			mApp.mControler.getNetworkManager().abort();
		}
		mServer.stop();
	}

	/** Starts the stand-in server with its sample data on port (0: a free one). */
	protected int startServerOn(int port) throws Exception {
		mServer = new ImServer(new File("stubs/server/users.txt"));
		return mServer.start(port);
	}

	/** Runs the main looper, while the network threads work, until cond holds (10 s at most). */
	protected void idleUntil(BooleanSupplier cond) throws InterruptedException {
		// 400 rounds of 50 ms looper time plus 25 ms real sleep bound the wait to about 10 s; the
		// final assert tests cond once more and shows the server log if it fails.
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		assertTrue("server got " + mServer.log(), cond.getAsBoolean());
	}

	protected boolean serverGot(String entry) {
		return mServer.log().contains(entry);
	}

	/** Types the account into LoginView and taps login; returns the still open LoginView. */
	protected ActivityController<LoginView> startLogin(String user, String password) {
		ActivityController<LoginView> login = Robolectric.buildActivity(LoginView.class).setup();
		login.get().mLoginName.setText(user);
		login.get().mPassword.setText(password);
		login.get().findViewById(R.id.bn_Login).performClick();
		return login;
	}

	/** Logs in as user, waits for MainView to be started and opens it, as the app does. */
	protected MainView loginToMain(String user) throws InterruptedException {
		ActivityController<LoginView> login = startLogin(user, "123");
		idleUntil(() -> {
			// peek leaves the intent in place for start to consume.
			Intent next = shadowOf(login.get()).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(MainView.class.getName());
		});
		// LoginView is paused and stopped, not destroyed, before MainView is built from its
		// intent.
		login.pause().stop();
		mMain = start(MainView.class, login.get());
		// the tree is complete when MainView lists both members of the last group
		idleUntil(() -> rowOf(mMain.get(), "lisi") != -1 && rowOf(mMain.get(), "zhangsan") != -1);
		return mMain.get();
	}

	/** Starts the activity that from started last, as the system would. */
	protected <T extends Activity> ActivityController<T> start(Class<T> activity, Activity from) {
		// Consumes the intent, so each call must follow exactly one startActivity by from; an
		// intent for another activity fails the assertion.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName().equals(activity.getName()));
		return Robolectric.buildActivity(activity, next).setup();
	}

	/** Taps the user's row in MainView and opens the chat it starts. */
	protected HelloView openChat(MainView main, String login) {
		int row = rowOf(main, login);
		ListView list = (ListView) main.findViewById(R.id.ContactList);
		// A null view is passed; the click uses only position and id, both set to the row.
		list.performItemClick(null, row, row);
		return start(HelloView.class, main).get();
	}

	/** The first row of MainView that shows the user (BTUserItem.equals takes users only). */
	protected int rowOf(MainView main, String login) {
		for (int i = 0; i < main.mRows.size(); i++) {
			// Returns -1 while the user has no row yet, which loginToMain waits on.
			if (main.mRows.get(i) == user(login)) {
				return i;
			}
		}
		return -1;
	}

	protected BTUserItem user(String login) {
		return mApp.mControler.getItemMnager().getUserByLoginName(login);
	}

	protected int count(String entry) {
		// Counts only log entries equal to the whole string, so the argument must match a logged
		// command exactly.
		return (int) mServer.log().stream().filter(entry::equals).count();
	}

	/** A context menu item as the system hands it over: its id and the long-pressed row. */
	protected static MenuItem contextItem(int id, ContextMenu.ContextMenuInfo info) {
		// Only getItemId and getMenuInfo are answered; any other MenuItem method returns null, and
		// one with a primitive return type throws.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[] { MenuItem.class },
				(proxy, method, args) -> method.getName().equals("getItemId") ? id
						: method.getName().equals("getMenuInfo") ? info : null);
	}

	/** A second client of the stand-in server, talking raw protocol. */
	protected class Peer {
		Socket mSocket;
		InputStream mIn;

		Peer(String login, String password) throws Exception {
			mSocket = new Socket("127.0.0.1", mPort);
			mIn = mSocket.getInputStream();
			// Logs in with USR and waits for the server's USR reply, so the peer is online before
			// the constructor returns.
			send("USR L NON " + login + " " + password, "");
			waitFor("USR");
		}

		void send(String head, String body, String... props) throws Exception {
			// Each call writes one whole frame from ImServer.frame, with the body as UTF-8 and
			// props passed on as given.
			mSocket.getOutputStream().write(ImServer.frame(head, body.getBytes(StandardCharsets.UTF_8), props));
		}

		/** Reads until a command of that name (and first param, if given) comes. */
		ImServer.Command waitFor(String name, String... param0) throws Exception {
			// Frames that do not match are read and dropped; the 10 s timeout makes read throw
			// instead of blocking forever if the command never comes.
			mSocket.setSoTimeout(10000);
			while (true) {
				ImServer.Command c = ImServer.read(mIn);
				if (c.name.equals(name) && (param0.length == 0 || c.param(0).equals(param0[0]))) {
					return c;
				}
			}
		}

		void close() throws Exception {
			mSocket.close();
		}
	}
}
