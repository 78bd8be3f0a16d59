/*
 * Feeds a ListView with chat messages from a raw list that it shares with the owning activity, one
 * row per element. getView inflates the row layout only when there is no view to recycle. It
 * caches the row's four child views in a TalkRecordItemViewHolder stored as the row's tag, and on
 * every call fills them from the BTMessage at that position. Other classes empty the list through
 * clear and then call notifyDataSetChanged so the list redraws.
 */
package com.ralrimex.bigant.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.ui.custom.MessageStatusView;

import java.util.List;

class TalkRecordAdapter extends BaseAdapter {

    final TalkRecordViewActivity activity;
    /**
     * Raw list of BTMessage objects. Listeners in this package read and clear it directly, and a
     * null list counts as empty.
     */
    List mMessages;

    public TalkRecordAdapter(final TalkRecordViewActivity activity, final List messages) {
        this.activity = activity;
        this.mMessages = messages;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Empties the list in place, so any other holder of the same list reference also sees it
     * empty. Callers still need notifyDataSetChanged to refresh the screen.
     */
    public void clear() {
        if (mMessages != null) {
            mMessages.clear();
        }
    }

    @Override
    public int getCount() {
        return (mMessages != null ? mMessages.size() : 0);
    }

    @Override
    public Object getItem(final int position) {
        // A position past the end gives null instead of throwing. getView then skips binding, so a
        // recycled row keeps its old text.
        if (mMessages != null && position < mMessages.size()) {
            return mMessages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TalkRecordItemViewHolder holder;
        // With no view to recycle, the row is inflated and its child views are looked up once, so
        // later calls reuse them through the tag instead of searching again.
        if (convertView == null) {
            LayoutInflater layout = activity.getLayoutInflater();
            convertView = layout.inflate(R.layout.listitem_talk_record, null);
            holder = new TalkRecordItemViewHolder(this);
            holder.mMessageStatusView = (MessageStatusView) convertView
                    .findViewById(R.id.VIEW_item_talk_record_icon);
            holder.mTextMessage = (TextView) convertView
                    .findViewById(R.id.TEXTVIEW_item_talk_record_text);
            holder.mTextSendTime = (TextView) convertView
                    .findViewById(R.id.TEXTVIEW_item_talk_record_datetime);
            holder.mTextUser = (TextView) convertView
                    .findViewById(R.id.TEXTVIEW_item_talk_record_user);
            convertView.setTag(holder);
        } else {
            holder = (TalkRecordItemViewHolder) convertView.getTag();
        }
        if (holder != null) {
            BTMessage m = (BTMessage) getItem(position);
            if (m != null) {
                holder.mMessageStatusView.setStatus(m.getStatus());
                holder.mTextMessage.setText(m.getContent());
                holder.mTextSendTime.setText(m.getDate());
                holder.mTextUser.setText(m.getFrom());
            }
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
