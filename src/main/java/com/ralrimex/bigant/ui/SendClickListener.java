/*
 * Send button handler; it takes the same sendText path that the Enter key takes in
 * HelloView.onKey.
 */
package com.ralrimex.bigant.ui;

import android.view.View;

class SendClickListener implements View.OnClickListener
{
	/**
	 * Outer this
	 */
	final HelloView helloView;

	/**
	 * Constructor
	 */
	SendClickListener( HelloView helloView )
	{
		this.helloView = helloView;
	}

	public void onClick( View view )
	{
		this.helloView.sendText();
	}
}
