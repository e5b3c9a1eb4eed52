package com.dralelia.dialogs;

import android.app.AlertDialog;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;

// SKELETON
public class DrawModeDialog extends BaseDialog {
	public DrawModeDialog() {
	}

	public DrawModeDialog(EditorActivity activity, EditorState state) {
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
