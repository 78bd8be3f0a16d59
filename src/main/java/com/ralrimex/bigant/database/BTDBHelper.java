package com.ralrimex.bigant.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.data.BTUserItemInformation;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.message.BTUnreadMessageStub;
import com.ralrimex.bigant.message.MessagePair;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The app's message and contact store, one database per account and server (setDBName). Dates
 * are kept as yyyy-MM-dd HH:mm:ss text, so ranges compare as strings.
 */
public class BTDBHelper {

	private static final String MESSAGE_PAIR = "((MsgFromLoginName=? AND MsgToLoginName=?) OR (MsgFromLoginName=? AND MsgToLoginName=?))";

	Context mContext;
	SQLiteDatabase mDB;

	public BTDBHelper(Context context) {
		mContext = context;
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static String getString(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private List readMessages(String where, String[] args) {
		List list = new ArrayList();
		Cursor c = mDB.query(SQLiteHelper.TableName_Message_Hisitory, null, where, args, null, null, "ID");
		while (c.moveToNext()) {
			BTMessage m = new BTMessage();
			m.setID(getInt(c, "ID"));
			m.setGUID(getString(c, "MsgGUID"));
			m.setFlag(getInt(c, "MsgFlag"));
			m.setFrom(getString(c, "MsgFrom"));
			m.setFromLoginName(getString(c, "MsgFromLoginName"));
			m.setTo(getString(c, "MsgTo"));
			m.setToLoginName(getString(c, "MsgToLoginName"));
			m.setDate(getString(c, "MsgDate"));
			m.setOpenDate(getString(c, "MsgOpenDate"));
			m.setStatus(getInt(c, "MsgStatus"));
			m.setSubject(getString(c, "MsgSubject"));
			m.setType(getInt(c, "MsgType"));
			m.setAttachmentCount(getInt(c, "MsgAttachmentCount"));
			// Rows stored before the column was added have none.
			if (getString(c, "MsgContentType") != null) {
				m.setContentType(getString(c, "MsgContentType"));
			}
			byte[] content = c.getBlob(c.getColumnIndexOrThrow("MsgContent"));
			if (content != null) {
				m.setContent(new String(content, StandardCharsets.UTF_8));
			}
			list.add(m);
		}
		c.close();
		return list;
	}

	private ContentValues userValues(BTUserItem user) {
		ContentValues v = new ContentValues();
		v.put("LoginName", user.getLoginName());
		v.put("UserID", user.getID());
		v.put("Name", user.getName());
		v.put("NameSP", user.getNameSP());
		v.put("Note", user.getNote());
		BTUserItemInformation info = user.getInformation();
		// A user without information keeps NULL columns, so it comes back without information.
		if (info != null) {
			v.put("JobTitle", info.getJobTitel());
			v.put("DeptInfo", info.getDeptInfo());
			v.put("OPhone", info.getOPhone());
			v.put("Email", info.getEmail());
			v.put("Mobile", info.getMobile());
			v.put("Pic", info.getPIC());
		}
		return v;
	}

	/**
	 * Opens (creating if need be) the named database, closing the one open before.
	 */
	public synchronized void setDBName(String name) {
		if (mDB != null) {
			mDB.close();
		}
		mDB = new SQLiteHelper(mContext, name, SQLiteHelper.DB_VERSION).getWritableDatabase();
	}

	public synchronized void storeMessage(BTMessage message) {
		ContentValues v = new ContentValues();
		v.put("MsgGUID", message.getGUID());
		v.put("MsgFlag", message.getFlag());
		v.put("MsgFrom", message.getFrom());
		v.put("MsgFromLoginName", message.getFromLoginName());
		v.put("MsgTo", message.getTo());
		v.put("MsgToLoginName", message.getToLoginName());
		v.put("MsgDate", message.getDate());
		v.put("MsgOpenDate", message.getOpenDate());
		v.put("MsgStoreDate", format(new Date()));
		v.put("MsgStatus", message.getStatus());
		v.put("MsgSubject", message.getSubject());
		v.put("MsgType", message.getType());
		v.put("MsgAttachmentCount", message.getAttachmentCount());
		v.put("MsgContentType", message.getContentType());
		v.put("MsgContent", message.getContent().getBytes(StandardCharsets.UTF_8));
		mDB.insert(SQLiteHelper.TableName_Message_Hisitory, null, v);
	}

	public synchronized void updateMessage(BTMessage message, boolean updateStatus, boolean updateOpenDate, boolean updateDate) {
		ContentValues v = new ContentValues();
		if (updateStatus) {
			v.put("MsgStatus", message.getStatus());
		}
		if (updateOpenDate) {
			v.put("MsgOpenDate", message.getOpenDate());
		}
		if (updateDate) {
			v.put("MsgDate", message.getDate());
		}
		if (v.size() > 0) {
			mDB.update(SQLiteHelper.TableName_Message_Hisitory, v, "MsgGUID=?", new String[] { message.getGUID() });
		}
	}

	/**
	 * The messages between the pair's two users, either direction, stored from from to to,
	 * oldest first.
	 */
	public synchronized List getMessage(MessagePair mp, Date from, Date to) {
		return readMessages(MESSAGE_PAIR + " AND MsgStoreDate BETWEEN ? AND ?",
				new String[] { mp.mTo, mp.mFrom, mp.mFrom, mp.mTo, format(from), format(to) });
	}

	public synchronized List getMessage(Date from, Date to, int flag, int status) {
		return readMessages("MsgFlag=? AND MsgStatus=? AND MsgStoreDate BETWEEN ? AND ?",
				new String[] { String.valueOf(flag), String.valueOf(status), format(from), format(to) });
	}

	public synchronized void delMessage(String self, String other) {
		mDB.delete(SQLiteHelper.TableName_Message_Hisitory, MESSAGE_PAIR, new String[] { self, other, other, self });
	}

	public synchronized void storeUnreadMessages(BTUnreadMessageStub stub) {
		ContentValues v = new ContentValues();
		v.put("MsgID", stub.mMsgID);
		v.put("MsgDataPath", stub.mMsgDataPath);
		mDB.insert(SQLiteHelper.TableName_UnreadedMessage, null, v);
	}

	public synchronized void delUnreadMessage(BTUnreadMessageStub stub) {
		mDB.delete(SQLiteHelper.TableName_UnreadedMessage, "MsgID=?", new String[] { stub.mMsgID });
	}

	/**
	 * With remove set the stubs are deleted as they are read; otherwise they stay until
	 * delUnreadMessage, which a completed RCM request calls.
	 */
	public synchronized List getUnreadMessageStubs(boolean remove) {
		List list = new ArrayList();
		Cursor c = mDB.query(SQLiteHelper.TableName_UnreadedMessage, null, null, null, null, null, "ID");
		while (c.moveToNext()) {
			list.add(new BTUnreadMessageStub(getString(c, "MsgID"), getString(c, "MsgDataPath")));
		}
		c.close();
		if (remove) {
			mDB.delete(SQLiteHelper.TableName_UnreadedMessage, null, null);
		}
		return list;
	}

	public synchronized List getUsers() {
		List list = new ArrayList();
		Cursor c = mDB.query(SQLiteHelper.TableName_Users, null, null, null, null, null, null);
		while (c.moveToNext()) {
			BTUserItem user = new BTUserItem();
			user.setLoginName(getString(c, "LoginName"));
			user.setID(getInt(c, "UserID"));
			user.setName(getString(c, "Name"));
			user.setNameSP(getString(c, "NameSP"));
			user.setNote(getString(c, "Note"));
			if (!c.isNull(c.getColumnIndexOrThrow("JobTitle"))) {
				user.setInformation(new BTUserItemInformation(getString(c, "Mobile"), getString(c, "JobTitle"),
						getString(c, "DeptInfo"), getString(c, "Pic"), getString(c, "Email"), getString(c, "OPhone")));
			}
			list.add(user);
		}
		c.close();
		return list;
	}

	public synchronized void storeUsers(List users) {
		for (Iterator iter = users.iterator(); iter.hasNext();) {
			storeUser((BTUserItem) iter.next());
		}
	}

	public synchronized void storeUser(BTUserItem user) {
		mDB.insertWithOnConflict(SQLiteHelper.TableName_Users, null, userValues(user), SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void updateUser(BTUserItem user) {
		mDB.update(SQLiteHelper.TableName_Users, userValues(user), "LoginName=?", new String[] { user.getLoginName() });
	}

	/**
	 * Oldest first: BTItemManager puts each one it loads at the front, which gives back the
	 * stored order, most recent first.
	 */
	public synchronized List getRecentContacts() {
		List list = new ArrayList();
		Cursor c = mDB.query(SQLiteHelper.TableName_RecentContact, null, null, null, null, null, "ID DESC");
		while (c.moveToNext()) {
			BTUserItem user = new BTUserItem();
			user.setLoginName(getString(c, "LoginName"));
			user.setName(getString(c, "Name"));
			user.setNote(getString(c, "Note"));
			list.add(user);
		}
		c.close();
		return list;
	}

	/**
	 * Replaces the stored list with users, kept in their order, most recent first.
	 */
	public synchronized void storeRecentContacts(List users) {
		mDB.delete(SQLiteHelper.TableName_RecentContact, null, null);
		for (Iterator iter = users.iterator(); iter.hasNext();) {
			BTUserItem user = (BTUserItem) iter.next();
			ContentValues v = new ContentValues();
			v.put("LoginName", user.getLoginName());
			v.put("Note", user.getNote());
			v.put("Name", user.getName());
			mDB.insert(SQLiteHelper.TableName_RecentContact, null, v);
		}
	}
}
