package com.ralrimex.bigant.ui;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTUserItem;

import org.junit.Test;

/**
 * The app's host here (not a test: the test run skips it). JobSupport starts the stand-in server
 * with its sample data and points the Server setting at it; this starts LoginView, logs in as
 * alice and prints what MainView lists. Run: see README.
 */
public class HostLauncher extends JobSupport {

	@Test
	public void run() throws Exception {
		MainView main = loginToMain("alice");
		ListAdapter rows = ((ListView) main.findViewById(R.id.ContactList)).getAdapter();
		System.out.println("MainView lists:");
		for (int i = 0; i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			System.out.println(row instanceof BTUserItem ? "    " + ((BTUserItem) row).getName() + " (status "
					+ ((BTUserItem) row).getStatus() + ") " + ((BTUserItem) row).getNote() : row);
		}
	}
}
