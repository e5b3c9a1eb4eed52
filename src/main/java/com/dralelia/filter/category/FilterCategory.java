package com.dralelia.filter.category;

import com.smoothie.pro.R;

/**
 * The gallery's categories, in the order of the category spinner, each with its item colours.
 */
public enum FilterCategory {
	ADJUST(R.color.holo_blue_light), EFFECTS(R.color.holo_orange_light), CREATIVE(R.color.holo_green_light);

	private final int selectedColor;

	FilterCategory(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public static FilterCategory fromPosition(int position) {
		return values()[position];
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public int getNormalColor() {
		return R.color.gallery_item;
	}
}
