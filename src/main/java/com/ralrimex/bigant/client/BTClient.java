/*
 * Turns events from the chat connection into Android Handler messages and replays them on the
 * handler's thread to the registered listener lists. Each callback override (connection, login,
 * message send and receive, user status, member loading, user information) wraps its argument in a
 * Message whose what is one of the COMMAND_TYPE constants and posts it to mMainHandler. The
 * handler's switch casts msg.obj back and walks the matching listener list, stopping at the first
 * listener that returns true. Some callbacks first update shared state, such as the login flag,
 * the item manager, the database and the static once_usim flag. Member loading is a chain: a view
 * list response triggers member requests, group entries are stored and their members requested,
 * user entries are stored and their information requested when missing, and the information
 * response is saved and announced to user status listeners.
 */
package com.ralrimex.bigant.client;

import android.os.Handler;
import android.os.Message;

import com.ralrimex.bigant.command.request.BTCommandRequestLIM;
import com.ralrimex.bigant.command.request.BTCommandRequestUSIM;
import com.ralrimex.bigant.command.response.BTCommandResponseError;
import com.ralrimex.bigant.command.response.BTCommandResponseLIM;
import com.ralrimex.bigant.command.response.BTCommandResponseLSV;
import com.ralrimex.bigant.command.response.BTCommandResponseLoginOK;
import com.ralrimex.bigant.command.response.BTCommandResponseNUI;
import com.ralrimex.bigant.command.response.BTCommandResponseOUT;
import com.ralrimex.bigant.command.response.BTCommandResponseUSIM;
import com.ralrimex.bigant.data.BTItemManager;
import com.ralrimex.bigant.data.BTMemberItem;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.interfaces.BIChannelStatusChangedListener;
import com.ralrimex.bigant.interfaces.BILoginResultListener;
import com.ralrimex.bigant.interfaces.BIMessageReceiveListener;
import com.ralrimex.bigant.interfaces.BIMessageSendListener;
import com.ralrimex.bigant.interfaces.BIUsersStatusChangedListener;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.ui.MyApp;
import com.ralrimex.bigant.ui.MyUtilitiesHelper;
import com.ralrimex.bigant.ui.SoundHelper;
import com.ralrimex.bigant.utilites.BTLogger;

import java.util.Iterator;

public class BTClient extends BTAbstractClient {
	/**
	 * Values for Message.what on mMainHandler, grouped by hundreds: connection, login, sending,
	 * receiving, notes and status, user information, member loading.
	 * COMMAND_TYPE_ON_REQUEST_COMPLETED has a case in the handler but does nothing.
	 */
	public static final int COMMAND_TYPE_ON_REQUEST_COMPLETED = 0;
	
	public static final int COMMAND_TYPE_ON_CONNECT = 100;
	public static final int COMMAND_TYPE_ON_LOGIN_ERROR = 200;
	public static final int COMMAND_TYPE_ON_LOGIN_OK = 201;
	public static final int COMMAND_TYPE_ON_LOGIN_OUT = 202;

	public static final int COMMAND_TYPE_MESSAGE_SENDING = 300;
	public static final int COMMAND_TYPE_MESSAGE_SENT = 301;
	public static final int COMMAND_TYPE_MESSAGE_SEND_FAILED = 302;
	public static final int COMMAND_TYPE_MESSAGE_SENT_ACKED = 303;
	
	public static final int COMMAND_TYPE_ON_MESSAGE_RECEIVED = 400;
	public static final int COMMAND_TYPE_ON_MESSAGE_RECEIVED_ACKED = 401;
	public static final int COMMAND_TYPE_ON_MESSAGE_RECEIVED_ACK_FAILED = 402;
	
	public static final int COMMAND_TYPE_ON_CMD_NTE_NOTE = 500;
	public static final int COMMAND_TYPE_ON_CMD_NTE_NUSS = 501;
	
	public static final int COMMAND_TYPE_ON_CMD_USIM = 600;
	
	public static final int COMMAND_TYPE_ON_CMD_LOADING_GROUP_MEMBER = 700;
	public static final int COMMAND_TYPE_ON_CMD_LOADING_VIEW_MEMBER = 701;
	
