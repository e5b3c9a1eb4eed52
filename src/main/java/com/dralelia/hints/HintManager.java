package com.dralelia.hints;

import android.app.Activity;
import android.view.View;

import com.dralelia.EditorActivity;

// SKELETON
public class HintManager {
	public HintManager(Activity activity, View parent, HintListener listener) {
	}

	public boolean showHint(Activity activity, boolean force) {
		return false;
	}

	public boolean showHint(Activity activity, boolean force, int hintResId) {
		return false;
	}

	public boolean show(EditorActivity activity, boolean force) {
		return showHint(activity, force);
	}

	public void hideHint() {
	}

	public void hide() {
		hideHint();
	}

	public void pause() {
	}

	public void release() {
	}
}
