/*
 * Holds the app's settings as public fields and moves them to and from the private
 * SharedPreferences file named by TAG_BIGANT. initConfigs reads each key into its field,
 * saveConfigs writes every field back in one commit, and setFirstRun writes only the first-run
 * flag. Fields keep their initializer values until initConfigs runs. saveConfigs stores whatever
 * the fields hold at that moment, so loading first matters, or the initializer values replace what
 * was stored.
 */
package com.ralrimex.bigant.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class BTConfigs {
	public static final String TAG_BIGANT = "BigAnt";
	public static final String TAG_AUTO_CONNECT = "AutoConnect";
	public static final String TAG_NEW_MESSAGE_RING = "NewMessageRing";
	public static final String TAG_NEW_MESSAGE_VIBRATE = "NewMessageVibrate";
	public static final String TAG_NEW_MESSAGE_AUTO_SHOW = "NewMessageAutoShow";
	
	public static final String TAG_AUTO_LOGIN = "AutoLogin";
	public static final String TAG_REMEMBER = "Remember";
	public static final String TAG_USER = "User";
	public static final String TAG_PASSWORD = "Password";
	public static final String TAG_SERVER = "Server";
	public static final String TAG_PORT = "Port";
	
	public static final String TAG_FIRST_RUN = "FirstRun";
	
	/**
	 * Used for every preference lookup, so it must remain valid for as long as this object is
	 * used.
	 */
	Context mContext;
	
	/**
	 * Stays false until initConfigs runs; that method defaults it to true when the key is missing,
	 * so a fresh install reads true.
	 */
	public boolean mFirstRun = false;
	
	public boolean mAutoConnect = false;
	public boolean mNewMessageRing = false;
	public boolean mNewMessageVibrate = false;
	public boolean mNewMessageAutoShow = false;
	
	public boolean mAutoLogin = false;
	public boolean mRemember = false;
	public String mUserName = "";
	public String mPassword = "";
	public String mServerIP = "";
	public int mServerPort = 6660;
	
	public BTConfigs(Context context) {
		mContext = context;
	}
	
	public void initConfigs() {
		SharedPreferences spfConfig = mContext.getSharedPreferences(TAG_BIGANT, Context.MODE_PRIVATE);
		if (spfConfig != null) {
			mAutoConnect = spfConfig.getBoolean(TAG_AUTO_CONNECT, false);
			mNewMessageRing = spfConfig.getBoolean(TAG_NEW_MESSAGE_RING, false);
			mNewMessageVibrate = spfConfig.getBoolean(TAG_NEW_MESSAGE_VIBRATE, false);
			mNewMessageAutoShow = spfConfig.getBoolean(TAG_NEW_MESSAGE_AUTO_SHOW, false);
			mAutoLogin = spfConfig.getBoolean(TAG_AUTO_LOGIN, false);
			// Unlike the other flags, this one defaults to true, so on a fresh install any stored
			// user and password are read back.
			mRemember = spfConfig.getBoolean(TAG_REMEMBER, true);
			 // When remembering is off, mUserName and mPassword keep their current values, which
			 // are empty unless a caller set them earlier.
			 if (mRemember) {
				 mUserName = spfConfig.getString(TAG_USER, "");
				 mPassword = spfConfig.getString(TAG_PASSWORD, "");
			 }
			
				 mServerIP = spfConfig.getString(TAG_SERVER, "192.168.0.2");
	
			 mServerPort = spfConfig.getInt(TAG_PORT, 6660);
			 
			 mFirstRun = spfConfig.getBoolean(TAG_FIRST_RUN, true);
		}
	}
	
	public void saveConfigs() {
		SharedPreferences spfConfig = mContext.getSharedPreferences(TAG_BIGANT, Context.MODE_PRIVATE);
		if (spfConfig != null) {
			SharedPreferences.Editor configEdit = spfConfig.edit();
			if (configEdit != null) {
				configEdit.putBoolean(TAG_AUTO_CONNECT, mAutoConnect);
				configEdit.putBoolean(TAG_NEW_MESSAGE_RING, mNewMessageRing);
				configEdit.putBoolean(TAG_NEW_MESSAGE_VIBRATE, mNewMessageVibrate);
				configEdit.putBoolean(TAG_NEW_MESSAGE_AUTO_SHOW, mNewMessageAutoShow);
				
				configEdit.putBoolean(TAG_AUTO_LOGIN, mAutoLogin);
				configEdit.putBoolean(TAG_REMEMBER, mRemember);
				// With remembering off, earlier stored user and password keys are not removed.
				// Because false is stored for TAG_REMEMBER, initConfigs skips reading them next
				// time.
				if(mRemember) {
					configEdit.putString(TAG_USER, mUserName);
					configEdit.putString(TAG_PASSWORD, mPassword);
				}
				
				configEdit.putString(TAG_SERVER, mServerIP);
				configEdit.putInt(TAG_PORT, mServerPort);
				configEdit.putBoolean(TAG_FIRST_RUN, mFirstRun);
				
				// commit writes synchronously and returns a success flag, which is not checked
				// here.
				configEdit.commit();
				
			}
		}
	}
	
	/**
	 * Persists only the first-run key, so other field changes not yet saved are not written by
	 * this call.
	 */
	public void setFirstRun(boolean isFirstRun) {
		mFirstRun = isFirstRun;
		
		SharedPreferences spfConfig = mContext.getSharedPreferences(TAG_BIGANT, Context.MODE_PRIVATE);
		if (spfConfig != null) {
			SharedPreferences.Editor configEdit = spfConfig.edit();
			if (configEdit != null) {

				configEdit.putBoolean(TAG_FIRST_RUN, mFirstRun);
				configEdit.commit();
			}
		}
	}
}
