/*
 * Request wrapping a LIM command whose parameters are the type and then the id, both as decimal
 * text.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestLIM extends BTComnucationCommandRequest {
    
    public int mType = -1;
    public int mID = -1;

    public BTCommandRequestLIM(int type, int id)
    {
        this.mType = type;
        this.mID = id;
        this.mCommand = this.createLIM(this.mType, this.mID);
    }
}
