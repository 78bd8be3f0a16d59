/*
 * Reacts to FIND_NEW_VERSION by building a dialog that cannot be cancelled. The dialog shows the
 * new and installed version names and the change log from checker.mUpdateInfo. It is stored in
 * checker.mNotice so that startUpdate can dismiss it. The positive button leads to startUpdate,
 * the negative one only closes the dialog, and other message codes are ignored.
 */
package com.ralrimex.bigant.ui;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.updater.BTUpdateInfo;

class UpdateCheckerHandler extends Handler {
	final UpdateChecker checker;

	UpdateCheckerHandler(final UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case UpdateChecker.FIND_NEW_VERSION:
			AlertDialog.Builder builder = new AlertDialog.Builder(checker.mActivity);
			builder.setTitle(R.string.TITLE_new_version_info);
			PackageInfo pi = BTUpdateInfo.getPackageVersion(MyApp.getApp());
			String endl = System.getProperty("line.separator");
			// The format arguments are filled in this order: new version name, line break,
			// installed version name, line break, change log.
			String info = String.format(checker.mActivity.getResources().getString(R.string.INFO_new_version_info),
										checker.mUpdateInfo.getPackage().versionName,
										endl, pi.versionName,
										endl, checker.mUpdateInfo.getChangedLogs());

			builder.setMessage(info);
			builder.setPositiveButton(R.string.BUTTON_update_now, new UpdateDialogPositiveListener(this));
			builder.setNegativeButton(R.string.BUTTON_update_later, new UpdateDialogNegativeListener(this));
			checker.mNotice = builder.create();
			checker.mNotice.setCancelable(false);
			checker.mNotice.show();
			break;
		default:
			break;
		}
	}

}
