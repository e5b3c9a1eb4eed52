/*
 * Forwards a click to the owner's onAppTitleClick, which exits the editor and finishes the
 * activity.
 */
package com.dralelia;

import android.view.View;

class EditFilterTitleClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	EditFilterTitleClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onAppTitleClick();
	}
}
