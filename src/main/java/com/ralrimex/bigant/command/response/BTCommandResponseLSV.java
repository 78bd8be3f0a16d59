/*
 * Builds a BTViewInfo from the positional parameters of a parsed view-list response: order, count,
 * type, ID and name, in parameters 0 to 4.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.BTViewInfo;
import com.ralrimex.bigant.data.CTalkCommand;

public class BTCommandResponseLSV extends BTComnucationCommandResponse {
	public BTViewInfo mViewInfo;
	public BTCommandResponseLSV(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) 
		{
		CTalkCommand cmd=commandReponse.getCommand();
		// mViewInfo is created only when the response parsed, so it stays null otherwise.
		mViewInfo = new BTViewInfo();
		
		// Each numeric field defaults to 0 when its parameter is empty; a non-empty, non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		int viewOrder = 0;
		String strViewOrder = cmd.m_aParam.GetData(0);
		if (!strViewOrder.equals("")) {
			viewOrder = Integer.parseInt(strViewOrder);
		}
		mViewInfo.mViewOrder=viewOrder;
		int viewCount = 0;
		String strViewCount = cmd.m_aParam.GetData(1);
		if (!strViewCount.equals("")) {
			viewCount = Integer.parseInt(strViewCount);
		}
		mViewInfo.mViewCount=viewCount;
		int viewType = 0;
		String strViewType = cmd.m_aParam.GetData(2);
		if (!strViewType.equals("")) {
			viewType = Integer.parseInt(strViewType);
		}
		mViewInfo.mViewType = viewType;
		int viewId = 0;
		String strViewId = cmd.m_aParam.GetData(3);
		if (!strViewId.equals("")) {
			viewId = Integer.parseInt(strViewId);
		}
		mViewInfo.mViewID=viewId;
		// The name is stored exactly as received, with no decoding.
		String viewName = cmd.m_aParam.GetData(4);
		mViewInfo.mViewName=viewName;
		int unRead = 0;
		String strRead = cmd.m_aParam.GetData(5);
		if (!strRead.equals("")) {
			unRead = Integer.parseInt(strRead);
		}
		}
	}
}
