/*
 * Logs in once against the ImServer and the update server and prints MainView's rows and the
 * update dialog's message, asserting nothing beyond the waits.
 */
package com.ralrimex.bigant.ui;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTUserItem;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import update.UpdateServer;

/**
 * The app's host here (not a test: the test run skips it). JobSupport starts the stand-in server
 * with its sample data and points the Server setting at it; this starts the stand-in update
 * server with stubs/update, starts LoginView, logs in as alice and prints what MainView lists and
 * the update it offers. Run: see README.
 */
public class HostLauncher extends JobSupport {

	@Test
	public void run() throws Exception {
		// Stopped in finally so that a failed login or wait does not leave the update server
		// running.
		UpdateServer updates = new UpdateServer(new File("stubs/update"));
		updates.start();
		try {
			MainView main = loginToMain("alice");
			ListAdapter rows = ((ListView) main.findViewById(R.id.ContactList)).getAdapter();
			System.out.println("MainView lists:");
			for (int i = 0; i < rows.getCount(); i++) {
				Object row = rows.getItem(i);
				// Users print indented with name, status and note; any other row prints through
				// its toString.
				System.out.println(row instanceof BTUserItem ? "    " + ((BTUserItem) row).getName() + " (status "
						+ ((BTUserItem) row).getStatus() + ") " + ((BTUserItem) row).getNote() : row);
			}
			// The update offer comes as an alert dialog, so idleUntil waits up to about 10 s for
			// one to appear.
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			System.out.println("MainView offers an update:\n" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			updates.stop();
		}
	}
}
