/*
 * Request wrapping a CHG command that carries the status, written as decimal text, as a parameter.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestCHG extends BTComnucationCommandRequest {
    public int mStatus = -1;
    
    public BTCommandRequestCHG(int status) {
        this.mStatus = status;
        this.mCommand = this.createCHG(this.mStatus);
    }
}
