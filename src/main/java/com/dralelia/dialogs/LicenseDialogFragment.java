package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;

import com.smoothie.pro.R;

/**
 * Shown when the licence was refused. Back and outside taps are ignored, so the user must retry or
 * leave.
 */
public class LicenseDialogFragment extends BaseDialog implements DialogInterface.OnClickListener {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.license_title);
    }

    @Override
    public boolean isDismissable() {
        return false;
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setMessage(R.string.license_message);
        builder.setPositiveButton(R.string.license_retry, this);
        builder.setNegativeButton(R.string.license_exit, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LicenseCallback callback = (LicenseCallback) getActivity();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // A refusal may arrive before the button's own dismissal has removed this fragment,
            // and an added fragment is not shown again; so it leaves before asking again.
            FragmentManager manager = getFragmentManager();
            dismiss();
            manager.executePendingTransactions();
            callback.startLicenseCheck();
        } else {
            callback.onLicenseFailed();
        }
    }
}
