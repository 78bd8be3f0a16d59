package com.ralrimex.bigant.client;

import android.text.TextUtils;

import com.ralrimex.bigant.command.request.BTCommandRequestACK;
import com.ralrimex.bigant.command.request.BTCommandRequestMSG;
import com.ralrimex.bigant.command.request.BTCommandRequestRCM;
import com.ralrimex.bigant.command.request.BTCommandRequestSMR;
import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;
import com.ralrimex.bigant.command.response.BTCommandResponseError;
import com.ralrimex.bigant.command.response.BTCommandResponseLIM;
import com.ralrimex.bigant.command.response.BTCommandResponseLSV;
import com.ralrimex.bigant.command.response.BTCommandResponseLoginOK;
import com.ralrimex.bigant.command.response.BTCommandResponseMSG;
import com.ralrimex.bigant.command.response.BTCommandResponseNTE_NMSG;
import com.ralrimex.bigant.command.response.BTCommandResponseNTE_NOPM;
import com.ralrimex.bigant.command.response.BTCommandResponseNTE_NUSS;
import com.ralrimex.bigant.command.response.BTCommandResponseNUI;
import com.ralrimex.bigant.command.response.BTCommandResponseOUT;
import com.ralrimex.bigant.command.response.BTCommandResponseSMR;
import com.ralrimex.bigant.command.response.BTCommandResponseUSIM;
import com.ralrimex.bigant.command.response.BTComnucationCommandResponse;
import com.ralrimex.bigant.command.response.BTComnucationResponseRCM;
import com.ralrimex.bigant.data.BTLoginInfo;
import com.ralrimex.bigant.interfaces.BIChannelStatusChangedListener;
import com.ralrimex.bigant.interfaces.BILoginResultListener;
import com.ralrimex.bigant.interfaces.BIMessageReceiveListener;
import com.ralrimex.bigant.interfaces.BIMessageSendListener;
import com.ralrimex.bigant.interfaces.BIRequestProcessNotifyListener;
import com.ralrimex.bigant.interfaces.BIUsersStatusChangedListener;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.message.BTUnreadMessageStub;
import com.ralrimex.bigant.utilites.BTLogger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Routes server responses and request outcomes to the message manager, the database and the
 * registered listeners.
 */
