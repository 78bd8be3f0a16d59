/*
 * Request wrapping an LSV command that passes the view-type value as its ViewTypes property.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestLSV extends BTComnucationCommandRequest {

    public int mType = -1;
    public BTCommandRequestLSV(int viewTypes)
    {
    	mType = viewTypes;
        this.mCommand = this.createLSV(viewTypes);
    }

}
