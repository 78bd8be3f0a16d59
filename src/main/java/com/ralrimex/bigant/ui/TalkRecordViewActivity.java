/*
 * Screen listing the stored chat history with one contact, whose login name arrives as the
 * "LoginName" intent extra. onCreate looks up the contact and shows its name in the title. It
 * fetches all records for the pair of own login name and contact login name from the message
 * manager, and hands that list to TalkRecordAdapter. The delete and export listeners reach back
 * into this activity's package-private fields, and both buttons are enabled only when there is at
 * least one record.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.data.BTUserItem;
import com.ralrimex.bigant.message.MessagePair;

import java.util.List;

public class TalkRecordViewActivity extends Activity {

    /**
     * Stays null when the contact lookup fails. In that case both buttons are disabled, so the
     * listeners that read this field are never reached.
     */
    TalkRecordAdapter mAdapter;
    Button mButtonDelete;
    Button mButtonExport;
    ListView mListviewTalkRecords;
    MyApp mApp;
    TextView mTextviewChater;
    /**
     * Chat partner, resolved from the intent's login name. Its getName supplies both the title
     * text and the export file name.
     */
    BTUserItem mTalkTo;

    private void init() {
        mButtonDelete = (Button) findViewById(R.id.BUTTON_talk_view_delete_survey_talks);
        mButtonExport = (Button) findViewById(R.id.BUTTON_talk_view_export);
        mListviewTalkRecords = (ListView) findViewById(R.id.LISTVIEW_talk_view_talks);
    }

    private void setEvent() {
        mButtonDelete.setOnClickListener(new TalkRecordDeleteListener(this));
        mButtonExport.setOnClickListener(new TalkRecordExportListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_talk_record_view);
        mApp = (MyApp) getApplication();
        // init must run before setEvent, because setEvent attaches listeners to the buttons that
        // init finds.
        init();
        setEvent();

        Bundle data = getIntent().getExtras();
        // The contact is looked up here only to check that it exists, and is looked up again below
        // to keep the result.
        if (data != null && mApp.mControler.getItemMnager().getUserByLoginName(data.getString("LoginName")) != null) {
            String loginName = getIntent().getStringExtra("LoginName");
            mTalkTo = mApp.mControler.getItemMnager().getUserByLoginName(loginName);
            mTextviewChater = (TextView) findViewById(R.id.TEXTVIEW_talk_view_chater);
            String title = getString(R.string.TEXT_titlevidw_chater);
            mTextviewChater.setText(title + " " + mTalkTo.getName());

            List messages = mApp.mControler.getMessageManager().getAllMessageRecords(
                    new MessagePair(mApp.mControler.getClinet().getSelf().getLoginName(), loginName));
            mAdapter = new TalkRecordAdapter(this, messages);
            mListviewTalkRecords.setAdapter(mAdapter);
            mButtonDelete.setEnabled(messages.size() > 0);
            mButtonExport.setEnabled(messages.size() > 0);
        } else {
            Toast.makeText(this, "View talk records failed", Toast.LENGTH_LONG).show();
            mButtonDelete.setEnabled(false);
            mButtonExport.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
