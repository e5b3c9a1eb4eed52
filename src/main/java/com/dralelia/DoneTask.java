/*
 * Defers ToolActivity_.callSuperDoneExecute for one activity until this runnable is run.
 */
package com.dralelia;

class DoneTask implements Runnable {
	private final ToolActivity_ activity;

	DoneTask(ToolActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ToolActivity_.callSuperDoneExecute(activity);
	}
}
