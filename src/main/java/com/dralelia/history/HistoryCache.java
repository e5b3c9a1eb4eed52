package com.dralelia.history;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

// SKELETON
public class HistoryCache implements View.OnTouchListener {
	public HistoryCache(Context context, SessionListener listener) {
	}

	public void setEnabled(boolean enabled) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
