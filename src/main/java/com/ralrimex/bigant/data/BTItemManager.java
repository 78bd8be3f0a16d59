/*
 * Central store for users, groups and recent contacts: all users in a map keyed by login name,
 * groups both in a list that gives their order and in a map keyed by the group id as a string, and
 * recent contacts as login names with the most recent first. Groups hold only login names, resolve
 * them here and lock on this manager, so one monitor guards both. The constructor runs reset,
 * which creates the online group with id -1 as the first group, and then publishes itself as the
 * instance returned by getInstance. Users and recent contacts are loaded from and saved to
 * BTDBHelper, and status updates are merged into existing user objects with assign.
 */
package com.ralrimex.bigant.data;

import com.ralrimex.bigant.command.response.BTCommandResponseUSIM;
import com.ralrimex.bigant.database.BTDBHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/*
 * 用户和群组信息管理者
 */
public class BTItemManager {

	/*
	 * 静态成员定义
	 */
	static BTItemManager mInstance;
	/*
	 * 线上用户群组被默认创建
	 */
	public static final int ONLINE_GROUP_ID = -1;

	/**
	 * Not final: each constructor call overwrites it, and reset uses it to name the online group.
	 */
	public static String ONLINE_GROUP_NAME ="Online";
	/*
	 * 成员定义
	 */
	// 所有用户列表
	private HashMap mAllUsers;
	// 所有群组列表
	private List mGroups;
	// 群组的Map
	private HashMap mGroupMaps;
	// 最近联系人
	private LinkedList mRecentContacts;
	// 登录用户
	private String mLoginUserAccount;
	

	/**
	 * 构造函数
	 */
	public BTItemManager(String onlineGroupName) {

		mAllUsers = new HashMap(50);
		mGroupMaps = new HashMap(10);
		// Groups live in both this list and mGroupMaps; each add or remove must change both, or
		// index and id lookups disagree.
		mGroups = new Vector(10);

		mRecentContacts = new LinkedList();

		mLoginUserAccount = "";
		BTItemManager.ONLINE_GROUP_NAME = onlineGroupName;
		// reset runs before setInstance, so the online group exists by the time the instance is
		// published.
		reset();
		setInstance(this);
	}

	/**
	 * Sets the back-reference and stores the user by login name, replacing any user already stored
	 * under that name.
	 */
	private void addUser(BTUserItem user) {
		synchronized (this) {
			user.setManager(this);
			mAllUsers.put(user.getLoginName(), user);
		}
	}

	/**
	 * Returns the last manager constructed, or null if none has been constructed.
	 */
	public static BTItemManager getInstance() {
		return mInstance;
	}

	/**
	 * Each stored contact is moved to the front in turn, so the last one read ends up first.
	 */
	private void loadRecentContaces(BTDBHelper db) {
		synchronized (this) {
			List recentContacts = db.getRecentContacts();
			for (Iterator iter = recentContacts.iterator(); iter.hasNext();) {
				BTUserItem user = (BTUserItem) iter.next();
				addUserToRecentGroup(user);
			}
		}
	}

	/**
	 * A user read from the database replaces any user in memory with the same login name.
	 */
	private void loadUsers(BTDBHelper db) {
		synchronized (this) {
			List allUser = db.getUsers();
			for (Iterator iter = allUser.iterator(); iter.hasNext();) {
				BTUserItem user = (BTUserItem) iter.next();
				user.setManager(this);
				mAllUsers.put(user.getLoginName(), user);
			}
		}
	}

	private void setInstance(BTItemManager mgr) {
		mInstance = mgr;
	}

	public BTUserItem GetLoginUser() {
		return getUserByLoginName(mLoginUserAccount);
	}

	public void SetLoginUser(String loginUserName) {
		mLoginUserAccount = loginUserName;
	}

	// 添加用户组
	public void addGroup(BTGroupInfo info) {
		// The id is turned into a string key; a group whose id is already registered is not added
		// again.
		synchronized (this) {
			String key = String.valueOf(info.getmGroupID());
			if (info != null && !mGroupMaps.containsKey(key)) {
				mGroupMaps.put(key, info);
				mGroups.add(info);
			}
		}
	}

