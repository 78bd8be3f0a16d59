/*
 * Posted by HelloView.updateMessageListviewDealy; later recounts the adapter rows on the UI
 * thread, scrolling to the last row when scrollToEnd is set.
 */
package com.ralrimex.bigant.ui;

class RefreshListRunnable implements Runnable
{
	/**
	 * Outer HelloView
	 */
	final HelloView helloView;
	
	/**
	 * Scroll to end of message
	 */
	private final boolean scrollToEnd;

	/**
	 * Constructor
	 */
	RefreshListRunnable( HelloView helloView,boolean scrollToEnd )
	{
		this.helloView = helloView;
		this.scrollToEnd = scrollToEnd;
	}

	public void run()
	{
		helloView.updateMessageListview(scrollToEnd);
	}

}
