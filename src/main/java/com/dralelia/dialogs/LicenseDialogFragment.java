package com.dralelia.dialogs;

import android.app.AlertDialog;

// SKELETON
public class LicenseDialogFragment extends BaseDialog {
	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
