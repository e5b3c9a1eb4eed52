package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.dralelia.EditorActivity;
import com.smoothie.pro.R;

/**
 * Lists the blend modes; the picked row's position goes to the listener.
 */
public class BlendModeDialog extends BaseDialog {
    /**
     * For re-creation only; onPause dismisses the dialog, so it is never re-created.
     */
    public BlendModeDialog() {
    }

    // The host is not kept: once shown the dialog has its activity.
    public BlendModeDialog(EditorActivity activity) {
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.blend_mode);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setItems(R.array.blend_modes, this);
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
