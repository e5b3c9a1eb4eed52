package com.dralelia;

import android.view.View;

/**
 * What a ToogleButton calls when it is clicked. The click hook and the permission hook each have
 * several names; an implementation overrides whichever it likes and the chain below reaches it.
 */
public interface BackButtonListener {
	/**
	 * Returns true when the click was refused, so the button keeps its old state.
	 */
	default boolean onToggleClick(View v) {
		return onButtonClick(v);
	}

	default boolean onButtonClick(View v) {
		return false;
	}

	/**
	 * Asked before the click is reported; false ignores the click.
	 */
	default boolean canToggle(View v) {
		return allowToggle(v);
	}

	default boolean allowToggle(View v) {
		return onLongClick(v);
	}

	default boolean onLongClick(View v) {
		return true;
	}
}
