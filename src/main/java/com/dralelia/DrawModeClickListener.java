/*
 * Forwards a click to the owner, which asks the activity to show the draw-mode dialog.
 */
package com.dralelia;

import android.view.View;

class DrawModeClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	DrawModeClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openDrawModeDialog();
	}
}
