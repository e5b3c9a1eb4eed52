/*
 * Defers ToolActivity_.callSuperInitInBackground for the given activity until this runnable is
 * run.
 */
package com.dralelia;

class InitTask implements Runnable {
	private final ToolActivity_ activity;

	InitTask(ToolActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToolActivity_.callSuperInitInBackground(activity);
	}
}
