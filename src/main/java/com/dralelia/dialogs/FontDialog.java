package com.dralelia.dialogs;

import android.app.AlertDialog;

import com.dralelia.EditorActivity;

// SKELETON
public class FontDialog extends BaseDialog {
	public FontDialog() {
	}

	public FontDialog(ColorDialogListener listener, EditorActivity activity) {
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
