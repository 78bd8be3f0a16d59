/*
 * Runs one update check on a background thread, then clears the checker's busy flag so checkUpdate
 * can start another check.
 */
package com.ralrimex.bigant.ui;

class UpdateCheckWorker implements Runnable {

	final UpdateChecker checker;
	UpdateCheckWorker(final UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run() {
		checker.getUpdateInfo();
		checker.mIsUpdating = false;
	}
}
