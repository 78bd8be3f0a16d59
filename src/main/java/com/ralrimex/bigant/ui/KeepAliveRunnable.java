/*
 * Loops every 5 seconds until MyApp.mExit is set. Once more than 30 seconds have passed since
 * mLastSCL, it resets that stamp, then calls DoCCL only while the client is logged in.
 */
package com.ralrimex.bigant.ui;

class KeepAliveRunnable implements Runnable
{
	/**
	 * Outer MyApp
	 */
	final MyApp app;

	/**
	 * Constructor
	 */
	KeepAliveRunnable( MyApp app )
	{
		this.app = app;
	}

	public void run()
	{
		while (!app.mExit)
		{
			try
			{
				Thread.sleep(5*1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}

			long now=System.currentTimeMillis();
			
			if(now-app.mLastSCL> 30* 1000)
			{
				app.mLastSCL=now;

				if(null!=app.mControler)
				{
					if(app.mControler.getClinet().isLoged())
					{
						app.mControler.DoCCL();
					}
				}
			}
		}
	}

}
