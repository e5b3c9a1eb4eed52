/*
 * Builds a rate-the-app prompt with three buttons, each handled by its own listener class that
 * keeps a reference to this dialog. findOrCreate returns the instance that the activity's fragment
 * manager already holds under this class's tag, or a new one if there is none.
 */
package com.dralelia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.smoothie.pro.R;

public class RateUsDialog extends BaseDialog {
    private static final String TAG = RateUsDialog.class.getName();

    public static RateUsDialog findOrCreate(Activity activity) {
        RateUsDialog dialog = (RateUsDialog) activity.getFragmentManager().findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new RateUsDialog();
        }

        return dialog;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getTitle(Context context) {
        return "Rate Us";
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        // Back presses and taps outside the dialog do not close it, so only the three buttons can.
        builder.setCancelable(false);
        builder.setTitle(R.string.rate_us_dialog_title);
        builder.setMessage(R.string.rate_us_dialog_message);

        builder.setPositiveButton(R.string.rate_us_message, new RateUsPositiveListener(this));
        builder.setNegativeButton(R.string.never, new RateUsNegativeListener(this));
        builder.setNeutralButton(R.string.later, new RateUsNeutralListener(this));
    }

}
