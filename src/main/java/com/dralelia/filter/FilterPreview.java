package com.dralelia.filter;

import android.content.Context;

import com.dralelia.filter.category.FilterCategory;

/**
 * A filter as its gallery item sees it.
 */
public interface FilterPreview {
	int getNameResId();

	void setPreviewSize(int width, int height, Context context);

	boolean isInCategory(FilterCategory category);
}
