/*
 * Handles the "never" button by storing false under show_rate_us, so isRateUsShown returns false
 * from then on.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

import com.dralelia.storage.AppPreferences;

class RateUsNegativeListener implements DialogInterface.OnClickListener {
    final RateUsDialog dialog;

    RateUsNegativeListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppPreferences.setRateUsShown(dialog.getActivity(), false);
    }
}
