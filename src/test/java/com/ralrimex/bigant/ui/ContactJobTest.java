/*
 * Exercises the contact side of MainView and the screens it opens. It covers presence and note
 * changes pushed by a Peer, the details screen, editing one's own note and status, search, and the
 * recent-contacts group. State is read through the item manager (user, online, getRecentGroup) and
 * MainView's mRows, and what the app sent is checked through counts in the ImServer log. idleUntil
 * covers changes that arrive on network threads.
 */
package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTGroupInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ContactJobTest extends JobSupport {

	/**
	 * Group id -1 lists online users here: bob appears in it after logging in and leaves it when
	 * his socket closes.
	 */
	BTGroupInfo online() {
		return mApp.mControler.getItemMnager().getGroupInfoById(-1);
	}

	/**
	 * Builds the context menu for the user's row and selects one item by id. The row is passed as
	 * AdapterContextMenuInfo, so the handler can read it back through getMenuInfo as after a real
	 * long press.
	 */
	void longPressItem(MainView main, String login, int menuId) {
		int row = rowOf(main, login);
		AdapterContextMenuInfo info = new AdapterContextMenuInfo(null, row, row);
		ContextMenuBuilder menu = new ContextMenuBuilder(main);
		main.onCreateContextMenu(menu, main.mContactList, info);
		main.onContextItemSelected(contextItem(menu.findItem(menuId).getItemId(), info));
	}

	@Test
	public void othersComingOnlineChangingAndLeavingRedrawTheirRow() throws Exception {
		MainView main = loginToMain("alice");
		Peer bob = new Peer("bob", "123");
		// Once online, bob must be row 3 of mRows, and his status as reported by the server is 3.
		idleUntil(() -> online().exist("bob") && main.mRows.get(3) == user("bob"));
		assertEquals(3, user("bob").getStatus());

		bob.send("CHG 6", "");
		idleUntil(() -> user("bob").getStatus() == 6);
		// CHI carries changed fields in an infos property; bob's row then shows the note prefixed
		// with "-".
		bob.send("CHI bob", "", "infos", "NOTE=In a meeting");
		idleUntil(() -> "In a meeting".equals(user("bob").getNote()));
		ListView list = (ListView) main.findViewById(R.id.ContactList);
		TextView note = (TextView) list.getAdapter().getView(rowOf(main, "bob"), null, list).findViewById(R.id.rctextNote);
		assertEquals("-In a meeting", note.getText().toString());

		// Closing bob's socket must set his status to 1 and remove him from the online group.
		bob.close();
		idleUntil(() -> user("bob").getStatus() == 1 && !online().exist("bob"));
	}

	@Test
	public void detailsShowTheServersDataAndAskAgain() throws Exception {
		// The wait ensures zhangsan's details have been fetched before the menu opens, since the
		// screen shows the server's data.
		MainView main = loginToMain("alice");
		idleUntil(() -> user("zhangsan").getInformation() != null);
		longPressItem(main, "zhangsan", MainView.MENU_DETAILS);
		DetailesView details = start(DetailesView.class, main).get();

		assertEquals("张三", ((TextView) details.findViewById(R.id.details_user_name)).getText());
		assertEquals("出差中", ((TextView) details.findViewById(R.id.details_user_note)).getText());
		assertEquals("经理", ((TextView) details.findViewById(R.id.details_title)).getText());
		assertEquals("销售部", ((TextView) details.findViewById(R.id.details_department)).getText());
		assertEquals("010-2001", ((TextView) details.findViewById(R.id.details_report_to)).getText());
		assertEquals("13900000003", ((TextView) details.findViewById(R.id.details_notes)).getText());
		assertEquals("zhangsan@example.com", ((TextView) details.findViewById(R.id.details_tags)).getText());

		// The button asks the server again, so the USIM request with the same field list appears a
		// second time in the log.
		details.findViewById(R.id.details_message_btn).performClick();
		idleUntil(() -> count("alice USIM zhangsan DEPTINFO,EMAIL,JOBTITLE,MOBILE,OPHONE,PIC") == 2);
	}

	@Test
	public void myInfoSendsChangedNoteAndStatusOnly() throws Exception {
		MainView main = loginToMain("alice");
		Peer bob = new Peer("bob", "123");
		shadowOf(main).clickMenuItem(MainView.MENU_MY_INFO);
		ActivityController<MyInfoView> info = start(MyInfoView.class, main);
		// OK with nothing changed finishes with RESULT_CANCELED and sends neither CHI nor CHG.
		info.get().findViewById(R.id.btnOK).performClick();
		assertTrue(info.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(info.get()).getResultCode());
		assertEquals(0, count("alice CHI alice") + count("alice CHG 3"));

		shadowOf(main).clickMenuItem(MainView.MENU_MY_INFO);
		info = start(MyInfoView.class, main);
		((EditText) info.get().findViewById(R.id.EditNote)).setText("Out for lunch");
		info.get().findViewById(R.id.rlItemStatus).performClick();
		// Item 3 of the status dialog is the choice that the server then receives as status 6.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		info.get().findViewById(R.id.btnOK).performClick();

		// The note reaches bob in an NUI frame with spaces sent as %20; the status reaches him in
		// an NTE NUSS frame.
		assertEquals("Out for lunch", bob.waitFor("NUI").param(2).replace("%20", " "));
		assertEquals("6", bob.waitFor("NTE", "NUSS").param(1));
		assertEquals(1, count("alice CHI alice"));
		assertEquals(1, count("alice CHG 6"));
	}

	@Test
	public void searchFindsByNameAndPinyinInitialsAndOpensTheChat() throws Exception {
		MainView main = loginToMain("alice");
		shadowOf(main).clickMenuItem(MainView.MENU_SEARCH);
		SearcherView search = start(SearcherView.class, main).get();
		EditText text = (EditText) search.findViewById(R.id.EditSearch);
		ListView found = (ListView) search.findViewById(R.id.ListFoundItems);

		// Each setText reruns the search, so mItems can be checked right away: by name for "Bob"
		// and by pinyin initials for "zs".
		text.setText("Bob");
		assertEquals(List.of("bob"), search.mItems);
		text.setText("");
		assertEquals(0, found.getAdapter().getCount());
		text.setText("zs");
		assertEquals(List.of("zhangsan"), search.mItems);

		// Picking a result returns LoginName in the result intent; fed back into MainView, it must
		// start HelloView for that user.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertEquals("zhangsan", shadowOf(search).getResultIntent().getStringExtra("LoginName"));
		shadowOf(main).receiveResult(new Intent(main, SearcherView.class), Activity.RESULT_OK,
				shadowOf(search).getResultIntent());
		assertEquals("zhangsan", shadowOf(main).getNextStartedActivity().getStringExtra("Chater"));
	}

	@Test
	public void recentContactsPersistAcrossExitAndCanBeDeleted() throws Exception {
		MainView main = loginToMain("alice");
		openChat(main, "bob");
		// zhangsan's chat is opened last, so it heads the recent group, and its exit item closes
		// the chat.
		shadowOf(openChat(main, "zhangsan")).clickMenuItem(R.id.miBtnExit);
		// Destroying MainView and logging in again checks that the recent group is reloaded, not
		// kept only in the old screen.
		mMain.destroy();

		main = loginToMain("alice");
		idleUntil(() -> mApp.mControler.getItemMnager().getRecentGroup().size() == 2);
		assertEquals(List.of("zhangsan", "bob"), mApp.mControler.getItemMnager().getRecentGroup());
		// refreshContacts rebuilds mRows, putting the first recent entry at row 1.
		main.refreshContacts();
		assertEquals(user("zhangsan"), main.mRows.get(1));

		longPressItem(main, "zhangsan", MainView.MENU_DELETE_RECENT);
		assertEquals(List.of("bob"), mApp.mControler.getItemMnager().getRecentGroup());
		// Deleting all recent contacts empties the group whichever row the menu was opened on, so
		// row 1 no longer shows bob.
		longPressItem(main, "bob", MainView.MENU_DELETE_ALL_RECENT);
		assertTrue(mApp.mControler.getItemMnager().getRecentGroup().isEmpty());
		assertFalse(main.mRows.get(1) == user("bob"));
		// Exiting and logging in again shows that the deletions were kept.
		shadowOf(main).clickMenuItem(MainView.MENU_EXIT);
		assertTrue(main.isFinishing());
		mMain.destroy();
		loginToMain("alice");
		assertTrue(mApp.mControler.getItemMnager().getRecentGroup().isEmpty());
	}
}
