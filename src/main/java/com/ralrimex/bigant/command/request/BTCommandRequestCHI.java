/*
 * Request wrapping a CHI command, with the user name as a parameter and the note sent as the infos
 * property NOTE=<note>.
 */
package com.ralrimex.bigant.command.request;

public class BTCommandRequestCHI extends BTComnucationCommandRequest {
    public String mLoginName = "";
    public String mNote = "";
    
    public BTCommandRequestCHI(String username, String note)
    {
        this.mLoginName = username;
        this.mNote = note;
        this.mCommand = this.createCHI(this.mLoginName, this.mNote);
    }
}
