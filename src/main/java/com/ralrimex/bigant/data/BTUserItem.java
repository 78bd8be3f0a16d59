/*
 * Holds one contact's login name, display name, group, note, online status and list-sorting state,
 * with extra profile details kept in a separate BTUserItemInformation attached through
 * setInformation. equals and hashCode both use only the lowercased login name, so two items with
 * the same login count as one user in sets and maps. assign copies most fields from another item
 * into an existing one, and assignStatus copies only the status when the logins match.
 * setHasUnreadedMessagess writes the unread flag to this item and also to every group the attached
 * manager returns for this login.
 */
package com.ralrimex.bigant.data;

import android.text.TextUtils;

import java.util.List;

public class BTUserItem extends BTMemberItem {

    /**
     * Status codes held in mStatus; isOnline counts 3, 5, 6, 7 and 8 as online, while 0, 1, 2 and
     * 4 count as not online.
     */
    public static final int ONLINESTATUS_NONE = 0;    // 不能确定状态
    public static final int ONLINSTATUS_LOGIN = 2;    // 将要登录
    public static final int ONLINESTATUS_OFFLINE = 1;    // 离线状态
    public static final int ONLINESTATUS_ONLINE = 3;// 在线状态
    public static final int ONLINESTATUS_HIDE = 4;
    public static final int ONLINESTATUS_AWAY = 5;        //离开
    public static final int ONLINESTATUS_BUSY = 6;        //忙碌   
    public static final int ONLINESTATUS_AUTOAWAY = 7;    //自动离开
    public static final int ONLINESTATUS_NO_DISTURB = 8;//免扰

    private String mNameSP;
    /**
     * Sole key for equals, hashCode and assignStatus; setLoginName stores it lowercased.
     */
    private String mLoginName;        //用户的LoginName.唯一标志标志一个用户
    private int mGroupID;            //用户所在组的ID
    private String mNote;            //用户的备注信息
    private int mStatus;            //用户的在线状态

    private int mItemOrder;            // 在列表中的排列
    private int mSortLevel;            // 用于排序的等级
    private boolean mHasUnreadedMessagess;    // 是否有未读信息
    private BTUserItemInformation Infomation;
    private boolean mModifyed;

    /**
     * 构造函数:这里可在构造函数中对数据成员进行初始化<p>
     */
    public BTUserItem() {
        super(null);
        // Strings start empty rather than null, so equals, hashCode and assignStatus can call
        // methods on mLoginName before setLoginName runs; a new item starts out offline.
        mName = "";
        mNameSP = "";
        mLoginName = "";
        mType = HS_ITEMTYPE_USER;
        mStatus = ONLINESTATUS_OFFLINE;
        mLoginName = "";
        mNote = "";
        mGroupID = 0;
        mSortLevel = 0;
        mHasUnreadedMessagess = false;
    }

    /**
     * Copies id, sort level, status, name, login, type and group from item. The note is replaced
     * only when item carries a non-empty one, so a note already known here survives an update
     * without one. mNameSP, mItemOrder, the unread flag, the modified flag and Infomation are not
     * copied.
     */
    public void assign(BTUserItem item) {

        mID = item.mID;
        mSortLevel = item.mSortLevel;
        mStatus = item.mStatus;
        mName = item.mName;
        mLoginName = item.mLoginName;

        mType = item.mType;
        mGroupID = item.mGroupID;
        if (!TextUtils.isEmpty(item.mNote))
            mNote = item.mNote;
    }

    /**
     * A status from a different login is ignored, so the call does nothing unless both items name
     * the same user.
     */
    public void assignStatus(BTUserItem item) {
        if (mLoginName.equals(item.mLoginName))
            mStatus = item.mStatus;
    }

    /**
     * Identity is the login name alone, matching hashCode, so two items that differ in name,
     * status or group still compare equal.
     */
    @Override
    public boolean equals(Object o) {
        BTUserItem user = (BTUserItem) o;
        return mLoginName.equals(user.mLoginName);
    }

    /**
     * 获得群组的ID
     *
     * @return 返回群组的ID
     */
    public int getGroupID() {
        return mGroupID;
    }

    public BTUserItemInformation getInformation() {
        return Infomation;
    }

    public int getItemOrder() {
        return mItemOrder;
    }

    public String getLoginName() {
        return mLoginName;
    }

    public String getNameSP() {
        return mNameSP;
    }

