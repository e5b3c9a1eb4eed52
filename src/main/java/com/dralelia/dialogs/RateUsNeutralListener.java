/*
 * Handles the "later" button with an empty click, which leaves the show_rate_us preference
 * unchanged.
 */
package com.dralelia.dialogs;

import android.content.DialogInterface;

class RateUsNeutralListener implements DialogInterface.OnClickListener {
    final RateUsDialog dialog;

    RateUsNeutralListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // intentionally empty
    }
}
