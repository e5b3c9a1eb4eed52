package com.dralelia.hints;

/**
 * Told when a hint is hidden, however it was hidden.
 */
public interface HintListener {
	void onHintDismissed();
}