	@Override
	public boolean onConnected() {
		// Connection callbacks do not call listeners directly; they post the ConnectStatus so
		// invokeChannelStatusChangedCallbacks runs on the handler's thread.
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CONNECT,
				ConnectStatus.Connected);
		mMainHandler.sendMessage(msg);
		return false;
	}

	@Override
	public boolean OnConnectFailed() {
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CONNECT,
				ConnectStatus.ConnectFailed);
		mMainHandler.sendMessage(msg);
		// The login flag is cleared at once on the calling thread, while listeners learn of the
		// failure only when the posted message is handled.
		mLoginInfo.setLogined(false);
		return false;
	}

	@Override
	public boolean OnDisconnected() {
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CONNECT,
				ConnectStatus.Disconnected);
		mMainHandler.sendMessage(msg);
		mLoginInfo.setLogined(false);
		return false;
	}

	@Override
	public boolean onLoginOK(BTCommandResponseLoginOK oLR) {
		// The database name is the login name followed by the server ID, so each account on each
		// server has its own store; it must be set before itemM.load reads from it.
		mControler.getDB().setDBName(
				mLoginInfo.getLoginName() + mLoginInfo.getserverID());
		BTItemManager itemM = mControler.getItemMnager();
		// reset clears items from any earlier session, so the load and the online group start from
		// the new account only.
		itemM.reset();
		itemM.load(mControler.getDB());
		itemM.addUserToOnlineGroup(oLR.mUser);
		itemM.SetLoginUser(oLR.mUser.getLoginName());

		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_LOGIN_OK, oLR);
		mMainHandler.sendMessage(msg);

		mControler.listMyView();
		BTUserItem user = oLR.mUser;
		if (user.getInformation() == null) {
			
			BTCommandRequestUSIM uS = new BTCommandRequestUSIM(oLR.mLoginInfo.getLoginName(), BTCommandRequestUSIM.MASK_ALL);
			mControler.getCommandManager().sendRequest(uS);
		}
		mControler.getMessageManager().checkUndone();
		// The logined flag is set last, after the item manager, the information request and
		// checkUndone have run.
		mLoginInfo.setLogined(true);
		return false;
	}

	@Override
	public boolean onLoginError(BTCommandResponseError oError) {
		mLoginInfo.setLogined(false);
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_LOGIN_ERROR,
				oError);
		mMainHandler.sendMessage(msg);
		return false;
	}

	@Override
	public boolean OnLogout(BTCommandResponseOUT oL) {
		mLoginInfo.setLogined(false);
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_LOGIN_OUT, oL);
		mMainHandler.sendMessage(msg);
		return false;
	}

	@Override
	public boolean OnSending(BTMessage msg) {
		// Send and receive callbacks only relay the BTMessage; all listener work for them happens
		// in the handler.
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_MESSAGE_SENDING,
				msg);
		mMainHandler.sendMessage(Msg);
		return false;
	}

	@Override
	public boolean OnSentAcked(BTMessage msg) {
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_MESSAGE_SENT_ACKED,
				msg);
		mMainHandler.sendMessage(Msg);
		return false;
	}

	@Override
	public boolean OnSent(BTMessage msg) {
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_MESSAGE_SENT,
				msg);
		mMainHandler.sendMessage(Msg);
		return false;
	}

	@Override
	public boolean OnSendFailed(BTMessage msg) {
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_MESSAGE_SEND_FAILED,
				msg);
		mMainHandler.sendMessage(Msg);
		return false;
	}

	@Override
	public boolean OnReceived(BTMessage msg) {
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_MESSAGE_RECEIVED,
				msg);
		mMainHandler.sendMessage(Msg);
		// Ring and vibration settings are read for every received message; this part runs on the
		// thread that called OnReceived, not on the handler's thread.
		MyApp app = MyApp.getApp();
		if (app.mConfigs.mNewMessageRing) {
			app.mSound.play(SoundHelper.SOUND_NEW_MSG);
		}
		if (app.mConfigs.mNewMessageVibrate)
			{
				MyUtilitiesHelper.Vibrate(app, 200);
			try {
				// The two Vibrate calls are separated by a 400 ms sleep that blocks the calling
				// thread; an interrupt only prints the stack trace and the second Vibrate call
				// still runs.
				Thread.sleep(400);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				MyUtilitiesHelper.Vibrate(app, 200);
			}
		return false;
	}

	@Override
	public boolean OnReceivedAckFailed(BTMessage msg) {
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_MESSAGE_RECEIVED_ACK_FAILED,
				msg);
		mMainHandler.sendMessage(Msg);
		return false;
	}

	@Override
	public boolean OnReceivedAcked(BTMessage msg) {
		Message Msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_MESSAGE_RECEIVED_ACKED,
				msg);
		mMainHandler.sendMessage(Msg);
		return false;
	}

	@Override
	public boolean onUserStatusChanged(BTUserItem u) {
		BTItemManager itemM = mControler.getItemMnager();
		// offline and unknown statuses log the user out, online puts the user into the online group
		if (u.getStatus() == BTUserItem.ONLINESTATUS_OFFLINE
				|| u.getStatus() == BTUserItem.ONLINESTATUS_NONE) {
			itemM.userLogout(u);
		} else
			{
			if (u.getStatus() == BTUserItem.ONLINESTATUS_ONLINE)
				itemM.addUserToOnlineGroup(u);
			else
				itemM.updateUserStatus(u);
			}
		// The lookup comes after the item manager update, so a user just added to the online group
		// is found here.
		BTUserItem existUser = itemM.getUserByLoginName(u.getLoginName());
		if (existUser!=null)
			{
			// once_usim is static and is set to true after the first found user, even when that
			// user already had information, so later calls skip this check while it stays true.
			if (!once_usim)
				{
				if (existUser.getInformation() == null) {
					BTCommandRequestUSIM uS = new BTCommandRequestUSIM(existUser.getLoginName(),BTCommandRequestUSIM.MASK_ALL);
					mControler.getCommandManager().sendRequest(uS);
				}
				once_usim = true;
				}
			}

		// Pending status notices are removed before a new one is queued 100 ms later, so a burst
		// collapses to one: three changes 30 ms apart leave only the third user's message,
		// delivered 100 ms after it, and the earlier users are not announced by this path.
		mMainHandler.removeMessages(COMMAND_TYPE_ON_CMD_NTE_NUSS);
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CMD_NTE_NUSS, u);
		mMainHandler.sendMessageDelayed(msg, 100);
		return false;
	}

	static boolean once_usim = false;

	/**
	 * Carried as msg.obj of COMMAND_TYPE_ON_CONNECT and mapped back to the matching listener
	 * method.
	 */
	enum ConnectStatus {
		ConnectFailed, 
		Connected, 
		Disconnected
	}
	
	/**
	 * Listeners are called in list order and the loop stops at the first one that returns true, so
	 * later listeners miss an event an earlier one claims; every listener loop in this class
	 * follows this rule.
	 */
	final void invokeChannelStatusChangedCallbacks(ConnectStatus status) {
		Iterator<BIChannelStatusChangedListener> cbs = mChannelStatusChangedCallbacks
				.iterator();
		while (cbs.hasNext()) {
			BIChannelStatusChangedListener c = cbs.next();
			if (status == ConnectStatus.ConnectFailed) {
				if (c.OnConnectFailed())
					break;
			} else if (status == ConnectStatus.Connected) {
				if (c.onConnected())
					break;
			} else if (status == ConnectStatus.Disconnected) {
				if (c.OnDisconnected())
					break;
			}
		}
	}

	/**
	 * The argument is null when a member-loading response carries no user, so user status
	 * listeners receive null in that case.
	 */
	final void invokeUserStatusCallbacks(BTUserItem user) {
		Iterator<BIUsersStatusChangedListener> cbs = mUserStatusCallbacks
				.iterator();
		while (cbs.hasNext()) {
			BIUsersStatusChangedListener c = cbs.next();
			if (c.onUserStatusChanged(user))
				break;
		}
	}

	/**
	 * Created in the field initializer with the no-argument Handler constructor, so it binds to
	 * the Looper of the thread that constructs BTClient, and every listener call in handleMessage
	 * runs on that thread.
	 */
	Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMAND_TYPE_ON_REQUEST_COMPLETED: {
				break;
			}
			// NUSS messages arrive delayed from onUserStatusChanged and USIM messages from OnUSIM
			// after the database write; both go to user status listeners.
			case COMMAND_TYPE_ON_CMD_NTE_NUSS: {
				invokeUserStatusCallbacks((BTUserItem) msg.obj);
				break;
			}
			case COMMAND_TYPE_ON_CMD_USIM: {
				invokeUserStatusCallbacks((BTUserItem) msg.obj);
				break;
			}
			case COMMAND_TYPE_ON_CMD_NTE_NOTE: {
				// The user is looked up again at handling time; if the item manager no longer has
				// it, the case ends without callbacks.
				BTCommandResponseNUI nui = (BTCommandResponseNUI) msg.obj;
				BTItemManager iM = mControler.getItemMnager();
				BTUserItem user = iM.getUserByLoginName(nui.mLoginName);
				if (user == null)
					break;
				user.setNote(nui.mNote);
				user.setModify(true);
				invokeUserStatusCallbacks(user);
			}
				break;
			case COMMAND_TYPE_ON_CONNECT:
				invokeChannelStatusChangedCallbacks((ConnectStatus) msg.obj);
				break;
			// Each login case walks mLoginResultCallbacks with the same early-stop rule, casting
			// msg.obj to the response posted by the matching override.
			case COMMAND_TYPE_ON_LOGIN_ERROR: {
				Iterator<BILoginResultListener> cbs = mLoginResultCallbacks
						.iterator();
				while (cbs.hasNext()) {
					BILoginResultListener c = cbs.next();
					if (c.onLoginError((BTCommandResponseError) msg.obj))
						break;
				}
				break;
			}
			case COMMAND_TYPE_ON_LOGIN_OK: {
				Iterator<BILoginResultListener> cbs = mLoginResultCallbacks
						.iterator();
				while (cbs.hasNext()) {
					BILoginResultListener c = cbs.next();
					if (c.onLoginOK((BTCommandResponseLoginOK) msg.obj))
						break;
				}
				break;
			}
			case COMMAND_TYPE_ON_LOGIN_OUT: {
				Iterator<BILoginResultListener> cbs = mLoginResultCallbacks
						.iterator();
				while (cbs.hasNext()) {
					BILoginResultListener c = cbs.next();
					if (c.OnLogout((BTCommandResponseOUT) msg.obj))
						break;
				}
				break;
			}
			case COMMAND_TYPE_ON_MESSAGE_RECEIVED_ACKED:{
				Iterator<BIMessageReceiveListener> cbs = mMessageArriveCallbacks
				.iterator();
		while (cbs.hasNext()) {
			BIMessageReceiveListener c = cbs.next();
			if (c.OnReceivedAcked((BTMessage) msg.obj))
				break;
		}
			}break;
			case COMMAND_TYPE_ON_MESSAGE_RECEIVED_ACK_FAILED:{
				Iterator<BIMessageReceiveListener> cbs = mMessageArriveCallbacks
				.iterator();
		while (cbs.hasNext()) {
			BIMessageReceiveListener c = cbs.next();
			if (c.OnReceivedAckFailed((BTMessage) msg.obj))
				break;
		}
			}break;
			case COMMAND_TYPE_ON_MESSAGE_RECEIVED: {
				BTMessage message = (BTMessage) msg.obj;
				BTItemManager itemM = mControler.getItemMnager();
				BTUserItem user = itemM.getUserByLoginName(message.getFromLoginName());
				// A sender not in the item manager is added to the recent group as offline, which
				// the status rule above treats as logged out.
				if (user == null) {
					user = new BTUserItem();
					user.setName(message.getFrom());
					user.setLoginName(message.getFromLoginName());
					user.setStatus(BTUserItem.ONLINESTATUS_OFFLINE);
					itemM.addUserToRecentGroup(user);
					user.setHasUnreadedMessagess(true);
				} else
					{
					user.setHasUnreadedMessagess(true);
					}

				// The sender is already flagged with unread messages before any listener runs.
				Iterator<BIMessageReceiveListener> cbs = mMessageArriveCallbacks
						.iterator();
				while (cbs.hasNext()) {
					BIMessageReceiveListener c = cbs.next();
					if (c.OnReceived(message))
					{
						break;
					}
				}
				break;
			}
			// The four send states share one loop; each listener gets the method matching
			// msg.what, and a code not matched by the first three tests, here only
			// COMMAND_TYPE_MESSAGE_SENT, goes to OnSent.
			case COMMAND_TYPE_MESSAGE_SENT_ACKED: 
			case COMMAND_TYPE_MESSAGE_SENDING: 
			case COMMAND_TYPE_MESSAGE_SENT:
			case COMMAND_TYPE_MESSAGE_SEND_FAILED: {
				Iterator<BIMessageSendListener> cbs = mMessageSentCallbacks
						.iterator();
				while (cbs.hasNext()) {
					BIMessageSendListener c = cbs.next();
					boolean processed = false;
					BTMessage message = (BTMessage) msg.obj;
					if (msg.what == COMMAND_TYPE_MESSAGE_SEND_FAILED) {
						processed = c.OnSendFailed(message);
					} else if (msg.what == COMMAND_TYPE_MESSAGE_SENDING) {
						processed = c.OnSending(message);
					} else if(msg.what == COMMAND_TYPE_MESSAGE_SENT_ACKED)
					{
						processed = c.OnSentAcked(message);
					}
					else 
					{
						processed = c.OnSent(message);
					}
					if (processed)
						break;
				}
				break;
			}
			case COMMAND_TYPE_ON_CMD_LOADING_GROUP_MEMBER: {
				BTCommandResponseLIM lim = (BTCommandResponseLIM) msg.obj;
				// member type 4: request the group's members, 2: a group, 1: a user of a normal group
				if(lim.mMemberType==BTMemberItem.HS_ITEMTYPE_VIEW)
					{
					// A view entry asks for members by the group ID it carries, using the view
					// item type.
					BTCommandRequestLIM limout = new BTCommandRequestLIM(BTMemberItem.HS_ITEMTYPE_VIEW,lim.mGroupInfo.getmGroupID());
					mControler.getCommandManager().sendRequest(limout);
					}
				else 
					{
				if (lim.mMemberType==BTMemberItem.HS_ITEMTYPE_GROUP)
					{
					BTItemManager iM = mControler.getItemMnager();
					// A group entry is stored and then its own members are requested, so loading
					// goes down one level per response.
					iM.addGroup(lim.mGroupInfo);
					BTCommandRequestLIM limout = new BTCommandRequestLIM(BTMemberItem.HS_ITEMTYPE_GROUP,lim.mGroupInfo.getmGroupID());
					mControler.getCommandManager().sendRequest(limout);
					} else
				if(lim.mMemberType==BTMemberItem.HS_ITEMTYPE_USER)
				{
					BTItemManager iM = mControler.getItemMnager();
					iM.addUserToNormalGroup(lim.mUser.getGroupID(), lim.mUser);
					// The user is read back from the item manager after adding, and its
					// information is requested only when missing.
					BTUserItem u = iM.getUserByLoginName(lim.mUser.getLoginName());
					if (u.getInformation()==null)
					{
						BTCommandRequestUSIM uS = new BTCommandRequestUSIM(lim.mUser.getLoginName(), BTCommandRequestUSIM.MASK_ALL);
						mControler.getCommandManager().sendRequest(uS);
					}
				}
				}
				// After every entry type, user status listeners are refreshed: with the stored
				// user when the entry carries one, else with null.
				if (lim.mUser != null) {
					BTItemManager iM = mControler.getItemMnager();
					BTUserItem user = iM.getUserByLoginName(lim.mUser.getLoginName());
					invokeUserStatusCallbacks(user);
				} else
					invokeUserStatusCallbacks(null);
				break;
			}
			case COMMAND_TYPE_ON_CMD_LOADING_VIEW_MEMBER: {
				BTCommandResponseLSV lsv = (BTCommandResponseLSV) msg.obj;
				// Each view list response leads to one member request for its view ID with the
				// view item type.
				BTCommandRequestLIM lim = new BTCommandRequestLIM(BTMemberItem.HS_ITEMTYPE_VIEW, lsv.mViewInfo.mViewID);
				mControler.getCommandManager().sendRequest(lim);
				break;
			}
			default: {
				// Codes without a case are logged and dropped.
				BTLogger.log("Not process yet", "Unknown Message");
				break;
			}
			}

		}
	};

	public BTClient() {

	}

	@Override
	protected void OnLSV(BTCommandResponseLSV lsv) {
		// OnLSV and OnLIM only post the response, so all member-loading work, item manager changes
		// included, happens on the handler's thread.
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CMD_LOADING_VIEW_MEMBER,
				lsv);
		mMainHandler.sendMessage(msg);
	}

	@Override
	protected void OnLIM(BTCommandResponseLIM lim) {
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CMD_LOADING_GROUP_MEMBER,
				lim);
		mMainHandler.sendMessage(msg);
	}

	@Override
	protected void OnNUI(BTCommandResponseNUI nui) {
		Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CMD_NTE_NOTE,
				nui);
		// The note message is posted only for a known user, whose modify flag is set here on the
		// calling thread; the note itself is applied later by the handler.
		BTItemManager itemMng = mControler.getItemMnager();
		BTUserItem user = itemMng.getUserByLoginName(nui.mLoginName);
		if (user != null) {
			user.setModify(true);
			mMainHandler.sendMessage(msg);
		}
	}

	@Override
	protected void OnUSIM(BTCommandResponseUSIM usi) {
		BTItemManager itemMng = mControler.getItemMnager();
		BTUserItem user = itemMng.getUserByLoginName(usi.mLoginName);
		if (user != null) {
			// A user without information gets it filled from the response and inserted with
			// storeUser; a user that already has information is written with updateUser, without
			// applying the response to it first.
			if (user.getInformation()==null)
			{
				itemMng.updateUserInfo(usi);
				mControler.getDB().storeUser(user);
			}
			else
				mControler.getDB().updateUser(user);
			// The modify flag is cleared after the database write; responses for unknown login
			// names are dropped with no message.
			user.setModify(false);
			Message msg = mMainHandler.obtainMessage(COMMAND_TYPE_ON_CMD_USIM, user);
			mMainHandler.sendMessage(msg);
		}
	}

}
