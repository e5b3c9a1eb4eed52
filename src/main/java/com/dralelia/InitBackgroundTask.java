/*
 * Defers the editor activity's superInitInBackground call to whatever thread runs this runnable.
 */
package com.dralelia;

class InitBackgroundTask implements Runnable {
	private final EditorActivity_ activity;

	InitBackgroundTask(EditorActivity_ activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.superInitInBackground();
	}
}
