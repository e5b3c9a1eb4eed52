package com.dralelia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A spinning progress dialog with a message that can change while it shows.
 */
public class ProgressDialog extends BaseDialog {
    private String tag = ProgressDialog.class.getName();
    private String message;

    /**
     * Makes the dialog; nothing of the activity is touched, so activities may call this while they
     * are constructed.
     */
    public static ProgressDialog newInstance(Activity activity, String tag, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog();
        if (tag != null)
            dialog.tag = tag;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public static ProgressDialog newInstance(Activity activity, String tag) {
        return newInstance(activity, tag, false);
    }

    public static ProgressDialog newInstance(Activity activity) {
        return newInstance(activity, null, false);
    }

    @Override
    public String getFragmentTag() {
        return tag;
    }

    @Override
    public boolean isDismissable() {
        return isCancelable();
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * The dialog the activity restored under this dialog's tag, or this one. A restored dialog is
     * the one showing, so it is the one to dismiss.
     */
    public ProgressDialog restoredIn(Activity activity) {
        ProgressDialog restored = (ProgressDialog) activity.getFragmentManager().findFragmentByTag(tag);
        return restored != null ? restored : this;
    }

    /**
     * Also changes the text of a dialog that is showing.
     */
    public void setMessage(String message) {
        this.message = message;
        if (getDialog() != null)
            ((android.app.ProgressDialog) getDialog()).setMessage(message);
    }
}
