package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.base.ServerInfo;
import com.ralrimex.bigant.command.request.BTCommandRequestLogin;
import com.ralrimex.bigant.command.response.BTCommandResponseError;
import com.ralrimex.bigant.command.response.BTCommandResponseLoginOK;
import com.ralrimex.bigant.command.response.BTCommandResponseOUT;
import com.ralrimex.bigant.interfaces.BIChannelStatusChangedListener;
import com.ralrimex.bigant.interfaces.BILoginResultListener;

/**
 * The launcher: starts the app, keeps the account fields in mConfigs, connects to the configured
 * server and logs in. It listens to the client only while it is shown.
 */
public class LoginView extends Activity implements BIChannelStatusChangedListener, BILoginResultListener {

	static final int MENU_SETTINGS = 1;
	static final int MENU_PREFERENCES = 2;

	MyApp mApp;

	EditText mLoginName;
	EditText mPassword;
	CheckBox mRemember;
	CheckBox mAutoLogin;

	private void init() {
		mLoginName = (EditText) findViewById(R.id.ed_LoginName);
		mPassword = (EditText) findViewById(R.id.ed_Password);
		mRemember = (CheckBox) findViewById(R.id.checkBoxRemember);
		mAutoLogin = (CheckBox) findViewById(R.id.checkBoxAutoSign);

		mLoginName.setText(mApp.mConfigs.mUserName);
		mPassword.setText(mApp.mConfigs.mPassword);
		mRemember.setChecked(mApp.mConfigs.mRemember);
		mAutoLogin.setChecked(mApp.mConfigs.mAutoLogin);

		findViewById(R.id.bn_Login).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	/**
	 * Stores the fields, then logs in at once when connected, or connects first (onConnected
	 * logs in).
	 */
	void login() {
		mApp.mConfigs.mUserName = mLoginName.getText().toString();
		mApp.mConfigs.mPassword = mPassword.getText().toString();
		mApp.mConfigs.mRemember = mRemember.isChecked();
		mApp.mConfigs.mAutoLogin = mAutoLogin.isChecked();
		mApp.mConfigs.saveConfigs();

		if (mApp.mControler.getNetworkManager().isConnected()) {
			onConnected();
		} else {
			ServerInfo server = new ServerInfo();
			server.m_serverName = mApp.mConfigs.mServerIP;
			server.m_serverPort = mApp.mConfigs.mServerPort;
			mApp.mControler.getNetworkManager().checkAndConnect(server);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (MyApp) getApplication();
		// Started again after an exit in the same process.
		mApp.setExiting(false);
		mApp.initApp();

		setContentView(R.layout.loginview);
		init();

		if (mApp.mConfigs.mAutoLogin && !TextUtils.isEmpty(mApp.mConfigs.mUserName)) {
			login();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mApp.mControler.getClinet().addChannelStatusChangedListener(this);
		mApp.mControler.getClinet().addLoginResultListener(this);
	}

	@Override
	protected void onStop() {
		mApp.mControler.getClinet().removeChannelStatusChangedListener(this);
		mApp.mControler.getClinet().removeLoginResultListener(this);
		super.onStop();
	}

	/**
	 * Exit on a later screen sets the exiting flag; this screen then closes too. AutoLogin shows
	 * what PreferencesView stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mAutoLogin.setChecked(mApp.mConfigs.mAutoLogin);
		if (mApp.isExting()) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SETTINGS, 0, R.string.login_settings);
		menu.add(0, MENU_PREFERENCES, 0, R.string.option_menu_item_help_and_settings);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SETTINGS:
			startActivity(new Intent(this, SettingView.class));
			break;
		case MENU_PREFERENCES:
			startActivity(new Intent(this, PreferencesView.class));
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public boolean onConnected() {
		mApp.mControler.login(new BTCommandRequestLogin(mApp.mConfigs.mUserName, mApp.mConfigs.mPassword));
		return false;
	}

	public boolean OnDisconnected() {
		return false;
	}

	public boolean OnConnectFailed() {
		Toast.makeText(this, R.string.gen_connect_failed, Toast.LENGTH_LONG).show();
		return false;
	}

	public boolean onLoginOK(BTCommandResponseLoginOK response) {
		mApp.mSound.play(SoundHelper.SOUND_LOGIN);
		startActivity(new Intent(this, MainView.class));
		return false;
	}

	public boolean onLoginError(BTCommandResponseError response) {
		mApp.mSound.play(SoundHelper.SOUND_ERROR);
		Toast.makeText(this, mApp.getErrorInfo(Integer.parseInt(response.mErrorCode)), Toast.LENGTH_LONG).show();
		return false;
	}

	public boolean OnLogout(BTCommandResponseOUT response) {
		return false;
	}
}