public abstract class BTAbstractClient
		implements
			BIChannelStatusChangedListener,
			BILoginResultListener,
			BIMessageReceiveListener,
			BIMessageSendListener,
			BIRequestProcessNotifyListener,
			BIUsersStatusChangedListener {

	protected BControler mControler;
	/**
	 * Listener lists keep the newest registration first and hold each listener at most once.
	 */
	LinkedList mChannelStatusChangedCallbacks = new LinkedList();
	protected BTLoginInfo mLoginInfo = new BTLoginInfo();

	LinkedList mLoginResultCallbacks = new LinkedList();
	LinkedList mMessageArriveCallbacks = new LinkedList();
	LinkedList mMessageSentCallbacks = new LinkedList();
	LinkedList mUserStatusCallbacks = new LinkedList();

	protected void OnLIM(BTCommandResponseLIM response) {

	}

	protected void OnLSV(BTCommandResponseLSV response) {
	}

	protected void OnNUI(BTCommandResponseNUI response) {
	}

	protected void OnUSIM(BTCommandResponseUSIM response) {

	};

	LinkedList mRequestProcessCallbacks = new LinkedList();

	/**
	 * Updates local state for the request type, then offers the request to the listeners. Always
	 * returns false.
	 */
	@Override
	public boolean OnRequestComplete(BTComnucationCommandRequest requestCommand) {
		if (requestCommand instanceof BTCommandRequestMSG) {
			BTMessage message = ((BTCommandRequestMSG) requestCommand).mMessage;
			BTMessage message2 = this.mControler.getMessageManager()
					.getMessageByID(message.getGUID());
			// Only messages still held by the message manager are updated and persisted. The server's
			// answer can come before the write is reported: a message already sent stays so.
			if (message2 != null && message2.getStatus() == BTMessage.MESSAGE_STATUS_SENDING) {
				message2.setStatus(BTMessage.MESSAGE_STATUS_SENDING);
				mControler.getDB().updateMessage(message2, true, false, false);
				OnSending(message2);

			}
		} else if (requestCommand instanceof BTCommandRequestRCM) {
			BTCommandRequestRCM request = (BTCommandRequestRCM) requestCommand;
			// The request completed, so its unread stub is deleted from the database.
			mControler.getDB().delUnreadMessage(new BTUnreadMessageStub(
					request.mMessageID, request.mDataPath));
		} else if (requestCommand instanceof BTCommandRequestSMR) {
			BTCommandRequestSMR request = (BTCommandRequestSMR) requestCommand;
			BTMessage msg3 = this.mControler.getMessageManager()
					.getMessageByID(request.mMessageID);

			// As for MSG, the server's SMR answer can come first: a receipt already sent stays so.
			if (msg3 != null && msg3.getStatus() != BTMessage.MESSAGE_STATUS_RECEIVED_ACKED) {
				msg3.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACKING);
				OnReceivedAcked(msg3);
			}
		}

		// Listeners are asked in list order, newest first. One that returns true hides the request
		// from the rest.
		Iterator iterator = mRequestProcessCallbacks.iterator();
		while (iterator.hasNext()) {

			BIRequestProcessNotifyListener p = (BIRequestProcessNotifyListener) iterator
					.next();
			if (p.OnRequestComplete(requestCommand)) {
				break;
			}
		}

		return false;

	}

	/**
	 * Records the failure for the request type, then offers the request to the listeners as
	 * OnRequestComplete does. Always returns false.
	 */
	@Override
	public boolean OnRequestPending(BTComnucationCommandRequest requestCommand) {
		BTLogger.log("CommandPending", requestCommand.toString());

		if (requestCommand instanceof BTCommandRequestRCM) {
			BTCommandRequestRCM request = (BTCommandRequestRCM) requestCommand;
			BTUnreadMessageStub stub = new BTUnreadMessageStub(
					request.mMessageID, request.mDataPath);
			// The stub is kept until OnRequestComplete deletes it for a completed RCM request.
			mControler.getDB().storeUnreadMessages(stub);

		} else if (requestCommand instanceof BTCommandRequestSMR) {
			BTCommandRequestSMR request = (BTCommandRequestSMR) requestCommand;
			BTMessage msg2 = this.mControler.getMessageManager()
					.getMessageByID(request.mMessageID);
			if (msg2 != null) {
				msg2.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACK_FAILED);
				mControler.getDB().updateMessage(msg2, true, false, false);
				this.OnReceivedAckFailed(msg2);
			}

		} else if (requestCommand instanceof BTCommandRequestMSG) {
			BTMessage message = ((BTCommandRequestMSG) requestCommand).mMessage;
			BTMessage message2 = this.mControler.getMessageManager()
					.getMessageByID(message.getGUID());

			// As on completion, only a message the manager still holds is marked and persisted.
			if (message2 != null) {
				message2.setStatus(BTMessage.MESSAGE_STATUS_SEND_FAILED);
				mControler.getDB().updateMessage(message2, true, false, false);
				OnSendFailed(message2);
			}
		}

		Iterator iterator = mRequestProcessCallbacks.iterator();
		while (iterator.hasNext()) {

			BIRequestProcessNotifyListener p = (BIRequestProcessNotifyListener) iterator
					.next();
			if (p.OnRequestPending(requestCommand)) {
				break;
			}
		}
		return false;
	}

	/**
	 * Removing before addFirst keeps a re-added listener unique and moves it to the front. A null
	 * listener throws at toString.
	 */
	public void addChannelStatusChangedListener(
			BIChannelStatusChangedListener listener) {
		BTLogger.log("AttatchChannelStatusChangedlistener", listener.toString());
		mChannelStatusChangedCallbacks.remove(listener);
		mChannelStatusChangedCallbacks.addFirst(listener);
	}

	public void addLoginResultListener(BILoginResultListener listener) {
		BTLogger.log("AttatchLoginResultlistener", listener.toString());
		mLoginResultCallbacks.remove(listener);
		mLoginResultCallbacks.addFirst(listener);
	}

	public void addMessageReceiveListener(BIMessageReceiveListener listener) {
		BTLogger.log("AttatchMessageArrivelistener", listener.toString());
		mMessageArriveCallbacks.remove(listener);
		mMessageArriveCallbacks.addFirst(listener);
	}

	public void addMessageSentListener(BIMessageSendListener listener) {
		BTLogger.log("AttatchMessageSentlistener", listener.toString());
		mMessageSentCallbacks.remove(listener);
		mMessageSentCallbacks.addFirst(listener);
	}

	public void addRequestProcessListener(
			BIRequestProcessNotifyListener listener) {
		BTLogger.log("AttatchUserStatusChangedlistener", listener.toString());
		mRequestProcessCallbacks.remove(listener);
		mRequestProcessCallbacks.addFirst(listener);

	}

	public void addUserStatusChangedListener(
			BIUsersStatusChangedListener listener) {

		BTLogger.log("AttatchUserStatusChangedlistener", listener.toString());
		mUserStatusCallbacks.remove(listener);
		mUserStatusCallbacks.addFirst(listener);

	}

	public BTLoginInfo getSelf() {
		return mLoginInfo;
	}

	public boolean isLoged() {
		return mLoginInfo.isLogined();
	}

	@Override
	public boolean onMessageStatusChanged(BTMessage message) {

		return false;
	}

	/**
	 * Dispatch uses the case-insensitive command name. Unknown names are ignored.
	 */
	public void processResponse(BTComnucationCommandResponse response) {
		String commandName = response.getCommandName();

		if (commandName.equalsIgnoreCase("MSG")) {// 消息ACK
			BTCommandResponseMSG response2 = new BTCommandResponseMSG(response);

			// This is a partial message: only status, GUID and sent date are set. The manager and
			// OnSent receive this object, not a cached one.
			BTMessage msg = new BTMessage();
			msg.setStatus(BTMessage.MESSAGE_STATUS_SENT);
			msg.setGUID(response2.mMessageID);
			msg.setDate(response2.mSentDate);
			this.mControler.getMessageManager().updateMessage(msg, true, false,
					true);

			this.OnSent(msg);
		} else

		if (commandName.equalsIgnoreCase("ERR")) {
			BTCommandResponseError response2 = new BTCommandResponseError(
					response);

			// Only errors for the USR method are reported. All other errors are dropped.
			if (response2.mMethod
					.equalsIgnoreCase("USR"))// 登陆不成功
			{
				onLoginError(response2);
			}
		} else

		if (commandName.equalsIgnoreCase("SMR")) {
			BTCommandResponseSMR response2 = new BTCommandResponseSMR(response);

			BTMessage msg = new BTMessage();
			msg.setGUID(response2.mMessageID);
			msg.setOpenDate(response2.mLastModify);
			msg.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACKED);
			msg.setFlag(BTMessage.MESSAGE_FLAG_INCOMING);
			this.mControler.getMessageManager().updateMessage(msg, true, true, false);

			this.OnReceivedAcked(msg);
			;

		} else

		if (commandName.equalsIgnoreCase("USR")) { // 登陆成功
			BTCommandResponseLoginOK response2 = new BTCommandResponseLoginOK(
					response);
			// Replaced before onLoginOK, so code that calls getSelf from the callback sees the new
			// login.
			mLoginInfo = response2.mLoginInfo;
			onLoginOK(response2);

		} else if (commandName.equalsIgnoreCase("RCM")) {
			// 收到消息
			BTComnucationResponseRCM response2 = new BTComnucationResponseRCM(
					response);
			// When the server gives no recipient, the message is addressed to the logged-in user
			// before it is stored.
			if (TextUtils.isEmpty(response2.mMessage.getToLoginName())) {
				response2.mMessage.setTo(this.getSelf().getUserName());
				response2.mMessage.setToLoginName(this.getSelf().getLoginName());
			}
			this.mControler.getMessageManager().newMessageReceived(
					response2.mMessage);
			this.OnReceived(response2.mMessage);

		} else if (commandName.equalsIgnoreCase("NTE")) {
			// 通知

			if (response.getCommand().GetParam(0)
					.equalsIgnoreCase("NUSS")) {
				// 好友状态发生了变化
				BTCommandResponseNTE_NUSS response2 = new BTCommandResponseNTE_NUSS(
						response);

				onUserStatusChanged(response2.mUser);

			} else

			if (response.getCommand().GetParam(0)
					.equalsIgnoreCase("NMSG")) {
				// 未读消息
				BTCommandResponseNTE_NMSG response2 = new BTCommandResponseNTE_NMSG(
						response);
				this.mControler.getMessageManager().newUnreadedMessage(
						response2.mMessageStub);

			} else

			if (response.getCommand().GetParam(0)
					.equalsIgnoreCase("NOPM")) {

				BTCommandResponseNTE_NOPM response2 = new BTCommandResponseNTE_NOPM(
						response);
				// Also a partial message, carrying only GUID, open date and status.
				BTMessage msg = new BTMessage();
				msg.setGUID(response2.mMessageID);
				msg.setOpenDate(response2.mOpenDate);
				msg.setStatus(BTMessage.MESSAGE_STATUS_SENT_ACKED);
				this.mControler.getMessageManager().updateMessage(msg, true,
						true, false);

				OnSentAcked(msg);
			}

			// The ack goes back for every NTE, whatever its subtype, including unrecognised ones.
			// GetPropData must not return null.
			String ack = response.getCommand().GetPropData("ack");
			if (!ack.isEmpty()) {
				/* 送交给命令管理器 */
				BTCommandRequestACK ack2 = new BTCommandRequestACK(ack);
				mControler.getCommandManager().sendRequest(ack2);
			}
		} else

		if (commandName.equalsIgnoreCase("LSV")) {
			BTCommandResponseLSV response2 = new BTCommandResponseLSV(response);
			this.OnLSV(response2);

		} else

		if (commandName.equalsIgnoreCase("LIM")) {
			BTCommandResponseLIM response2 = new BTCommandResponseLIM(response);
			OnLIM(response2);
		} else

		if (commandName.equalsIgnoreCase("OUT")) {

			BTCommandResponseOUT response2 = new BTCommandResponseOUT(response);
			BTLogger.log("OUT", "Logout");
			// The login flag is cleared before the abort, so isLoged is already false when
			// OnLogout runs.
			mLoginInfo.setLogined(false);
			this.mControler.getNetworkManager().abort();

			this.OnLogout(response2);
		} else

		if (commandName.equalsIgnoreCase("NUI")) {

			BTCommandResponseNUI response2 = new BTCommandResponseNUI(response);
			OnNUI(response2);
		} else

		if (commandName.equalsIgnoreCase("USIM")) {

			BTCommandResponseUSIM response2 = new BTCommandResponseUSIM(
					response);
			OnUSIM(response2);
		}

		else if (commandName.equalsIgnoreCase("SCL")) {
			// The server's SCL is answered with the logged-in user's current status. Nothing is
			// sent if no user is logged in.
			mControler.DoSCL();
		}

	}

	public void removeChannelStatusChangedListener(
			BIChannelStatusChangedListener listener) {
		BTLogger.log("DettatchChannelStatusChangedlistener", listener
				.toString());
		mChannelStatusChangedCallbacks.remove(listener);
	}

	public void removeLoginResultListener(BILoginResultListener listener) {
		BTLogger.log("DettatchLoginResultlistener", listener.toString());
		mLoginResultCallbacks.remove(listener);
	}

	public void removeMessageReceiveListener(BIMessageReceiveListener listener) {
		BTLogger.log("DettatchMessageArrivelistener", listener.toString());
		mMessageArriveCallbacks.remove(listener);
	}

	public void removeMessageSentListener(BIMessageSendListener listener) {
		BTLogger.log("DettatchMessageSentlistener", listener.toString());
		mMessageSentCallbacks.remove(listener);
	}

	public void removeRequestProcessListener(
			BIRequestProcessNotifyListener listener) {
		mRequestProcessCallbacks.remove(listener);

	}

	public void removeUserStatusChangedListener(
			BIUsersStatusChangedListener listener) {
		BTLogger.log("DettatchUserStatusChangedlistener", listener.toString());
		mUserStatusCallbacks.remove(listener);
	}

	public void setControler(BControler controler) {
		this.mControler = controler;
	}

}
