package com.dralelia.surface;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every touch on the surface to the registered listeners, in view coordinates. Listeners
 * may remove themselves while handling an event.
 */
public class TouchDispatcher {
	private final CopyOnWriteArrayList<View.OnTouchListener> listeners = new CopyOnWriteArrayList<View.OnTouchListener>();

	public void addListener(View.OnTouchListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeListener(View.OnTouchListener listener) {
		listeners.remove(listener);
	}

	void dispatch(View view, MotionEvent event) {
		for (View.OnTouchListener listener : listeners)
			listener.onTouch(view, event);
	}

	void clear() {
		listeners.clear();
	}
}
