/*
 * Supplies the filter preview gallery, showing only the filters that belong to the current
 * FilterCategory. Filters come from FilterFactory and are paired by index with the supplied
 * preview bitmaps, so the bitmap list must hold one entry per filter, in the factory's order.
 * setColorTheme rebuilds the visible pairs and the theme colours, and getView draws each pair over
 * a background that changes with the row's state. release frees the adapter's resources.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.Logger;
import com.smoothie.pro.R;

import java.util.ArrayList;
import java.util.List;

public class FilterGalleryAdapter extends BaseAdapter {
	private ArrayList<Filter> filters;
	private List bitmaps;
	private Context context;
	private Bitmap customizeBitmap;
	private Bitmap iconBackground;
	private FilterCategory theme;
	/**
	 * Holds the (Filter, Bitmap) pairs for the current theme in the factory's order, and the
	 * positions used by getView and findPosition index this list.
	 */
	private List visibleItems;
	private static final String TAG = FilterGalleryAdapter.class.getName();

	public FilterGalleryAdapter(Context context, List bitmaps, FilterCategory filterCategory) {

		this.bitmaps = bitmaps;

		this.customizeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.customize_filter);
		this.iconBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_background);

		// Filters, context and visible items are set up only when at least one bitmap is given,
		// and the first bitmap's size selects the FilterFactory instance.
		if (bitmaps.size() != 0) {
			this.filters = FilterFactory.getInstance(((Bitmap) bitmaps.get(0)).getWidth(), ((Bitmap) bitmaps.get(0)).getHeight(), context).getFilters();
			this.context = context;
			resizeFilters(context);
			setColorTheme(filterCategory);
		}

	}

	/**
	 * Gives every filter the gallery cell size, read from dimension resources, as its preview
	 * size.
	 */
	private void resizeFilters(Context context) {
		int filterWidth = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_width);
		int filterHeight = context.getResources().getDimensionPixelSize(R.dimen.gallery_image_layout_height);
		for (Filter filter : filters) {
			filter.setPreviewSize(filterWidth, filterHeight, context);
		}
	}

	private StateListDrawable createSelector() {
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable selectedBackgroudDrawable = new ColorDrawable(context.getResources().getColor(theme.getSelectedColor()));
		ColorDrawable normalBackgroundDrawable = new ColorDrawable(context.getResources().getColor(theme.getNormalColor()));
		// A StateListDrawable uses the first entry whose states all match, so the five highlight
		// states share the selected colour, and the empty set, which matches anything, must stay
		// last as the fallback.
		drawable.addState(new int[] { android.R.attr.state_selected }, selectedBackgroudDrawable);
		drawable.addState(new int[] { android.R.attr.state_checked }, selectedBackgroudDrawable);
		drawable.addState(new int[] { android.R.attr.state_activated }, selectedBackgroudDrawable);
		drawable.addState(new int[] { android.R.attr.state_pressed }, selectedBackgroudDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, selectedBackgroudDrawable);
		drawable.addState(new int[] { -android.R.attr.state_pressed }, normalBackgroundDrawable);
		drawable.addState(new int[] {}, normalBackgroundDrawable);
		return drawable;
	}

	/**
	 * filterIndex is an index into the full filter list; filters are matched by identity, and 0 is
	 * returned when the filter is not visible in this category.
	 */
	public int findPosition(int filterIndex) {

		for (int i = 0; i < visibleItems.size(); i++) {
			Pair pair = (Pair) visibleItems.get(i);
			if (pair.first == filters.get(filterIndex)) {
				return i;
			}
		}
		return 0;
	}

	public int getCount() {
		return visibleItems.size();
	}

	/**
	 * The item is the position itself, not the filter.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycles both icon bitmaps and drops the list and context references, which getView and
	 * setColorTheme need, so neither can be used afterwards.
	 */
	public void release() {
		customizeBitmap.recycle();
		iconBackground.recycle();
		iconBackground = null;
		context = null;
		visibleItems = null;
		bitmaps = null;
	}

	public void setColorTheme(FilterCategory theme) {
		this.theme = theme;
		this.visibleItems = new ArrayList();
		// Index i pairs filter i with bitmap i, so a filter outside the category also skips its
		// bitmap.
		for (int i = 0; i < filters.size(); i++) {
			if (filters.get(i).isInCategory(theme)) {
				visibleItems.add(new Pair(filters.get(i), bitmaps.get(i)));
			}
		}
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyImageView imageView;
		FilterViewHolder holder;
		View view;
		// A new row builds its holder once, and recycled rows reuse the cached views and selector.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.image, null);
			holder = new FilterViewHolder();
			holder.description = view.findViewById(R.id.image_description);
			holder.image = view.findViewById(R.id.image);
			holder.selector = createSelector();
			holder.theme = theme;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (FilterViewHolder) view.getTag();
		}
		imageView = holder.image;

		if (((Filter) ((Pair) visibleItems.get(position)).first).isCustomizable()) {
			imageView.setCustomizeIcons(customizeBitmap, iconBackground);
			imageView.setCustomizable(true);
		} else {
			imageView.setCustomizable(false);
		}

		// A recycled bitmap is only logged and is still set on the view.
		if (((Bitmap) ((Pair) visibleItems.get(position)).second).isRecycled())
			Logger.log(TAG, "Recycled");

		imageView.setImageBitmap((Bitmap) ((Pair) visibleItems.get(position)).second);
		imageView.setAdjustViewBounds(true);
		imageView.setFilter((Filter) ((Pair) visibleItems.get(position)).first);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		holder.description.setText(((Filter) ((Pair) visibleItems.get(position)).first).getNameResId());
		// Rows built under an earlier theme get a fresh selector in the current colours, for
		// example after setColorTheme switches category.
		if (holder.theme != theme) {
			holder.theme = theme;
			holder.selector = createSelector();
		}
		imageView.setBackgroundDrawable(holder.selector);

		return view;
	}
}
