/*
 * Single entry point that processes one communication command response.
 */
package com.ralrimex.bigant.interfaces;

import com.ralrimex.bigant.command.response.BTComnucationCommandResponse;

public interface BIResponseCommandProcesser 
{
	public void Process(BTComnucationCommandResponse response);
}
