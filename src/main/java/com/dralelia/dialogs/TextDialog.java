package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

// SKELETON
public class TextDialog extends BaseDialog {
	public TextDialog() {
	}

	public TextDialog(DialogInterface.OnClickListener listener) {
	}

	public void setText(String text) {
	}

	public EditText getInput() {
		return null;
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
