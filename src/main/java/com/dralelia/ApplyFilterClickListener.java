/*
 * Forwards a click to the owner's applyFilter, which shows the filter hint and sets filterChanged.
 */
package com.dralelia;

import android.view.View;

class ApplyFilterClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	ApplyFilterClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.applyFilter();
	}
}
