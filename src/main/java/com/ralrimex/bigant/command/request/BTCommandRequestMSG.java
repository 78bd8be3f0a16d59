/*
 * Request wrapping a MSG command built from the given message's content, recipient login name and
 * GUID.
 */
package com.ralrimex.bigant.command.request;

import com.ralrimex.bigant.message.BTMessage;

public class BTCommandRequestMSG extends BTComnucationCommandRequest {

	public BTMessage mMessage;

	public BTCommandRequestMSG(BTMessage message) {
		super();
		mMessage = message;
		mCommand = this.createMSG(mMessage);
	}

}
