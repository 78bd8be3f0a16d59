/*
 * Writes the adapter's current messages to a text file named after the chat partner, then reports
 * the file's location in a toast. The file goes under bigant/export/ on external storage when that
 * is mounted, and otherwise into the app's private files through openFileOutput. Any exception
 * shows a failure toast, and the finally block always flushes and closes both the writer and the
 * stream.
 */
package com.ralrimex.bigant.ui;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.message.BTMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

class TalkRecordExportListener implements View.OnClickListener {

	final TalkRecordViewActivity activity;

	public TalkRecordExportListener(final TalkRecordViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		FileOutputStream fout = null;
		OutputStreamWriter writer = null;
		String fileFullName = "";
		try {
			// For example, a partner name of abc gives the file name abc.txt.
			String fileName = String.format("%s.txt", activity.mTalkTo.getName());
			if (Environment.getExternalStorageState().equalsIgnoreCase("mounted")) {
				File externalDir = Environment.getExternalStorageDirectory();
				File sdcardRoot = new File(externalDir.getAbsoluteFile(), "bigant/export/");
				if (!sdcardRoot.exists()) {
					sdcardRoot.mkdirs();
				}
				File file = new File(sdcardRoot, fileName);
				// An earlier export with the same name is deleted first, so the file holds only
				// this export.
				file.delete();
				if (!file.exists()) {
					file.createNewFile();
				}
				fout = new FileOutputStream(file);
				writer = new OutputStreamWriter(fout);
				fileFullName = file.getAbsolutePath();
			} else {
				fout = activity.openFileOutput(fileName, Context.MODE_PRIVATE);
				writer = new OutputStreamWriter(fout);
				fileFullName = fileName;
			}
			boolean hasMessage = false;
			String endl = System.getProperty("line.separator");
			if (writer != null) {
				for (BTMessage m : (List<BTMessage>) activity.mAdapter.mMessages) {
					// Each message becomes a "from(date):" header line, then its content indented
					// by two spaces, then a blank line.
					String message = String.format("%s(%s):%s", m.getFrom(), m.getDate(), endl);
					message += String.format("  %s%s%s", m.getContent(), endl, endl);
					writer.write(message);
					hasMessage = true;
				}
			}
			// With no messages no toast appears, although the empty file has still been created.
			if (hasMessage) {
				String completed = String.format(activity.getString(R.string.INFO_talk_export_finished), fileFullName);
				Toast.makeText(activity, completed, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "Export talk records failed", Toast.LENGTH_LONG).show();
		} finally {
			if (writer != null) {
				try {
					writer.flush();
					writer.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
			if (fout != null) {
				try {
					fout.flush();
					fout.close();
				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}
	}
}
