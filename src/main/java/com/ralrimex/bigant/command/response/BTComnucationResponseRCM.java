/*
 * Turns a parsed incoming-message reply into a BTMessage. Header fields come from parameters
 * (GUID, sender login and name) and from properties (attachment count, date, content type,
 * subject, type, receivers). The body is then decoded according to content-type, with RTF reduced
 * to plain text, and the send date is converted from GMT to local time last.
 */
package com.ralrimex.bigant.command.response;

import com.ralrimex.bigant.data.BTConstant;
import com.ralrimex.bigant.data.CTalkCommand;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.utilites.BTGMT2Local;
import com.ralrimex.bigant.utilites.BTRtfToText;

import java.io.UnsupportedEncodingException;

public class BTComnucationResponseRCM extends BTComnucationCommandResponse {

	public BTMessage mMessage;

	public BTComnucationResponseRCM(BTComnucationCommandResponse commandReponse) {
		if (commandReponse.isConstrcuted()) {
			CTalkCommand command = commandReponse.getCommand();
			mMessage = new BTMessage();
			// Every parsed message starts as incoming and receiving; only a Text/URL body changes
			// that status here.
			mMessage.setFlag(BTMessage.MESSAGE_FLAG_INCOMING);
			mMessage.setStatus(BTMessage.MESSAGE_STATUS_RECEIVING);
			mMessage.setGUID(command.m_aParam.GetData(0));

			int attachCount = command
					.GetPropDataToInt("attachment-count");

			mMessage.setAttachmentCount(attachCount);
			String attachment = (command
										.GetPropData("attachment"));

			mMessage.setFromLoginName(command.m_aParam.GetData(2));
			mMessage.setFrom(command.m_aParam.GetData(3));

			mMessage.setDate(command.GetPropData("senddate"));
			String contentType = command.GetPropData("content-type");
			mMessage.setContentType(contentType);
			mMessage.setSubject(command.GetPropData("subject"));
			mMessage.setType(command.GetPropDataToInt("msgtype"));
			String users = command.GetPropData("receive-users");

			switch (mMessage.getType()) {
			case 1:
				// Type 1 lists receivers as login;name pairs joined by '|'. Each login is
				// lowercased and both parts are trimmed, so "Bob ;Bob B|amy;Amy" adds "bob;Bob B"
				// and "amy;Amy". A list without '|' adds no receivers, and each pair needs a ';'
				// or substring throws.
				int b = users.indexOf('|');
				if (b != -1) {
					String[] userArray = users.split("\\|");
					for (String u : userArray) {
						int i = u.indexOf(';');
						String loginName = u.substring(0, i).toLowerCase()
								.trim();
						String DisplayName = u.substring(i + 1).trim();
						u=loginName+";"+DisplayName;
						mMessage.addReceivers(u);
					}
				}
				break;
			case 3:
				if (users.equalsIgnoreCase(BTConstant.ONLINE_USER)) {
				} else if (users.equalsIgnoreCase(BTConstant.ALL_USER)) {
				}
				break;
			}

			// The body is decoded when the content length exceeds 1 or the message has no
			// attachments.
			if (command.GetContentLen() > 1 || attachCount == 0) {
				try {
					// Every branch decodes the first mSubjectLength bytes of the content buffer as
					// UTF-8, whatever the declared type.
					if (contentType.equalsIgnoreCase("UTF-8")) {
						String strData = new String(command.m_aContent.m_Buffer,
								0, command.mSubjectLength, "UTF-8");
						
						mMessage.setContent(strData);
					// 处理RTF
					} else if (contentType.equalsIgnoreCase("Text/Rtf")) {
						String rtfData = new String(command.m_aContent.m_Buffer,
								0, command.mSubjectLength, "UTF-8");
					    // 去掉最后一个'}'之后的多余数据
					        if(!rtfData.endsWith("}")){
					        	// For example, "{x}ab" is cut to "{x}", while text with no '}' at
					        	// all is kept whole.
					        	int d = rtfData.lastIndexOf('}');
					        	if(d != -1)
					        		rtfData = rtfData.substring(0,d+1);
					        }
						String textData = BTRtfToText.extrat(rtfData);
						mMessage.setContent(textData);

					} else if (contentType.equalsIgnoreCase("Text/Text")) {
						String strData = new String(command.m_aContent.m_Buffer,
								0, command.mSubjectLength, "UTF-8");
						mMessage.setContent(strData);
					} else if (contentType.equalsIgnoreCase("Text/URL")) {
						String strData = new String(command.m_aContent.m_Buffer,
								0, command.mSubjectLength, "UTF-8");
						mMessage.setContent(strData);
						mMessage.setStatus(BTMessage.MESSAGE_STATUS_RECEIVED_ACKED);

					} else {
						// An unrecognised type stores a readable error string as the content in
						// place of the body.
						mMessage
								.setContent("error content type:"
										+ contentType);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// This runs whether or not the body was decoded, converting the raw senddate stored
			// earlier.
			mMessage.setDate(BTGMT2Local.gmt2local(mMessage.getDate()));
		}

	}

}
