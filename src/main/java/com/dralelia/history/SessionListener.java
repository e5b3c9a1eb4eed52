package com.dralelia.history;

/**
 * Told when the history gesture is made, or when a try at it failed.
 */
public interface SessionListener {
    void onGestureDetected();

    void onFailure();
}
