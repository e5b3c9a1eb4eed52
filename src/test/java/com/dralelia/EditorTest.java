/*
 * Drives the editor activity under Robolectric and checks what a user would see: the photo fitted
 * to the surface, the filter strip or list, category switching, opening, accepting and cancelling
 * a filter, the paint toggle, the back key and recreation. Each test starts its own editor on a
 * 400 by 300 photo made with the TestSupport helpers. It then reads static state, namely
 * ImageSurface's current and source bitmaps and ThumbnailGenerator's thumbnail list, together with
 * the activity's views, history manager and application state. Filters are addressed by their
 * gallery index through the constants below.
 */
package com.dralelia;

import static com.dralelia.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralelia.dialogs.SaveDialog;
import com.dralelia.filter.FilterFactory;
import com.dralelia.surface.ImageSurface;
import com.smoothie.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The editor: the image, the gallery of filters, opening, accepting and cancelling a filter.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Gallery indices counted across all categories, so Duotone, second in the creative category,
	 * is 9. Index 0 is no filter, and getSelectedFilter returns 0 again after an accept or cancel.
	 */
	private static final int BLUR = 4;
	private static final int VIGNETTE = 5;
	private static final int DUOTONE = 9;

	@Test
	public void opensImageFittedWithAThumbnailPerFilter() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		Bitmap image = ImageSurface.getCurrentBitmap();
		assertEquals(400, image.getWidth());
		RectF bounds = editor.surfaceController.getImageBounds();
		View surface = editor.findViewById(R.id.editor_surface);
		// The 4:3 photo keeps its ratio and is limited by width: it spans the surface width within
		// a pixel, its height is three quarters of that, and its left edge sits at 0.
		assertEquals(surface.getWidth(), bounds.width(), 1);
		assertEquals(bounds.width() * 3 / 4, bounds.height(), 1);
		assertEquals(Math.round(bounds.left), 0);
		// ThumbnailGenerator.thumbnails holds one entry per filter the factory lists, in gallery
		// order, with the unfiltered image at index 0.
		assertEquals(FilterFactory.getInstance(0, 0, editor).getFilters().size(), ThumbnailGenerator.thumbnails.size());
		Bitmap original = (Bitmap) ThumbnailGenerator.thumbnails.get(0);
		// Each filter's thumbnail previews its default setting.
		for (int filter = 1; filter <= VIGNETTE; filter++)
			assertFalse(original.sameAs((Bitmap) ThumbnailGenerator.thumbnails.get(filter)));
		// The strip shows the first category: no filter, brightness, tones and colour balance.
		ViewGroup strip = editor.findViewById(R.id.gallery_wrapper);
		assertEquals(4, strip.getChildCount());
		// Strip children follow gallery order from no filter at 0, so Tones is child 2.
		assertEquals("Tones", ((TextView) strip.getChildAt(2).findViewById(R.id.image_description)).getText());
		// The surface draws the image where its bounds say.
		int red = draw(surface).getPixel((int) (bounds.left + bounds.width() / 4), (int) (bounds.top + bounds.height() / 4));
		assertTrue(Color.red(red) > 200 && Color.blue(red) < 80);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void landscapeListsTheFiltersAndOpensThem() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		ListView list = editor.findViewById(R.id.filters_gallery_list);
		assertEquals(4, list.getAdapter().getCount());
		// In landscape at mdpi the filters appear in a ListView instead of the strip, with the
		// same four of the first category. Clicking position 1 opens Brightness, gallery index 1.
		org.robolectric.Shadows.shadowOf(list).performItemClick(1);
		// Polls until the accept button shows rather than assuming when the opened filter is
		// ready.
		waitFor(() -> editor.findViewById(R.id.accept_filter).getVisibility() == View.VISIBLE);
		assertEquals(1, editor.getApplicationState().getSelectedFilter());
	}

	@Test
	public void switchingCategoryShowsItsFilters() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		Spinner categories = editor.findViewById(R.id.spinner_category);
		categories.setSelection(2);
		settle(5);
		// The spinner has the room to show the category's name.
		TextView name = (TextView) categories.getSelectedView();
		// The selected spinner view must be at least as wide as "Creative" measured in its own
		// paint, or the name would be cut.
		assertTrue(name.getWidth() >= name.getPaint().measureText("Creative"));
		ViewGroup strip = editor.findViewById(R.id.gallery_wrapper);
		assertEquals(5, strip.getChildCount());
		assertEquals("Duotone", ((TextView) strip.getChildAt(1).findViewById(R.id.image_description)).getText());
		strip.getChildAt(1).performClick();
		// A click on a strip entry moves the gallery to the filter's global index and sets the app
		// state's category to match.
		assertEquals(DUOTONE, editor.uiManager.getGallery().getCurrentItem());
		assertEquals(com.dralelia.filter.category.FilterCategory.CREATIVE, editor.getApplicationState().getCategory());
	}

	@Test
	public void pickedFilterRendersThenAcceptKeepsItAndCancelDropsIt() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		Bitmap source = ImageSurface.getSourceBitmap();
		openFilter(editor, BLUR);
		assertEquals("Blur", ((TextView) editor.findViewById(R.id.filter_name)).getText());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.configurablePanel).getVisibility());
		// With a filter open, the preview (current bitmap) changes while the source keeps the
		// unfiltered image. Cancel makes the two match again and hides the panel.
		assertFalse(source.sameAs(ImageSurface.getCurrentBitmap()));
		editor.findViewById(R.id.cancel_filter).performClick();
		waitFor(() -> editor.uiManager.getGallery().isShown());
		assertTrue(source.sameAs(ImageSurface.getCurrentBitmap()));
		assertEquals(View.GONE, editor.findViewById(R.id.configurablePanel).getVisibility());

		// Copied so that the later comparison uses the pixels as they are now, not whatever the
		// list entry holds after accept.
		Bitmap oldThumbnail = ((Bitmap) ThumbnailGenerator.thumbnails.get(0)).copy(Bitmap.Config.ARGB_8888, false);
		openFilter(editor, BLUR);
		Bitmap blurred = ImageSurface.getCurrentBitmap();
		accept(editor);
		// Accept turns the blurred preview into the new source, adds a history entry after
		// Original, and records one filter in the save data. It also redraws the unfiltered
		// thumbnail from the new image and clears the selection back to 0.
		assertTrue(blurred.sameAs(ImageSurface.getSourceBitmap()));
		assertEquals("Blur", editor.getHistoryManager().getEntries().get(1).getDescription());
		assertEquals(1, editor.getApplicationState().getSaveData().getFilters().size());
		assertFalse(oldThumbnail.sameAs((Bitmap) ThumbnailGenerator.thumbnails.get(0)));
		assertEquals(0, editor.getApplicationState().getSelectedFilter());
	}

	@Test
	public void effectsAndPaintTogglesSwitchGalleryAndPainting() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, VIGNETTE);
		accept(editor);
		// Paint turns on painting mode, hides the gallery and shows the paint options; Effects
		// reverses all three.
		editor.findViewById(R.id.paint).performClick();
		settle(3);
		assertTrue(editor.getApplicationState().isPaintingMode());
		assertFalse(editor.uiManager.getGallery().isShown());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.paint_options).getVisibility());
		editor.findViewById(R.id.effects).performClick();
		settle(3);
		assertFalse(editor.getApplicationState().isPaintingMode());
		assertTrue(editor.uiManager.getGallery().isShown());
		assertEquals(View.GONE, editor.findViewById(R.id.paint_options).getVisibility());
	}

	@Test
	public void backCancelsTheEditThenHidesAHintThenOffersToSave() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, VIGNETTE);
		// Back is handled in layers. With a filter open, it cancels the filter and brings back the
		// action bar.
		editor.onBackPressed();
		settle(3);
		assertEquals(0, editor.getApplicationState().getSelectedFilter());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.action_bar).getVisibility());

		openFilter(editor, VIGNETTE);
		editor.findViewById(R.id.help_button).performClick();
		// With the help hint shown, back closes only the hint, so Vignette stays selected and no
		// save dialog appears.
		editor.onBackPressed();
		settle(3);
		assertNull(editor.getFragmentManager().findFragmentByTag(SaveDialog.class.getName()));
		assertEquals(VIGNETTE, editor.getApplicationState().getSelectedFilter());

		// The first press cancels the still-open Vignette, and the second finds nothing open and
		// shows the SaveDialog.
		editor.onBackPressed();
		editor.onBackPressed();
		settle(3);
		assertNotNull(editor.getFragmentManager().findFragmentByTag(SaveDialog.class.getName()));
	}

	@Test
	public void recreationKeepsImageCategoryFilterAndHistory() throws Exception {
		ActivityController<EditorActivity_> controller = startEditor(writePhoto(400, 300));
		EditorActivity_ editor = controller.get();
		openFilter(editor, BLUR);
		accept(editor);
		Bitmap image = ImageSurface.getSourceBitmap();
		openFilter(editor, DUOTONE);
		// Recreation must keep the source image with Blur applied, the Creative category, and the
		// open Duotone with its name. History stays at two entries, Original and Blur, because the
		// open Duotone was never accepted.
		controller.recreate();
		EditorActivity_ again = controller.get();
		waitFor(() -> again.findViewById(R.id.accept_filter).getVisibility() == View.VISIBLE);
		assertTrue(image.sameAs(ImageSurface.getSourceBitmap()));
		assertEquals(com.dralelia.filter.category.FilterCategory.CREATIVE, again.getApplicationState().getCategory());
		assertEquals(DUOTONE, again.getApplicationState().getSelectedFilter());
		assertEquals(2, again.getHistoryManager().getEntries().size());
		assertEquals("Duotone", ((TextView) again.findViewById(R.id.filter_name)).getText());
	}
}
