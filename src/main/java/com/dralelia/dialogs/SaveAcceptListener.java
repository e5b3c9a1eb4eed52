/*
 * Handles the save dialog's OK button by reporting acceptance to the host activity's
 * SaveDialogListener and then dismissing the dialog.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class SaveAcceptListener implements DialogInterface.OnClickListener {
    final SaveDialog dialog;

    SaveAcceptListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.getSaveDialogListener().onAcceptSaveDialog();
        dialog.dismiss();
    }
}
