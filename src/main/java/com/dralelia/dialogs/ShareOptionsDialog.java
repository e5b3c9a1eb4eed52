/*
 * Shows the share options as a list and passes the picked row's index to the hosting activity,
 * which must implement ImageListener.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralelia.ImageListener;
import com.smoothie.pro.R;

/**
 * Asks which resolution to share: row 0 the smaller one, row 1 the full one.
 */
public class ShareOptionsDialog extends BaseDialog implements DialogInterface.OnClickListener {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.share_via);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setItems(R.array.share_options, this);
    }

    /**
     * The activity is cast to ImageListener on each pick, so a host that does not implement it
     * throws ClassCastException here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ImageListener) getActivity()).onShareDialogAccept(which);
    }
}
