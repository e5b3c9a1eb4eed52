package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.dralelia.ParameterListener;

// SKELETON
public class AdjustMarkerDialog extends BaseDialog {
	public AdjustMarkerDialog() {
	}

	public AdjustMarkerDialog(EditorActivity activity, String title, View content, EditorState state) {
	}

	public void setParameterListener(ParameterListener listener) {
	}

	public void setMarkerValue(int opacity) {
	}

	public void saveState(EditorState state) {
	}

	@Override
	public void populate(AlertDialog.Builder builder) {
	}
}
