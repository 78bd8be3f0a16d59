/*
 * Downloads an update APK over HTTP inside a progress dialog that cannot be cancelled with the
 * back key, then hands the saved file to the system installer. The constructor picks the save
 * path, then builds and shows the dialog. startUpdate runs mWorker on a new thread, which streams
 * the response body to mSaveFile and posts progress and a final outcome to mHandler. mHandler,
 * created on the constructing thread, updates the bar, dismisses the dialog, and either starts the
 * install or shows an alert. The cancel button and the worker share the volatile mInterrupted
 * flag, which the read loop checks before each chunk.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.base.CAlertDlg;
import com.ralrimex.bigant.updater.BTUpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateView {

    /**
     * Guards startUpdate so that only one worker runs at a time; the worker clears it in its
     * finally block whatever the outcome.
     */
    boolean mIsUpdating = false;
    Activity mActivity = null;
    Dialog mDialogUpdating = null;
    private View mDialogView = null;
    BTUpdateInfo mUpdateInfo = null;
    ProgressBar mProgress = null;
    private Button mButtonCancel = null;
    /**
     * Set by the cancel button and read by the worker thread, hence volatile. Nothing resets it,
     * so after one cancel a later download stops at its first loop check and reports a cancel.
     */
    volatile boolean mInterrupted = false;
    private Thread mThread = null;
    /* 保存升级文件 */
    String mSavePath = "sdcard/bigant/";
    private String mSaveName = "upgrade.apk";
    /**
     * Default target, replaced in the constructor by an absolute path on external storage or under
     * the app's data directory.
     */
    String mSaveFile = mSavePath + mSaveName;
    /* 下载中 */
    private static final int UPDATE_PROGRESS = 0;
    /* 下载成功 */
    private static final int DOWNLOAD_SUCCEED = 1;
    /* 下载失败 */
    private static final int DOWNLOAD_FAILED = 2;
    /* 取消下载 */
    private static final int DOWNLOAD_CANCELED = 3;

    /**
     * Deleting and recreating the file means each update starts from an empty upgrade.apk in a
     * bigant folder on external storage. When storage is not mounted, or any step throws, the path
     * falls back to dataDir + "/upgrade.apk". The views and the dialog are built here, before any
     * download can start, so mHandler always has mDialogUpdating to dismiss.
     */
    public UpdateView(BTUpdateInfo updateInfo, Activity activity) {
        try {
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                File sdCard = Environment.getExternalStorageDirectory();
                File upgradeDir = new File(sdCard.getAbsoluteFile(), "bigant/");
                if (!upgradeDir.exists())
                    upgradeDir.mkdirs();
                File apk = new File(upgradeDir, mSaveName);
                apk.delete();
                if (!apk.exists()) {
                    apk.createNewFile();
                }
                mSaveFile = apk.getAbsolutePath();
            } else {
                mSaveFile = String.format("%s/%s",
                        activity.getApplicationInfo().dataDir, mSaveName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSaveFile = String.format("%s/%s",
                    activity.getApplicationInfo().dataDir, mSaveName);
        }
        mActivity = activity;
        mUpdateInfo = updateInfo;
        init();
        showDownloadDialog();
    }

    private void init() {
        LayoutInflater factory = mActivity.getLayoutInflater();
        mDialogView = factory.inflate(2130903060, null);
        mProgress = (ProgressBar) mDialogView.findViewById(R.id.progress);
        mProgress.setMax(100);
        mButtonCancel = (Button) mDialogView.findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(new QuitUpdate());
    }

    /**
     * Must be called after construction to begin; the dialog is already showing, but nothing
     * downloads until then. A second call while mIsUpdating is true is ignored.
     */
    public void startUpdate() {
        if (!mIsUpdating) {
            mIsUpdating = true;
            mThread = new Thread(mWorker);
            mThread.start();
        }
    }

    /**
     * Opens the installer only if the file exists; otherwise nothing happens, and the dialog has
     * already been dismissed by the caller.
     */
    final void installApk(String path) {
        File apk = new File(path);
        if (apk.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file:///" + path),
                    "application/vnd.android.package-archive");
            mActivity.startActivity(i);
        }
    }

    /**
     * Built with no Looper argument, so it binds to the thread that constructs UpdateView, and
     * every view change below runs there rather than on the worker.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:// 更新进度
                    mProgress.setProgress(msg.arg1);
                    break;
                case DOWNLOAD_SUCCEED:// 下载成功，弹出安装提示
                    mDialogUpdating.dismiss();
                    installApk(mSaveFile);
                    break;
                case DOWNLOAD_FAILED:// 下载失败，弹出提示提示
                    mDialogUpdating.dismiss();
                    new CAlertDlg().MsgBox(
                            mActivity.getString(2131099704),
                            mActivity.getString(2131099705),
                            mActivity.getString(2131099667), mActivity);
                    break;
                case DOWNLOAD_CANCELED:// 取消下载
                    mDialogUpdating.dismiss();
                    break;
            }
        }
    };

    private Runnable mWorker = new Runnable() {
        public void run() {
            boolean isSucceed = false;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet(mUpdateInfo.getApkURL());
                HttpResponse response = client.execute(getRequest);
                // An error answer (no APK at that URL) is no download.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    throw new IOException(response.getStatusLine().toString());
                }

                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                long length = entity.getContentLength();
                // 创建目录
                File file = new File(mSavePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File apkFile = new File(mSaveFile);
                // 创建文件
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(apkFile);

                    byte[] buf = new byte[8 * 1024];
                    int ch = -1;
                    long total = 0;
                    // mInterrupted is tested before each read, so a cancel stops the copy before
                    // the next chunk. Example: with a content length of 16384, one 8192-byte read
                    // gives total 8192 and a percentage of 50.
                    while (!mInterrupted && (ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                        total += ch;
                        // With no length given (-1), the progress stays at 0.
                        int percentage = length > 0 ? (int) (((float) total / length) * 100) : 0;
                        Message msg = mHandler.obtainMessage(UPDATE_PROGRESS,
                                percentage);
                        // The handler reads arg1, not the Integer that obtainMessage placed in
                        // obj.
                        msg.arg1 = percentage;
                        mHandler.sendMessage(msg);
                    }
                    // Reached only when the loop ends without an exception; an exception in the
                    // copy leaves isSucceed false, which is reported as a failure.
                    isSucceed = !mInterrupted;
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception e) {
                // Reported once, below.
                e.printStackTrace();
            } finally {
                mIsUpdating = false;
            }
            // A cancel takes precedence over success, so a download that finished just as the user
            // cancelled still produces no install prompt.
            if (mInterrupted) {
                mHandler.sendEmptyMessage(DOWNLOAD_CANCELED);
            } else if (isSucceed) {
                mHandler.sendEmptyMessage(DOWNLOAD_SUCCEED);
            } else {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
        }
    };

    /**
     * Marks the download cancelled and closes the dialog at once; the worker then sends
     * DOWNLOAD_CANCELED, which dismisses the already closed dialog again.
     */
    private class QuitUpdate implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            mInterrupted = true;
            mDialogUpdating.dismiss();
        }
    };

    private void showDownloadDialog() {
        // 构造软件下载对话框
        mDialogUpdating = new Dialog(mActivity);
        mDialogUpdating.setTitle(2131099743);
        // Not cancelable, so the back key cannot close it; only the cancel button or a worker
        // outcome dismisses it.
        mDialogUpdating.setCancelable(false);
        mDialogUpdating.setContentView(mDialogView);
        // 显示对话框
        mDialogUpdating.show();
    }
}
