/*
 * Shows one message picked by its GUID: a "from => to" line, its date, and its content in a
 * WebView. showOfficeNotify starts this activity and puts the GUID under the same "MsgGUID" key
 * that onCreate reads. onCreate looks the message up before init, which reads it.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.message.BTMessage;

public class OfficeView extends Activity {
	MyApp mApp;
	BTMessage mMessage;

	TextView mTextViewSender;
	TextView mTextViewSentTime;
	WebView mWebViewContent;
	Button mOK;

	private void init() {
		mTextViewSender = (TextView) findViewById(R.id.TextViewMsgSender);
		mTextViewSentTime = (TextView) findViewById(R.id.TextViewMsgDate);
		mWebViewContent = (WebView) findViewById(R.id.WebViewOfficeNotify);

		mOK = (Button) findViewById(R.id.btnOK);

		// For example, from A to B shows "A => B".
		String sender = String.format("%s => %s", mMessage.getFrom(),
				mMessage.getTo());
		mTextViewSender.setText(sender);

		mTextViewSentTime.setText(mMessage.getDate());

		// File access is turned off, and the content is loaded only when it is an http or https
		// URL. Any other content leaves the WebView blank.
		mWebViewContent.getSettings().setAllowFileAccess(false);
		String content = mMessage.getContent();
		if (URLUtil.isNetworkUrl(content)) {
			mWebViewContent.loadUrl(content);
		}

	}

	private void setEvent() {
		mOK.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Entry point: the key used here must match the one onCreate reads.
	 */
	public static void showOfficeNotify(Activity context, String msgGUID) {
		Intent intent = new Intent(context, OfficeView.class);

		intent.putExtra("MsgGUID", msgGUID);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (MyApp) getApplication();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.office);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String messageID = bundle.getString("MsgGUID");

		// The message must exist, because init calls its getters without a null check.
		mMessage = mApp.mControler.getMessageManager().getMessageByID(
				messageID);

		init();

		setEvent();
	}
}
