/*
 * Feeds the chat ListView with today's message records between the logged-in user and HelloView's
 * current peer, mChater. The row count is cached in mCount and refreshed only through
 * notifyDataSetChanged, which HelloView.updateMessageListview calls. getItem reads the record list
 * again on every call. For an incoming message that has none of the three receipt statuses, it
 * also sends an SMR request. getView fills rows through a ListItemViewHolder.
 */
package com.ralrimex.bigant.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.command.request.BTCommandRequestSMR;
import com.ralrimex.bigant.message.BTMessage;
import com.ralrimex.bigant.message.MessagePair;
import com.ralrimex.bigant.ui.custom.MessageStatusView;

import java.util.List;

class ChatListAdapter extends BaseAdapter
{
	final HelloView helloView;
	private LayoutInflater mInflater;
	/**
	 * Starts at 0, so the list shows no rows until notifyDataSetChanged first runs.
	 */
	private int mCount;

	public ChatListAdapter( HelloView helloView,Context context)
	{
		super();
		
		this.helloView=helloView;
		
		mInflater=LayoutInflater.from(context);
	}
	
	
	/**
	 * With this false, ListView asks isEnabled for each row, and that returns true for every
	 * position.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	/**
	 * The rows that the list was last told of: the network thread adds a message before the
	 * screen is notified, and ListView must not see it sooner.
	 */
	@Override
	public int getCount()
	{
		return mCount;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The count is taken before observers are told, so the ListView reads the new size during
		// the relayout that the notification starts.
		mCount=countMessages();
		super.notifyDataSetChanged();
	}

	/**
	 * Zero when no peer is open or the message manager returns null; otherwise the size of today's
	 * records for the pair of own login name and peer.
	 */
	private int countMessages()
	{
		int nCount=0;
		
		if(helloView.mChater!=null)
		{
			String strSelfLoginName=helloView.mApp.mControler.getClinet().getSelf().getLoginName();
			List<BTMessage> list=helloView.mApp.mControler.getMessageManager().getPairMessageRecordsForToday(new MessagePair(strSelfLoginName, helloView.mChater.getLoginName()));
			if(list!=null)
			{
				nCount=list.size();
			}
		}
		
		return nCount;
	}

	/**
	 * 获取待显示项目
	 */
	@Override
	public Object getItem(int position)
	{
		BTMessage rtMsg=null;
		
		if(helloView.mChater!=null)
		{
			String strSelfLoginName=helloView.mApp.mControler.getClinet().getSelf().getLoginName();

			List<BTMessage> list=helloView.mApp.mControler.getMessageManager().getPairMessageRecordsForToday(new MessagePair(strSelfLoginName,helloView.mChater.getLoginName()));
			
			if(list!=null)
			{
				rtMsg=list.get(position);
				
				//收到的消息，状态不是6、7或8时发送SMR请求
				// A failed receipt (7) is sent again by checkUndone at the next login, not on each redraw.
				if( ((rtMsg.getFlag()==BTMessage.MESSAGE_FLAG_INCOMING)
						&&(rtMsg.getStatus()!=BTMessage.MESSAGE_STATUS_RECEIVED_ACKED)
						&&(rtMsg.getStatus()!=BTMessage.MESSAGE_STATUS_RECEIVED_ACK_FAILED)
						&&(rtMsg.getStatus()!=BTMessage.MESSAGE_STATUS_RECEIVED_ACKING)
					)
					)
				{
					// getView calls getItem for each drawn row, so this request goes out again on
					// every redraw until the status becomes one of the three excluded ones.
					BTCommandRequestSMR cmd=new BTCommandRequestSMR(rtMsg.getGUID(),
							helloView.mApp.mControler.getClinet().getSelf().getLoginName(),
							"");
					
					helloView.mApp.mControler.getCommandManager().sendRequest(cmd);
				}
			}
		}
		
		return rtMsg;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent)
	{
        ListItemViewHolder viewHolder; 
        // A recycled row already carries its holder as its tag, so inflation and view lookups
        // happen only for new rows.
        if(convertView==null)
        {
        	convertView=mInflater.inflate(R.layout.chatitemview, null);

        	viewHolder=new ListItemViewHolder(this);
        	
        	viewHolder.mImageStatus=(MessageStatusView)convertView.findViewById(R.id.imageStatus);
        	viewHolder.mTextMessage=(TextView)convertView.findViewById(R.id.textMessage);
        	viewHolder.mTextSendTime=(TextView)convertView.findViewById(R.id.textSendTime);

        	convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ListItemViewHolder)convertView.getTag();
        }
        
        if(viewHolder!=null)
        {
        	BTMessage rtMsg=(BTMessage)this.getItem(position);
            if(rtMsg!=null)
            {
            	viewHolder.mImageStatus.setStatus(rtMsg.getStatus());
            	
            	// With attachments, content "hi" and subject "a.txt" give "hi", a blank line, then
            	// attachmentfile_xxx formatted with "a.txt".
            	if(rtMsg.getAttachmentCount()==0)
            	{//非附件消息
                	viewHolder.mTextMessage.setText(rtMsg.getContent());	
            	}
            	else
            	{
            		StringBuilder sb=new StringBuilder(256).append(rtMsg.getContent())
            				.append(System.getProperty("line.separator"))
            				.append(System.getProperty("line.separator"))
            				.append(String.format(helloView.getString(R.string.attachmentfile_xxx), rtMsg.getSubject()));
            		viewHolder.mTextMessage.setText(sb.toString());
            	}
            	
            	viewHolder.mTextSendTime.setText(rtMsg.getDate());
            }
            
            // The position is stored under its own key, apart from the holder tag, so
            // ItemLongClickListener can map a pressed row back to its message.
            convertView.setTag(R.id.imageStatus, position);
        }

		return convertView;
	}


	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}
}
