/*
 * A mutable record of one chat message: names and login names of both sides, subject, content,
 * dates, direction flag, status, type, attachment count and content type. Identity rests only on
 * the GUID, which both equals and hashCode use. Two instances with the same GUID therefore count
 * as one message in maps and sets. Setters normalise their input: login names are lowercased, the
 * GUID is uppercased, CRLF in content becomes LF, and "%20" in dates becomes a space.
 */
package com.ralrimex.bigant.message;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BTMessage {
	
	public static final int MESSAGE_FLAG_INCOMING = 0;
	public static final int MESSAGE_FLAG_OUTCOMING = 1;
	
	public static final int MESSAGE_STATUS_SENDING = 0;
	public static final int MESSAGE_STATUS_SEND_FAILED = 1;
	public static final int MESSAGE_STATUS_SENT = 2;
	public static final int MESSAGE_STATUS_SENT_ACKED = 3;
	public static final int MESSAGE_STATUS_RECEIVING = 4;
	public static final int MESSAGE_STATUS_RECEIVED = 5;
	public static final int MESSAGE_STATUS_RECEIVED_ACKED = 6;
	public static final int MESSAGE_STATUS_RECEIVED_ACK_FAILED = 7;
	public static final int MESSAGE_STATUS_RECEIVED_ACKING = 8;
	
	public static final int MESSAGE_TYPE_MESSAGE = 0;
	public static final int MESSAGE_TYPE_ATTACHMENT = 1;

	private String mFrom;
	private String mTo;
	private String mContent;
	private String mSubject;
	private String mDate;
	private String mOpenDate;
	private int mFlag;

	private int mStatus;
	private int mID;
	
	private String mFromLoginName = "";
	private String mToLoginName = "";
	private boolean mSold = false;
	private String mGUID = "";
	private int mMsgType = 0;
	
	private LinkedList mReceivers = new LinkedList();
	
	private int mAttachmentCount = 0;
	
	private String mContentType = "";
	
	public BTMessage()
	{
		mFrom = "";
		mTo = "";
		mContent = "";
		mSubject = "";
		mDate = "";
		mOpenDate = "";
		// The ID stays -1 until setID assigns one.
		mID = -1;
		mMsgType = 0;
	}

	/**
	 * Field references are shared, but mReceivers is not copied, so the copy starts with an empty
	 * receiver list.
	 */
	public BTMessage(BTMessage message)
	{
		mFrom = message.mFrom;
		mTo = message.mTo;
		mContent = message.mContent;
		mSubject = message.mSubject;

		mDate = message.mDate;
		mOpenDate = message.mOpenDate;

		mFlag = message.mFlag;
		mID = message.mID;
		mStatus = message.mStatus;
		mFromLoginName = message.mFromLoginName;
		mToLoginName = message.mToLoginName;

		mSold = message.mSold;
		mGUID = message.mGUID;
		
		mMsgType = message.mMsgType;
		mAttachmentCount = message.mAttachmentCount;
		mContentType = message.mContentType;
	}
	
	/**
	 * Wraps a random UUID in braces, giving 38 characters in the form
	 * {xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx}; setGUID later uppercases it.
	 */
	public static String getNewMessageID()
	{
		return String.format("{%s}", UUID.randomUUID().toString());
	}

	public void addReceivers(String to)
	{
		mReceivers.add(to);
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null || !(o instanceof BTMessage))
			return false;

		BTMessage him = (BTMessage) o;
		// Every new message starts with the empty GUID, so any two such messages compare equal
		// until a GUID is set.
		return him.mGUID.equals(mGUID);
	}
	
	
	
	public int getAttachmentCount()
	{
		return mAttachmentCount;
	}

	public String getContent()
	{
		return mContent;
	}

	public String getContentType()
	{
		return mContentType;
	}

	public String getDate()
	{
		return mDate;
	}

	public int getFlag()
	{
		return mFlag;
	}
	
	public String getFrom()
	{
		return mFrom;
	}

	public String getFromLoginName()
	{
		return mFromLoginName;
	}

	public String getGUID()
	{
		return mGUID;
	}

	public int getID()
	{
		return mID;
	}

	public String getOpenDate()
	{
		return mOpenDate;
	}

	/**
	 * Returns the live list, so changes made through it change this message.
	 */
	public List getReceivers()
	{
		return mReceivers;
	}

	public int getStatus()
	{
		return mStatus;
	}


	public String getSubject()
	{
		return mSubject;
	}

	public String getTo()
	{
		return mTo;
	}
	
	public String getToLoginName()
	{
		return mToLoginName;
	}

	public int getType()
	{
		return mMsgType;
	}


	@Override
	public int hashCode()
	{
		return mGUID.hashCode();
	}

	public boolean isSold()
	{
		return mSold;
	}

	public void setAttachmentCount(int mAttachmentCount)
	{
		this.mAttachmentCount = mAttachmentCount;
	}

	public void setContent(String content)
	{
		// A null argument leaves the old content in place; for example "a\r\nb" is stored as
		// "a\nb".
		if (content != null)
			mContent = content.replace("\r\n", "\n");
	}

	public void setContentType(String contentType)
	{
		mContentType = contentType;
	}
	
	public void setDate(String date)
	{
		// "a%20b" is stored as "a b", the same rule setOpenDate applies; a null argument keeps the
		// old value.
		if (date != null)
			mDate = date.replace("%20", " ");
	}

	public void setFlag(int flag)
	{
		mFlag = flag;
	}

	public void setFrom(String from)
	{
		mFrom = from;
	}

	public void setFromLoginName(String fromLoginName)
	{
		// Lowercased so that MessagePair keys built from login names match with plain equals
		// whatever case arrived; a null argument throws NullPointerException.
		mFromLoginName = fromLoginName.toLowerCase();
	}

	public void setGUID(String mGUID)
	{
		// Uppercasing lets the manager's GUID-keyed cache match regardless of the case received; a
		// null argument throws NullPointerException.
		this.mGUID = mGUID.toUpperCase();
	}

	public void setID(int id)
	{
		mID = id;
	}

	public void setOpenDate(String openDate)
	{
		if (openDate != null)
			mOpenDate = openDate.replace("%20", " ");
	}

	public void setSold(boolean sold)
	{
		mSold = sold;
	}

	public void setStatus(int mStatus)
	{
		this.mStatus = mStatus;
	}
	

	public void setSubject(String subject)
	{
		mSubject = subject;
	}

	public void setTo(String to)
	{
		mTo = to;
	}

	public void setToLoginName(String toLoginName)
	{
		mToLoginName = toLoginName.toLowerCase();
	}


	public void setType(int type)
	{
		mMsgType = type;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("GUID:"+mGUID).append("  ");
		sb.append("From:"+mFromLoginName).append("  ");
		sb.append("To:"+mTo).append("  ");
		sb.append("Content:"+mContent).append("  ");
		sb.append("Flag:"+mFlag).append("  ");
		sb.append("Type"+mMsgType).append("  ");
		return sb.toString();
	}
}
