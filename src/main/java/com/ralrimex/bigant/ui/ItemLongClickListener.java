/*
 * Records which message was long-pressed. It reads the row position that ChatListAdapter.getView
 * stored under R.id.imageStatus and keeps that item in HelloView.mLongClickedSelectedItem. Any
 * failure is only printed and leaves the previous value in place.
 */
package com.ralrimex.bigant.ui;

import android.view.View;
import android.widget.AdapterView;

import com.ralrimex.bigant.R;
import com.ralrimex.bigant.message.BTMessage;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	/**
	 * Outer HelloView
	 */
	final HelloView helloView;
	
	/**
	 * Constructor
	 */
	ItemLongClickListener( HelloView helloView )
	{
		this.helloView = helloView;
	}

	public boolean onItemLongClick( AdapterView<?> adapterView,View view, int position, long id )
	{
		try
		{
			int nIndex=(Integer)view.getTag(R.id.imageStatus);

			helloView.mLongClickedSelectedItem=(BTMessage)helloView.mAdapter.getItem(nIndex);
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
		
		return false;
	}
}
