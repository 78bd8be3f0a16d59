/*
 * End-to-end login tests that drive LoginView, SettingView, PreferencesView and MainView under
 * Robolectric against the ImServer fixture, then check app state, stored preferences, toasts and
 * the commands the server logged. Each test uses the fields JobSupport provides (mApp, mServer,
 * mPort, mMain). Connecting, logging in and fetching the contact tree and user details finish
 * asynchronously, so each test waits with idleUntil before it asserts. The helper stored reads
 * users back from the client's database, and setPort changes the port through the settings screen
 * as a user would.
 */
package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTGroupInfo;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.interfaces.BIChannelStatusChangedListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ImServer;

public class LoginJobTest extends JobSupport {

	@Test
	public void loginOpensMainViewWithTheContactTree() throws Exception {
		MainView main = loginToMain("alice");

		assertEquals("alice", mApp.mConfigs.mUserName);
		assertEquals("alice", mApp.mControler.getClinet().getSelf().getLoginName());
		ListView list = (ListView) main.findViewById(R.id.ContactList);
		// The tree fills in as the LIM replies arrive, so the test waits for the full count before
		// reading the first two rows.
		idleUntil(() -> list.getAdapter().getCount() == 9);
		assertEquals("Recent contacts", list.getAdapter().getItem(0));
		assertEquals("Online", list.getAdapter().getItem(1));
		// a group's new members are sorted by name as they arrive (李四 lisi before 张三 zhangsan)
		BTGroupInfo sales = (BTGroupInfo) mApp.mControler.getItemMnager().getUserAliveInGroups("lisi").get(0);
		assertEquals("lisi", sales.getUserByIndex(0).getLoginName());
		// User details arrive through a later USIM exchange, which ImServer answers with the
		// JOBTITLE, DEPTINFO, OPHONE, MOBILE and EMAIL values from users.txt, so the test waits
		// for them before reading the department.
		idleUntil(() -> mApp.mControler.getItemMnager().getUserByLoginName("zhangsan").getInformation() != null);
		BTUserItem zhang = mApp.mControler.getItemMnager().getUserByLoginName("zhangsan");
		assertEquals("销售部", zhang.getInformation().getDeptInfo());
		// The database copy is waited for apart from the in-memory item; stored returns null until
		// the row exists.
		idleUntil(() -> stored("zhangsan") != null && stored("zhangsan").getInformation() != null);
		assertEquals("zhangsan@example.com", stored("zhangsan").getInformation().getEmail());
	}

	/**
	 * Looks a user up by login name in the client's database rather than in the item manager, and
	 * returns the first match or null. Every entry is cast to BTUserItem, so an entry of any other
	 * type would throw.
	 */
	BTUserItem stored(String login) {
		for (Object u : mApp.mControler.getDB().getUsers()) {
			if (((BTUserItem) u).getLoginName().equals(login)) {
				return (BTUserItem) u;
			}
		}
		return null;
	}

	SettingView setPort(ActivityController<LoginView> login, String port) {
		shadowOf(login.get()).clickMenuItem(LoginView.MENU_SETTINGS);
		SettingView settings = start(SettingView.class, login.get()).get();
		assertEquals("127.0.0.1", settings.m_ctlServer.getText().toString());
		settings.m_ctlPort.setText(port);
		settings.m_bnOK.performClick();
		return settings;
	}

	@Test
	public void eachLoginGoesToTheServerTheSettingsName() throws Exception {
		// A second server on a free port with the same users, so a login there gets the same
		// replies as on mServer; start(0) returns the port the system chose.
		ImServer other = new ImServer(new File("stubs/server/users.txt"));
		int otherPort = other.start(0);
		// Port 1 is stored before LoginView starts, so the first attempt cannot connect and the
		// toast gives the connect error rather than a login reply.
		mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).edit().putInt(BTConfigs.TAG_PORT, 1).commit();
		ActivityController<LoginView> login = startLogin("alice", "bad");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Cannot reach the server", ShadowToast.getTextOfLatestToast());

		// A port that is not a number is refused with a toast. The screen stays open and the
		// configured port stays 1. A numeric port closes the screen and is written to the
		// preferences.
		SettingView settings = setPort(login, "6x");
		assertEquals("The port must be a number", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertEquals(1, mApp.mConfigs.mServerPort);
		assertTrue(setPort(login, String.valueOf(otherPort)).isFinishing());
		assertEquals(otherPort, mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).getInt(BTConfigs.TAG_PORT, 0));

