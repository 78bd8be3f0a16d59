/*
 * Builds and links the client's managers, then sends protocol requests through the command
 * manager. run must come first: it creates the item manager, database helper, message manager,
 * command manager and network manager once, attaches the client, and gives each of them this
 * controller so they can reach one another through the getters. Before run, every getter returns
 * null and every send throws NullPointerException.
 */
package com.ralrimex.bigant.client;

import android.content.Context;

import com.ralrimex.bigant.command.BTCommandManager;
import com.ralrimex.bigant.command.request.BTCommandRequestCCL;
import com.ralrimex.bigant.command.request.BTCommandRequestLIM;
import com.ralrimex.bigant.command.request.BTCommandRequestLSV;
import com.ralrimex.bigant.command.request.BTCommandRequestLogin;
import com.ralrimex.bigant.command.request.BTCommandRequestSCL;
import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;
import com.ralrimex.bigant.data.BTItemManager;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.database.BTDBHelper;
import com.ralrimex.bigant.interfaces.BIRequestCommandProcesser;
import com.ralrimex.bigant.interfaces.BIResponseCommandProcesser;
import com.ralrimex.bigant.message.BTMessageManager;
import com.ralrimex.bigant.network.BTNetworkManager;

public class BControler {

	/**
	 * Set on the first run call. Later calls change nothing, even when they pass another client or
	 * Context.
	 */
	boolean mIinitialized = false;

	BTCommandManager mCommandManager;
	BTNetworkManager mNetworkManager;
	BTDBHelper mDB;
	BTItemManager mItemManager;
	BTMessageManager mMessageManager;
	BIRequestCommandProcesser mRequestProcesser;
	BIResponseCommandProcesser mResponseProcesser;

	BTAbstractClient mClient;

	private void sendRequest(BTComnucationCommandRequest requestCommand) {
		mCommandManager.sendRequest(requestCommand);
	}

	/**
	 * Sends CCL carrying the logged-in user's current status. It sends nothing when the item
	 * manager has no logged-in user.
	 */
	public void DoCCL() {
		BTUserItem self = mItemManager.GetLoginUser();
		if (self != null) {
			int statsCurrent = self.getStatus();
			sendRequest(new BTCommandRequestCCL(statsCurrent));
		}
	}

	/**
	 * Works like DoCCL but sends SCL. BTAbstractClient calls it when the server sends an SCL
	 * command.
	 */
	public void DoSCL() {
		BTUserItem self = mItemManager.GetLoginUser();
		if (self != null) {
			int statsCurrent = self.getStatus();
			sendRequest(new BTCommandRequestSCL(statsCurrent));
		}
	}

	public BTAbstractClient getClinet() {
		return mClient;

	}

	public BTCommandManager getCommandManager() {
		return mCommandManager;
	}

	public BTDBHelper getDB() {
		return mDB;

	}

	public BTItemManager getItemMnager() {
		return mItemManager;
	}

	public BTMessageManager getMessageManager() {
		return mMessageManager;
	}

	public BTNetworkManager getNetworkManager() {
		return mNetworkManager;
	}

	/**
	 * Returns the network manager rather than a separate field, so BTNetworkManager has to
	 * implement BIRequestCommandProcesser for this to compile.
	 */
	public BIRequestCommandProcesser getRequestProcesser() {
		return mNetworkManager;
	}

	public void listItem(BTCommandRequestLIM request) {

		mCommandManager.sendRequest(request);
	}

	public void listMyView() {
		BTCommandRequestLSV request = new BTCommandRequestLSV(2);

		listView(request);
	}

	public void listView(BTCommandRequestLSV request) {
		mCommandManager.sendRequest(request);

	}

	public void login(BTCommandRequestLogin request) {
		sendRequest(request);
	}

	/**
	 * Only disconnects the network; no logout request is sent from here.
	 */
	public void logout() {
		this.getNetworkManager().disconnect();
	}

	public synchronized void run(Context context, BTAbstractClient client) {
		if (!mIinitialized) {
			// The flag and the whole set-up run inside a synchronized method, so two threads
			// calling run at once still build the managers only once.
			mIinitialized = true;
			// Reads a string resource by its numeric ID and uses the result as the item manager's
			// table name.
			String table = context.getString(2131099682);
			mItemManager = new BTItemManager(table);
			mDB = new BTDBHelper(context);
			mMessageManager = new BTMessageManager(this);

			mClient = client;
			// The client is linked before the command and network managers are created, so those
			// managers receive a controller that already holds the client.
			mClient.setControler(this);
			mCommandManager = new BTCommandManager(this);

			mNetworkManager = new BTNetworkManager(this);
		}
	}

}
