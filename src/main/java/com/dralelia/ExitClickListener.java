/*
 * Forwards a click to the owner's exitEditor, which exits and finishes the activity.
 */
package com.dralelia;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	ExitClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.exitEditor();
	}
}
