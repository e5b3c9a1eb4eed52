package com.dralelia.dialogs;

import android.app.AlertDialog;

// SKELETON
public class PaintOptionsDialog extends BaseDialog {
	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
