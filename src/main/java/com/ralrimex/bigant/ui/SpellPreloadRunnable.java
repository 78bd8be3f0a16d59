/*
 * Run on its own thread from MyApp.onCreate, so startup does not wait for CnToSpell to be
 * constructed; any exception is only printed.
 */
package com.ralrimex.bigant.ui;

import com.ralrimex.bigant.utilites.CnToSpell;

class SpellPreloadRunnable implements Runnable
{
	/**
	 * Outer MyApp
	 */
	final MyApp app;

	/**
	 * Constructor
	 */
	SpellPreloadRunnable( MyApp app )
	{
		this.app = app;
	}

	public void run()
	{
		try
		{
			new CnToSpell();
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
	}

}
