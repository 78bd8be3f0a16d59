/*
 * Request wrapping a USR login command built from the login name and password; the login name is
 * also sent as the UserName property.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestLogin extends BTComnucationCommandRequest
{
    public String mLoginName = "";
    public String mPassword = "";

    public BTCommandRequestLogin(String loginName, String password)
    {
    	
        mLoginName = loginName;
        mPassword = password;
        mCommand = this.createUSR(mLoginName, mPassword, mLoginName);
    }

}
