package com.dralelia;

/*
 * Receives the user's choice in the save dialog.
 */
public interface SaveDialogListener {
	void onAcceptSaveDialog();

	void onCancelSaveDialog();

	/**
	 * Ignore is reported separately from cancel.
	 */
	void onIgnoreSaveDialog();
}
