package com.dralelia;

/**
 * Receives the resolution picked in the share options dialog.
 */
public interface ImageListener {
	/**
	 * 0 asks for the smaller resolution, 1 for the full one.
	 */
	void onShareDialogAccept(int decision);
}
