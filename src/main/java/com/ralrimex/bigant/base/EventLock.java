package com.ralrimex.bigant.base;

import android.os.ConditionVariable;

import com.ralrimex.bigant.utilites.BTLogger;

public class EventLock {

	private final Object mLock = new Object();
	
	ConditionVariable  handler = new ConditionVariable(false) ;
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
	 * Unlike Set, the open state persists, so a set2 made before wait2 still releases it.
	 */
	public void set2(){
		
		handler.open();
	}
	public void wait2(){

		handler.block();
		// Closing after passing makes the next wait2 block until another set2.
		handler.close();
	}
	
	
}
