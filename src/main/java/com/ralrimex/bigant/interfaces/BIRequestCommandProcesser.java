/*
 * Single entry point that processes one communication command request.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;

public interface BIRequestCommandProcesser 
{
	public void Process(BTComnucationCommandRequest request);
}
