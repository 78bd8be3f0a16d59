/*
 * Callbacks for a client connection: an integer connect result, disconnection, each received
 * response, and requests sent or pending.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;
import com.ralrimex.bigant.command.response.BTComnucationCommandResponse;

public interface BITcpClientListener
{
	public void OnConnect(int result);
	public void OnDisconnect();
	public void OnReceiveResponse(BTComnucationCommandResponse response);
	public void OnRequestSent(BTComnucationCommandRequest request);
	public void OnRequestPending(BTComnucationCommandRequest request);
}
