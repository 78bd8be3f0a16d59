/*
 * Holds the four child views of one talk-record row, so TalkRecordAdapter.getView can refill a
 * recycled row without looking them up again. It is kept as the row view's tag.
 */
package com.ralrimex.bigant.ui;

import android.widget.TextView;

import com.ralrimex.bigant.ui.custom.MessageStatusView;

class TalkRecordItemViewHolder {
    public MessageStatusView mMessageStatusView;

    public TextView mTextMessage;

    public TextView mTextSendTime;

    public TextView mTextUser;

    final TalkRecordAdapter adapter;

    public TalkRecordItemViewHolder(final TalkRecordAdapter adapter) {
        this.adapter = adapter;
    }

}
