/*
 * Wraps a parsed response and takes the error code from its first parameter and the Method
 * property from its properties.
 */
package com.ralrimex.bigant.command.response;

public class BTCommandResponseError extends BTComnucationCommandResponse {

	public String mErrorCode;
	String mErrorInfo;
	public String mMethod;

	public BTCommandResponseError(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			mErrorCode = commandReponse.getCommand().GetParam(0);
			mMethod=commandReponse.getCommand().GetPropData("Method");
		}
	}

	

}
