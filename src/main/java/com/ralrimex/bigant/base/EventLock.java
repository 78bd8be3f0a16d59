package com.ralrimex.bigant.base;

import android.os.ConditionVariable;

import com.ralrimex.bigant.utilites.BTLogger;

public class EventLock {

	private final Object mLock = new Object();
	
	ConditionVariable  mCondition = new ConditionVariable(false) ;
	public EventLock() {}

	/**
	 * notify wakes a single waiting thread. A Set made while no thread is in Wait is lost.
	 */
	public void Set() {
		synchronized (mLock) {
			BTLogger.log("Set", String.format("线程%s释放锁", Thread.currentThread().getName()));
			mLock.notify();
		}
	}
	
	/**
	 * Returns false when interrupted while waiting.
	 */
	public boolean Wait() {
		boolean ret = true;
		synchronized (mLock) {
		
			try {
				BTLogger.log("Wait", String.format("线程%s等待锁", Thread.currentThread().getName()));
				mLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Unlike Set, the open state persists, so an open made before block still releases it.
	 */
	public void open(){
		
		mCondition.open();
	}
	public void block(){

		mCondition.block();
		// Closing after passing makes the next block wait until another open.
		mCondition.close();
	}
	
	
}
