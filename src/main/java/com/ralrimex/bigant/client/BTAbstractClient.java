/*
 * Base class for the client that turns server responses into message-state changes and callbacks,
 * and follows outgoing requests to their end. processResponse dispatches on the command name,
 * updates messages through the controller's message manager and database, then calls the listener
 * methods this abstract class leaves to subclasses, such as OnSent and onLoginOK.
 * OnRequestComplete and OnRequestPending receive a request that finished or did not finish, adjust
 * the related message, then offer the request to the registered request listeners until one
 * returns true. setControler must run before any of this, since most paths go through mControler.
 */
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
	 * Each add method removes the listener and then inserts it at the front, so a listener is
	 * never listed twice and the newest one comes first.
	 */
	LinkedList mChannelStatusChangedCallbacks = new LinkedList();
	/**
	 * Starts as an empty BTLoginInfo so getSelf has an object before any login. A USR response
	 * replaces it entirely.
	 */
	protected BTLoginInfo mLoginInfo = new BTLoginInfo();

	LinkedList mLoginResultCallbacks = new LinkedList();
	LinkedList mMessageArriveCallbacks = new LinkedList();
	LinkedList mMessageSentCallbacks = new LinkedList();
	LinkedList mUserStatusCallbacks = new LinkedList();

	/**
	 * Empty hooks that processResponse calls for LIM, LSV, NUI and USIM responses; subclasses
	 * override the ones they handle.
	 */
	protected void OnLIM(BTCommandResponseLIM response) {

	}

	protected void OnLSV(BTCommandResponseLSV response) {
	}

	protected void OnNUI(BTCommandResponseNUI response) {
	}

	protected void OnUSIM(BTCommandResponseUSIM response) {

	};

	/**
	 * Walked in order by OnRequestComplete and OnRequestPending; a listener that returns true
	 * keeps the later ones from seeing the request.
	 */
	LinkedList mRequestProcessCallbacks = new LinkedList();

	/**
	 * Handles a request that has finished. MSG and SMR look up the cached message by ID, and RCM
	 * clears the unread record that OnRequestPending stored. The listener chain then runs for
	 * every request type, including types no branch matches.
	 */
	@Override
	public boolean OnRequestComplete(BTComnucationCommandRequest requestCommand) {
		if (requestCommand instanceof BTCommandRequestMSG) {
			BTMessage message = ((BTCommandRequestMSG) requestCommand).mMessage;
			BTMessage cached = this.mControler.getMessageManager()
					.getMessageByID(message.getGUID());
			// Only messages still held by the message manager are updated and persisted. The server's
			// answer can come before the write is reported: a message already sent stays so.
			if (cached != null && cached.getStatus() == BTMessage.MESSAGE_STATUS_SENDING) {
				cached.setStatus(BTMessage.MESSAGE_STATUS_SENDING);
				mControler.getDB().updateMessage(cached, true, false, false);
				OnSending(cached);

			}
		} else if (requestCommand instanceof BTCommandRequestRCM) {
			// Deletes the stub with the same message ID and data path that OnRequestPending wrote,
			// so the unread record lasts only while the RCM is outstanding.
			BTCommandRequestRCM request = (BTCommandRequestRCM) requestCommand;
			mControler.getDB().delUnreadMessage(new BTUnreadMessageStub(
					request.mMessageID, request.mDataPath));
		} else if (requestCommand instanceof BTCommandRequestSMR) {
			BTCommandRequestSMR request = (BTCommandRequestSMR) requestCommand;
			BTMessage cached = this.mControler.getMessageManager()
					.getMessageByID(request.mMessageID);

			// As for MSG, the server's SMR answer can come first: a receipt already sent stays so.
			if (cached != null && cached.getStatus() != BTMessage.MESSAGE_STATUS_RECEIVED_ACKED) {
				// Unlike the MSG branch, this branch writes nothing to the database for the new
				// status; only the in-memory message and OnReceivedAcked see it.
				cached.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACKING);
				OnReceivedAcked(cached);
			}
		}

		Iterator iterator = mRequestProcessCallbacks.iterator();
		while (iterator.hasNext()) {

			BIRequestProcessNotifyListener p = (BIRequestProcessNotifyListener) iterator
					.next();
			if (p.OnRequestComplete(requestCommand)) {
				break;
			}
		}

		// Always returns false, so an outer chain that contains this client keeps going.
		return false;

	}

	/**
	 * Handles a request that did not finish. RCM stores an unread stub, while SMR and MSG mark the
	 * cached message as failed, persist it and notify the subclass. The listener chain then runs
	 * as in OnRequestComplete.
	 */
	@Override
	public boolean OnRequestPending(BTComnucationCommandRequest requestCommand) {
		BTLogger.log("CommandPending", requestCommand.toString());

		if (requestCommand instanceof BTCommandRequestRCM) {
			BTCommandRequestRCM request = (BTCommandRequestRCM) requestCommand;
			BTUnreadMessageStub stub = new BTUnreadMessageStub(
					request.mMessageID, request.mDataPath);
			// The stub stays in the database until a later OnRequestComplete for the same RCM
			// deletes it.
			mControler.getDB().storeUnreadMessages(stub);

		} else if (requestCommand instanceof BTCommandRequestSMR) {
			BTCommandRequestSMR request = (BTCommandRequestSMR) requestCommand;
			BTMessage cached = this.mControler.getMessageManager()
					.getMessageByID(request.mMessageID);
			// A message the message manager no longer holds is skipped, so no database row changes
			// for it.
			if (cached != null) {
				cached.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACK_FAILED);
				mControler.getDB().updateMessage(cached, true, false, false);
				this.OnReceivedAckFailed(cached);
			}

		} else if (requestCommand instanceof BTCommandRequestMSG) {
			BTMessage message = ((BTCommandRequestMSG) requestCommand).mMessage;
			BTMessage cached = this.mControler.getMessageManager()
					.getMessageByID(message.getGUID());

			if (cached != null) {
				cached.setStatus(BTMessage.MESSAGE_STATUS_SEND_FAILED);
				mControler.getDB().updateMessage(cached, true, false, false);
				OnSendFailed(cached);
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

	/**
	 * Reads the flag from the current login info, which an OUT response clears.
	 */
	public boolean isLoged() {
		return mLoginInfo.isLogined();
	}

	/**
	 * Does nothing and returns false; subclasses may override it.
	 */
	@Override
	public boolean onMessageStatusChanged(BTMessage message) {

		return false;
	}

	/**
	 * Matches command names without regard to case, so "smr" reaches the SMR branch, and ignores
	 * names that no branch lists. Each branch wraps the raw response in its typed class, and that
	 * class does the parsing.
	 */
	public void processResponse(BTComnucationCommandResponse response) {
		String commandName = response.getCommandName();

		if (commandName.equalsIgnoreCase("MSG")) {// 消息ACK
			BTCommandResponseMSG msgAck = new BTCommandResponseMSG(response);

			// The new BTMessage carries only the server's message ID, the sent date and SENT
			// status; the rest of the message is not rebuilt here.
			BTMessage msg = new BTMessage();
			msg.setStatus(BTMessage.MESSAGE_STATUS_SENT);
			msg.setGUID(msgAck.mMessageID);
			msg.setDate(msgAck.mSentDate);
			this.mControler.getMessageManager().updateMessage(msg, true, false,
					true);

			this.OnSent(msg);
		} else

		if (commandName.equalsIgnoreCase("ERR")) {
			BTCommandResponseError error = new BTCommandResponseError(
					response);

			// Only an error whose method is USR is reported, as a login failure; every other ERR
			// response is dropped.
			if (error.mMethod
					.equalsIgnoreCase("USR"))// 登陆不成功
			{
				onLoginError(error);
			}
		} else

		if (commandName.equalsIgnoreCase("SMR")) {
			BTCommandResponseSMR smr = new BTCommandResponseSMR(response);

			// Builds a partial incoming message with the open date taken from mLastModify and the
			// status RECEIVED_ACKED. OnRequestComplete checks for this status, so a completion
			// that arrives later does not set it back to ACKING.
			BTMessage msg = new BTMessage();
			msg.setGUID(smr.mMessageID);
			msg.setOpenDate(smr.mLastModify);
			msg.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACKED);
			msg.setFlag(BTMessage.MESSAGE_FLAG_INCOMING);
			this.mControler.getMessageManager().updateMessage(msg, true, true, false);

			this.OnReceivedAcked(msg);
			;

		} else

		if (commandName.equalsIgnoreCase("USR")) { // 登陆成功
			BTCommandResponseLoginOK loginOK = new BTCommandResponseLoginOK(
					response);
			// The login info is replaced before onLoginOK runs, so listeners already see the new
			// user through getSelf.
			mLoginInfo = loginOK.mLoginInfo;
			onLoginOK(loginOK);

		} else if (commandName.equalsIgnoreCase("RCM")) {
			// 收到消息
			BTComnucationResponseRCM rcm = new BTComnucationResponseRCM(
					response);
			// An incoming message with no recipient login name is addressed to the logged-in user.
			// Before any USR response these values come from the initial empty BTLoginInfo.
			if (TextUtils.isEmpty(rcm.mMessage.getToLoginName())) {
				rcm.mMessage.setTo(this.getSelf().getUserName());
				rcm.mMessage.setToLoginName(this.getSelf().getLoginName());
			}
			this.mControler.getMessageManager().newMessageReceived(
					rcm.mMessage);
			this.OnReceived(rcm.mMessage);

		} else if (commandName.equalsIgnoreCase("NTE")) {
			// 通知

			if (response.getCommand().GetParam(0)
					.equalsIgnoreCase("NUSS")) {
				// 好友状态发生了变化
				BTCommandResponseNTE_NUSS nuss = new BTCommandResponseNTE_NUSS(
						response);

				onUserStatusChanged(nuss.mUser);

			} else

			if (response.getCommand().GetParam(0)
					.equalsIgnoreCase("NMSG")) {
				// 未读消息
				BTCommandResponseNTE_NMSG nmsg = new BTCommandResponseNTE_NMSG(
						response);
				this.mControler.getMessageManager().newUnreadedMessage(
						nmsg.mMessageStub);

			} else

			if (response.getCommand().GetParam(0)
					.equalsIgnoreCase("NOPM")) {

				// Records the open date and SENT_ACKED status on the message with that ID, then
				// notifies the subclass through OnSentAcked.
				BTCommandResponseNTE_NOPM nopm = new BTCommandResponseNTE_NOPM(
						response);
				BTMessage msg = new BTMessage();
				msg.setGUID(nopm.mMessageID);
				msg.setOpenDate(nopm.mOpenDate);
				msg.setStatus(BTMessage.MESSAGE_STATUS_SENT_ACKED);
				this.mControler.getMessageManager().updateMessage(msg, true,
						true, false);

				OnSentAcked(msg);
			}

			// Any NTE that carries a non-empty ack property is acknowledged, whatever its
			// subcommand, even an unknown one. The ACK is sent through the command manager like
			// any other request.
			String ack = response.getCommand().GetPropData("ack");
			if (!ack.isEmpty()) {
				/* 送交给命令管理器 */
				BTCommandRequestACK ackRequest = new BTCommandRequestACK(ack);
				mControler.getCommandManager().sendRequest(ackRequest);
			}
		} else

		if (commandName.equalsIgnoreCase("LSV")) {
			BTCommandResponseLSV lsv = new BTCommandResponseLSV(response);
			this.OnLSV(lsv);

		} else

		if (commandName.equalsIgnoreCase("LIM")) {
			BTCommandResponseLIM lim = new BTCommandResponseLIM(response);
			OnLIM(lim);
		} else

		if (commandName.equalsIgnoreCase("OUT")) {

			// Clears the login flag and aborts the network before OnLogout, so listeners already
			// see isLoged return false.
			BTCommandResponseOUT out = new BTCommandResponseOUT(response);
			BTLogger.log("OUT", "Logout");
			mLoginInfo.setLogined(false);
			this.mControler.getNetworkManager().abort();

			this.OnLogout(out);
		} else

		if (commandName.equalsIgnoreCase("NUI")) {

			BTCommandResponseNUI nui = new BTCommandResponseNUI(response);
			OnNUI(nui);
		} else

		if (commandName.equalsIgnoreCase("USIM")) {

			BTCommandResponseUSIM usim = new BTCommandResponseUSIM(
					response);
			OnUSIM(usim);
		}

		else if (commandName.equalsIgnoreCase("SCL")) {
			// The server's SCL is answered by sending SCL back with the logged-in user's current
			// status.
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

	/**
	 * BControler.run calls this before it creates the command and network managers; most response
	 * and request branches use mControler, so it must be set before any traffic is handled.
	 */
	public void setControler(BControler controler) {
		this.mControler = controler;
	}

}
