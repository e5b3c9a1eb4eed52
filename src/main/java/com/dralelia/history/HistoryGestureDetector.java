package com.dralelia.history;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the surface touches for the history gesture: two fingers that swipe left together.
 * Never consumes a touch.
 */
public class HistoryGestureDetector implements View.OnTouchListener {
    private final SessionListener listener;
    private final float threshold;
    private boolean enabled;
    private boolean tracking;
    private final int[] ids = new int[2];
    private final float[] startX = new float[2];
    private final float[] startY = new float[2];

    public HistoryGestureDetector(Context context, SessionListener listener) {
        this.listener = listener;
        threshold = 80 * context.getResources().getDisplayMetrics().density;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only a gesture made with exactly two fingers counts; a third one cancels it.
            tracking = event.getPointerCount() == 2;
            for (int i = 0; tracking && i < 2; i++) {
                ids[i] = event.getPointerId(i);
                startX[i] = event.getX(i);
                startY[i] = event.getY(i);
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (tracking && enabled && event.getPointerCount() == 2)
                evaluate(event);
            tracking = false;
            break;
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_CANCEL:
            tracking = false;
            break;
        }
        return false;
    }

    /**
     * Judges the mean move of both fingers, so a pinch, whose fingers move apart, adds up to
     * little.
     */
    private void evaluate(MotionEvent event) {
        float dx = 0, dy = 0;
        for (int i = 0; i < 2; i++) {
            int index = event.findPointerIndex(ids[i]);
            dx += (event.getX(index) - startX[i]) / 2;
            dy += (event.getY(index) - startY[i]) / 2;
        }
        if (Math.max(Math.abs(dx), Math.abs(dy)) < threshold)
            return;
        if (-dx > Math.abs(dy))
            listener.onGestureDetected();
        else
            listener.onFailure();
    }
}
