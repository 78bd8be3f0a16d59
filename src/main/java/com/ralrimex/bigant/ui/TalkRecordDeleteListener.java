/*
 * Handles the delete button by wiping the conversation between the logged-in user and the
 * activity's mTalkTo everywhere it is held. It clears the on-screen list, calls delMessage on the
 * database, and clears the message manager's today and all-time record lists for that login-name
 * pair. It then disables delete and export, since nothing is left, and sets RESULT_OK so the
 * calling activity can tell that records were removed.
 */
package com.ralrimex.bigant.ui;

import android.app.Activity;
import android.view.View;

import com.ralrimex.bigant.message.MessagePair;

class TalkRecordDeleteListener implements View.OnClickListener {
    final TalkRecordViewActivity activity;

    public TalkRecordDeleteListener(final TalkRecordViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.mAdapter.clear();
        // The list is cleared before this call so the ListView redraws with zero rows.
        activity.mAdapter.notifyDataSetChanged();
        activity.mApp.mControler.getDB().delMessage(
                activity.mApp.mControler.getClinet().getSelf().getLoginName(),
                this.activity.mTalkTo.getLoginName());
        activity.mApp.mControler.getMessageManager()
                .getPairMessageRecordsForToday(
                        new MessagePair(activity.mApp.mControler.getClinet()
                                .getSelf().getLoginName(),
                                activity.mTalkTo.getLoginName())).clear();
        activity.mApp.mControler.getMessageManager()
                .getAllMessageRecords(
                        new MessagePair(activity.mApp.mControler.getClinet()
                                .getSelf().getLoginName(),
                                activity.mTalkTo.getLoginName())).clear();
        activity.mButtonDelete.setEnabled(false);
        activity.mButtonExport.setEnabled(false);
        activity.setResult(Activity.RESULT_OK);
    }

}
