/*
 * Builds a BTUserItem from a parsed user-status notice: state and login name come from parameters
 * 1 and 2, and ID, name and item order come from properties.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.data.CTalkCommand;

public class BTCommandResponseNTE_NUSS extends BTComnucationCommandResponse {
	public BTUserItem mUser;

	public BTCommandResponseNTE_NUSS(BTComnucationCommandResponse commandReponse) {

		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			mUser = new BTUserItem();
			int userID = 0;
			int intState = 0;

			// Item order defaults to 10000 when the itemorder property is empty; state and ID
			// default to 0.
			int sortLevel = 10000;

			String state = cmd.m_aParam.GetData(1);
			if (!state.equals("")) {
				intState = Integer.parseInt(state);
			}
			String userLoginName = cmd.m_aParam.GetData(2);
			String strID = cmd.GetPropData("userid");
			if (!strID.equals("")) {
				userID = Integer.parseInt(strID);
			}
			String userName = cmd.GetPropData("username");
			String strSortLevel = cmd.GetPropData("itemorder");
			if (!strSortLevel.equals("")) {
				sortLevel = Integer.parseInt(strSortLevel);
			}
			mUser.setID(userID);
			mUser.setSortLevel(userID);
			mUser.setItemOrder(sortLevel);
			// The group ID is fixed at -1 rather than read from the notice.
			mUser.setGroupID(-1);
			// The parsed state is stored as is, without being checked against known status values.
			mUser.setStatus(intState);
			mUser.setName(userName);
			mUser.setLoginName(userLoginName);
			// The note is only read for states other than offline; offline it stays unset.
			if (intState != BTUserItem.ONLINESTATUS_OFFLINE) {
				String note = cmd.GetPropData("note");
				mUser.setNote(note);
			}

		}
	}
}
