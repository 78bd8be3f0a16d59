/*
 * Adds callbacks for a message while sending, once sent, once acknowledged, or on failure.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.message.BTMessage;

public interface BIMessageSendListener extends BIMessageStatusChangedListener
{
	boolean OnSent(BTMessage message);
	boolean OnSending(BTMessage message);
	boolean OnSentAcked(BTMessage message);
	boolean OnSendFailed(BTMessage message);


}
