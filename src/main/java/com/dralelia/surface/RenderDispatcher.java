/*
 * The frame runnable walks a copy-on-write list, so a listener may remove itself during a pass,
 * and it reposts itself only while the list is non-empty. addListener ignores null and duplicates
 * and restarts the wait. stop also drops a frame already queued.
 */
package com.dralelia.surface;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * While listeners are registered, gives them a frame every FRAME_MS on the UI thread.
 */
public class RenderDispatcher {
	static final long FRAME_MS = 50;
	private final CopyOnWriteArrayList<SurfaceListener> listeners = new CopyOnWriteArrayList<SurfaceListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			for (SurfaceListener listener : listeners)
				listener.onFrame();
			if (!listeners.isEmpty())
				handler.postDelayed(this, FRAME_MS);
		}
	};

	public void addListener(SurfaceListener listener) {
		if (listener == null || !listeners.addIfAbsent(listener))
			return;
		// Dropping any queued frame first keeps a single chain of frames running; otherwise each
		// added listener would start another chain.
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, FRAME_MS);
	}

	public void removeListener(SurfaceListener listener) {
		listeners.remove(listener);
	}

	void stop() {
		listeners.clear();
		handler.removeCallbacks(frame);
	}
}
