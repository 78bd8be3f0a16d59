/*
 * Shows four checkbox preferences from the XML resource, seeded from the app's in-memory configs
 * rather than from stored preference values. The change listener accepts every change, so the
 * checkboxes themselves hold the edits. onPause copies all four back into the configs and saves
 * them, so each time the screen leaves the foreground the current state is persisted.
 */
package com.ralrimex.bigant.ui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.ralrimex.bigant.R;

public class PreferencesView extends PreferenceActivity  implements OnPreferenceChangeListener{
	MyApp mApp;
	
	CheckBoxPreference vibrate;
	CheckBoxPreference ring;
	CheckBoxPreference autoConnect;
	CheckBoxPreference autoLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.preferences);
		
		mApp = (MyApp) getApplication();
		// The key must match the one in the preferences XML, and the entry there must be a
		// checkbox for this cast to succeed.
		vibrate = (CheckBoxPreference) findPreference("NewMessageVibrate");
		// Overrides whatever value the preference had stored, so the app's configs decide what is
		// shown.
		vibrate.setChecked(mApp.mConfigs.mNewMessageVibrate);
		vibrate.setOnPreferenceChangeListener(this);
		
		ring = (CheckBoxPreference) findPreference("NewMessageRing");
		ring.setChecked(mApp.mConfigs.mNewMessageRing);
		ring.setOnPreferenceChangeListener(this);
		
		autoConnect = (CheckBoxPreference) findPreference("AutoConnect");
		autoConnect.setChecked(mApp.mConfigs.mAutoConnect);
		autoConnect.setOnPreferenceChangeListener(this);
		
		autoLogin = (CheckBoxPreference) findPreference("AutoLogin");
		autoLogin.setChecked(mApp.mConfigs.mAutoLogin);
		autoLogin.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// All four values are copied and saved on every pause, whether or not they changed.
		super.onPause();

		mApp.mConfigs.mAutoConnect = autoConnect.isChecked();
		mApp.mConfigs.mNewMessageVibrate = vibrate.isChecked();
		mApp.mConfigs.mNewMessageRing = ring.isChecked();
		mApp.mConfigs.mAutoLogin = autoLogin.isChecked();
		mApp.mConfigs.saveConfigs();
	}

	/**
	 * Returning true lets each change apply. Returning false would keep the checkbox unchanged.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		return true;
	}
}
