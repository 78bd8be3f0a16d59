package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.ralrimex.bigant.base.CAlertDlg;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.data.BTUserItemInformation;
import com.ralrimex.bigant.database.BTDBHelper;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.message.BTUnreadMessageStub;
import com.ralrimex.bigant.message.MessagePair;
import com.ralrimex.bigant.utilites.BTGMT2Local;
import com.ralrimex.bigant.utilites.CrashHandler;
import com.ralrimex.bigant.utilites.SCnToSpell2;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

	MyApp mApp = (MyApp) RuntimeEnvironment.getApplication();

	static BTMessage message(String guid, String from, String to, String content) {
		BTMessage m = new BTMessage();
		m.setGUID(guid);
		m.setFromLoginName(from);
		m.setToLoginName(to);
		m.setContent(content);
		m.setFlag(BTMessage.MESSAGE_FLAG_OUTCOMING);
		return m;
	}

	List<String> contents(List messages) {
		List<String> result = new ArrayList<>();
		for (Object m : messages) {
			result.add(((BTMessage) m).getContent());
		}
		return result;
	}

	@Test
	public void storeKeepsChatsPerPairInOrderAndUpdatesOnlyFlaggedFields() throws Exception {
		BTDBHelper db = new BTDBHelper(mApp);
		db.setDBName("alice1");
		db.storeMessage(message("{1}", "alice", "bob", "old"));
		Thread.sleep(1100);
		Date since = new Date();
		db.storeMessage(message("{2}", "bob", "alice", "第二"));
		db.storeMessage(message("{3}", "alice", "lisi", "other pair"));
		db.storeMessage(message("{4}", "alice", "bob", "last"));
		MessagePair pair = new MessagePair("alice", "bob");

		assertEquals(List.of("old", "第二", "last"), contents(db.getMessage(pair, new Date(0), new Date())));
		assertEquals(List.of("第二", "last"), contents(db.getMessage(pair, since, new Date())));

		BTMessage update = message("{4}", "alice", "bob", "");
		update.setStatus(BTMessage.MESSAGE_STATUS_SENT_ACKED);
		update.setOpenDate("2026-01-01 10:00:00");
		update.setDate("2026-01-01 09:00:00");
		db.updateMessage(update, true, false, false);
		BTMessage stored = (BTMessage) db.getMessage(pair, since, new Date()).get(1);
		assertEquals(BTMessage.MESSAGE_STATUS_SENT_ACKED, stored.getStatus());
		assertEquals("", stored.getOpenDate());
		assertEquals("", stored.getDate());
		assertEquals(1, db.getMessage(new Date(0), new Date(), BTMessage.MESSAGE_FLAG_OUTCOMING,
				BTMessage.MESSAGE_STATUS_SENT_ACKED).size());

		db.delMessage("bob", "alice");
		assertTrue(db.getMessage(pair, new Date(0), new Date()).isEmpty());
		assertEquals(List.of("other pair"), contents(db.getMessage(new MessagePair("alice", "lisi"), new Date(0), new Date())));
	}

	@Test
	public void storeKeepsStubsUsersAndRecentOrderAcrossAReopen() {
		BTDBHelper db = new BTDBHelper(mApp);
		db.setDBName("alice1");
		db.storeUnreadMessages(new BTUnreadMessageStub("{5}", "p5"));
		db.storeUnreadMessages(new BTUnreadMessageStub("{6}", "p6"));
		db.delUnreadMessage(new BTUnreadMessageStub("{5}", "p5"));
		BTUserItem bob = new BTUserItem();
		bob.setLoginName("bob");
		bob.setName("Bob Jones");
		bob.setInformation(new BTUserItemInformation("138", "Tester", "R&D", "", "bob@example.com", "010"));
		BTUserItem lisi = new BTUserItem();
		lisi.setLoginName("lisi");
		db.storeUsers(List.of(bob, lisi));
		db.storeRecentContacts(List.of(lisi, bob));

		db.setDBName("bob1");
		assertTrue(db.getUsers().isEmpty());
		db.setDBName("alice1");
		List stubs = db.getUnreadMessageStubs(false);
		assertEquals(1, stubs.size());
		assertEquals("p6", ((BTUnreadMessageStub) stubs.get(0)).mMsgDataPath);
		for (Object u : db.getUsers()) {
			BTUserItem user = (BTUserItem) u;
			if (user.getLoginName().equals("bob")) {
				assertEquals("bob@example.com", user.getInformation().getEmail());
			} else {
				assertNull(user.getInformation());
			}
		}
		// BTItemManager puts each one it loads at the front
		List recent = db.getRecentContacts();
		assertEquals("bob", ((BTUserItem) recent.get(0)).getLoginName());
		assertEquals("lisi", ((BTUserItem) recent.get(1)).getLoginName());
	}

	@Test
	public void olderDatabaseGetsTheNewColumnsAndKeepsItsMessages() {
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mApp.getDatabasePath("alice2"), null);
		old.execSQL("CREATE TABLE tb_MessageHisitory(ID INTEGER PRIMARY KEY AUTOINCREMENT,MsgGUID VARCHAR(50),"
				+ "MsgFlag INTEGER,MsgFrom VARCHAR(20),MsgFromLoginName VARCHAR(20),MsgTo VARCHAR(20),MsgToLoginName "
				+ "VARCHAR(20),MsgDate VARCHAR(30),MsgOpenDate VARCHAR(30),MsgStoreDate VARCHAR(30),MsgStatus INTEGER,"
				+ "MsgSubject VARCHAR(100),MsgContent BLOB)");
		old.execSQL("INSERT INTO tb_MessageHisitory(MsgGUID,MsgFromLoginName,MsgToLoginName,MsgStoreDate,MsgContent) "
				+ "VALUES('{0}','bob','alice','2020-01-01 00:00:00',CAST('before' AS BLOB))");
		old.setVersion(1);
		old.close();

		BTDBHelper db = new BTDBHelper(mApp);
		db.setDBName("alice2");
		BTMessage notice = message("{1}", "admin", "alice", "http://intranet.example/notice");
		notice.setContentType("Text/URL");
		db.storeMessage(notice);
		assertEquals("before", ((BTMessage) db.getMessage(new MessagePair("alice", "bob"), new Date(0), new Date()).get(0)).getContent());
		assertEquals("Text/URL", ((BTMessage) db.getMessage(new MessagePair("alice", "admin"), new Date(0), new Date()).get(0)).getContentType());
	}

	@Test
	public void alertButtonClosesItsOwnDialogAndInitialsCoverEveryCharacter() {
		CAlertDlg dlg = new CAlertDlg();
		dlg.MsgBox("first", "one", "OK", mApp);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		dlg.MsgBox("second", "two", "OK", mApp);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		dlg.Close();
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// 所 and 迅 end the s and x ranges; a single-byte character matches none
		assertEquals('s', SCnToSpell2.Convert('所'));
		assertEquals('x', SCnToSpell2.Convert('迅'));
		assertEquals(0, SCnToSpell2.Convert('a'));
	}

	@Test
	public void gmtBecomesLocalTimeAndOtherTextStays() {
		TimeZone before = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			assertEquals("2026-01-01 08:30:00", BTGMT2Local.gmt2local("2026-01-01 00:30:00"));
			assertEquals("not a date", BTGMT2Local.gmt2local("not a date"));
		} finally {
			TimeZone.setDefault(before);
		}
	}

	@Test
	public void softKeyboardHidesAndShowsTheTopBar() {
		mApp.initApp();
		HelloView chat = Robolectric.buildActivity(HelloView.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		int width = chat.mRootview.getWidth();
		int height = chat.mRootview.getHeight();
		chat.mRootview.layout(0, 0, width, height / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(View.GONE, chat.mTopview.getVisibility());
		chat.mRootview.layout(0, 0, width, height);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		assertEquals(View.VISIBLE, chat.mTopview.getVisibility());
	}

	@Test
	public void crashIsWrittenToTheCrashFileAndHandedOn() throws Exception {
		List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		CrashHandler.getInstance().init(mApp);
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("broken on purpose");
		});
		thread.start();
		thread.join();

		String log = new String(Files.readAllBytes(new File(mApp.getFilesDir(), CrashHandler.CRASH_FILE).toPath()));
		assertTrue(log.contains("IllegalStateException: broken on purpose"));
		assertEquals("broken on purpose", handedOn.get(0).getMessage());
	}

	@Test
	public void wifiChangeReachesTheDeclaredReceiver() {
		Intent intent = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_ENABLED);
		mApp.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("WIFI State = 3", ShadowLog.getLogsForTag("WIFI").get(1).msg);
	}
}
