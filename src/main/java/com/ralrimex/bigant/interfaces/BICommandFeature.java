package com.ralrimex.bigant.interfaces;

/**
 * A command's processing state, with blocking waits until it finishes.
 */
public interface BICommandFeature
{
	/**
	 * 同步等待命令进行完毕
	 */
	void await();
	/**
	 * 同步等待命令进行完毕
	 */
	void await(long milisec);

	void setFinished();
	boolean isFinished();
	boolean isProcessing();

	void setProcessing();
	void setAborted();
	boolean isAborted();
	/**
	 * @return true if successfully aborted
	 */
	boolean abort();
	
	
}
