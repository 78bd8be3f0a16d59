/*
 * Takes a lowercased login name from parameter 0 and a note from parameter 2 of a parsed response;
 * both stay empty otherwise.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.utilites.BTStringClear;

public class BTCommandResponseNUI extends BTComnucationCommandResponse {
	public String mLoginName = "";
	public String mNote = "";

	public BTCommandResponseNUI(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			// For example, "Alice" is stored as "alice".
			this.mLoginName = cmd.GetParam(0).toLowerCase();
			this.mNote = BTStringClear.replaceURLCode(cmd.GetParam(2));
		}
	}
}
