package com.dralelia.dialogs;

import android.app.AlertDialog;

// SKELETON
public class FontSizeDialog extends BaseDialog {
	public FontSizeDialog() {
	}

	public FontSizeDialog(ColorDialogListener listener) {
	}

	public void setFontSize(int size) {
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
