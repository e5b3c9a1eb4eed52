/*
 * Builds once and caches the fixed list of filters, giving each its list position and the image
 * size its settings are measured in. getInstance prefers the size of ImageSurface's current bitmap
 * over its arguments. Later calls return the cached list whatever they pass, until clear drops it.
 */
package com.dralelia.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.dralelia.surface.ImageSurface;

import java.util.ArrayList;

/**
 * The one cached list of filters; index 0 is "no filter". The filters measure their settings in
 * the pixels of the image being edited, so that image's size is used whenever one is loaded.
 */
public class FilterFactory {
	private static FilterFactory instance;
	private final ArrayList<Filter> filters = new ArrayList<Filter>();

	private FilterFactory(int width, int height, Context context) {
		add(new NoOpFilter(), width, height, context);
		add(new BrightnessFilter(context), width, height, context);
		add(new TonesFilter(context), width, height, context);
		add(new ColorBalanceFilter(context), width, height, context);
		add(new BlurFilter(context), width, height, context);
		add(new VignetteFilter(width, height, context), width, height, context);
		add(new FocusFilter(width, height, context), width, height, context);
		add(new ZoomBlurFilter(width, height), width, height, context);
		add(new GradientFilter(width, height), width, height, context);
		add(new ShaderFilter(Color.rgb(255, 136, 0), Color.rgb(106, 27, 154), PorterDuff.Mode.SCREEN), width, height, context);
		add(new PatternFilter(), width, height, context);
		add(new TextFilter(width, height, context), width, height, context);
		add(new MemeFilter(context), width, height, context);
	}

	private void add(Filter filter, int width, int height, Context context) {
		// The index is the list size before adding, so it equals the filter's position.
		// Filter.save and restore key settings by it, so reordering these adds changes which saved
		// settings each filter gets.
		filter.setup(filters.size(), width, height, context);
		filters.add(filter);
	}

	public static synchronized FilterFactory getInstance(int width, int height, Context context) {
		if (instance == null) {
			Bitmap image = ImageSurface.getCurrentBitmap();
			if (image != null) {
				width = image.getWidth();
				height = image.getHeight();
			}
			// Clamped to at least 1, since the thumbnail form of apply divides by this width.
			instance = new FilterFactory(Math.max(1, width), Math.max(1, height), context.getApplicationContext());
		}
		return instance;
	}

	public static synchronized void clear() {
		instance = null;
	}

	public ArrayList<Filter> getFilters() {
		return filters;
	}
}
