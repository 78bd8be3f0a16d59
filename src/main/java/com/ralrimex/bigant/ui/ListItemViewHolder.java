/*
 * Holds the three row views found once at inflation and kept as the row's tag, so
 * ChatListAdapter.getView refills a recycled row without new lookups.
 */
package com.ralrimex.bigant.ui;

import android.widget.TextView;

import com.ralrimex.bigant.ui.custom.MessageStatusView;

public class ListItemViewHolder
{
	public MessageStatusView mImageStatus;
    public TextView mTextMessage;
    public TextView mTextSendTime;
    
    final ChatListAdapter chatListAdapter;
    
    public ListItemViewHolder(ChatListAdapter chatListAdapter)
    {//避免了不必要的findviewbyid()
    	this.chatListAdapter=chatListAdapter;
    }
}
