package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.smoothie.pro.R;

/**
 * Lists the draw modes in DrawMode order with the current one checked; a pick reports its index
 * to the listener and closes the dialog.
 */
public class DrawModeDialog extends BaseDialog {
    private EditorState state;

    /**
     * Only for the fragment manager; onPause dismisses the dialog so it is never re-created.
     */
    public DrawModeDialog() {
    }

    public DrawModeDialog(EditorActivity activity, EditorState state) {
        this.state = state;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.draw_mode);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setSingleChoiceItems(R.array.draw_modes, state.getModeState().getModeIndex(), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
        dismiss();
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
