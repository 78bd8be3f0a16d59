/*
 * Callbacks for a channel connecting, disconnecting or failing to connect.
 */
package com.ralrimex.bigant.interfaces;

public interface BIChannelStatusChangedListener
{
	public boolean onConnected();
	public boolean OnDisconnected();
	public boolean OnConnectFailed();
}