    /**
     * 获得用户的备注信息<p>
     *
     * @return 返回用户的备注信息
     */
    public String getNote() {
        return mNote;
    }

    public int getSortLevel() {
        return mSortLevel;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * 获得用户的状态描述信息
     *
     * @return 返回用户的状态描述信息<p>
     */
    public String getUserStatus() {
        // OFFLINE shows "Appear offline", and AWAY and AUTOAWAY share "Away". Every other code,
        // including NONE, LOGIN and HIDE, falls to "Online". For example, status 0 shows "Online"
        // while isOnline returns false.
        String strStatus = "";
        switch (mStatus) {
            case ONLINESTATUS_OFFLINE:
                strStatus = "Appear offline";
                break;
            case ONLINESTATUS_AWAY:
                strStatus = "Away";
                break;
            case ONLINESTATUS_BUSY:
                strStatus = "Busy";
                break;
            case ONLINESTATUS_AUTOAWAY:
                strStatus = "Away";
                break;
            case ONLINESTATUS_NO_DISTURB:
                strStatus = "Do not disturb";
                break;
            default:
                strStatus = "Online";
        }
        return strStatus;
    }

    @Override
    public int hashCode() {
        return mLoginName.hashCode();
    }

    public boolean isHasUnreadedMessagess() {
        return mHasUnreadedMessagess;
    }

    public boolean isModifyed() {
        return mModifyed;
    }

    /**
     * 判断用户是否为在线状态<p>
     *
     * @return 在线状态返回true,不在线（不确定的，离线状态）返回false
     */
    public boolean isOnline() {
        return mStatus == BTUserItem.ONLINESTATUS_ONLINE ||
                mStatus == BTUserItem.ONLINESTATUS_AWAY ||
                mStatus == BTUserItem.ONLINESTATUS_BUSY ||
                mStatus == BTUserItem.ONLINESTATUS_AUTOAWAY ||
                mStatus == BTUserItem.ONLINESTATUS_NO_DISTURB;
    }

    /**
     * 设置用户的群组ID<p>
     *
     * @param ID 要设置的群组ID
     */
    public void setGroupID(int ID) {
        mGroupID = ID;
    }

    public void setHasUnreadedMessagess(boolean HasUnreadedMessagess) {
        mHasUnreadedMessagess = HasUnreadedMessagess;

        // Without a manager only this item's flag changes. With one, each BTGroupInfo returned by
        // getUserAliveInGroups for this login gets the same value.
        if (mManamger != null) {

            List<BTGroupInfo> groups = (List<BTGroupInfo>) mManamger.getUserAliveInGroups(this.mLoginName);

            for (BTGroupInfo group : groups) {

                group.setHasNewMessage(HasUnreadedMessagess);
            }
        }
    }

    public void setInformation(BTUserItemInformation information) {
        Infomation = information;
    }

    public void setItemOrder(int ItemOrder) {

        mItemOrder = ItemOrder;
    }

    /**
     * 设置LoginName<p>
     *
     * @param LoginName 要设置的值
     */
    public void setLoginName(String LoginName) {
        // Lowercased so logins match regardless of case in equals, hashCode and assignStatus; a
        // null argument throws NullPointerException.
        this.mLoginName = LoginName.toLowerCase();
    }

    public void setManager(BTItemManager manager) {
        mManamger = manager;
    }

    public void setModify(boolean isModify) {
        mModifyed = isModify;
    }

    public void setNameSP(String nameSP) {
        mNameSP = nameSP;
    }

    public void setNote(String note) {
        // Null is ignored and keeps the old note. Each literal "%20" becomes a space, so
        // "on%20leave" is stored as "on leave", which undoes the space escaping done by
        // CTalkCommand.URLEnCode.
        if (note != null) {
            note = note.replace("%20", " ");
            mNote = note;
        }
    }

    public void setSortLevel(int sortLevel) {
        mSortLevel = sortLevel;

    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * 将用户信息转为字符串输出<p>
     *
     * @return 用户信息字符串
     */
    @Override
    public String toString() {

        // Debug text in which every field starts with a newline, so the result begins with a line
        // break; note, sort level and the unread flag are left out.
        String info = "";

        info += "\nLoginName:" + mLoginName;
        info += "\nName:" + mName;
        info += "\nId:" + mID;
        info += "\nType:" + mType;
        info += "\nStatus:" + mStatus;
        info += "\nGroupID:" + mGroupID;

        return info;
    }
}
