package com.dralelia;

/**
 * Offered the back key first; returns true when it handled the press.
 */
public interface OnBackPressedListener {
	boolean onBackPressed();
}
