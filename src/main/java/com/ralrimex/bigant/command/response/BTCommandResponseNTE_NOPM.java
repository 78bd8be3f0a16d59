/*
 * Pulls the message ID from parameter 2 and the opendate property out of a parsed notice,
 * converting the date from GMT to local time.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.utilites.BTGMT2Local;

public class BTCommandResponseNTE_NOPM extends BTComnucationCommandResponse {
	public BTCommandResponseNTE_NOPM(
			BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			// NTE NOPM <x> <msgID>
			this.mMessageID = cmd.GetParam(2);
			// %20 is turned back into a space first, so gmt2local receives a plain date string.
			this.mOpenDate = cmd.GetPropData("opendate").replace("%20", " ");
			this.mOpenDate = BTGMT2Local.gmt2local(this.mOpenDate);
		}
	}

	public String mMessageID = "";
	public String mOpenDate = "";
}
