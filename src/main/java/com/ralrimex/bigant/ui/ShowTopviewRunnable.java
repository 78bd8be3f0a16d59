/*
 * Posted 100 ms after the keyboard hides. Unless the top bar is already visible, it schedules a
 * delayed list refresh that scrolls to the last row, then shows the bar.
 */
package com.ralrimex.bigant.ui;

import android.view.View;

class ShowTopviewRunnable implements Runnable
{
	/**
	 * Outer Listener
	 */
	final KeyboardStateListener listener;
	
	/**
	 * Constructor
	 */
	ShowTopviewRunnable( KeyboardStateListener listener )
	{
		this.listener = listener;
	}

	public void run()
	{
		if(listener.helloView.mTopview.getVisibility()!=View.VISIBLE)
		{
			listener.helloView.updateMessageListviewDealy(true);

			listener.helloView.mTopview.setVisibility(View.VISIBLE);
		}
	}
}
