/*
 * Reads a message ID from parameter 0 and the lastmodify property from a parsed response,
 * converting that time from GMT to local.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.utilites.BTGMT2Local;

public class BTCommandResponseSMR extends BTComnucationCommandResponse {
	public String mMessageID = "";
	public String mLastModify = "";

	public BTCommandResponseSMR(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			this.mMessageID = cmd.GetParam(0);
			// Spaces come encoded as %20 and are restored before conversion.
			this.mLastModify = cmd.GetPropData("lastmodify").replace("%20", " ");
			this.mLastModify = BTGMT2Local.gmt2local(this.mLastModify);
		}
	}
}
