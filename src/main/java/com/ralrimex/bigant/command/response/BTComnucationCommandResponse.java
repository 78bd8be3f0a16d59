/*
 * Base for server responses: fromBuffer parses a fresh CTalkCommand from a buffer, isConstrcuted
 * reports whether that parse succeeded, and subclasses then read fields from the parsed command.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.command.BTComnucationCommand;
import com.ralrimex.bigant.data.CDataBuffer;
import com.ralrimex.bigant.data.CTalkCommand;

public class BTComnucationCommandResponse extends BTComnucationCommand {
	
	public CDataBuffer fromBuffer(CDataBuffer DataBuf){
		mCommand = new CTalkCommand();
		return mCommand.LoadData(DataBuf);
	}
	
	public boolean isConstrcuted(){
		return mCommand.LoadDataIsOK();
	}
	public String toString(){
		return mCommand.GetSendData().ReadUTF8String();
	}
	
}
