/*
 * Callbacks told when a command request becomes pending and when it completes.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;

public interface BIRequestProcessNotifyListener
{
	public boolean OnRequestPending(BTComnucationCommandRequest request);
	public boolean OnRequestComplete(BTComnucationCommandRequest request);
}
