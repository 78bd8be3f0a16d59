/*
 * On an OK login reply, fills a BTLoginInfo from the reply's parameters and properties, then
 * mirrors it into a BTUserItem for the logged-in user, marked online.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.BTLoginInfo;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.data.CTalkCommand;

public class BTCommandResponseLoginOK extends BTComnucationCommandResponse {
	public boolean mIsLoginOK;
	public BTLoginInfo mLoginInfo;
	public BTUserItem mUser;

	public BTCommandResponseLoginOK(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			// Any parsed reply gets a BTLoginInfo, but only an OK reply (compared
			// case-insensitively) fills it; otherwise mIsLoginOK stays false and mUser stays null.
			mLoginInfo = new BTLoginInfo();
			CTalkCommand cmd = commandReponse.getCommand();
			if (cmd.GetParam(0).equalsIgnoreCase("OK")) {
				mIsLoginOK = true;
				mLoginInfo.setLogined(mIsLoginOK);
				// Parameters 1 and 8 are parsed without an empty check, so an empty or non-numeric
				// value throws NumberFormatException out of the constructor.
				mLoginInfo.setUserID(Integer.parseInt(cmd.m_aParam.GetData(1)));
				mLoginInfo.setLoginName(cmd.m_aParam.GetData(2));
				mLoginInfo.setUserName(cmd.m_aParam.GetData(3));
				mLoginInfo.setserverID(cmd.m_aParam.GetData(5));
				int sortLevel = Integer.parseInt(cmd.m_aParam.GetData(8));
				mLoginInfo.setSortLevel(sortLevel);
				mLoginInfo.setcompanyName(cmd.GetPropData("companyname"));
				mLoginInfo.setNote(cmd.GetPropData("Note"));
				// Records the local clock at the moment of parsing, not a time read from the
				// reply.
				mLoginInfo.setserverMillis(System.currentTimeMillis());

				mUser = new BTUserItem();
				mUser.setID(mLoginInfo.getUserID());
				mUser.setSortLevel(mLoginInfo.getSortLevel());
				mUser.setName(mLoginInfo.getUserName());
				mUser.setLoginName(mLoginInfo.getLoginName());
				mUser.setNote(mLoginInfo.getNote());
				mUser.setStatus(BTUserItem.ONLINESTATUS_ONLINE);
				mUser.setGroupID(-1);
			}
		}
	}
}
