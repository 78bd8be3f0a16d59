/*
 * Start, stop, restart and isRuning operations for a controllable component.
 */
package com.ralrimex.bigant.interfaces;

public interface BIControlable
{
	void isRuning();
	void start();
	void stop();
	void restart();
}