	// 添加到一个用户群组，并且添加到用户总列表中
	public void addUserToNormalGroup(int gid, BTUserItem user) {
		synchronized (this) {
			// An unknown group id drops the call entirely, so the user is not registered anywhere.
			BTGroupInfo info = (BTGroupInfo) mGroupMaps.get(String.valueOf(gid));
			if (info != null) {
				// Looks the user up in the manager's full list, so a user already known elsewhere
				// is not replaced. Registered first, so the group's sort can place a new user.
				BTUserItem usertmp = info.getUser(user);
				if (usertmp == null) {
					addUser(user);
				}
				String szLogiName = user.getLoginName();
				if (!info.exist(szLogiName)) {
					info.addUserLoginName(szLogiName);
				}
			}
		}
	}

	// 添加到在线用户组，同时添加到用户总的列表中
	public void addUserToOnlineGroup(BTUserItem user) {
		synchronized (this) {
			// If the online group is missing, nothing happens, not even registering the user.
			BTGroupInfo info =(BTGroupInfo) mGroupMaps.get(String.valueOf(ONLINE_GROUP_ID));
			if (info != null) {
				String szLoginName = user.getLoginName();
				if (!info.exist(szLoginName)) {
					// At this point a new user is not yet in the manager, so the sort run by this
					// add treats its name as equal to all others.
					info.addUserLoginName(szLoginName);
				}
				BTUserItem usertmp = getUserByLoginName(szLoginName);
				if (usertmp == null)
					addUser(user);
				else
					usertmp.assign(user);
				// Re-sorts now that the user is registered, putting the name added above in its
				// proper place.
				info.updateUserIndex();
			}
		}

	}

	// 添加用户到最近联系人
	public void addUserToRecentGroup(BTUserItem user) {
		// Unknown users are registered, and the name then moves to the front, so [b, a] plus a
		// gives [a, b] with no duplicate.
		synchronized (this) {
			String key = user.getLoginName();
			BTUserItem usertmp = getUserByLoginName(key);
			// 最近联系人不添加用户组
			if (usertmp == null) {
				addUser(user);
			}

			mRecentContacts.remove(key);
			mRecentContacts.addFirst(key);
		}
	}

	// 清空最近联系人
	public void clearRecentGroup() {
		// Unlike the other mutators, this one takes no lock.
		mRecentContacts.clear();
	}

	// 在最近联系人中查找是否存在用户
	public boolean existInRecentGroup(String loginName) {
		synchronized (this) {
			for (int i = 0; i < mRecentContacts.size(); i++) {
				if (mRecentContacts.get(i).equals(loginName)) {
					return true;
				}
			}
			return false;
		}
	}

	// 返回所有用户
	public HashMap getAllUsers() {
		// Hands out the live map; the lock covers only the return, so callers that iterate should
		// hold this manager's lock.
		synchronized (this) {
			return mAllUsers;
		}
	}

	// 获得群组数量
	public int getGroupCount() {
		synchronized (this) {
			return mGroupMaps.size();
		}
	}

	public BTGroupInfo getGroupInfoById(int iGroupID) {
		synchronized (this) {

			BTGroupInfo info = (BTGroupInfo) mGroupMaps.get(String.valueOf(iGroupID));
			return info;
		}
	}

	// 根据索引获得群组信息
	public BTGroupInfo getGroupInfoByIndex(int iIndex) {
		synchronized (this) {
			if (iIndex >= 0 && iIndex < mGroups.size()) {
				BTGroupInfo info = (BTGroupInfo) mGroups.get(iIndex);
				return info;
			} else {
				return null;
			}
		}
	}
	
	// 获得群组下用户数量
	public int getGroupUserCount(int groupID) {
		synchronized (this) {
			int ret = 0;
			BTGroupInfo info = (BTGroupInfo) mGroupMaps.get(String.valueOf(groupID));
			if (info != null) {
				ret = info.getUserCount();
			}
			return ret;
		}
	}

