/*
 * Copies the chater property from a parsed response; if parsing failed, mChater stays empty.
 */
package com.ralrimex.bigant.command.response;

public class BTCommandResponseIWN extends BTComnucationCommandResponse {
	public String mChater = "";

	public BTCommandResponseIWN(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			mChater = commandReponse.getCommand().GetPropData("chater");
		}
	}
}
