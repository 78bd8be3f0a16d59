/*
 * Request wrapping an SMR command, with the message ID as a parameter, the subject as Subject and
 * the mLoginName value as Sender.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestSMR extends BTComnucationCommandRequest {
	public String mMessageID = "";
	public String mLoginName = "";
	public String mSubject = "";
    
	public BTCommandRequestSMR(String msgId, String remoteUser, String subject)
    {
        mMessageID = msgId;
        mLoginName = remoteUser;
        mSubject = subject;
        mCommand = this.createSMR(mMessageID, mSubject, mLoginName);
    }
	
}
