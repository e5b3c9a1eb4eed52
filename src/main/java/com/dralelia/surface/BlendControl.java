package com.dralelia.surface;

import android.app.Activity;
import android.view.View;

import com.smoothie.pro.R;

/**
 * The blend button of the pattern panel; a registered panel hears its touches.
 */
public class BlendControl {
	private final Activity activity;

	BlendControl(Activity activity) {
		this.activity = activity;
	}

	public void register(View.OnTouchListener listener) {
		View control = activity.findViewById(R.id.blend_control);
		if (control != null)
			control.setOnTouchListener(listener);
	}

	public void unregister(View.OnTouchListener listener) {
		register(null);
	}
}
