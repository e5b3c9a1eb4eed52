/*
 * Lets the user pick a background pattern from a dialog, shows its image as a preview and cycles a
 * blend mode, reapplying the host filter after each change. The panel starts from the dark tile
 * pattern and that pattern's blend mode. onPatternPicked takes the picked pattern's image name and
 * blend mode, and each touch-down in onTouch steps through add, multiply and screen. release
 * resets to the dark tile pattern, so only a copy taken before release keeps a choice.
 */
package com.dralelia.colorcurves;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.dralelia.EditorActivity;
import com.dralelia.dialogs.BackgroundPattern;
import com.dralelia.dialogs.PatternPickListener;
import com.dralelia.dialogs.PatternPickerDialog;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ImageStorage;
import com.smoothie.pro.R;

public class PatternPanel extends BaseDecorator implements View.OnClickListener,
	View.OnTouchListener, PatternPickListener {

	private transient EditorActivity		host;
	private transient Filter				filter;
	private transient View					patternLayout;
	private transient View					pickButton;
	private transient PatternPickerDialog	patternDialog;
	private transient ImageView				preview;

	private String							defaultPatternName;
	private PorterDuff.Mode					defaultBlend;

	private String							patternName;

	private PorterDuff.Mode					blendMode;
	/**
	 * Holds the picked pattern; blendMode can differ from this pattern's own mode after
	 * cycleBlend.
	 */
	private BackgroundPattern				pattern;

	private BackgroundPattern				defaultPattern	= BackgroundPattern.DARK_TILE;

	/**
	 * Order of the blend cycle; cycleBlend steps to the next entry and wraps to the start.
	 */
	private PorterDuff.Mode[]				blendModes		= { 
		PorterDuff.Mode.ADD, 
		PorterDuff.Mode.MULTIPLY,
		PorterDuff.Mode.SCREEN, 
};
	
	private void resetPattern() {
		pattern = defaultPattern;
		defaultPatternName = pattern.getImageName();
		defaultBlend = pattern.getBlendMode();

		blendMode = defaultBlend;
		patternName = defaultPatternName;
	}

	private void cycleBlend() {

		// A mode outside the list counts as index 0, so it moves to MULTIPLY. From SCREEN, at
		// index 2, (2 + 1) % 3 is 0 and the cycle returns to ADD.
		int idx = blendIndex();
		idx = (idx + 1) % blendModes.length;
		blendMode = blendModes[idx];
		refreshFilter();
	}

	/**
	 * Needs show to have set host and filter.
	 */
	private void refreshFilter() {
		this.host.surfaceController.applyFilter(filter);
	}

	private int blendIndex() {
		for (int i = 0; i < blendModes.length; ++i) {
			if (blendModes[i] == blendMode) {
				return i;
			}

		}
		return 0;
	}

	public PorterDuff.Mode getBlendMode() {
		return blendMode;
	}

	public PatternPanel() {
		resetPattern();
	}

	@Override
	public EffectConfig getInsets(EditorActivity host) {

		if (host.isPortrait()) {
			return new EffectConfig(0, host.getResources().getDimension(
					R.dimen.color_adjust_bar_height), 0, 0);
		} else {
			return super.getInsets(host);
		}
	}

	@Override
	public void onPatternPicked(BackgroundPattern picked) {

		// The picker dialog is built in show with this panel as its listener, so host and preview
		// are already set here.
		this.pattern = picked;

		Bitmap bitmap = ImageStorage.loadAsset(host, picked.getImageName());

		preview.setImageBitmap(bitmap);

		patternName = picked.getImageName();
		blendMode = picked.getBlendMode();

		refreshFilter();
	}

	@Override
	public void show(EditorActivity host, Filter filter) {

		this.filter = filter;

		// A new dialog is built on each show, bound to this panel as its pick listener.
		patternDialog = new PatternPickerDialog(this);

		ViewStub viewStub = host.findViewById(R.id.pattern_stub);

		this.host = host;

		if (viewStub != null) {
			patternLayout = viewStub.inflate();
		} else {
			patternLayout = host.findViewById(R.id.pick_pattern_layout);
		}

		patternLayout.setVisibility(View.VISIBLE);

		pickButton = host.findViewById(R.id.pick_pattern_button);
		pickButton.setOnClickListener(this);

		preview = host.findViewById(R.id.pattern_preview);

		// The preview shows patternName, which a copy carries over, rather than the dark tile
		// default.
		Bitmap bitmap = ImageStorage.loadAsset(host, patternName);

		preview.setImageBitmap(bitmap);

		// Blend button
		host.surfaceController.getBlendControl().register(this);
	}

	public String getPatternName() {
		return patternName;
	}

	@Override
	public void release() {
		// Resetting here drops the picked pattern and blend mode, so a reshow starts from the dark
		// tile.
		resetPattern();

		if (patternLayout != null) {
			patternLayout.setVisibility(View.GONE);
		}

		if (pickButton != null) {
			pickButton.setOnClickListener(null);
		}

		// host is set only in show, which also registers the panel, so unregistering is tied to
		// the same condition.
		if (host != null) {
			// Blend button
			host.surfaceController.getBlendControl().unregister(this);
		}
	}

	@Override
	public void onPause() {
		release();
	}

	@Override
	public void onDetach() {
		release();
	}

	@Override
	public BaseDecorator copy() {

		// The constructor fills the defaults from the dark tile, then the three fields are
		// overwritten with the current choice; the default fields stay at the dark tile.
		PatternPanel copy = new PatternPanel();

		copy.pattern = pattern;
		copy.patternName = patternName;
		copy.blendMode = blendMode;

		return copy;
	}

	@Override
	public void onClick(View v) {

		patternDialog.show(host);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN cycles, so one tap advances one step; returning false leaves the event
		// unconsumed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				cycleBlend();
				break;
		}
		return false;
	}

}
