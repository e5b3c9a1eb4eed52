package com.dralelia;

/**
 * Closes the progress dialog that done() showed, then starts the editor.
 */
class LaunchEditorTask implements Runnable {
	private final ToolActivity_ activity;
	private final int width;
	private final int height;

	LaunchEditorTask(ToolActivity_ activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		activity.progressDialog.dismissAllowingStateLoss();
		ToolActivity_.callSuperLaunchEditorActivity(activity, width, height);
	}
}
