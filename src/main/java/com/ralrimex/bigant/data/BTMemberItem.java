/*
 * Base item carrying an id, a type code and a name, plus a reference to the manager. The
 * HS_ITEMTYPE_* and HS_VIEWTYPE_* constants are plain int codes, and the constructor starts with
 * type and id at 0. Two items are equal when id, type and name all match, and hashCode uses the
 * same three fields.
 */
package com.ralrimex.bigant.data;

public class BTMemberItem {

	public static final int HS_ITEMTYPE_NONE = 0;

	public static final int HS_ITEMTYPE_USER = 1;

	public static final int HS_ITEMTYPE_GROUP = 2;

	public static final int HS_ITEMTYPE_ROLE = 3;

	public static final int HS_ITEMTYPE_VIEW = 4;

	public static final int HS_VIEWTYPE_NONE = 0;

	public static final int HS_ITEMTYPE_DOMAIN = 555;

	public static final int HS_VIEWTYPE_SYS = 1;

	public static final int HS_VIEWTYPE_PERSON = 2;

	public static final int HS_VIEWTYPE_ONLINE = 3;

	public static final int HS_VIEWTYPE_CUSTOM = 4;

	public static final int HS_VIEWTYPE_ADDIN = 5;

	public static final int HS_VIEWTYPE_RSERVER = 6;

	public static final int HS_VIEWTYPE_BULLETIN = 7;

	public static final int HS_VIEWTYPE_GROUPS = 8;

	public static final int HS_VIEWTYPE_MYLINKS = 9;

	protected int mID;

	protected int mType;

	protected String mName;

	protected BTItemManager mManamger;

	/**
	 * The name starts null and must be set before equals or hashCode is called, since both read
	 * it.
	 */
	public BTMemberItem(BTItemManager manager) {
		mManamger = manager;
		this.mType = 0;
		this.mID = 0;
	}

	public boolean equals(Object anObject) {
		BTMemberItem tmp = (BTMemberItem) anObject;
		return (tmp.mID == mID && tmp.mType == mType && mName.equals(tmp.mName));
	}

	public int getID() {
		return mID;
	}

	public String getName() {
		return mName;
	}

	public int getType() {
		return mType;
	}

	public int hashCode() {
		// For name "Ann", type 1 and id 7 this is "Ann".hashCode() + "1".hashCode() +
		// "7".hashCode(), so items that are equal get equal codes.
		return mName.hashCode() + String.valueOf(mType).hashCode() + String.valueOf(mID).hashCode();
	}

	public void setID(int mID) {
		this.mID = mID;
	}

	public void setName(String mName) {
		// "%20" becomes a space; null keeps the current name.
		if (mName != null) {
			this.mName = mName.replace("%20", " ");
		}
	}

	public void setType(int mType) {
		this.mType = mType;
	}

}
