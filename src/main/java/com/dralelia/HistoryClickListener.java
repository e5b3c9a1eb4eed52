/*
 * Forwards a click to the owner's showHistory, which asks the activity to invoke history.
 */
package com.dralelia;

import android.view.View;

class HistoryClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	HistoryClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showHistory();
	}
}
