/*
 * Adds callbacks for a received message and for its acknowledgement succeeding or failing.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.message.BTMessage;

public interface BIMessageReceiveListener extends BIMessageStatusChangedListener
{
	/**
	 * notification that you received a message
	 */
	boolean OnReceived(BTMessage message);
	boolean OnReceivedAckFailed(BTMessage message);
	boolean OnReceivedAcked(BTMessage message);
}
