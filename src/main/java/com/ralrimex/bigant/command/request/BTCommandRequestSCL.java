/*
 * Request wrapping an SCL command that sends the given state as its UserState property.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestSCL extends BTComnucationCommandRequest {
	public int mState = 0;
	
	public BTCommandRequestSCL(int state) {
		super();
		mState = state;
		mCommand = this.CreateSCL(mState);
	}
}
