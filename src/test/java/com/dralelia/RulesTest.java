/*
 * Checks the rules under the editor's jobs without starting an editor. These cover how slider
 * progress maps onto value ranges, how bitmaps are shrunk to fit, how the filter list is cached
 * and how gallery positions map to filter ids. Also covered are the retry sample size, stroke
 * endpoint ordering, image format lookup by name, the aliases of decorator hooks, and the toggle
 * button's listener protocol. A plain Robolectric Activity serves as the context wherever one is
 * needed.
 */
package com.dralelia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.colorcurves.EffectConfig;
import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.filter.NoOpFilter;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.scribble.Stroke;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.FilterHelper;
import com.dralelia.storage.ImageFormat;
import com.dralelia.storage.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the editor's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void slidersMapPercentagesOntoTheirRange() {
		// toProgress gives the value's percentage of the range: 0 is halfway along -100 to 100, so
		// 50.
		assertEquals(50, ColorMath.toProgress(-100, 100, 0));
		assertEquals(25.0, ColorMath.fromProgress(0, 25, 100), 0);
		// -100 + 200 * 25 / 100 = -50.
		assertEquals(-50.0, ColorMath.fromProgress(-100, 100, 25), 0);
		// Round trip: 37 becomes 25 * 0.37 = 9.25, which maps back to 37.
		assertEquals(37, ColorMath.toProgress(0, 25, ColorMath.fromProgress(0, 25, 37)));
	}

	@Test
	public void fittingShrinksIntoTheBoxAndNeverEnlarges() {
		Bitmap wide = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
		// An 800 x 400 bitmap fitted into 400 x 400 scales by 0.5, giving 400 x 200 with the
		// aspect ratio kept.
		Bitmap fitted = ColorMath.fitBitmap(wide, 400, 400, false, true);
		assertEquals(400, fitted.getWidth());
		assertEquals(200, fitted.getHeight());
		// A bitmap that already fits comes back as the same instance, not enlarged to the larger
		// box.
		assertSame(fitted, ColorMath.fitBitmap(fitted, 1000, 1000, false, true));
	}

	@Test
	public void galleryPositionsAreCountedWithinTheCategory() {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// Clears the cached list so this test builds it from scratch.
		FilterFactory.clear();
		List<Filter> filters = FilterFactory.getInstance(400, 300, context).getFilters();
		assertTrue(filters.get(0) instanceof NoOpFilter);
		// A second request with other dimensions returns the cached list, not a new one.
		assertSame(filters, FilterFactory.getInstance(10, 10, context).getFilters());
		FilterHelper helper = new FilterHelper();
		for (FilterCategory category : FilterCategory.values()) {
			// Position 0 in every category maps to id 0, the no-op filter at the head of the list.
			assertEquals(0, helper.getFilterId(category, 0, context));
			int position = 0;
			// Positions are counted in id order among the filters that belong to the category, and
			// the two lookups must invert each other.
			for (int id = 0; id < filters.size(); id++) {
				if (filters.get(id).isInCategory(category)) {
					assertEquals(position, helper.getPosition(category, id, context));
					assertEquals(id, helper.getFilterId(category, position++, context));
				}
			}
		}
		// Filters of another category, and positions past the end, fall back to no filter.
		assertEquals(0, helper.getPosition(FilterCategory.ADJUST, 5, context));
		assertEquals(0, helper.getFilterId(FilterCategory.ADJUST, 99, context));
		FilterFactory.clear();
		// Clearing the cache makes the next request build a new list.
		assertNotSame(filters, FilterFactory.getInstance(400, 300, context).getFilters());
	}

	@Test
	public void eachRetryHalvesTheResolutionAndStrokesRunLeftToRight() {
		SaveData data = new SaveData();
		data.setRetryCount(2);
		// Two retries give a sample size of 2^2 = 4.
		assertEquals(4, data.getInitialSampleSize());
		// Given from (90, 5) to (10, 7), the stroke starts at the point with the smaller x, (10,
		// 7).
		Stroke stroke = new Stroke(new Point(90, 5), new Point(10, 7), 4, 255);
		assertEquals(10, stroke.getStart().x, 0);
		assertEquals(7, stroke.getStart().y, 0);
		// Lookup ignores case for "PNG", and an unknown name such as "BMP" falls back to jpeg.
		assertEquals(ImageFormat.png, ImageFormat.fromName("PNG"));
		assertEquals(ImageFormat.jpeg, ImageFormat.fromName("BMP"));
	}

	/**
	 * Records which of its hooks run.
	 */
	static class RecordingDecorator extends BaseDecorator {
		final List<String> calls = new ArrayList<String>();

		@Override
		public BaseDecorator copy() {
			return this;
		}

		@Override
		public void onAttach(EditorActivity host, Filter filter) {
			calls.add("onAttach");
		}

		@Override
		public void show(EditorActivity host, Filter filter) {
			calls.add("show");
		}

		@Override
		public void release() {
			calls.add("release");
		}

		@Override
		public EffectConfig getPadding(EditorActivity host) {
			calls.add("getPadding");
			return super.getPadding(host);
		}

		@Override
		public void scaleText(float size) {
			calls.add("scaleText " + size);
		}
	}

	@Test
	public void everyNameOfADecoratorHookReachesItsOverride() {
		RecordingDecorator decorator = new RecordingDecorator();
		decorator.attach(null, null);
		decorator.getInsets(null);
		decorator.setTextScale(40);
		decorator.onPause();
		decorator.onHide();
		decorator.commit();
		decorator.cancel();
		decorator.onDestroy();
		// attach records onAttach and then show. getInsets reaches getPadding and setTextScale(40)
		// reaches scaleText as 40.0. The remaining five calls (onPause, onHide, commit, cancel and
		// onDestroy) each end in release.
		assertEquals("[onAttach, show, getPadding, scaleText 40.0, release, release, release, release, release]",
				decorator.calls.toString());
	}

	@Test
	public void toggleButtonsTurnOnUnlessTheirListenerRefuses() {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		ToogleButton button = new ToogleButton(context, null);
		final List<String> calls = new ArrayList<String>();
		// The listener's answers depend on how many clicks it has recorded, which lets one
		// listener exercise each outcome.
		button.setToogleListener(new ToggleListener() {
			@Override
			public boolean onToggleClick(View v) {
				calls.add("click");
				return calls.size() > 1;
			}

			@Override
			public boolean canToggle(View v) {
				return calls.size() < 2;
			}
		});
		// First click: canToggle sees 0 calls and allows it, and onToggleClick records one call
		// and returns false, so the button turns on.
		button.performClick();
		assertTrue(button.isSelected());
		button.setToggeled(false);
		// Second click: onToggleClick records a second call and returns true, so the button stays
		// off.
		button.performClick();
		assertFalse(button.isSelected());
		button.performClick();
		// Third click: canToggle sees 2 calls and refuses, so onToggleClick is not called and the
		// count stays 2. This also shows canToggle is asked before onToggleClick.
		assertEquals(2, calls.size());
	}
}
