package com.dralelia.dialogs;

import android.app.AlertDialog;

import com.dralelia.EditorActivity;

// SKELETON
public class BlendModeDialog extends BaseDialog {
	public BlendModeDialog() {
	}

	public BlendModeDialog(EditorActivity activity) {
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
