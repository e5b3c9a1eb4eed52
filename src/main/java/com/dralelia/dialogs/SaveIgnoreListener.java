/*
 * Handles the save dialog's CANCEL button by dismissing first and then calling onIgnoreSaveDialog
 * on the host activity's SaveDialogListener.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class SaveIgnoreListener implements DialogInterface.OnClickListener {
    final SaveDialog dialog;

    SaveIgnoreListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        dialog.getSaveDialogListener().onIgnoreSaveDialog();
    }
}
