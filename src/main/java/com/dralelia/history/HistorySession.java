/*
 * Keeps an ordered list of edit snapshots and lets the user return to an earlier one. A gesture
 * detector, registered on the surface's touch dispatcher in the constructor, calls
 * onGestureDetected. That loads every thumbnail and opens a HistoryDialog over the same list. The
 * dialog's choice comes back through onEntrySelected, which reloads that snapshot in the activity
 * and drops every later entry, while addEntry appends new snapshots at the end.
 */
package com.dralelia.history;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.dralelia.EditorActivity;
import com.dralelia.storage.ImageStorage;
import com.dralelia.storage.Logger;
import com.smoothie.pro.R;

import java.util.List;

/**
 * A session that stores history and allows user to
 * go back in history by time
 */

public class HistorySession implements HistoryCallback, SessionListener {

    private final static String TAG = HistorySession.class.getName();

    private List<HistoryEntry> entries;
    private long sessionId;
    private HistoryGestureDetector listener;
    private EditorActivity activity;
    private HistoryDialog dialog;

    /**
     * The gesture detector is registered as a touch listener and reports gestures back through this
     * session.
     */
    public HistorySession(long sessionId, EditorActivity activity, List<HistoryEntry> historyEntries) {
        this.sessionId = sessionId;
        listener = new HistoryGestureDetector(activity.getApplicationContext(), this);
        activity.surfaceController.getTouchDispatcher().addListener(listener);
        this.activity = activity;
        entries = historyEntries;
    }

    @Override
    public void onGestureDetected() {
        Logger.log(TAG, "Gesture detected");
        showHistory();
    }

    @Override
    public void onEntrySelected(int position) {
        // Choosing the newest entry changes nothing. Otherwise, with 5 entries and position 2,
        // dropCount is 2 and the loop removes index 4 and then index 3, leaving entries 0 to 2.
        // Removing from the end keeps the lower indices stable.
        if (position != entries.size() - 1) {
            activity.reloadCurrentEffect(entries.get(position).getBitmapReference().get(), position);
            int dropCount = this.entries.size() - 1 - position;
            int listSize = this.entries.size();
            for (int i = this.entries.size() - 1; i >= listSize - dropCount; i--) {
                this.entries.remove(i);
            }
        }
    }

    public void addEntry(final Bitmap bitmap, String description) {
        this.entries.add(new HistoryEntry(bitmap, this, description));
    }

    public void setEnabled(boolean enabled) {
        this.listener.setEnabled(enabled);
    }

    @Override
    public void onFailure() {
        Toast.makeText(activity,
                activity.getResources().getString(R.string.gesture_history_failed),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Show the history of changes here
     */
    public void showHistory() {
        // Thumbnails are loaded here because the adapter reads them directly when building rows.
        for (HistoryEntry e : entries) {
            e.loadThumbnail();
        }
        this.dialog = new HistoryDialog(this.entries, activity, this);
        this.dialog.show(activity);
    }

    public void clearCache() {
        ImageStorage.clearCache();
    }

    /**
     * Built only from the session id; for example, id 7 gives session/7.
     */
    public String getSessionKey() {
        return "session/" + sessionId;
    }
    
    public List<HistoryEntry> getEntries() {
        return entries;
    }
}
