package com.dralelia.dialogs;

import android.app.AlertDialog;

import com.dralelia.EditorActivity;

// SKELETON
public class SettingsDialog extends BaseDialog {
	public SettingsDialog() {
	}

	public SettingsDialog(EditorActivity activity) {
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