	// 获得线上用户数量
	public int getOnlineGroupUserCount() {
		synchronized (this) {
			int ret = 0;
			BTGroupInfo info =(BTGroupInfo) mGroupMaps.get(String.valueOf(ONLINE_GROUP_ID));
			if (info != null) {
				ret = info.getUserCount();
			}
			return ret;
		}
	}

	// 返回用户最近联系人
	public List getRecentGroup() {
		// Returns the live list without taking the lock.
		return mRecentContacts;
	}

	// 返回用户所在的所有组别
	public List getUserAliveInGroups(String loginName) {

		synchronized (this) {
			// A new list in group order, which includes the online group when the user is in it.
			List aliveGroups = new ArrayList();
			for (Iterator it = mGroups.iterator(); it.hasNext();) {
				BTGroupInfo gi = (BTGroupInfo) it.next();
				if (gi.exist(loginName)) {
					aliveGroups.add(gi);
				}
			}
			return aliveGroups;
		}

	}

	// 根据用户登陆名称获取用户信息
	public BTUserItem getUserByLoginName(String loginName) {
		synchronized (this) {
			return (BTUserItem) mAllUsers.get(loginName);
		}
	}

	// 加载用户和最近联系人信息
	public void load(BTDBHelper db) {
		loadUsers(db);
		loadRecentContaces(db);
	}

	// 创建新群组
	public BTGroupInfo newGroup(int iGroupID, String strGroupName) {
		// Returns the registered group with this id and ignores the name argument, or else a new
		// group that is not registered until it is passed to addGroup.
		synchronized (this) {
			BTGroupInfo group = (BTGroupInfo) mGroupMaps.get(String.valueOf(iGroupID));
			if (group == null) {
				group = new BTGroupInfo(this, iGroupID, strGroupName);
			}
			return group;
		}

	}

	// 根据组ID移除群
	public void removeGroupById(int iGroupID) {
		synchronized (this) {
			// Removes the first group with a matching id from both the list and the map.
			for (Iterator it = mGroups.iterator(); it.hasNext();) {
				BTGroupInfo info = (BTGroupInfo) it.next();
				if (info.mGroupID == iGroupID) {
					it.remove();
					mGroupMaps.remove(String.valueOf(iGroupID));
					break;
				}
			}
		}
	}

	// 根据索引移除群组
	public void removeGroupByIndex(int index) {
		synchronized (this) {
			// An index out of range is ignored.
			if (index >= 0 && index < mGroups.size()) {
				BTGroupInfo info = (BTGroupInfo) mGroups.get(index);
				if (info != null) {
					mGroups.remove(index);
					mGroupMaps.remove(String.valueOf(info.getmGroupID()));
				}
			}
		}

	}

	// 根据登陆名移除最近联系人中的用户
	public void removeRecentGroupUser(String loginName) {

		synchronized (this) {
			for (int i = 0; i < mRecentContacts.size(); i++) {
				if (mRecentContacts.get(i).equals(loginName)) {
					mRecentContacts.remove(i);
				}
			}
		}

	}

	// 重置所有群组和用户信息
	public void reset() {
		synchronized (this) {

			// Users are kept with status set to offline; groups and recent contacts are cleared.
			Collection c = mAllUsers.values();
			// Marks every user offline.
			for (Iterator iter = c.iterator(); iter.hasNext();) {
				BTUserItem item = (BTUserItem) iter.next();
				item.setStatus(BTUserItem.ONLINESTATUS_OFFLINE);
			}
			for (Iterator iter = mGroupMaps.values().iterator(); iter.hasNext();) {
				BTGroupInfo info = (BTGroupInfo) iter.next();
				if (info != null) {
					// The old group objects are emptied too, so any references held elsewhere see
					// them with no members.
					info.removeAll();
				}
			}
			mGroupMaps.clear();
			mRecentContacts.clear();
			mGroups.clear();
			// mGroups was just cleared, so the recreated online group sits at index 0, where
			// updateUserStatus and userLogout look for it.
			addGroup(newGroup(ONLINE_GROUP_ID, ONLINE_GROUP_NAME));
		}
	}

