/*
 * Extracts a message ID from parameter 0 and a send date from parameter 3, converting the date
 * from GMT to local time.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.utilites.BTGMT2Local;

public class BTCommandResponseMSG extends BTComnucationCommandResponse {
	public String mMessageID = "";
	public String mSentDate = "";

	public BTCommandResponseMSG(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			this.mMessageID = cmd.GetParam(0);
			// Spaces arrive encoded as %20 and are restored before gmt2local reads the string.
			this.mSentDate = cmd.GetParam(3).replace("%20", " ");
			this.mSentDate = BTGMT2Local.gmt2local(this.mSentDate);
		}
	}
}
