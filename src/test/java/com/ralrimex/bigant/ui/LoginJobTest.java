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
import com.ralrimex.bigant.data.BTUserItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends JobSupport {

	@Test
	public void loginOpensMainViewWithTheContactTree() throws Exception {
		MainView main = loginToMain("alice");

		assertEquals("alice", mApp.mConfigs.mUserName);
		assertEquals("alice", mApp.mControler.getClinet().getSelf().getLoginName());
		ListView list = (ListView) main.findViewById(R.id.ContactList);
		idleUntil(() -> list.getAdapter().getCount() == 9);
		assertEquals("Recent contacts", list.getAdapter().getItem(0));
		assertEquals("Online", list.getAdapter().getItem(1));
		idleUntil(() -> mApp.mControler.getItemMnager().getUserByLoginName("zhangsan").getInformation() != null);
		BTUserItem zhang = mApp.mControler.getItemMnager().getUserByLoginName("zhangsan");
		assertEquals("销售部", zhang.getInformation().getDeptInfo());
		idleUntil(() -> stored("zhangsan") != null && stored("zhangsan").getInformation() != null);
		assertEquals("zhangsan@example.com", stored("zhangsan").getInformation().getEmail());
	}

	BTUserItem stored(String login) {
		for (Object u : mApp.mControler.getDB().getUsers()) {
			if (((BTUserItem) u).getLoginName().equals(login)) {
				return (BTUserItem) u;
			}
		}
		return null;
	}

	@Test
	public void unreachableServerSaysSoAndSettingsFixTheNextLogin() throws Exception {
		mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).edit().putInt(BTConfigs.TAG_PORT, 1).commit();
		ActivityController<LoginView> login = startLogin("alice", "123");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Cannot reach the server", ShadowToast.getTextOfLatestToast());

		shadowOf(login.get()).clickMenuItem(LoginView.MENU_SETTINGS);
		SettingView settings = start(SettingView.class, login.get()).get();
		assertEquals("127.0.0.1", settings.m_ctlServer.getText().toString());
		settings.m_ctlPort.setText("6x");
		settings.m_bnOK.performClick();
		assertEquals("The port must be a number", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertEquals(1, mApp.mConfigs.mServerPort);
		settings.m_ctlPort.setText(String.valueOf(mPort));
		settings.m_bnOK.performClick();
		assertTrue(settings.isFinishing());
		assertEquals(mPort, mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).getInt(BTConfigs.TAG_PORT, 0));

		login.get().findViewById(R.id.bn_Login).performClick();
		idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		assertEquals(MainView.class.getName(), shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void preferencesAreStoredOnLeavingTheScreen() throws Exception {
		ActivityController<LoginView> login = Robolectric.buildActivity(LoginView.class).setup();
		shadowOf(login.get()).clickMenuItem(LoginView.MENU_PREFERENCES);
		ActivityController<PreferencesView> prefs = start(PreferencesView.class, login.get());
		for (String key : new String[] { "NewMessageVibrate", "NewMessageRing", "AutoConnect", "AutoLogin" }) {
			((CheckBoxPreference) prefs.get().findPreference(key)).setChecked(true);
		}
		prefs.pause();
		SharedPreferences stored = mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0);
		for (String key : new String[] { "NewMessageVibrate", "NewMessageRing", "AutoConnect", "AutoLogin" }) {
			assertTrue(key, stored.getBoolean(key, false));
		}
		assertTrue(mApp.mConfigs.mNewMessageRing && mApp.mConfigs.mNewMessageVibrate);
	}

	@Test
	public void autoLoginLogsInAtStart() throws Exception {
		mApp.getSharedPreferences(BTConfigs.TAG_BIGANT, 0).edit().putBoolean(BTConfigs.TAG_AUTO_LOGIN, true)
				.putString(BTConfigs.TAG_USER, "bob").putString(BTConfigs.TAG_PASSWORD, "123").commit();
		ActivityController<LoginView> login = Robolectric.buildActivity(LoginView.class).setup();
		idleUntil(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
		assertEquals("bob", mApp.mControler.getClinet().getSelf().getLoginName());
	}

	@Test
	public void autoConnectReconnectsAndLogsInAgainAfterADrop() throws Exception {
		loginToMain("alice");
		mApp.mConfigs.mAutoConnect = true;
		mApp.mControler.getNetworkManager().abort();
		idleUntil(() -> count("- USR L NON alice 123") == 2 && mApp.mControler.getClinet().isLoged());
	}

	@Test
	public void keepAliveSendsTheOwnStatusAndServerSclIsAnswered() throws Exception {
		loginToMain("alice");
		idleUntil(() -> serverGot("alice SCL "));
		mApp.mControler.getItemMnager().GetLoginUser().setStatus(5);
		mApp.mLastSCL = 0;
		idleUntil(() -> serverGot("alice CCL "));
		assertEquals(5, mServer.status("alice"));
	}

	@Test
	public void sameAccountElsewhereEndsTheSession() throws Exception {
		MainView main = loginToMain("alice");
		new Peer("alice", "123");
		idleUntil(main::isFinishing);
		assertEquals("Your account has logged in elsewhere", ShadowToast.getTextOfLatestToast());
		assertFalse(mApp.mControler.getClinet().isLoged());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() throws Exception {
		ActivityController<LoginView> login = startLogin("alice", "bad");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login.get()).getNextStartedActivity());
	}
}
