package com.dralelia.history;

/**
 * Told which history entry was picked in the history dialog.
 */
public interface HistoryCallback {
    void onEntrySelected(int position);
}
