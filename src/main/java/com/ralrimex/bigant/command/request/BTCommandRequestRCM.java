/*
 * Request wrapping an RCM command, with the message ID as a parameter and the data path as the
 * DataPath property.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestRCM extends BTComnucationCommandRequest {
	
	public String mMessageID = "";
	public String mDataPath = "";
	
	public BTCommandRequestRCM(String messageId, String dataPath)
	{
		mMessageID = messageId;
		mDataPath = dataPath;
		mCommand = createRCM(mMessageID, mDataPath);
	}

}