		// a wrong password leaves the connection to the other server open
		login.get().findViewById(R.id.bn_Login).performClick();
		// The password is still bad, so the login to the other server ends in the wrong-password
		// toast.
		idleUntil(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		setPort(login, String.valueOf(mPort));
		login.get().mPassword.setText("123");
		login.get().findViewById(R.id.bn_Login).performClick();
		idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		assertEquals(MainView.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
		// The expected entry has the form ImServer logs: "-" for a connection with no user yet,
		// then the command name and its parameters.
		assertTrue(serverGot("- USR L NON alice 123"));
		other.stop();
	}

	@Test
	public void loginAfterTheServerDroppedTheConnectionConnectsAgain() throws Exception {
		loginToMain("alice");
		// ImServer.stop closes every user's connection, so the client has to report itself logged
		// out before the server comes back on the same port.
		mServer.stop();
		idleUntil(() -> !mApp.mControler.getClinet().isLoged());
		startServerOn(mPort);
		// The old MainView is torn down first, so the new login goes through LoginView again.
		mMain.pause().stop().destroy();
		ActivityController<LoginView> login = startLogin("alice", "123");
		idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		assertTrue(serverGot("- USR L NON alice 123"));
	}

	@Test
	public void preferencesAreStoredOnLeavingTheScreen() throws Exception {
		ActivityController<LoginView> login = Robolectric.buildActivity(LoginView.class).setup();
		shadowOf(login.get()).clickMenuItem(LoginView.MENU_PREFERENCES);
		ActivityController<PreferencesView> prefs = start(PreferencesView.class, login.get());
		for (String key : new String[] { "NewMessageVibrate", "NewMessageRing", "AutoConnect", "AutoLogin" }) {
			((CheckBoxPreference) prefs.get().findPreference(key)).setChecked(true);
		}
		// Pausing alone, with no back press, must leave all four keys true in the shared
		// preferences and in mConfigs.
		prefs.pause();
		SharedPreferences stored = mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0);
		for (String key : new String[] { "NewMessageVibrate", "NewMessageRing", "AutoConnect", "AutoLogin" }) {
			assertTrue(key, stored.getBoolean(key, false));
		}
		assertTrue(mApp.mConfigs.mNewMessageRing && mApp.mConfigs.mNewMessageVibrate);

		// back on LoginView, a login keeps AutoLogin as PreferencesView stored it
		login.pause().resume();
		// After resume the checkbox shows the stored value. The click that follows, with only a
		// login name typed, must not overwrite the stored true.
		assertTrue(login.get().mAutoLogin.isChecked());
		login.get().mLoginName.setText("alice");
		login.get().findViewById(R.id.bn_Login).performClick();
		assertTrue(stored.getBoolean("AutoLogin", false));
	}

	@Test
	public void anAccountNotRememberedIsNotFilledIn() {
		// Remember is off, so the stored name and password must not be filled in even though both
		// are present.
		mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).edit().putBoolean(BTConfigs.TAG_REMEMBER, false)
				.putString(BTConfigs.TAG_USER, "bob").putString(BTConfigs.TAG_PASSWORD, "123").commit();
		LoginView login = Robolectric.buildActivity(LoginView.class).setup().get();
		assertEquals("", login.mLoginName.getText().toString());
		assertEquals("", login.mPassword.getText().toString());
	}

	@Test
	public void autoLoginLogsInAtStart() throws Exception {
		mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).edit().putBoolean(BTConfigs.TAG_AUTO_LOGIN, true)
				.putString(BTConfigs.TAG_USER, "bob").putString(BTConfigs.TAG_PASSWORD, "123").commit();
		// No button is clicked: setup alone must start the login, and the logged-in self shows
		// that the stored name was used.
		ActivityController<LoginView> login = Robolectric.buildActivity(LoginView.class).setup();
		idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		assertEquals("bob", mApp.mControler.getClinet().getSelf().getLoginName());
	}

	@Test
	public void autoConnectTriesAgainUntilTheServerIsBackAndLogsIn() throws Exception {
		loginToMain("alice");
		mApp.mConfigs.mAutoConnect = true;
		List<String> failed = new CopyOnWriteArrayList<>();
		// Only records each failed connect attempt. failed.add returns true, so "&& false" still
		// makes OnConnectFailed return false like the other callbacks. The list is copy-on-write
		// because the callback and the waiting loop may run on different threads.
		mApp.mControler.getClinet().addChannelStatusChangedListener(new BIChannelStatusChangedListener() {
			public boolean onConnected() { return false; }
			public boolean OnDisconnected() { return false; }
			public boolean OnConnectFailed() { return failed.add("failed") && false; }
		});
		mServer.stop();
		// Restarting only after a failure shows that the client retried by itself. The final wait
		// needs both a new USR on the server and the client logged in.
		idleUntil(() -> !failed.isEmpty());
		startServerOn(mPort);
		idleUntil(() -> serverGot("- USR L NON alice 123") && mApp.mControler.getClinet().isLoged());
	}

	@Test
	public void keepAliveSendsTheOwnStatusAlsoAfterExitAndServerSclIsAnswered() throws Exception {
		MainView main = loginToMain("alice");
		idleUntil(() -> serverGot("alice SCL "));
		mApp.mControler.getItemMnager().GetLoginUser().setStatus(5);
		// mLastSCL is reset after the status change, and then a CCL is awaited. ImServer copies a
		// CCL's UserState into the user's status, so reading 5 back shows that the CCL carried the
		// new status.
		mApp.mLastSCL = 0;
		idleUntil(() -> serverGot("alice CCL "));
		assertEquals(5, mServer.status("alice"));

		// the keep-alive thread sees the exit within 5 s and ends; the next login starts it again
		shadowOf(main).clickMenuItem(MainView.MENU_EXIT);
		mMain.destroy();
		// Slightly longer than the 5 s the thread needs to see the exit.
		Thread.sleep(5500);
		loginToMain("alice");
		mApp.mLastSCL = 0;
		// The count reaches 2 only once the keep-alive started by the second login sends its own
		// CCL.
		idleUntil(() -> count("alice CCL ") == 2);
	}

	@Test
	public void sameAccountElsewhereEndsTheSession() throws Exception {
		MainView main = loginToMain("alice");
		// A second login as alice makes ImServer send OUT 1 to the first connection and close it.
		// The app must then finish MainView, show the reason and report itself logged out.
		new Peer("alice", "123");
		idleUntil(main::isFinishing);
		assertEquals("Your account has logged in elsewhere", ShadowToast.getTextOfLatestToast());
		assertFalse(mApp.mControler.getClinet().isLoged());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() throws Exception {
		// ImServer answers a wrong password with ERR 223. The test waits for any toast, then
		// checks its text and that no activity was started.
		ActivityController<LoginView> login = startLogin("alice", "bad");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login.get()).getNextStartedActivity());
	}
}
