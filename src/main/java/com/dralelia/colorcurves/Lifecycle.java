package com.dralelia.colorcurves;

/**
 * The lifecycle hooks a panel with dialogs reacts to.
 */
public interface Lifecycle {
	void onHide();

	void onDestroy();
}
