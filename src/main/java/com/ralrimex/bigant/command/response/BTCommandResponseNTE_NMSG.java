package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.message.BTUnreadMessageStub;

public class BTCommandResponseNTE_NMSG extends BTComnucationCommandResponse {
	public BTUnreadMessageStub mMessageStub;
	
	public BTCommandResponseNTE_NMSG(
			BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			// NTE NMSG <x> <msgID>: the message GUID is param 2; the data path comes from the properties.
			String msgguid = cmd.m_aParam.GetData(2);
			String datapath = cmd.GetPropData("datapath");
			mMessageStub = new BTUnreadMessageStub(msgguid, datapath);
		}
	}
	
}
