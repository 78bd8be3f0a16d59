/*
 * Request wrapping an ACK command whose parameter is the given acknowledgement string.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestACK extends BTComnucationCommandRequest {

	public String mACK = "";
	
	public BTCommandRequestACK(String ack) {
		super();
		
		mACK = ack;
		mCommand = CreateACK(ack);
	}
	

}
