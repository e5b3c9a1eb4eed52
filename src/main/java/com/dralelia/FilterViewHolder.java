package com.dralelia;

import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.dralelia.filter.category.FilterCategory;

/**
 * The views of one gallery row, kept in its tag.
 */
class FilterViewHolder {
	TextView description;
	MyImageView image;
	StateListDrawable selector;
	FilterCategory theme;
}
