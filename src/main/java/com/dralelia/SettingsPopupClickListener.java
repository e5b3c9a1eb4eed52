/*
 * Forwards a click to the owner's showSettingsPopup, which opens the activity's popup menu.
 */
package com.dralelia;

import android.view.View;

class SettingsPopupClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	SettingsPopupClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showSettingsPopup();
	}
}
