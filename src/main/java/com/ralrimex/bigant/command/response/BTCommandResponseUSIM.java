/*
 * Parses a user-info reply. It stores the lowercased login name from parameter 0, decodes the XML
 * body with the reply's charset into mValues, and turns the comma-separated attribute list in
 * parameter 1 into BTCommandRequestUSIM flag bits.
 */
package com.ralrimex.bigant.command.response;

import android.text.TextUtils;

import com.ralrimex.bigant.command.request.BTCommandRequestUSIM;
import com.ralrimex.bigant.data.CStrArray;
import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.utilites.BTXMLHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class BTCommandResponseUSIM extends BTComnucationCommandResponse {
	public int mFlags = 0;
	public HashMap mValues;
	public String mLoginName = "";

	public BTCommandResponseUSIM(BTComnucationCommandResponse commandReponse) {
		// The map is created before the parse check, so mValues is non-null after construction
		// even when the reply failed to parse.
		mValues = new HashMap();
		if (commandReponse.isConstrcuted()) {
			CTalkCommand cmd = commandReponse.getCommand();
			mLoginName = cmd.GetParam(0).toLowerCase();
			if (cmd.GetContentLen() > 0) {
				String xml;
				String charset = cmd.GetPropData("charset");
				try {
					xml = new String(cmd.m_aContent.m_Buffer, 0, cmd.mSubjectLength, charset);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					xml = "";
				}

				  String attributes = cmd.GetParam(1);

				// With an empty body or attribute list, mValues stays empty and mFlags stays 0.
				if (TextUtils.isEmpty(xml)
						|| TextUtils.isEmpty(attributes)) {
					return;
				}
				
				BTXMLHelper.parserUSIM(xml, mValues);
				CStrArray sa = new CStrArray();
				sa.SplitString(attributes, ',');
				// Matches are case-insensitive and OR into mFlags, so "mobile,EMAIL" sets
				// MOBILE|EMAIL; repeated names change nothing and unknown names are ignored.
				for (int i = 0; i < sa.GetSize(); i++) {
					String att = sa.GetData(i);
					if (att.equalsIgnoreCase("JOBTITLE"))
						mFlags |= BTCommandRequestUSIM.JOBTITILE;
					if (att.equalsIgnoreCase("DEPTINFO"))
						mFlags |= BTCommandRequestUSIM.DEPTINFO;
					if (att.equalsIgnoreCase("OPHONE"))
						mFlags |= BTCommandRequestUSIM.OPHONE;
					if (att.equalsIgnoreCase("MOBILE"))
						mFlags |= BTCommandRequestUSIM.MOBILE;
					if (att.equalsIgnoreCase("PIC"))
						mFlags |= BTCommandRequestUSIM.PIC;
					if (att.equalsIgnoreCase("EMAIL")) {
						mFlags |= BTCommandRequestUSIM.EMAIL;
					}
			  }
			}
		}
	}
}
