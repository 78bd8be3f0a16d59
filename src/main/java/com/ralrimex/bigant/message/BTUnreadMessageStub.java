/*
 * Pairs a message ID with its data path for a later message request.
 */
package com.ralrimex.bigant.message;

public class BTUnreadMessageStub
{
	public String mMsgID = "";
	public String mMsgDataPath = "";
	public BTUnreadMessageStub(String msgID,String msgDataPath)
	{
		mMsgID = msgID;
		mMsgDataPath = msgDataPath;
	}
}
