/*
 * Handles the save dialog's NO button by dismissing first and then calling onCancelSaveDialog on
 * the host activity's SaveDialogListener.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class SaveCancelListener implements DialogInterface.OnClickListener {
    final SaveDialog dialog;

    SaveCancelListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        dialog.getSaveDialogListener().onCancelSaveDialog();
    }
}
