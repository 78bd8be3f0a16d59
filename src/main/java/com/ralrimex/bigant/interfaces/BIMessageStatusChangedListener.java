/*
 * Single callback notified with a message whose status changed.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.message.BTMessage;

public interface BIMessageStatusChangedListener
{
	public boolean onMessageStatusChanged(BTMessage message);
}
