/*
 * Edits the server address and port kept in the app's configs. The fields are filled from the
 * configs when the screen is created. OK parses the port, stores and saves both values,
 * disconnects the network manager and finishes. Cancel finishes without saving.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralrimex.bigant.R;

public class SettingView extends Activity {

	EditText m_ctlServer;
	EditText m_ctlPort;

	Button m_bnOK;
	Button m_bnCancel;

	/**
	 * Must run after setContentView, because SetButtonEvent uses the buttons found here.
	 */
	public void InitView() {
		m_bnOK = (Button) findViewById(R.id.btnSettingOK);
		m_bnCancel = (Button) findViewById(R.id.btnCancel);
		m_ctlServer = (EditText) findViewById(R.id.IPServerAddress);
		m_ctlPort = (EditText) findViewById(R.id.IPServerPort);

		MyApp app = (MyApp) getApplication();
		String ipServer = app.mConfigs.mServerIP;
		int port = app.mConfigs.mServerPort;

		m_ctlServer.setText(ipServer);
		m_ctlPort.setText(String.valueOf(port));
	}

	public void SetButtonEvent() {
		m_bnOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String ipServer = m_ctlServer.getText().toString();
				String sPort = m_ctlPort.getText().toString();

				int port = 0;

				try {
					// Only text that is not an integer, empty text included, is rejected. Any
					// parsed integer is stored as it is.
					port = Integer.parseInt(sPort);
				} catch (NumberFormatException e) {
					Toast.makeText(SettingView.this,
							R.string.server_port_err_txt, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
					// Returns before anything is saved, leaving the screen open for correction.
					return;
				}

				MyApp app = (MyApp) getApplication();
				// The address text is stored as typed.
				app.mConfigs.mServerIP = ipServer;
				app.mConfigs.mServerPort = port;
				app.mConfigs.saveConfigs();
				// A connection still open goes to the old server: the next login connects anew.
				app.mControler.getNetworkManager().disconnect();

				finish();
			}
		});
		m_bnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_view);
		InitView();
		SetButtonEvent();
	}
}
