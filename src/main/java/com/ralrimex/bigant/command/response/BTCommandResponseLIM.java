/*
 * Parses one member entry of a list-members reply. Parameter 0 picks the container kind: a view
 * entry goes to OnGetViewMember, a group entry to OnGetGroupMember, and any other kind leaves
 * every field unset. Both handlers read the container ID and a sequence/total pair from parameters
 * 1 to 3, and read the entry itself from properties. They then set at most one of mUser,
 * mGroupInfo or mViewInfo together with mMemberType. mLoadMemberCompleted marks the entry whose
 * sequence equals the total.
 */
package com.ralrimex.bigant.command.response;

import android.util.Log;

import com.ralrimex.bigant.data.BTGroupInfo;
import com.ralrimex.bigant.data.BTItemManager;
import com.ralrimex.bigant.data.BTMemberItem;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.data.BTViewInfo;
import com.ralrimex.bigant.data.CTalkCommand;

public class BTCommandResponseLIM extends BTComnucationCommandResponse {
	public BTGroupInfo mGroupInfo;
	/**
	 * 表示成员类型，Group(2)还是普通成员(1)
	 */
	public int mMemberType;
	public BTUserItem mUser;
	public BTViewInfo mViewInfo;
	
	/**
	 * 成员是否全部加载完成
	 */
	public boolean mLoadMemberCompleted;

	public BTCommandResponseLIM(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			String strType = cmd.m_aParam.GetData(0);
			int type = 0;
			// An empty type parameter falls back to 0; a non-empty, non-numeric one makes parseInt
			// throw NumberFormatException.
			if (!strType.equals("")) {
				type = Integer.parseInt(strType);
			}
		//	如果是View则解析View信息
			if(type==BTMemberItem.HS_ITEMTYPE_VIEW){
				OnGetViewMember(cmd);
			}else if(type==BTMemberItem.HS_ITEMTYPE_GROUP){//如果是群则解析群信息
				OnGetGroupMember(cmd);
			}
		}
	}
	
	//如果是群
	private void OnGetGroupMember(CTalkCommand cmd){
		
		int groupId = 0;
		String strGroupId = cmd.m_aParam.GetData(1);
		
		if (!strGroupId.equals("")) {
			groupId = Integer.parseInt(strGroupId);
		}
		
		int currentCount = 0;
		String seq = cmd.m_aParam.GetData(2);
		if (!seq.equals("")) {
			currentCount = Integer.parseInt(seq);
		}
		
		int totleCount = 0;
		String total = cmd.m_aParam.GetData(3);
		if (!total.equals("")) {
			totleCount = Integer.parseInt(total);
		}
		
		String userParam = cmd.GetPropData("UserParam");
		String name = cmd.GetPropData("Name");
		String loginName = cmd.GetPropData("LoginName");
		String inViews = cmd.GetPropData("InViews");
		
		int id = 0;
		String strId = cmd.GetPropData("ID");
		if (!strId.equals("")) {
			id = Integer.parseInt(strId);
		}
		
		int itemIndex = 0;
		String strIndex = cmd.GetPropData("ItemIndex");
		if (!strIndex.equals("")) {
			itemIndex = Integer.parseInt(strIndex);
		}
		
		int itemType = 0;
		String strType = cmd.GetPropData("ItemType");
		if (!strType.equals("")) {
			itemType = Integer.parseInt(strType);
		}
		String note = cmd.GetPropData("note");
		
		// Inside a group, only user entries are kept, and their group ID is the containing group
		// from parameter 1. A sub-group entry is only logged and sets neither a field nor
		// mMemberType.
		if (itemType == BTMemberItem.HS_ITEMTYPE_USER) {// 普通用户
			mMemberType = itemType;
			mUser = new BTUserItem();
			
			mUser.setID(id);
			mUser.setName(name);
			mUser.setLoginName(loginName);
			mUser.setGroupID(groupId);
			mUser.setNote(note);
			
		} else if ((itemType ==BTMemberItem.HS_ITEMTYPE_GROUP)){//group
			System.out.println("还有子组");
		}
		
		// Completion is a plain equality check: entry 5 of 5 sets it and 4 of 5 does not. When
		// both parameters are empty, 0 equals 0, so it is set as well.
		if (currentCount == totleCount) {
			mLoadMemberCompleted = true;
		}
	}

	// 如果是View
	public boolean OnGetViewMember(CTalkCommand cmd) {

		int viewID = 0;
		String strViewID = cmd.m_aParam.GetData(1);
		if (!strViewID.equals("")) {
			viewID = Integer.parseInt(strViewID);
		}

		int currentCount = 0;
		String seq = cmd.m_aParam.GetData(2);
		if (!seq.equals("")) {
			currentCount = Integer.parseInt(seq);
		}
		int totleCount = 0;
		String total = cmd.m_aParam.GetData(3);
		if (!total.equals("")) {
			totleCount = Integer.parseInt(total);
		}
		String userParam = cmd.GetPropData("UserParam");
		String name = cmd.GetPropData("Name");
		String loginName = cmd.GetPropData("LoginName");
		String inViews = cmd.GetPropData("InViews");

		int id = 0;
		String strId = cmd.GetPropData("ID");
		if (!strId.equals("")) {
			id = Integer.parseInt(strId);
		}

		int itemIndex = 0;
		String strIndex = cmd.GetPropData("ItemIndex");
		if (!strIndex.equals("")) {
			itemIndex = Integer.parseInt(strIndex);
		}

		int itemType = 0;
		String strType = cmd.GetPropData("ItemType");
		if (!strType.equals("")) {
			itemType = Integer.parseInt(strType);
		}

			Log.v("View Member", name);
			// Entries with ID 0 or an empty name are skipped, but the completion check below still
			// runs for them.
			if (id != 0 && !name.equals("")) {

				if (itemType == BTMemberItem.HS_ITEMTYPE_GROUP) {// 有分组
					mMemberType = itemType;
					// A group entry inside a view becomes a BTGroupInfo built with the
					// BTItemManager singleton, its ID and its name.
					mGroupInfo = new BTGroupInfo(BTItemManager.getInstance(), id, name);
				} else if (itemType == BTMemberItem.HS_ITEMTYPE_USER) {// 普通用户
					System.out.println("View有人");
					mMemberType = itemType;
					mUser = new BTUserItem();
					mUser.setID(id);
					mUser.setName(name);
					mUser.setLoginName(loginName);
					// For a user inside a view, the group ID holds the view ID from parameter 1.
					mUser.setGroupID(viewID);
					String note=cmd.GetPropData("note");
					mUser.setNote(note);
				} else if (itemType == BTMemberItem.HS_ITEMTYPE_VIEW) {// 有view
					System.out.println("View有view");
					mMemberType = itemType;
					mViewInfo = new BTViewInfo();
					
					mViewInfo.mViewID=id;
					mViewInfo.mViewName=name;
				}
		}

		if (currentCount == totleCount) {
			mLoadMemberCompleted = true;
		}
		// The result is always true, and the constructor ignores it.
		return true;
	}
}
