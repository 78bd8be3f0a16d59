/*
 * Update-check tests that log in to MainView while UpdateServer serves a generated version.json
 * and the placeholder APK from a temporary folder. They then follow the offer dialog, the download
 * and the install intent. serve must run before loginToMain, because the offer is awaited after
 * the login. stopUpdates closes the HTTPS server after each test so that the fixed port is free
 * for the next one.
 */
package com.ralrimex.bigant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.ralrimex.bigant.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import update.UpdateServer;

public class UpdateJobTest extends JobSupport {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	UpdateServer mUpdates;

	/**
	 * Writes a one-entry version.json and copies the placeholder APK beside it. verCode decides
	 * whether an update is offered, and apkURL names the file to fetch, so any name other than
	 * bigant.apk gets a 404 from UpdateServer.
	 */
	void serve(int verCode, String apk) throws Exception {
		File dir = mFolder.newFolder();
		Files.writeString(new File(dir, "version.json").toPath(), "[{\"verCode\":" + verCode
				+ ",\"verName\":\"1.1\",\"apkURL\":\"https://update-host.example:9090/" + apk
				+ "\",\"changedLogs\":\"Faster login\"}]");
		Files.copy(new File("stubs/update/bigant.apk").toPath(), new File(dir, "bigant.apk").toPath());
		mUpdates = new UpdateServer(dir);
		mUpdates.start();
	}

	@After
	public void stopUpdates() {
		mUpdates.stop();
	}

	/**
	 * Logs in and returns the first alert dialog shown, which in these tests is the update offer.
	 */
	AlertDialog offer() throws Exception {
		loginToMain("alice");
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		serve(2, "bigant.apk");
		// Set before the offer, since the download is expected under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AlertDialog offer = offer();
		// Traced from serve: 1.1 is verName and "Faster login" is changedLogs; 1.0 is the app's
		// own version.
		assertEquals("New version: 1.1\nCurrent version: 1.0\nChanges: Faster login", shadowOf(offer).getMessage());

		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> shadowOf(mMain.get()).peekNextStartedActivity() != null);
		Intent install = shadowOf(mMain.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "bigant/upgrade.apk");
		// The intent must point at bigant/upgrade.apk on external storage, the file must hold
		// exactly the served bytes, and the progress bar must end at 100.
		assertTrue(install.getData().getPath().endsWith(apk.getAbsolutePath()));
		assertEquals(Files.readString(new File("stubs/update/bigant.apk").toPath()), Files.readString(apk.toPath()));
		assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getProgress());
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		serve(1, "bigant.apk");
		loginToMain("alice");
		idleUntil(() -> mUpdates.requested().contains("/version.json"));
		// The request alone does not show that the reply was handled. So the test waits 500 ms and
		// runs the main looper, which shows any offer posted by then, before asserting that there
		// is none.
		Thread.sleep(500);
		shadowOf(mMain.get().getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingApkShowsTheFailure() throws Exception {
		serve(2, "missing.apk");
		offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// UpdateServer answers the missing file with 404, which must lead to a "Download failed"
		// dialog.
		idleUntil(() -> mUpdates.requested().contains("/missing.apk"));
		idleUntil(() -> "Download failed".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		shadowOf(Looper.getMainLooper()).idle();
		int failures = 0;
		// Checks every dialog shown: exactly one failure alert, and no dialog holding the progress
		// bar may still be showing.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			failures += shown instanceof AlertDialog && "Download failed".equals(shadowOf((AlertDialog) shown).getTitle()) ? 1 : 0;
			assertFalse(shown.findViewById(R.id.progress) != null && shown.isShowing());
		}
		assertEquals(1, failures);
	}
}
