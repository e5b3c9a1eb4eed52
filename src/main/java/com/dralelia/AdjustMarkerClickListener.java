/*
 * Forwards a click to the owner, which asks the activity to show the adjust-marker dialog.
 */
package com.dralelia;

import android.view.View;

class AdjustMarkerClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	AdjustMarkerClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openAdjustMarkerDialog();
	}
}
