/*
 * Shows one user's details. The user is looked up from the "LoginName" extra through the
 * controller's item manager. The message button registers this activity as a user-status listener
 * and sends a USIM request with MASK_ALL. When a change for the same login name arrives, the views
 * are filled again from the new item. The listener is removed in onDestroy.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.command.request.BTCommandRequestUSIM;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.data.BTUserItemInformation;
import com.ralrimex.bigant.interfaces.BIUsersStatusChangedListener;

public class DetailesView extends Activity implements BIUsersStatusChangedListener {
	
	/**
	 * Null when the intent has no extras or the lookup finds no user. In that case init shows
	 * nothing and the message button does nothing.
	 */
	BTUserItem mUser;
	
	/**
	 * Fills the views from the given user. The information fields are set only when getInformation
	 * returns non-null; otherwise they keep their earlier text.
	 */
	private void init(BTUserItem user) {
		if (user != null) {
			TextView textName = (TextView) findViewById(R.id.details_user_name);
			textName.setText(user.getName());
			
			TextView textNote = (TextView) findViewById(R.id.details_user_note);
			textNote.setText(user.getNote());
			textNote.requestLayout();
			
			BTUserItemInformation userInfo = user.getInformation();
			if (userInfo != null) {

				TextView textPosition = (TextView) findViewById(R.id.details_title);
				textPosition.setText(userInfo.getJobTitel());
				
				TextView textDept = (TextView) findViewById(R.id.details_department);
				textDept.setText(userInfo.getDeptInfo());
				
				TextView textPhone = (TextView) findViewById(R.id.details_report_to);
				textPhone.setText(userInfo.getOPhone());
				
				TextView textHandset = (TextView) findViewById(R.id.details_notes);
				textHandset.setText(userInfo.getMobile());
				
				TextView textEmail = (TextView) findViewById(R.id.details_tags);
				textEmail.setText(userInfo.getEmail());
				
			}
		}
	}
	
	private void setEvent() {
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Button msgBtn = (Button) findViewById(R.id.details_message_btn);
		msgBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mUser != null) {
					MyApp myApp = MyApp.getApp();
					// refresh the user's details; the answer arrives through onUserStatusChanged
					myApp.mControler.getClinet().addUserStatusChangedListener(DetailesView.this);
					
					BTCommandRequestUSIM commandRequestUSIM = 
							new BTCommandRequestUSIM(mUser.getLoginName(), BTCommandRequestUSIM.MASK_ALL);
					myApp.mControler.getCommandManager().sendRequest(commandRequestUSIM);
				}
			}
		});
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.details);
        
    	Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String loginName = bundle.getString("LoginName");
            mUser =
            		MyApp.getApp().mControler.getItemMnager().getUserByLoginName(loginName); 
        }
        
        init(mUser);
        setEvent();
    }
	
	@Override
	protected void onDestroy() {
		MyApp myApp = MyApp.getApp();
		// Unregisters so the client stops calling onUserStatusChanged on an activity that is being
		// destroyed.
		myApp.mControler.getClinet().removeUserStatusChangedListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onUserStatusChanged(BTUserItem item) {
		if (item != null) {
			// Compares against the shown user's login name, so changes for other users are
			// ignored.
			if(item.getLoginName().equals(mUser.getLoginName())) {
				init(item);
			}
		}
		// Returns false for every item, whether or not the views were refreshed.
		return false;
	}

}
