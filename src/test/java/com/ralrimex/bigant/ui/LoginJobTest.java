package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTUserItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends JobSupport {

	@Test
	public void loginOpensMainViewWithTheContactTree() throws Exception {
		MainView main = loginToMain("alice");

		assertEquals("alice", mApp.mConfigs.mUserName);
		assertEquals("alice", mApp.mControler.getClinet().getSelf().getLoginName());
		ListView list = (ListView) main.findViewById(R.id.ContactList);
		idleUntil(() -> list.getAdapter().getCount() == 11);
		assertEquals("Recent contacts", list.getAdapter().getItem(0));
		assertEquals("Online", list.getAdapter().getItem(1));
		idleUntil(() -> mApp.mControler.getItemMnager().getUserByLoginName("zhangsan").getInformation() != null);
		BTUserItem zhang = mApp.mControler.getItemMnager().getUserByLoginName("zhangsan");
		assertEquals("销售部", zhang.getInformation().getDeptInfo());
	}

	@Test
	public void wrongPasswordShowsTheErrorAndStays() throws Exception {
		ActivityController<LoginView> login = startLogin("alice", "bad");
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login.get()).getNextStartedActivity());
	}
}
