/*
 * Posted 100 ms after the keyboard shows. Unless the top bar is already gone, it schedules a
 * delayed list refresh that scrolls to the last row, then hides the bar.
 */
package com.ralrimex.bigant.ui;

import android.view.View;

class HideTopviewRunnable implements Runnable
{
	/**
	 * Outer Listener
	 */
	final KeyboardStateListener listener;
	
	/**
	 * Constructor
	 */
	HideTopviewRunnable( KeyboardStateListener listener )
	{
		this.listener = listener;
	}

	public void run()
	{
		if(listener.helloView.mTopview.getVisibility()!=View.GONE)
		{
			listener.helloView.updateMessageListviewDealy(true);

			listener.helloView.mTopview.setVisibility(View.GONE);
		}
	}
}
