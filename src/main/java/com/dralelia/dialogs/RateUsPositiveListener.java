package com.dralelia.dialogs;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.dralelia.storage.AppPreferences;

class RateUsPositiveListener implements DialogInterface.OnClickListener {
    final RateUsDialog dialog;

    RateUsPositiveListener(RateUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The preference is written before the launch, so it stays false even if the store page
        // cannot be opened.
        AppPreferences.setRateUsShown(dialog.getActivity(), false);

        final Uri uri = Uri.parse("market://details?id=" + dialog.getActivity().getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no installed app handles the market scheme, startActivity throws
            // ActivityNotFoundException, and the user sees a long toast instead.
            dialog.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(dialog.getActivity(), "Couldn't launch Google Play", Toast.LENGTH_LONG).show();
        }
    }
}
