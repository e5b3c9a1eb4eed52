/*
 * Declares what a filter gallery view must do, extending Gallery; FilterGallery's default load
 * calls bindData and then applyVisibility, so implementations must accept that order.
 */
package com.dralelia;

import android.content.Context;

import com.dralelia.filter.category.FilterCategory;

import java.util.List;

/**
 * The work a filter gallery view does, whatever its layout.
 */
public interface GalleryView extends Gallery {
	void reset();

	void applyVisibility(int visibility, boolean suppressEvents);

	void bindData(Context context, List data, EditorState editorState);

	void selectFilter(FilterCategory filterType, int galleryIndex);

	void addListener(GalleryListener listener);

	void refreshViews();

	int getCurrentItem();

	void setSelectedItem(int index);
}
