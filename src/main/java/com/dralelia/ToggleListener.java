package com.dralelia;

import android.view.View;

/**
 * What a ToogleButton calls when it is clicked.
 */
public interface ToggleListener {
	/**
	 * Returns true when the click was refused, so the button keeps its old state.
	 */
	boolean onToggleClick(View v);

	/**
	 * Asked before the click is reported; false ignores the click.
	 */
	boolean canToggle(View v);
}
