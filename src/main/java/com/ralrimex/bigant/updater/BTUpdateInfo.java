/*
 * Turns a JSON update description into a version code, version name, download address and change
 * log, and separately reads the installed app's own PackageInfo so the two version values can be
 * compared.
 */
package com.ralrimex.bigant.updater;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用升级信息类
 */
public class BTUpdateInfo {

	// 应用包信息
	private PackageInfo mPackage;

	// 升级包下载绝对地址
	private String mApkURL;

	// 升级包改动内容
	private String mChangeLogs;

	/**
	 * 私有构造函数，不能被外部访问
	 */
	private BTUpdateInfo() {
		this.mApkURL = "";
		this.mChangeLogs = "";
		// An empty PackageInfo is created here so that from can set versionCode and versionName on
		// it directly.
		this.mPackage = new PackageInfo();
	}

	/**
	 * 解析新版本信息
	 * 
	 * @param contents
	 *            新版本信息，包括新版本号、存放的目录，以及最新版的改动信息
	 * @return 新版本信息结构
	 */
	public static BTUpdateInfo from(String contents) {
		BTUpdateInfo current = null;
		JSONObject jsonObj;
		try {
			JSONArray array = new JSONArray(contents);
			// Only the first array element is read, and an empty array leaves current null. Every
			// key is required, so [{"verCode":3}] throws on the missing verName and the catch
			// returns null.
			if (array.length() > 0) {
				jsonObj = array.getJSONObject(0);

				current = new BTUpdateInfo();
				current.mPackage.versionCode = jsonObj.getInt("verCode");
				current.mPackage.versionName = jsonObj.getString("verName");
				current.mApkURL = jsonObj.getString("apkURL");
				current.mChangeLogs = jsonObj.getString("changedLogs");
			}
		} catch (Exception e) {
			current = null;
		}
		return current;
	}

	/**
	 * 获取应用信息
	 */
	public static PackageInfo getPackageVersion(Context context) {
		PackageInfo packageInfo = null;
		try {
			PackageManager mPkgManager = context.getPackageManager();
			packageInfo = mPkgManager.getPackageInfo(context.getPackageName(),
					0);
		} catch (Exception e) {
		}
		return packageInfo;
	}

	public String getApkURL() {
		return mApkURL;
	}

	public String getChangedLogs() {
		return mChangeLogs;
	}

	public PackageInfo getPackage() {
		return this.mPackage;
	}
}
