package com.dralelia.dialogs;

import android.app.AlertDialog;

import com.dralelia.EditorActivity;
import com.smoothie.pro.R;

/**
 * Lists Settings, Credits and About; the picked row goes to the listener.
 */
public class SettingsDialog extends BaseDialog {
    /**
     * Fragments need a public no-arg constructor to be re-created.
     */
    public SettingsDialog() {
    }

    public SettingsDialog(EditorActivity activity) {
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setItems(R.array.settings_options, this);
    }

    @Override
    public void onPause() {
        // A re-created copy would lack its listener, so it never outlives a pause.
        dismiss();
        super.onPause();
    }
}
