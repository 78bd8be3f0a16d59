package com.ralrimex.bigant.command.response;

public class BTCommandResponseOUT extends BTComnucationCommandResponse {
	public String mErrCode;

	public BTCommandResponseOUT(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			// The error code stays null when the command failed to load.
			this.mErrCode = commandReponse.getCommand().m_aParam.GetData(0);
		}
	}
}
