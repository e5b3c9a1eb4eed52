package com.dralelia;

import android.view.View;

/**
 * The edit filter title also exits the editor.
 */
class AppTitleClickListener2 implements View.OnClickListener {
	final ActivityEditorControls owner;

	AppTitleClickListener2(ActivityEditorControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.onAppTitleClick();
	}
}
