/*
 * Request wrapping a CCL command that sends the given state as its UserState property.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestCCL extends BTComnucationCommandRequest {
	public int mState = 0;

	public BTCommandRequestCCL(int state) {
		super();
		mState = state;
		mCommand = this.CreateCCL(mState);
	}

}