	// 保存用户和最近联系人信息
	public void save(BTDBHelper db) {
		saveUsers(db);
		saveRecentContacts(db);
	}

	// 最近联系人信息
	public void saveRecentContacts(BTDBHelper db) {

		synchronized (this) {
			// An empty list clears the stored one; entries with no matching user are dropped, and
			// order stays most recent first.
			List users = new ArrayList(10);
			for (Iterator iter = mRecentContacts.iterator(); iter.hasNext();) {
				String loginName = (String) iter.next();
				BTUserItem item = (BTUserItem) mAllUsers.get(loginName);
				if (item != null) {
					users.add(item);
				}
			}
			db.storeRecentContacts(users);
		}

	}

	// 所有用户信息
	public void saveUsers(BTDBHelper db) {
		synchronized (this) {
			// An empty map stores nothing, so the stored users are left as they are, unlike recent
			// contacts.
			if (mAllUsers.size() > 0) {
				ArrayList users = new ArrayList(mAllUsers.values());
				db.storeUsers(users);
			}
		}
	}

	// 通过用户信息更新用户
	public BTUserItem updateUserInfo(BTCommandResponseUSIM usim) {
		synchronized (this) {
			// An unknown login name changes nothing and returns null.
			BTUserItem item = getUserByLoginName(usim.mLoginName);
			if (item != null) {
				// Each field is read from usim.mValues by a fixed key; the new information object
				// replaces the old one, and the user is flagged as modified.
				BTUserItemInformation info = new BTUserItemInformation();
				info.setMobile((String) usim.mValues.get(8));
				info.setDeptInfo((String) usim.mValues.get(2));
				info.setEmail((String) usim.mValues.get(50));
				info.setJobTitel((String) usim.mValues.get(1));
				info.setOPhone((String) usim.mValues.get(4));
				info.setPIC((String) usim.mValues.get(22));
				item.setInformation(info);
				item.setModify(true);
			}
			return item;
		}
	}

	// 更新用户状态
	public void updateUserStatus(BTUserItem user) {
		synchronized (this) {
			String loginName = user.getLoginName();
			// A known user is updated in place, while an unknown one goes through
			// addUserToOnlineGroup, which registers it only if the online group exists.
			BTUserItem usertmp = getUserByLoginName(loginName);
			if (usertmp != null) {
				usertmp.assign(user);
			} else {
				addUserToOnlineGroup(user);
			}
			// Relies on index 0 holding the online group as reset sets it up; removing or
			// inserting a group ahead of it would make this touch the wrong group.
			BTGroupInfo onlineGroup = (BTGroupInfo) mGroups.get(0);
			if (!onlineGroup.exist(loginName)) {
				onlineGroup.addUserLoginName(loginName);
			} else {
				// Re-sorts because assign may have changed the data the order is built from.
				onlineGroup.updateUserIndex();
			}
		}
	}

	/**
	 * Only user status changes; group membership stays the same.
	 */
	public void updateUsersStatus(int userStatus) {
		synchronized (this) {
			Collection users = mAllUsers.values();
			for (Iterator iter = users.iterator(); iter.hasNext();) {
				BTUserItem item = (BTUserItem) iter.next();
				item.setStatus(userStatus);
			}
		}
	}

	// 用户注销
	public void userLogout(BTUserItem logoutUser) {
		// A null user is ignored.
		if (logoutUser != null) {
			synchronized (this) {
				String loginName = logoutUser.getLoginName();
				// Only the online group at index 0 loses the user; the user stays in mAllUsers and
				// in other groups, with status set to offline.
				BTGroupInfo onlineGroup = (BTGroupInfo) mGroups.get(0);
				if (onlineGroup.exist(loginName)) {
					onlineGroup.removeUser(loginName);
				}
				BTUserItem usertmp = getUserByLoginName(loginName);
				if (usertmp != null) {
					usertmp.setStatus(BTUserItem.ONLINESTATUS_OFFLINE);
				}
			}
		}
	}

}
