/*
 * Request wrapping a USIM command about one account; flags is a bitmask of the constants below and
 * picks which profile fields are named in the command.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestUSIM extends BTComnucationCommandRequest {
	
    public static final int JOBTITILE    = 0x0001;
    public static final int DEPTINFO     = 0x0002;
    public static final int OPHONE       = 0x0004;
    public static final int MOBILE       = 0x0008;
    public static final int EMAIL        = 0x0020;
    public static final int PIC          = 0x0010;
    /**
     * MASK_ALL covers every bit above, so it selects all six fields.
     */
    public static final int MASK_ALL     = 0x0FFF;
    
    public String mLoginName = "";
    public int    mFlags = -1;
    
    public BTCommandRequestUSIM(String account, int flags)
    {
        mLoginName = account;
        mFlags = flags;
        mCommand = this.createUSIM(mLoginName, mFlags);
    }

}
