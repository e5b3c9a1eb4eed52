/*
 * Shows the history entries as a single-choice list with the newest entry checked, and reports the
 * tapped index to the callback before closing. The adapter and the dialog share the caller's list,
 * so the index matches positions in that list.
 */
package com.dralelia.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dralelia.dialogs.BaseDialog;
import com.smoothie.pro.R;

import java.util.List;

/**
 * This dialog lets users
 * select an entry from the history.
 *
 */

@SuppressLint("ValidFragment")
public class HistoryDialog extends BaseDialog implements DialogInterface.OnClickListener {
    private final static String TAG = HistoryDialog.class.getName();

    private List<HistoryEntry> items;

    private HistoryAdapter adapter;

    private HistoryCallback callback;

    public HistoryDialog(final List<HistoryEntry> items, Context context, HistoryCallback callback) {
        this.items = items;
        this.adapter = new HistoryAdapter(this.items, context);
        this.adapter.setSelectedPosition(this.items.size() - 1);
        this.callback = callback;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.history);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        // Checks the last item; with an empty list the index is -1, which leaves nothing checked.
        builder.setSingleChoiceItems(this.adapter, items.size() - 1, this);
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position in items.
        this.callback.onEntrySelected(which);
        dismiss();
    }

    /**
     * Closing on pause means the dialog does not stay open once the activity leaves the
     * foreground.
     */
    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
