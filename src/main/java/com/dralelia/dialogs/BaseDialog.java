package com.dralelia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * An alert dialog held in a fragment. Subclasses give the title, fill the builder and say whether
 * back or an outside tap may close it; list dialogs report the picked row to their listener.
 */
public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnClickListener {
    protected DialogClickListener listener;

    public String getTitle(Context context) {
        return null;
    }

    public String getFragmentTag() {
        return getClass().getName();
    }

    public abstract void populate(AlertDialog.Builder builder);

    public boolean isDismissable() {
        return true;
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * A row picked in a list dialog goes to the listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onClick(this, which);
    }

    protected LayoutInflater getInflater() {
        return getActivity().getLayoutInflater();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = getTitle(getActivity());
        if (title != null)
            builder.setTitle(title);
        populate(builder);
        setCancelable(isDismissable());
        return builder.create();
    }

    /**
     * Shows the dialog in activity under its tag, unless it is showing already.
     */
    public void show(Activity activity) {
        if (!isAdded())
            activity.getFragmentManager().beginTransaction().add(this, getFragmentTag()).commitAllowingStateLoss();
    }

    /**
     * A dialog that was never shown has nothing to dismiss.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() != null)
            super.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null)
            super.dismissAllowingStateLoss();
    }
}
