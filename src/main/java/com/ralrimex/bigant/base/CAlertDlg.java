/*
 * Shows Android alert dialogs on a caller-supplied Context and keeps a handle so they can be
 * cancelled later. Each MsgBox overload builds the dialog with AlertDialog.Builder, creates it,
 * stores it in m_alert and shows it at once. The title comes from either a string resource ID or a
 * plain string.
 */
package com.ralrimex.bigant.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CAlertDlg {
	
	AlertDialog m_alert;
	
	public void Close(){
		if(m_alert != null){
			m_alert.cancel();
		}
		// Clearing the field after cancel means a second Close call does nothing instead of
		// cancelling the same dialog again.
		m_alert = null;
	}
	/**
	 * Each MsgBox overwrites m_alert, so Close reaches only the dialog shown most recently. A
	 * button dismisses the dialog it belongs to.
	 */
	public void MsgBox(int resTitleID,String strMsg, String  strButton,Context context) 
	{    
		m_alert = new AlertDialog.Builder(context) 
		.setTitle(resTitleID) 
		.setMessage(strMsg) 
		.setPositiveButton(strButton,
			new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
				} 
			} ).create();
		m_alert.show();
	} 
	/**
	 * This dialog has only a title and no button, so the dialog itself offers no button to close
	 * it; Close is the way this class removes it.
	 */
	public void MsgBox(String strTitle, Context context) 
	{ 
		
			m_alert = new AlertDialog.Builder(context)

				.setTitle(strTitle)
				.create();
			m_alert.show();
	} 
	public void MsgBox(String strTitle, String strMsg, String strButton,Context context) 
	{ 
			m_alert = new AlertDialog.Builder(context)

			.setTitle(strTitle) 
			.setMessage(strMsg) 
			.setPositiveButton(strButton,
				new DialogInterface.OnClickListener() 
				{ 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 
				} ).create();
			m_alert.show();
	} 
}
