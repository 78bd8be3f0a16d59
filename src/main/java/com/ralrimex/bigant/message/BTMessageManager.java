/*
 * Keeps chat messages in step between the database, two in-memory caches and the command manager.
 * send and newMessageReceived set the direction and status, and put the message in a GUID-keyed
 * session cache and in today's list for its conversation pair. They then store it and either send
 * a message request or queue the sender as unread. updateMessage writes changes to the database,
 * then copies them into both caches. A background worker started by the constructor runs one
 * catch-up pass for each checkUndone, and stop ends it.
 */
package com.ralrimex.bigant.message;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.ralrimex.bigant.client.BControler;
import com.ralrimex.bigant.command.request.BTCommandRequestMSG;
import com.ralrimex.bigant.command.request.BTCommandRequestRCM;
import com.ralrimex.bigant.command.request.BTCommandRequestSMR;
import com.ralrimex.bigant.database.BTDBHelper;
import com.ralrimex.bigant.utilites.BTLogger;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class BTMessageManager
{
	BControler mControler;
	boolean mInitialized;
	volatile boolean mStop;
	BTDBHelper mDB = null;
	/**
	 * Starts closed, so the worker waits until checkUndone or stop first opens it.
	 */
	ConditionVariable mLocker = new ConditionVariable(false);
	
	/**
	 * Maps a MessagePair to its messages since midnight; getPairMessageRecordsForToday loads each
	 * list once, and send and newMessageReceived append to it.
	 */
	private final HashMap mPairMessageChace = new HashMap(100);
	/**
	 * Maps a message GUID to the message for everything sent or received this session, plus
	 * unacknowledged incoming messages loaded with today's lists.
	 */
	private final HashMap mSessionMessageCache = new HashMap(100);
	
	/**
	 * Holds sender login names that have unread messages, with capacity 1024; add throws
	 * IllegalStateException once it is full.
	 */
	private final LinkedBlockingQueue mMessageQueue = new LinkedBlockingQueue(1024);	
	
	public BTMessageManager(BControler controler)
	{
		mControler = controler;
		mDB = mControler.getDB();
		// Field initialisers run before this body, so mWorker is already assigned when the thread
		// starts.
		checkUndoneMessages();
	}
	
	private void checkUndoneMessages()
	{
		new Thread(mWorker).start();
	}

	/**
	 * Waits for checkUndone. Once logged in and connected, it re-requests pending messages,
	 * resends failed acknowledgements and queues unread senders, then waits for the next login.
	 */
	private Runnable mWorker = new Runnable()
	{
		@Override
		public void run()
		{
			Thread.currentThread().setName("Checker");
			
			try
			{
				while (true)
				{
					// mStop is seen only here; stop opens mLocker, so a thread blocked on it
					// wakes and comes back here.
					if (mStop)
					{
						break;
					}
					mLocker.block();
					// Closing right after waking merges several opens made before this point into
					// one pass; the next pass waits for a fresh open.
					mLocker.close();

					if(mControler.getClinet().getSelf().isLogined() && mControler.getNetworkManager().isConnected())
					{
						List messageStubs = mDB.getUnreadMessageStubs(false);
						
						for (Iterator iterator = messageStubs.iterator(); iterator.hasNext();)
						{
							BTUnreadMessageStub messageStub = (BTUnreadMessageStub) iterator.next();
							BTCommandRequestRCM messageRequest = new BTCommandRequestRCM(messageStub.mMsgID,messageStub.mMsgDataPath);
							mControler.getCommandManager().sendRequest(messageRequest);
						}
						
						// The fixed early start date makes the query span every stored message
						// dated up to now.
						Date startDate = new Date(new GregorianCalendar(1980, 0, 1).getTimeInMillis());
						Date endDate = new Date();
						
						List storedMessages = mDB.getMessage(startDate, endDate,BTMessage.MESSAGE_FLAG_INCOMING,BTMessage.MESSAGE_STATUS_RECEIVED_ACK_FAILED);
						
						for (Iterator iterator = storedMessages.iterator(); iterator.hasNext();)
						{
							BTMessage message = (BTMessage) iterator.next();
							BTCommandRequestSMR smr = new BTCommandRequestSMR(message.getGUID(),message.getToLoginName(),"");
							mControler.getCommandManager().sendRequest(smr);
						}
						
						storedMessages = mDB.getMessage(startDate, endDate,BTMessage.MESSAGE_FLAG_INCOMING,BTMessage.MESSAGE_STATUS_RECEIVED);
						
						for (Iterator iterator = storedMessages.iterator(); iterator.hasNext();)
						{
							BTMessage message = (BTMessage) iterator.next();
							addUnreadMessage(message.getFromLoginName());
						}
						
						// Back to waiting: the next login's checkUndone runs another pass.
					}
				}
			}
			catch(Exception e)
			{
				// The catch sits outside the loop, so any exception in a pass ends the worker, and
				// later checkUndone calls trigger nothing.
				e.printStackTrace();
			}
			finally
			{
				BTLogger.log("Checkeer","Eixt");
			}
		}		
	};
	
	public void addUnreadMessage(String fromLoginName)
	{
		// Duplicates are skipped, so a sender appears once however many messages arrive.
		if(!mMessageQueue.contains(fromLoginName))
			mMessageQueue.add(fromLoginName);
	}

	public void checkUndone()
	{
		mLocker.open();
	}
	
	public synchronized List getAllMessageRecords(MessagePair mp)
	{
		Date startDate = new Date(new GregorianCalendar(1980, 0, 1).getTimeInMillis());
		Date endDate = new Date();
		List list = mDB.getMessage(mp, startDate, endDate);		
		return list;
	}

	public BTMessage getMessageByID(String messageGUID)
	{
		// Returns null for a GUID that is not in the session cache; there is no database lookup.
		return (BTMessage) mSessionMessageCache.get(messageGUID);
	}

	public synchronized List getPairMessageRecordsForToday(MessagePair mp)
	{
		// A cached list is returned as is; it is the same object that send and newMessageReceived
		// append to.
		List list = (List) mPairMessageChace.get(mp);
		if (list == null)
		{			
			Date startDate = new Date();
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			Date endDate = new Date();
			
			list = mDB.getMessage(mp, startDate, endDate);
			mPairMessageChace.put(mp, list);
			
			BTMessage message;
			for (Iterator it = list.iterator(); it.hasNext();)
			{
				message = (BTMessage) it.next();
				// Unacknowledged incoming messages go into the session cache so that
				// getMessageByID and updateMessage can reach them.
				if (message.getFlag() == BTMessage.MESSAGE_FLAG_INCOMING && message.getStatus() != BTMessage.MESSAGE_STATUS_RECEIVED_ACKED)
				{
					mSessionMessageCache.put(message.getGUID(), message);
				}
			}
			return list;
		}
		else
		{
			return list;
		}
	}

	public String getUnreadMessage()
	{
		// The size test keeps take from blocking on an empty queue; names come out oldest first,
		// and "" means none.
		if(mMessageQueue.size()> 0)
		{
			try
			{
				return (String) mMessageQueue.take();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}			
		}
		return "";
	}

	public int getUnreadMessageSize()
	{
		return mMessageQueue.size();
	}

	public synchronized void	 newMessageReceived(BTMessage message)
	{
		message.setFlag(BTMessage.MESSAGE_FLAG_INCOMING);
		message.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED);
		
		mSessionMessageCache.put(message.getGUID(), message);
		
		// A message from B to A gives the key (A, B), the same key send builds when A writes to B.
		// Both directions therefore share one list.
		MessagePair mp = new MessagePair(message.getToLoginName(),message.getFromLoginName());
		
		// The list is loaded before storeMessage, so a first load from the database does not
		// already contain this message and it is not added twice.
		List messageList = getPairMessageRecordsForToday(mp);
		
		if(messageList!=null)
			messageList.add(message);
		
		mDB.storeMessage(message);
		
		// Messages of type 3 are stored and cached but do not queue their sender as unread.
		if(message.getType() != 3)
			addUnreadMessage(message.getFromLoginName());
	}

	public void newUnreadedMessage(BTUnreadMessageStub unreadMessageStub)
	{
		BTCommandRequestRCM messageRequest = new BTCommandRequestRCM(unreadMessageStub.mMsgID,unreadMessageStub.mMsgDataPath);		
		mControler.getCommandManager().sendRequest(messageRequest);
	}

	public void removeUnreadMessage(String userLoginName)
	{
		if(!TextUtils.isEmpty(userLoginName))
		{
			if(mMessageQueue.contains(userLoginName))
				mMessageQueue.remove(userLoginName);
		}
	}

	public synchronized void  send(BTMessage message)
	{
		// Any GUID already set is replaced, so sending the same object again creates a new
		// message.
		message.setGUID(BTMessage.getNewMessageID());
		message.setFlag(BTMessage.MESSAGE_FLAG_OUTCOMING);
		message.setStatus(BTMessage.MESSAGE_STATUS_SENDING);
		
		mSessionMessageCache.put(message.getGUID(), message);
		
		MessagePair mp = new MessagePair(message.getFromLoginName(),message.getToLoginName());
		
		List messageList = getPairMessageRecordsForToday(mp);
		
		if(messageList!=null)
			messageList.add(message);
		
		mDB.storeMessage(message);

		BTCommandRequestMSG mr = new BTCommandRequestMSG(message);
		mControler.getCommandManager().sendRequest(mr);
	}

	public void stop()
	{
		// The flag is set before the open so the woken worker sees mStop and exits instead of
		// blocking again.
		mStop = true;
		mLocker.open();
	}

	public synchronized void updateMessage(BTMessage message,boolean updateStatus,boolean updateOpenDate,boolean updateDate)
	{
		mDB.updateMessage(message, updateStatus, updateOpenDate, updateDate);
		
		// This is an exact-key lookup; a GUID differing only in case misses here but still matches
		// in the lists below.
		BTMessage cacheMessage = (BTMessage) mSessionMessageCache.get(message.getGUID());
		
		if(cacheMessage!=null)
		{
			if(updateStatus)
				cacheMessage.setStatus(message.getStatus());
			
			if(updateOpenDate)
				cacheMessage.setOpenDate(message.getOpenDate());			
			
			if(updateDate)
				cacheMessage.setDate(message.getDate());
		}
		
		List chacheMessageList;
		
		BTMessage currentMessage;
		for (Iterator iterator = mPairMessageChace.values().iterator(); iterator.hasNext();)
		{
			chacheMessageList = (List) iterator.next();
			for (Iterator iterator2 = chacheMessageList.iterator(); iterator2.hasNext();)
			{
				currentMessage = (BTMessage) iterator2.next();
				if(currentMessage.getGUID().equalsIgnoreCase(message.getGUID()))
				{
					if(updateStatus)
						currentMessage.setStatus(message.getStatus());
					
					if(updateOpenDate)
						currentMessage.setOpenDate(message.getOpenDate());
					
					if(updateDate)
						currentMessage.setDate(message.getDate());
					
					// Stops at the first match in each list. For messages added by send or
					// newMessageReceived, the list entry and the session-cache entry are the same
					// instance, updated twice with equal values.
					break;
				}
			}
		}
	}
}
