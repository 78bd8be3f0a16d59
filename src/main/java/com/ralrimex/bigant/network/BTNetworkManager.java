/*
 * Connects a BControler to a BTTcpClient. Process hands outgoing requests to the client's send
 * queue, and the client's callbacks are routed onward: connection events go to the controler's
 * client object, and sent or pending requests go to its command manager. Building the manager
 * starts the TCP client's worker threads at once, so stop is needed to end them.
 */
package com.ralrimex.bigant.network;

import com.ralrimex.bigant.base.ServerInfo;
import com.ralrimex.bigant.client.BControler;
import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;
import com.ralrimex.bigant.command.response.BTComnucationCommandResponse;
import com.ralrimex.bigant.interfaces.BIRequestCommandProcesser;
import com.ralrimex.bigant.interfaces.BITcpClientListener;

public class BTNetworkManager implements BIRequestCommandProcesser,
		BITcpClientListener {
	BControler mControler = null;
	BTTcpClient mTcpClient = null;

	static final int Connect = 2;
	static final int Exit = 3;

	public BTNetworkManager(BControler controler) {
		this.mControler = controler;
		this.mTcpClient = new BTTcpClient(this);
	}

	@Override
	public void OnConnect(int status) {
		// BTTcpClient reports 0 for a successful connect and -1 for a failed one.
		if (status == 0) {
			this.mControler.getClinet().onConnected();
		} else {
			this.mControler.getClinet().OnConnectFailed();
		}
	}

	@Override
	public void OnDisconnect() {
		this.mControler.getClinet().OnDisconnected();
	}

	@Override
	public void OnReceiveResponse(BTComnucationCommandResponse response) {
		this.mControler.getClinet().processResponse(response);
	}

	@Override
	public void OnRequestPending(BTComnucationCommandRequest req) {
		// Reached from three places: Process when the client is not connected, a failed write, and
		// requests still queued at a disconnect.
		this.mControler.getCommandManager().pendingRequest(req);

	}

	@Override
	public void OnRequestSent(BTComnucationCommandRequest req) {
		this.mControler.getCommandManager().endResquest(req);
	}

	@Override
	public void Process(BTComnucationCommandRequest request) {
		// A request that cannot be queued (not connected) comes back as pending.
		if (this.mTcpClient.SendRequest(request) != 0) {
			OnRequestPending(request);
		}
	}

	public void abort() {
		try {
			this.mTcpClient.Close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void checkAndConnect(ServerInfo serverInfo) {
		// Returns at once. The Connector thread makes the connect, with 0 meaning no time limit,
		// and the result arrives later through OnConnect.
		this.mTcpClient.Connect(serverInfo.m_serverName,
				serverInfo.m_serverPort, 0);
	}

	public void disconnect() {
		try {
			this.mTcpClient.Disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		return this.mTcpClient.isConnected();
	}

	public boolean isConnecting() {
		return this.mTcpClient.isConnecting();
	}

	public void reconnect() {
		this.mTcpClient.Reconnect();
	}

	/**
	 * Blocks the caller until all four client threads have been joined.
	 */
	public void stop() {
		try {
			this.mTcpClient.Shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
