/*
 * Forwards a click to showSettingsPopup, whose menu is anchored on settingsButton, not the clicked
 * view.
 */
package com.dralelia;

import android.view.View;

class SettingsEditFilterClickListener implements View.OnClickListener {
	final ActivityEditorControls owner;

	SettingsEditFilterClickListener(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showSettingsPopup();
	}
}
