/*
 * Checks for a newer app build off the main thread. checkUpdate starts UpdateCheckWorker, which
 * calls getUpdateInfo to fetch and parse remote version data into mUpdateInfo. When the remote
 * version code is higher, a FIND_NEW_VERSION message goes to UpdateCheckerHandler, which shows the
 * dialog that can lead to startUpdate. mIsUpdating lets only one check thread run at a time.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.ralrimex.bigant.updater.BTUpdateInfo;
import com.ralrimex.bigant.updater.HttpClientUtilities;

public class UpdateChecker {

    static final int FIND_NEW_VERSION = -1;

    Activity mActivity = null;
    AlertDialog mNotice = null;

    BTUpdateInfo mUpdateInfo = null;
    boolean mIsUpdating = false;
    private Thread mThread = null;
    /**
     * A Handler binds to the looper of the thread that creates it. This object must therefore be
     * built on a thread with a looper, normally the main one, for the dialog to be shown there.
     */
    private Handler mHandler = new UpdateCheckerHandler(this);

    private Runnable mWorker = new UpdateCheckWorker(this);

    public UpdateChecker(final Activity activity, final boolean checkNow) {
        mActivity = activity;
        if (checkNow) {
            checkUpdate();
        }
    }

    final void startUpdate(final BTUpdateInfo info, final Activity activity) {
        mNotice.dismiss();
        UpdateView view = new UpdateView(info, activity);
        view.startUpdate();
    }

    public void checkUpdate() {
        if (!mIsUpdating) {
            mIsUpdating = true;
            mThread = new Thread(mWorker);
            mThread.start();
        }
    }

    public void getUpdateInfo() {
        try {
            String content = HttpClientUtilities.getContent(
                    "https://update-host.example:9090/version.json", "gbk");
            mUpdateInfo = BTUpdateInfo.from(content);
            if (mUpdateInfo != null) {
                PackageInfo pi = BTUpdateInfo.getPackageVersion(MyApp.getApp());
                // For example, installed version code 12 against remote 13 posts the message,
                // while 13 against 13 does nothing.
                if (pi.versionCode < mUpdateInfo.getPackage().versionCode) {
                    mHandler.sendEmptyMessage(FIND_NEW_VERSION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
