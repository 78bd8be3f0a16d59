/*
 * Holds one login session's account and server details. Setters for strings ignore null, so the
 * previous value stays. Names, description, note and company name have "%20" turned into spaces,
 * and the login name is lowercased, while the password and server id are stored unchanged. mNote
 * is the only string the constructor leaves null.
 */
package com.ralrimex.bigant.data;

import java.util.Calendar;

public class BTLoginInfo {

	private int mUserID;

	private int mSortLevel;

	private String mLoginName;

	private String mUserName;

	private String mDesc;

	private String mNote;

	private String mPassWord;

	private String mServerID;

	private String mCompanyName;

	private Calendar mServerTime;

	private boolean mLogined;

	private long mServerMillis;

	public BTLoginInfo() {
		mUserID = 0;
		// Default sort level until setSortLevel is called.
		mSortLevel = 10000;
		mLoginName = "";
		mUserName = "";
		mDesc = "";
		mPassWord = "";
		mServerID = "";
		mCompanyName = "";
		// Stays null until setserverTime is called, so callers of getserverTime must expect null.
		mServerTime = null;
		// Zero until setserverMillis is called.
		mServerMillis = 0;
	}

	public String getDesc() {
		return mDesc;
	}

	public String getLoginName() {
		return mLoginName;
	}

	public String getNote() {
		return mNote;
	}

	public String getPassWord() {
		return mPassWord;
	}

	public int getSortLevel() {
		return mSortLevel;
	}

	public int getUserID() {
		return mUserID;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getcompanyName() {
		return mCompanyName;
	}

	public String getserverID() {
		return mServerID;
	}

	public long getserverMillis() {
		return mServerMillis;
	}

	public Calendar getserverTime() {
		return mServerTime;
	}

	public boolean isLogined() {
		return mLogined;
	}

	public void setDesc(String mDesc) {
		if (mDesc != null) {
			this.mDesc = mDesc.replace("%20", " ");
		}
	}

	public void setLoginName(String mLoginName) {
		if (mLoginName != null) {
			// Lowercased so that, for example, "Admin" and "admin" are stored as the same name.
			this.mLoginName = mLoginName.toLowerCase();
		}
	}

	public void setLogined(boolean mLogined) {
		this.mLogined = mLogined;
	}

	public void setNote(String mNote) {
		if (mNote != null) {
			this.mNote = mNote.replace("%20", " ");
		}
	}

	public void setPassWord(String mPassWord) {
		if (mPassWord != null) {
			// Stored as given, with no "%20" replacement.
			this.mPassWord = mPassWord;
		}
	}

	public void setSortLevel(int mSortLevel) {
		this.mSortLevel = mSortLevel;
	}

	public void setUserID(int mUserID) {
		this.mUserID = mUserID;
	}

	public void setUserName(String mUserName) {
		if (mUserName != null) {
			this.mUserName = mUserName.replace("%20", " ");
		}
	}

	public void setcompanyName(String mCompanyName) {
		if (mCompanyName != null) {
			this.mCompanyName = mCompanyName.replace("%20", " ");
		}
	}

	public void setserverID(String mServerID) {
		if (mServerID != null) {
			this.mServerID = mServerID;
		}
	}

	public void setserverMillis(long mServerMillis) {
		this.mServerMillis = mServerMillis;
	}

	public void setserverTime(Calendar mServerTime) {
		this.mServerTime = mServerTime;
	}
}
