package com.dralelia;

/**
 * Runs the superclass afterInitInBackground of either generated activity on the thread that
 * posted it.
 */
class AfterInitTask implements Runnable {
	private EditorActivity_ editor;
	private ToolActivity_ tool;

	AfterInitTask(EditorActivity_ editor) {
		this.editor = editor;
	}

	AfterInitTask(ToolActivity_ tool) {
		this.tool = tool;
	}

	@Override
	public void run() {
		if (editor != null)
			editor.superAfterInitInBackground();
		else
			ToolActivity_.callSuperAfterInitInBackground(tool);
	}
}
