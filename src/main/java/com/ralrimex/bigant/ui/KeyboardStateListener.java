package com.ralrimex.bigant.ui;

import com.ralrimex.bigant.ui.custom.KeyboardLinearLayout;

class KeyboardStateListener implements KeyboardLinearLayout.onKybdsChangeListener
{
	/**
	 * Outer HelloView
	 */
	final HelloView helloView;

	/**
	 * Constructor
	 */
	KeyboardStateListener( HelloView helloView )
	{
		this.helloView = helloView;
	}

	public void onKeyBoardStateChange( int state )
	{//根据键盘状态延迟显示或隐藏顶部视图
		
		// A hidden keyboard shows the top view and a shown one hides it, each after 100 ms. Any
		// other state is ignored.
		if( state==KeyboardLinearLayout.KEYBOARD_STATE_HIDE)
		{
			helloView.mRootview.postDelayed(new ShowTopviewRunnable(this), 100);
		}
		else if (state==KeyboardLinearLayout.KEYBOARD_STATE_SHOW)
		{
			helloView.mRootview.postDelayed(new HideTopviewRunnable(this), 100);
		}
	}
}
