/*
 * Gives each outgoing request a fresh ID, stores it in mCommands under that ID and passes it to
 * the controller's request processor. endResquest marks it finished, reports it to the client,
 * then removes it. pendingRequest marks it aborted and reports it, but leaves it stored.
 */
package com.ralrimex.bigant.command;

import com.ralrimex.bigant.client.BControler;
import com.ralrimex.bigant.command.request.BTComnucationCommandRequest;

import java.util.HashMap;

public class BTCommandManager {
	private static int CMD_ID_COUNT = 0;
	
	BControler mControler;
	HashMap mCommands = new HashMap();
	
	public BTCommandManager(BControler controler) {
		mControler = controler;
	}
	
	public void sendRequest(BTComnucationCommandRequest request) {
		String id = getNextCommandID();
		request.setCommandID(id);
		
		mCommands.put(id, request);
		
		mControler.getRequestProcesser().Process(request);
	}
	
	public void pendingRequest(BTComnucationCommandRequest request) {
		request.setAborted();
		
		mControler.getClinet().OnRequestPending(request);
	}
	
    public void endResquest(BTComnucationCommandRequest request) {
    	request.setFinished();
    	
		mControler.getClinet().OnRequestComplete(request);
		
		mCommands.remove(request.getCommandID());
    }
   
    
    
    /**
     * IDs run from 1 to 20001 and then wrap: once the counter reaches 20001 it resets to 0, so the
     * next ID is 1.
     */
    public static synchronized String getNextCommandID() {
    	if( CMD_ID_COUNT > 20000 )
			CMD_ID_COUNT = 0;
		return String.valueOf(++CMD_ID_COUNT);
    }
}
