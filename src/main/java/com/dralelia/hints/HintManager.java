package com.dralelia.hints;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.EditorActivity;
import com.smoothie.pro.R;

/**
 * Shows one hint at a time as a label near the bottom of the screen; tapping it hides it. Shown
 * automatically, each hint appears only the first time ever.
 */
public class HintManager {
	private ViewGroup parent;
	private HintListener listener;
	private TextView hint;

	public HintManager(Activity activity, View parent, HintListener listener) {
		this.parent = (ViewGroup) parent;
		this.listener = listener;
	}

	public boolean showHint(Activity activity, boolean force) {
		int resId = R.string.hint_tool;
		if (activity instanceof EditorActivity)
			resId = ((EditorActivity) activity).getApplicationState().isPaintingMode()
					? R.string.hint_painting : R.string.hint_history;
		return showHint(activity, force, resId);
	}

	public boolean showHint(Activity activity, boolean force, int hintResId) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		String key = "hint_" + activity.getResources().getResourceEntryName(hintResId);
		if (!force && prefs.getBoolean(key, false))
			return hint != null;
		prefs.edit().putBoolean(key, true).apply();
		// A hint already showing just takes the new text, so its listener isn't told of a dismissal.
		if (hint == null) {
			float dp = activity.getResources().getDisplayMetrics().density;
			int pad = (int) (12 * dp);
			hint = new TextView(activity);
			hint.setTextColor(0xFFF2F2F2);
			hint.setGravity(Gravity.CENTER);
			hint.setPadding(pad, pad, pad, pad);
			GradientDrawable background = new GradientDrawable();
			background.setColor(0xD0202020);
			background.setCornerRadius(8 * dp);
			hint.setBackground(background);
			hint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideHint();
				}
			});
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Clears the button bars at the bottom of both screens.
			params.setMargins(pad, 0, pad, (int) (160 * dp));
			parent.addView(hint, params);
		}
		hint.setText(hintResId);
		return true;
	}

	public void hideHint() {
		if (hint != null)
			parent.removeView(hint);
		hint = null;
		listener.onHintDismissed();
	}

	public void pause() {
		hideHint();
	}

	public void release() {
		hideHint();
		parent = null;
		listener = null;
	}
}
