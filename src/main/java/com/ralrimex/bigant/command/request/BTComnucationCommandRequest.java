/*
 * Base for the request classes. It holds factory methods that build each command type as a
 * CTalkCommand with a name, positional parameters and named properties, and it tracks the
 * request's lifecycle. Each subclass constructor calls one factory and stores the result in
 * mCommand, which toBytes later serializes. The aborted, processing and finished flags work with a
 * ConditionVariable: callers of await block from setProcessing until setAborted or setFinished
 * opens it again.
 */
package com.ralrimex.bigant.command.request;

import android.os.ConditionVariable;

import com.ralrimex.bigant.command.BTComnucationCommand;
import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.interfaces.BICommandFeature;
import com.ralrimex.bigant.message.BTMessage;

public class BTComnucationCommandRequest extends BTComnucationCommand implements
		BICommandFeature {

	protected CTalkCommand CreateACK(String ack)
	{
		CTalkCommand command = new CTalkCommand();
		command.m_strCmdName = "ACK";
		
		command.AddParam(ack);
		
		return command;
	}
	
	
	protected CTalkCommand CreateCCL(int state)
	{
		CTalkCommand command = new CTalkCommand();
		command.m_strCmdName = "CCL";
		
		command.AddProp("UserState", String.format("%d", state));
		
		return command;
	}
	
	protected CTalkCommand CreateSCL(int state) 
	{
		CTalkCommand command = new CTalkCommand();
		command.m_strCmdName = "SCL";
		
		command.AddProp("UserState", String.format("%d", state));
		
		return command;
	}
	
	protected CTalkCommand createCHG(int status)
	{
		CTalkCommand command = new CTalkCommand();
		command.m_strCmdName = "CHG";
		command.AddParam(String.valueOf(status));
	
		return command;
	}
	
	protected CTalkCommand createCHI(String account, String note)
    {
        CTalkCommand command = new CTalkCommand();
        command.m_strCmdName = "CHI";
        command.AddParam(account);
        // The note is placed straight after NOTE=, so a note of away gives an infos value of
        // NOTE=away.
        command.AddProp("infos", String.format("NOTE=%s", note));
        
        return command;
    }
	
	protected CTalkCommand createLIM(int type, int id)
	{
		CTalkCommand command = new CTalkCommand();
		command.m_strCmdName = "LIM";
		
		// Order matters: type goes out as the first parameter and id as the second.
		command.AddParam(Integer.toString(type));
		command.AddParam(Integer.toString(id));
		
		return command;		
	}

	protected CTalkCommand createLSV(int viewTypes)
	{
        CTalkCommand command= new CTalkCommand();
        command.m_strCmdName = "LSV";
        command.AddProp("ViewTypes", String.valueOf(viewTypes));
        
        return command;
	}
	
	protected CTalkCommand createMSG(BTMessage message)
    {
        CTalkCommand command= new CTalkCommand();
        command.m_strCmdName = "MSG";
        command.SetContent(message.getContent());
        command.AddParam(message.getToLoginName());
        // Subject is left empty, and MsgFlag and Content-Type are fixed; only the content,
        // recipient and GUID vary with the message.
        command.AddProp("Subject", "");
        command.AddProp("MsgID", message.getGUID());
        command.AddProp("MsgFlag", "256");
        command.AddProp("Content-Type", "UTF-8");
        
        return command;
    }
	
	protected CTalkCommand createRCM(String messageId, String dataPath) {
		CTalkCommand command = new CTalkCommand();
		
		command.m_strCmdName = "RCM";
		command.AddParam(messageId);
		command.AddProp("DataPath", dataPath);
		
		return command;
	}
	
	protected CTalkCommand createSMR(String messageId, String subject, String localUser)
    {
        CTalkCommand command = new CTalkCommand();
        command.m_strCmdName = "SMR";
        command.AddParam(messageId);
        command.AddProp("Sender", localUser);
        command.AddProp("Subject", subject);
        
        return command;
    }
	
	protected CTalkCommand createUSIM(String account, int flags)
	{
        CTalkCommand command = new CTalkCommand();
        command.m_strCmdName = "USIM";
        
        command.AddParam(account);
        
        int curflags = flags;
        // Each set flag appends its name and a comma in this fixed order (DEPTINFO, EMAIL,
        // JOBTITLE, MOBILE, OPHONE, PIC), not in bit order.
        StringBuilder sb = new StringBuilder(128);
        if ((curflags & BTCommandRequestUSIM.DEPTINFO) != 0 )
        	sb.append("DEPTINFO,");
        if ((curflags & BTCommandRequestUSIM.EMAIL) != 0 )
        	sb.append("EMAIL,");
        if ((curflags & BTCommandRequestUSIM.JOBTITILE) != 0 )
        	sb.append("JOBTITLE,");
        if ((curflags & BTCommandRequestUSIM.MOBILE) != 0 )
        	sb.append("MOBILE,");
        if ((curflags & BTCommandRequestUSIM.OPHONE) != 0 )
        	sb.append("OPHONE,");
        if ((curflags & BTCommandRequestUSIM.PIC) != 0 )
        	sb.append("PIC,");
        
        String item = sb.toString();
        
        // drop the trailing separator
        int nLen = item.lastIndexOf(',');
        // Example: flags 0x0009 build "JOBTITLE,MOBILE," and this trims it to "JOBTITLE,MOBILE";
        // if no known bit is set the string stays empty and an empty parameter is still added.
        if( nLen != -1)
        	item = item.substring(0, nLen);
        
        command.AddParam(item);
        
        return command;
	}
	
    protected CTalkCommand createUSR(String userName, String password, String Nickname)
    {
        CTalkCommand command = new CTalkCommand();
        command.m_strCmdName = "USR";
        // Parameters go out in the order L, NON, user name, password; every property is fixed
        // except UserName, which carries Nickname.
        command.AddParam("L");
        command.AddParam("NON");
        command.AddParam(userName);
        command.AddParam(password);
        command.AddProp("LoginFlag", "1088");
        command.AddProp("Status", "3");
        command.AddProp("Chater", "");
        command.AddProp("LoginAddress", "");
        command.AddProp("UserName", Nickname);
        command.AddProp("platform", "5");
        command.AddProp("ClientVer", "29801");
        
        return command;
    }
	
	/**
	 * These flags are set by the methods below, and none of those methods resets them.
	 */
	public boolean mIsAborted = false;
	public boolean mIsProcessing = false;
	public boolean mIsFinished = false;
	
	/**
	 * Created open, so await returns at once until setProcessing closes it.
	 */
	ConditionVariable mWait = new ConditionVariable(true);
	
	///////////////////////
	//Public Functions   //
	///////////////////////
	@Override
	public void await() {
		// Blocks with no time limit while the variable is closed, which means from setProcessing
		// until setAborted or setFinished.
		mWait.block();
	}

	@Override
	public void await(long timeout) {
		// Same wait, but it gives up after timeout milliseconds; the caller is not told whether it
		// timed out.
		mWait.block(timeout);
	}

	
	@Override
	public boolean abort() {
		// Unlike setAborted, this only sets the flag and does not open the variable, so a thread
		// in await stays blocked; it always returns false.
		mIsAborted = true;
		return false;
	}

	@Override
	public boolean isAborted() {
		return mIsAborted;
	}

	@Override
	public boolean isFinished() {
		return mIsFinished;
	}

	@Override
	public boolean isProcessing() {
		return mIsProcessing;
	}

	@Override
	public void setAborted() {
		mIsAborted = true;
		// Opening releases every thread blocked in await.
		mWait.open();
	}

	@Override
	public void setFinished() {
		mIsFinished = true;
		mWait.open();
	}

	@Override
	public void setProcessing() {
		mIsProcessing = true;
		// Closing makes later await calls block until setAborted or setFinished opens it.
		mWait.close();
	}

	public byte[] toBytes() {
		// Serializes the wrapped command, so mCommand must already have been set by a subclass
		// constructor.
		return mCommand.GetSendData().m_Buffer;
	}

}
