package com.dralelia.dialogs;

import android.graphics.PorterDuff;

// SKELETON
public enum BackgroundPattern {
	DARK_TILE;

	public String getImageName() {
		return null;
	}

	public PorterDuff.Mode getBlendMode() {
		return PorterDuff.Mode.MULTIPLY;
	}
}
