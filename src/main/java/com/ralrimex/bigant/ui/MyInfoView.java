/*
 * Shows one user's status and note and lets them be changed. The user is looked up by the
 * LoginName extra. init fills the widgets from that record, and the status dialog changes only the
 * status image. On OK, each value that differs from the record is written back to it and sent as
 * its own request. The activity then finishes, with RESULT_OK only if at least one request went
 * out.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.command.request.BTCommandRequestCHG;
import com.ralrimex.bigant.command.request.BTCommandRequestCHI;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.ui.custom.UserStatusImageView;

public class MyInfoView extends Activity{
	/**
	 * User record being edited. It is looked up in onCreate before init runs, and on OK it is
	 * compared with what the widgets hold.
	 */
	BTUserItem mSelf;
	MyApp mApp;
	
	EditText mNote;
	UserStatusImageView mUserStatus;
	Button mOK;
	/**
	 * Must run after setContentView and after mSelf is set, because it reads both the layout and
	 * the record.
	 */
	private void init()
	{
		mUserStatus = (UserStatusImageView) findViewById(R.id.ImageStatus);
		mUserStatus.setStatus(mSelf.getStatus());
		
		mNote= (EditText) findViewById(R.id.EditNote);
		mNote.setText(mSelf.getNote());
		
		mOK = (Button) findViewById(R.id.btnOK);
	}
	
	private void setEvent()
	{
		// The whole status row and the status image itself open the same dialog.
		findViewById(R.id.rlItemStatus).setOnClickListener( new OnClickListener() {
			
			public void onClick(View v) {
				showStatusDialog();
			}
		});
		mUserStatus.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				showStatusDialog();
			}
		});
		mOK.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Records whether any request was sent. If none was, the result stays the Activity
				// default (RESULT_CANCELED).
				boolean needSend = false;
				String note = mNote.getText().toString();
				if(!note.equals(mSelf.getNote())){
					// The local record is updated before sending, so a second OK with the same
					// text sends nothing.
					mSelf.setNote(note);
					BTCommandRequestCHI cmd = new BTCommandRequestCHI(mSelf.getLoginName(),note);
					mApp.mControler.getCommandManager().sendRequest(cmd);
					needSend = true;
				}
				
				// The dialog only changes the image, so the image holds the status the user
				// picked, and mSelf still holds the old one.
				int status = mUserStatus.getStatus();
				if(status != mSelf.getStatus()){
					mSelf.setStatus(status);
					BTCommandRequestCHG cmd = new BTCommandRequestCHG(status);
					mApp.mControler.getCommandManager().sendRequest(cmd);
					needSend = true;
				}
				
				if( needSend)	setResult(RESULT_OK);
				
				finish();
				
			}
		});
	}
	final void showStatusDialog() {
		Builder builder = new Builder(this);

		// The order of this string array must match the indices 0 to 4 used below and in the click
		// handler.
		String[] ss = getResources().getStringArray(R.array.UserStatus);

		// Set current checked status item
		int checkedItem = 0;
		if (mSelf.getStatus() == BTUserItem.ONLINESTATUS_OFFLINE) {
			checkedItem = 0;
		}else if (mSelf.getStatus() == BTUserItem.ONLINESTATUS_ONLINE) {
			checkedItem = 1;
		}else if (mSelf.getStatus() == BTUserItem.ONLINESTATUS_AWAY) {
			checkedItem = 2;
		}else if (mSelf.getStatus() == BTUserItem.ONLINESTATUS_BUSY) {
			checkedItem = 3;
		}else if (mSelf.getStatus() == BTUserItem.ONLINESTATUS_NO_DISTURB) {
			checkedItem = 4;
		}

		builder.setSingleChoiceItems(ss, checkedItem, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Turns the picked index back into a status constant. This change goes only to the
				// image view and is committed on OK.
				int status = 0;
				switch (which) {
				case 0:
					status = BTUserItem.ONLINESTATUS_OFFLINE;
					break;
				case 1:
					status = BTUserItem.ONLINESTATUS_ONLINE;
					break;
				case 2:
					status = BTUserItem.ONLINESTATUS_AWAY;
					break;
				case 3:
					status = BTUserItem.ONLINESTATUS_BUSY;
					break;
				case 4:
					status = BTUserItem.ONLINESTATUS_NO_DISTURB;
					break;
				default:
					break;
				}

				mUserStatus.setStatus(status);

			}
		});
		AlertDialog a = builder.create();
		a.setTitle(R.string.myinfo_state);
		a.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (MyApp) getApplication();
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.info);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must put the login name under this key. Without extras, getExtras returns
		// null and this line throws.
		String loginName = bundle.getString("LoginName");
		
		mSelf = mApp.mControler.getItemMnager().getUserByLoginName(loginName);
		
		// init reads mSelf, so the lookup has to happen first. setEvent uses the views found by
		// init, so it runs last.
		init();
		
		setEvent();
	}

	
}
