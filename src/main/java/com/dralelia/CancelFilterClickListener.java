/*
 * Forwards a click to the owner's cancelFilter, which undoes the filter edit and resets the
 * surface.
 */
package com.dralelia;

import android.view.View;

class CancelFilterClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	CancelFilterClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		
		owner.cancelFilter();
	}
}
