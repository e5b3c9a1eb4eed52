/*
 * Forwards a click to the owner's showRevertPainting, which shows progress and starts reverting.
 */
package com.dralelia;

import android.view.View;

class RevertPaintingClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	RevertPaintingClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showRevertPainting();
	}
}
