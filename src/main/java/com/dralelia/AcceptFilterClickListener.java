/*
 * Forwards a click on its view to the owner's acceptFilterEdit, committing the edited filter.
 */
package com.dralelia;

import android.view.View;

class AcceptFilterClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	AcceptFilterClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.acceptFilterEdit();
	}
}
