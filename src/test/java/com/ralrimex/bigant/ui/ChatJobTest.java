/*
 * Drives the chat screens against the ImServer that JobSupport starts, with Peer sockets acting as
 * the other users by writing raw protocol frames. Each test logs in as alice through loginToMain,
 * acts on HelloView, MainView, TalkRecordViewActivity or OfficeView, then waits with idleUntil or
 * Peer.waitFor. It then checks the same messages from three sides: today's in-memory records
 * (chatWith), database rows (stored) and entries in the server log (count). Screen actions and
 * peer sends are interleaved in a fixed order, because each check depends on which replies have
 * already arrived.
 */
package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.ralrimex.bigant.R;
import com.ralrimex.bigant.interfaces.BIMessageSendListener;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.message.BTUnreadMessageStub;
import com.ralrimex.bigant.message.MessagePair;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChatJobTest extends JobSupport {

	/**
	 * Today's records for the alice pair as the message manager holds them in memory; tests index
	 * them in the order the messages were created.
	 */
	List<BTMessage> chatWith(String login) {
		return mApp.mControler.getMessageManager().getPairMessageRecordsForToday(new MessagePair("alice", login));
	}

	/**
	 * Reads the pair's database rows for the whole span from the epoch to now, so it shows what
	 * was persisted rather than chatWith's in-memory view.
	 */
	List<BTMessage> stored(String login) {
		return mApp.mControler.getDB().getMessage(new MessagePair("alice", login), new Date(0), new Date());
	}

	/**
	 * Fills the message box and taps send, which is how every outgoing message in these tests is
	 * made; an empty text goes through the same path.
	 */
	void type(HelloView chat, String text) {
		((EditText) chat.findViewById(R.id.TextMessage)).setText(text);
		chat.findViewById(R.id.SendButton).performClick();
	}

	/**
	 * Follows one outgoing message through the sending, sent and read callbacks and checks that
	 * its final status is stored as well as shown.
	 */
	@Test
	public void sendGoesSendingSentReadAndIsStored() throws Exception {
		MainView main = loginToMain("alice");
		Peer bob = new Peer("bob", "123");
		HelloView chat = openChat(main, "bob");
		List<String> shown = new ArrayList<>();
		// Each callback records its name in arrival order and returns false, since add returns
		// true and && false discards it.
		mApp.mControler.getClinet().addMessageSentListener(new BIMessageSendListener() {
			public boolean OnSent(BTMessage m) { return shown.add("sent") && false; }
			public boolean OnSending(BTMessage m) { return shown.add("sending") && false; }
			public boolean OnSentAcked(BTMessage m) { return shown.add("read") && false; }
			public boolean OnSendFailed(BTMessage m) { return shown.add("failed") && false; }
			public boolean onMessageStatusChanged(BTMessage m) { return false; }
		});

		// Sending empty text must leave no record, so the later get(0) is the hello message.
		type(chat, "");
		assertTrue(chatWith("bob").isEmpty());
		synchronized (mServer) {
			// the server answers only after this block: the write is reported first
			type(chat, "hello bob");
			idleUntil(() -> shown.contains("sending"));
			// No server reply can arrive while this thread holds the lock, so the record is still
			// at MESSAGE_STATUS_SENDING.
			assertEquals(BTMessage.MESSAGE_STATUS_SENDING, chatWith("bob").get(0).getStatus());
		}
		// The server tells bob about the new message in an NTE frame whose first param is NMSG;
		// param 2 is the message id used by the RCM and SMR frames below.
		String id = bob.waitFor("NTE", "NMSG").param(2);
		bob.send("RCM " + id, "");
		// The server answers bob's RCM with an RCM frame carrying the body, whose UTF-8 bytes must
		// equal the typed text.
		assertEquals("hello bob", new String(bob.waitFor("RCM").body, "UTF-8"));
		// After bob's SMR for that id, three callbacks are expected in total: sending, sent and
		// read.
		bob.send("SMR " + id, "");
		idleUntil(() -> shown.size() == 3);

		assertEquals(List.of("sending", "sent", "read"), shown);
		assertEquals(BTMessage.MESSAGE_STATUS_SENT_ACKED, chatWith("bob").get(0).getStatus());
		assertEquals("hello bob", stored("bob").get(0).getContent());
		assertEquals(BTMessage.MESSAGE_STATUS_SENT_ACKED, stored("bob").get(0).getStatus());
	}

	/**
	 * Receives messages while alice is on MainView, checks sound, vibration and the unread marker,
	 * then opens the chat to confirm the acknowledgement.
	 */
	@Test
	public void receivedMessagesAreMarkedShownAndAcknowledged() throws Exception {
		MainView main = loginToMain("alice");
		List<Integer> played = new CopyOnWriteArrayList<>();
		// Replaced so that play calls are recorded instead of sounded; the list is copy-on-write
		// because play runs on the network thread while the test thread reads it.
		mApp.mSound = new SoundHelper() {
			public void play(int type) {
				played.add(type);
			}
		};
		// With both options on, one incoming message should give exactly one SOUND_NEW_MSG and a
		// 200 ms vibration.
		mApp.mConfigs.mNewMessageRing = true;
		mApp.mConfigs.mNewMessageVibrate = true;
		// a chat screen whose peer is unknown sends nothing, opens no details and passes messages on
		HelloView nobody = Robolectric.buildActivity(HelloView.class,
				new Intent(main, HelloView.class).putExtra("Chater", "nobody")).setup().get();
		// Its send and avatar tap happen before bob connects; the final count of "alice MSG
		// nobody" being 0 shows the send never reached the server.
		type(nobody, "to nobody");
		nobody.findViewById(R.id.imageviewChater).performClick();
		assertNull(shadowOf(nobody).getNextStartedActivity());
		Peer bob = new Peer("bob", "123");
		// Props follow the body as name/value pairs: MsgID {M1}, then Content-Type UTF-8.
		bob.send("MSG alice", "hi alice", "MsgID", "{M1}", "Content-Type", "UTF-8");
		idleUntil(() -> user("bob").isHasUnreadedMessagess());

		// ring and vibrate come on the network thread, after the message is handed to the screens
		idleUntil(() -> shadowOf((Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds() == 200);
		assertEquals(List.of(SoundHelper.SOUND_NEW_MSG), played);
		ListView list = (ListView) main.findViewById(R.id.ContactList);
		// Builds bob's row view fresh from the adapter; a background on rcMessageHint is the
		// unread marker.
		View row = list.getAdapter().getView(rowOf(main, "bob"), null, list);
		assertNotNull(((ImageView) row.findViewById(R.id.rcMessageHint)).getBackground());

		HelloView chat = openChat(main, "bob");
		// Opening the chat moves the record to MESSAGE_STATUS_RECEIVED_ACKED and clears bob's
		// unread flag. The server then sends bob an NTE NOPM frame carrying the message id.
		idleUntil(() -> chatWith("bob").get(0).getStatus() == BTMessage.MESSAGE_STATUS_RECEIVED_ACKED);
		assertEquals("hi alice", chatWith("bob").get(0).getContent());
		assertFalse(user("bob").isHasUnreadedMessagess());
		assertEquals("{M1}", bob.waitFor("NTE", "NOPM").param(2));

		// a desktop client's RTF, with Chinese in the document's code page
		bob.send("MSG alice", "{\\rtf1\\ansi\\ansicpg936{\\fonttbl{\\f0 SimSun;}}{\\*\\generator x;}\\f0 \\'d5\\'c5\\'c8\\'fd\\par ok}",
				"MsgID", "{M2}", "Content-Type", "Text/Rtf");
		// Index 1 is this second message; the RTF is reduced to plain text, with \par giving the
		// newline, while the database keeps the Text/Rtf content type.
		idleUntil(() -> chatWith("bob").size() == 2);
		assertEquals("张三\nok", chatWith("bob").get(1).getContent());
		assertEquals("Text/Rtf", stored("bob").get(1).getContentType());
		assertEquals(0, count("alice MSG nobody"));
	}

	/**
	 * Own messages can be copied and resent from the long-press menu; received ones can be copied
	 * but have no resend item.
	 */
	@Test
	public void messageMenuCopiesAndResendsOwnMessagesOnly() throws Exception {
		MainView main = loginToMain("alice");
		Peer bob = new Peer("bob", "123");
		HelloView chat = openChat(main, "bob");
		type(chat, "mine");
		bob.send("MSG alice", "theirs", "MsgID", "{T1}", "Content-Type", "UTF-8");
		// Polls without running the main looper, so bob's message reaches the message manager
		// while the screen's adapter still holds only the sent one; 400 rounds of 25 ms is a 10 s
		// bound.
		for (int i = 0; i < 400 && chatWith("bob").size() < 2; i++) {
			Thread.sleep(25);
		}
		// the network thread's message shows only once the screen is told, else a layout between throws
		ListView list = chat.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// idleUntil runs the looper, which delivers the update to the list.
		idleUntil(() -> list.getAdapter().getCount() == 2);

		// Row 0 is "mine", typed before bob's message came; the long click selects the message
		// that the context menu built next acts on.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ContextMenuBuilder menu = new ContextMenuBuilder(chat);
		chat.onCreateContextMenu(menu, list, null);
		chat.onContextItemSelected(menu.findItem(R.id.menuMsgItem_copy));
		assertEquals("mine", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Resend writes a second MSG frame to bob, so the server log's count of that command goes
		// from 1 to 2.
		chat.onContextItemSelected(menu.findItem(R.id.menuMsgItem_resend));
		idleUntil(() -> count("alice MSG bob") == 2);

		// Row 1 is bob's message, whose menu keeps copy and lacks resend.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		menu = new ContextMenuBuilder(chat);
		chat.onCreateContextMenu(menu, list, null);
		assertNotNull(menu.findItem(R.id.menuMsgItem_copy));
		assertNull(menu.findItem(R.id.menuMsgItem_resend));
	}

	/**
	 * A message with msgtype 3 is shown as a system notice: plain text opens an alert over
	 * MainView, and a Text/URL notice starts OfficeView from whichever screen is in front.
	 */
	@Test
	public void systemNoticesShowAnAlertOrOpenOfficeViewOnEitherScreen() throws Exception {
		MainView main = loginToMain("alice");
		Peer admin = new Peer("admin", "admin");
		admin.send("MSG alice", "Meeting at 3", "MsgID", "{N1}", "Content-Type", "UTF-8", "msgtype", "3");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Meeting at 3", shadowOf(alert).getMessage());

		// The second notice arrives while HelloView is open, so OfficeView must be started from
		// the chat, not from MainView.
		HelloView chat = openChat(main, "bob");
		admin.send("MSG alice", "http://intranet.example/notice", "MsgID", "{N2}", "Content-Type", "Text/URL",
				"msgtype", "3");
		idleUntil(() -> shadowOf(chat).peekNextStartedActivity() != null);
		OfficeView office = start(OfficeView.class, chat).get();
		// The sender line joins both display names with " => ".
		assertEquals("Administrator => Alice Smith", ((TextView) office.findViewById(R.id.TextViewMsgSender)).getText());
		assertEquals("http://intranet.example/notice",
				shadowOf((WebView) office.findViewById(R.id.WebViewOfficeNotify)).getLastLoadedUrl());
	}

	/**
	 * Lists, exports and deletes the pair's records through TalkRecordViewActivity.
	 */
	@Test
	public void talkRecordsListExportAndDelete() throws Exception {
		MainView main = loginToMain("alice");
		HelloView chat = openChat(main, "bob");
		type(chat, "one");
		type(chat, "two");
		// Both sends must be logged by the server before the record screen loads, so its adapter
		// sees two rows.
		idleUntil(() -> count("alice MSG bob") == 2);
		shadowOf(chat).clickMenuItem(R.id.miTalkRecord);
		TalkRecordViewActivity records = start(TalkRecordViewActivity.class, chat).get();
		assertEquals(2, records.mListviewTalkRecords.getAdapter().getCount());

		// Export needs mounted external storage; the file goes under bigant/export and is named
		// after the contact's display name.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		records.mButtonExport.performClick();
		File export = new File(Environment.getExternalStorageDirectory(), "bigant/export/Bob Jones.txt");
		// The check expects the second message's text preceded by two spaces somewhere in the
		// UTF-8 file.
		assertTrue(new String(Files.readAllBytes(export.toPath()), "UTF-8").contains("  two"));
		assertEquals("Talk records exported to " + export.getAbsolutePath(), ShadowToast.getTextOfLatestToast());

		// Delete empties both the list and the pair's database rows.
		records.mButtonDelete.performClick();
		assertEquals(0, records.mListviewTalkRecords.getAdapter().getCount());
		assertTrue(stored("bob").isEmpty());

		// started with no contact, there is nothing to delete or export
		TalkRecordViewActivity none = Robolectric.buildActivity(TalkRecordViewActivity.class).setup().get();
		assertFalse(none.mButtonDelete.isEnabled() || none.mButtonExport.isEnabled());
	}

	/**
	 * While disconnected, a read receipt and a send both fail; after reconnecting, the receipt
	 * goes out once and a pending unread stub is fetched.
	 */
	@Test
	public void requestsThatCannotGoOutComeBackPending() throws Exception {
		MainView main = loginToMain("alice");
		Peer bob = new Peer("bob", "123");
		bob.send("MSG alice", "before", "MsgID", "{P1}", "Content-Type", "UTF-8");
		idleUntil(() -> chatWith("bob").size() == 1);
		// abort drops the connection; the wait on isLoged ensures the client has seen it before
		// any screen acts.
		mApp.mControler.getNetworkManager().abort();
		idleUntil(() -> !mApp.mControler.getClinet().isLoged());

		// shown while disconnected: the receipt fails once and waits for the next login
		((ListView) main.findViewById(R.id.ContactList)).performItemClick(null, rowOf(main, "bob"), 0);
		// The controller is kept so the chat can later be paused, stopped and destroyed before the
		// reconnect.
		ActivityController<HelloView> chat = start(HelloView.class, main);
		idleUntil(() -> stored("bob").get(0).getStatus() == BTMessage.MESSAGE_STATUS_RECEIVED_ACK_FAILED);
		type(chat.get(), "lost");
		// The offline send is marked MESSAGE_STATUS_SEND_FAILED at once, in memory and in the
		// database, without running the looper.
		assertEquals(BTMessage.MESSAGE_STATUS_SEND_FAILED, chatWith("bob").get(1).getStatus());
		assertEquals(BTMessage.MESSAGE_STATUS_SEND_FAILED, stored("bob").get(1).getStatus());
		// Adds an unread stub for {P1}, so exactly one stub is listed by
		// getUnreadMessageStubs(false) before reconnecting.
		mApp.mControler.getMessageManager().newUnreadedMessage(new BTUnreadMessageStub("{P1}", "1"));
		assertEquals(1, mApp.mControler.getDB().getUnreadMessageStubs(false).size());

		// chat closed, connected again, MainView logs in again: the receipt goes out once and the stub is fetched
		chat.pause().stop().destroy();
		mApp.mControler.getNetworkManager().reconnect();
		// Exact counts: a single SMR for {P1} shows the failed receipt is sent only once,
		// alongside two RCMs for the same id.
		idleUntil(() -> count("alice SMR {P1}") == 1 && count("alice RCM {P1}") == 2);
		// The stub list empties once the stub's message has been fetched.
		idleUntil(() -> mApp.mControler.getDB().getUnreadMessageStubs(false).isEmpty());
	}
}
