/*
 * Shows the save_dialog layout with no icon and no title, plus OK, NO and CANCEL buttons. Each
 * button's listener class calls back into the host activity through getSaveDialogListener.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.dralelia.SaveDialogListener;
import com.smoothie.pro.R;

public class SaveDialog extends BaseDialog {
    private static final String TAG = SaveDialog.class.getName();

    final SaveDialogListener getSaveDialogListener() {
        // The host activity itself is cast to SaveDialogListener, so the activity must implement
        // that interface or a button tap throws ClassCastException.
        return (SaveDialogListener) getActivity();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getTitle(Context context) {
        return null;
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setView(getInflater().inflate(R.layout.save_dialog, null));

        builder.setPositiveButton("OK", new SaveAcceptListener(this));
        builder.setNegativeButton("NO", new SaveCancelListener(this));
        builder.setNeutralButton("CANCEL", new SaveIgnoreListener(this));
    }
}
