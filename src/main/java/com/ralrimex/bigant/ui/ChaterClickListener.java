package com.ralrimex.bigant.ui;

import android.content.Intent;
import android.view.View;

class ChaterClickListener implements android.view.View.OnClickListener
{
	/**
	 * Outer HelloView
	 */
	final HelloView helloView;
	
	/**
	 * Constructor
	 */
	ChaterClickListener( HelloView helloView )
	{
		this.helloView = helloView;
	}

	/**
	 * Opens DetailesView for the current peer. With no known peer open, nothing opens.
	 */
	public void onClick(View view)
	{
		if (helloView.mChater != null)
		{
			Intent intent=new Intent(helloView,DetailesView.class);
			intent.putExtra("LoginName", helloView.mChater.getLoginName());
			helloView.startActivity(intent);
		}
	}

}
