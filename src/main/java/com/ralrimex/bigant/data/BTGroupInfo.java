/*
 * Keeps a group's members as login names only, while the user objects live in the BTItemManager
 * given at construction and every lookup goes through it. Each access to the name list locks on
 * that manager, so a group and its manager share one monitor. Adding a name re-sorts the list by
 * each user's spelled name, which CnToSpell builds and caches on the user the first time it is
 * needed. The new-message flag is stored directly when set to true, and is recomputed from the
 * members' unread state when set to false.
 */
package com.ralrimex.bigant.data;

import android.text.TextUtils;

import com.ralrimex.bigant.utilites.CnToSpell;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BTGroupInfo {

	int mGroupID;

	/**
	 * Member login names in sorted order; membership is decided by name equality, so each name
	 * appears once.
	 */
	List mUserLoginNames;

	String mGroupName;

	/**
	 * Owner of the user objects and the lock for every access to mUserLoginNames.
	 */
	BTItemManager mMgr;

	boolean mHasNewMessage;
	
	/**
	 * Locale-aware collator shared by all groups and used to order spelled names.
	 */
	static final Comparator cmp = Collator.getInstance(Locale.getDefault());
	
	public BTGroupInfo(BTItemManager manager, int iGroupID, String strName) {
		mMgr = manager;
		mGroupID = iGroupID;
		setmGroupName(strName);
		mUserLoginNames = new LinkedList();
	}

	/**
	 * A name already present is ignored; otherwise the whole list is re-sorted after each add.
	 */
	public void addUserLoginName(String strLoginName) {

		synchronized (mMgr) {
			if (!exist(strLoginName)) {
				mUserLoginNames.add(strLoginName);
				updateUserIndex();
			}
		}
	}

	public boolean exist(String strLoginName) {
		synchronized (mMgr) {
			return mUserLoginNames.contains(strLoginName);
		}
	}

	/**
	 * A name whose user is missing from the manager is not counted.
	 */
	public int getOnlineUserCount() {
		synchronized (mMgr) {
			int iCount = 0;
			for (Iterator it = mUserLoginNames.iterator(); it.hasNext();) {
				String szLoginName = (String) it.next();
				BTUserItem user = mMgr.getUserByLoginName(szLoginName);
				if (user != null && user.isOnline()) {
					iCount++;
				}
			}
			return iCount;
		}
	}

	/**
	 * Looks the user up in the manager's full map, not among this group's members; a null item
	 * gives null.
	 */
	public BTUserItem getUser(BTUserItem item) {
		synchronized (mMgr) {
			if (item != null) {
				return getUserByLoginName(item.getLoginName());
			} else {
				return null;
			}
		}
	}

	/**
	 * Scans every user the manager knows, members or not, and returns the first one with this id,
	 * or null.
	 */
	public BTUserItem getUserById(int userID) {
		synchronized (mMgr) {
			for (Iterator it = mMgr.getAllUsers().values().iterator(); it.hasNext();) {
				BTUserItem user = (BTUserItem) it.next();
				if (user.mID == userID) {
					return user;
				}
			}
			return null;
		}
	}

	/**
	 * An index out of range gives null, and so does a member name that has no user in the manager.
	 */
	public BTUserItem getUserByIndex(int iIndex) {
		synchronized (mMgr) {
			if (iIndex >= 0 && iIndex < mUserLoginNames.size()) {
				return mMgr.getUserByLoginName((String) mUserLoginNames.get(iIndex));
			} else
				return null;
		}
	}

	public BTUserItem getUserByLoginName(String username) {
		synchronized (mMgr) {
			return mMgr.getUserByLoginName(username);
		}
	}

	public int getUserCount() {
		synchronized (mMgr) {
			return mUserLoginNames.size();
		}
	}

	public int getmGroupID() {
		return mGroupID;
	}

	public String getmGroupName() {
		return mGroupName;
	}

	public boolean isHasNewMessage() {
		return mHasNewMessage;
	}

	public void removeAll() {
		synchronized (mMgr) {
			mUserLoginNames.clear();
		}
	}

	/**
	 * Removal keeps the remaining names in sorted order, so no re-sort is needed.
	 */
	public void removeUser(String user) {
		synchronized (mMgr) {
			mUserLoginNames.remove(user);
		}
	}

	/**
	 * Passing false does not clear the flag blindly: it stays true while any member has unread
	 * messages.
	 */
	public void setHasNewMessage(boolean bHasNewMessage) {

		if (!bHasNewMessage) {
			synchronized (mMgr) {
				bHasNewMessage = false;
				for (Iterator it = mUserLoginNames.iterator(); it.hasNext();) {
					String szLoginName = (String) it.next();
					BTUserItem user = mMgr.getUserByLoginName(szLoginName);
					if (user != null && user.isHasUnreadedMessagess()) {
						bHasNewMessage = true;
						break;
					}
				}
				this.mHasNewMessage = bHasNewMessage;
			}
		} else
			this.mHasNewMessage = bHasNewMessage;

	}

	public void setmGroupID(int mGroupID) {
		this.mGroupID = mGroupID;
	}

	/**
	 * "%20" becomes a space; null keeps the current name, which is null if the constructor was
	 * given null.
	 */
	public void setmGroupName(String mGroupName) {
		if (mGroupName != null) {
			this.mGroupName = mGroupName.replace("%20", " ");
		}
	}

	/**
	 * Takes no lock itself; the callers shown already hold the manager's lock.
	 */
	public void updateUserIndex() {
		Collections.sort(mUserLoginNames, new Comparator<String>() {
			public int compare(String left, String right) {
				BTUserItem l = mMgr.getUserByLoginName(left);
				BTUserItem r = mMgr.getUserByLoginName(right);
				int res=0;
				// If either user is missing from the manager, the pair compares as 0, so a name
				// added before its user is registered keeps its place in this stable sort.
				if(l!=null&&r!=null)
				{
					String leftsp = l.getNameSP();
					String rightsp = r.getNameSP();
					// An empty spelling is built from the display name and stored on the user, so
					// later sorts reuse it.
					if(TextUtils.isEmpty(leftsp))
					{
						leftsp=CnToSpell.getFullSpell(l.mName);
						l.setNameSP(leftsp);
					}
					if(TextUtils.isEmpty(rightsp))
					{
						rightsp=CnToSpell.getFullSpell(r.mName);
						r.setNameSP(rightsp);
					}
					res = cmp.compare(leftsp, rightsp);
				}
				return res;
				
			}
		});
	}

}
