/*
 * Forwards a click to the owner's showPaintOptions, which shows the hint manager's hint.
 */
package com.dralelia;

import android.view.View;

class PaintOptionsClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	PaintOptionsClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showPaintOptions();
	}
}
