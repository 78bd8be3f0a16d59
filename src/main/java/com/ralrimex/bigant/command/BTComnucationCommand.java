/*
 * Base for commands that wrap a CTalkCommand in mCommand; a subclass must set mCommand before any
 * accessor runs, because every getter and setter reads or writes it directly.
 */
package com.ralrimex.bigant.command;

import com.ralrimex.bigant.data.CTalkCommand;

public abstract class BTComnucationCommand {
	protected CTalkCommand mCommand;
	
	///////////////////////
	//Public Functions   //
	///////////////////////
	
	public String getCommandName() {
		return mCommand.GetCmdName();
	}
	
	public String getCommandID() {
		return mCommand.m_strCmdID;
	}
	
	public void setCommandID(String id) {
		mCommand.m_strCmdID = id;
	}
	
	public void setCommandName(String name) {
		mCommand.m_strCmdName = name;
	}
	
	public CTalkCommand getCommand() {
		return mCommand;
	}
}
