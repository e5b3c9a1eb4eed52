/*
 * Opens each filter on a 400 by 300 photo, or 1200 by 900 for saving, and checks its controls by
 * comparing pixels. The preview is ImageSurface's current bitmap and the image before the open
 * filter is its source bitmap. The private helpers read those pixels, drive the property slider as
 * a finger would, and collect views out of dialogs. Touches go to the editor surface through
 * TestSupport's gesture helpers, with image positions turned into screen positions through
 * getImageBounds and its scale. The class runs with TestSupport's ProcessMemoryShadow installed.
 */
package com.dralelia;

import static com.dralelia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dralelia.storage.Point;
import com.dralelia.surface.ImageSurface;
import com.smoothie.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each filter's controls change the preview as they say, and the save service redoes the preview
 * at full size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ProcessMemoryShadow.class)
public class FiltersTest {
	/**
	 * Gallery indices of the filters across all categories, in the editor's numbering.
	 */
	private static final int BRIGHTNESS = 1, TONES = 2, BALANCE = 3, BLUR = 4, VIGNETTE = 5, FOCUS = 6, ZOOM = 7,
			GRADIENT = 8, DUOTONE = 9, PATTERN = 10, TEXT = 11, CAPTIONS = 12;

	/**
	 * Reads a preview pixel in image coordinates of the current bitmap, not in screen coordinates.
	 */
	private static int shown(int x, int y) {
		return ImageSurface.getCurrentBitmap().getPixel(x, y);
	}

	/**
	 * Reads the same spot of the source bitmap, so comparing it with shown tells what the open
	 * filter did there.
	 */
	private static int source(int x, int y) {
		return ImageSurface.getSourceBitmap().getPixel(x, y);
	}

	private static SeekBar slider(EditorActivity editor) {
		return editor.findViewById(R.id.propertySeekBar);
	}

	/**
	 * Copies a finger on the slider: start tracking, move, stop tracking, then settle. Filters
	 * that render only on release first see the new value at the stop callback, as the Blur half
	 * of the first test shows.
	 */
	private static void release(EditorActivity editor, int progress) {
		SeekBar bar = slider(editor);
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
		settle(5);
	}

	/**
	 * Settles first so the dialog opened by the preceding click exists, then casts Robolectric's
	 * newest dialog. The cast fails if that dialog is not an AlertDialog.
	 */
	private static AlertDialog latestDialog() {
		settle(2);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void slidersRenderLiveWhileHeldOrOnRelease() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, BRIGHTNESS);
		SeekBar bar = slider(editor);
		SeekBar.OnSeekBarChangeListener listener = Shadows.shadowOf(bar).getOnSeekBarChangeListener();
		// Tracking starts and is not stopped, so Brightness must render while the slider is held.
		// The preview's red at (300, 250) has to rise more than 80 over the source, and the label
		// reads the new percentage.
		listener.onStartTrackingTouch(bar);
		bar.setProgress(90);
		waitFor(() -> Color.red(shown(300, 250)) > Color.red(source(300, 250)) + 80);
		assertEquals("90% Brightness", ((TextView) editor.findViewById(R.id.property_name)).getText());
		listener.onStopTrackingTouch(bar);

		openFilter(editor, BLUR);
		Bitmap blurred = ImageSurface.getCurrentBitmap();
		bar = slider(editor);
		bar.setProgress(0);
		settle(5);
		// assertSame checks object identity. It proves that moving Blur's slider without a release
		// produced no new render at all, not merely equal pixels.
		assertSame(blurred, ImageSurface.getCurrentBitmap());
		release(editor, 0);
		// Blur at 0 leaves the image as it was. After the release the preview equals the source
		// both at the red square's corner and nearer its middle.
		waitFor(() -> shown(50, 37) == source(50, 37) && shown(150, 112) == source(150, 112));
	}

	@Test
	public void channelButtonsPickWhatTheSliderEdits() throws Exception {
		ActivityController<EditorActivity_> controller = startEditor(writePhoto(400, 300));
		EditorActivity_ editor = controller.get();
		openFilter(editor, TONES);
		// Tones at 40 on the red curve darkens red at (300, 250) by more than 20.
		release(editor, 40);
		waitFor(() -> Color.red(shown(300, 250)) < Color.red(source(300, 250)) - 20);
		int dark = shown(300, 250);
		editor.findViewById(R.id.green_curve_button).performClick();
		// Each curve keeps its own value: green still shows its starting 15%.
		assertEquals("15% Maximal tones", ((TextView) editor.findViewById(R.id.property_name)).getText());
		release(editor, 40);
		// Green's release to 40 raises blue above the darkened value, while red's 40 comes back on
		// the slider when red is picked again.
		waitFor(() -> Color.blue(shown(300, 250)) > Color.blue(dark));
		editor.findViewById(R.id.red_curve_button).performClick();
		assertEquals(40, slider(editor).getProgress());
		// The buttons still pick the channel after a pause.
		controller.pause().resume();
		editor.findViewById(R.id.green_curve_button).performClick();
		assertEquals("40% Maximal tones", ((TextView) editor.findViewById(R.id.property_name)).getText());
		editor.findViewById(R.id.red_curve_button).performClick();
		assertEquals(40, slider(editor).getProgress());

		openFilter(editor, BALANCE);
		editor.findViewById(R.id.green_button).performClick();
		// Colour balance starts each channel's slider at 50. Green taken to 100 adds over 100 to
		// green while blue stays within 2 of the source.
		assertEquals("50% Green", ((TextView) editor.findViewById(R.id.property_name)).getText());
		release(editor, 100);
		waitFor(() -> Color.green(shown(300, 250)) > Color.green(source(300, 250)) + 100);
		// Red keeps its warm default.
		assertEquals(Color.red(source(300, 250)) + 32, Color.red(shown(300, 250)), 2);
		assertEquals(Color.blue(source(300, 250)), Color.blue(shown(300, 250)), 2);
		editor.findViewById(R.id.blue_button).performClick();
		assertEquals(50, slider(editor).getProgress());
		editor.findViewById(R.id.red_button).performClick();
		release(editor, 80);
		// Red's 80 and green's 100 both survive a pause and resume.
		controller.pause().resume();
		editor.findViewById(R.id.green_button).performClick();
		assertEquals("100% Green", ((TextView) editor.findViewById(R.id.property_name)).getText());
		editor.findViewById(R.id.red_button).performClick();
		assertEquals(80, slider(editor).getProgress());
	}

	@Test
	public void circleToolsFollowTheDragAndMaskTheirInside() throws Exception {
		ActivityController<EditorActivity_> controller = startEditor(writePhoto(400, 300));
		EditorActivity_ editor = controller.get();
		openFilter(editor, VIGNETTE);
		// Vignette's default circle leaves the far corner at (20, 20) with under half its blue.
		waitFor(() -> Color.blue(shown(20, 20)) < Color.blue(source(20, 20)) / 2);
		View surface = editor.findViewById(R.id.editor_surface);
		RectF bounds = editor.surfaceController.getImageBounds();
		// Screen pixels per image pixel, since the image is 400 wide. For example, 60 * scale on
		// screen marks image pixel 60.
		float scale = bounds.width() / 400;
		// Dragging the centre to image (60, 60) moves the circle over that corner, which lightens,
		// while the opposite corner at (390, 290) stays dark.
		drag(surface, bounds.centerX(), bounds.centerY(), bounds.left + 60 * scale, bounds.top + 60 * scale);
		waitFor(() -> Color.blue(shown(20, 20)) > Color.blue(source(20, 20)) - 10);
		assertTrue(Color.blue(shown(390, 290)) < Color.blue(source(390, 290)) / 2);
		// A drag ends also when a second finger, not the first, lifts last.
		float x = bounds.right - 50 * scale, y = bounds.bottom - 50 * scale;
		fingers(surface, MotionEvent.ACTION_DOWN, 0, bounds.left + 60 * scale, bounds.top + 60 * scale);
		fingers(surface, MotionEvent.ACTION_MOVE, 0, x, y);
		// Finger 1 comes down 80 pixels above finger 0. POINTER_UP with index 0 lifts finger 0
		// first, so the final UP comes from pointer 1, and the drag must still end there.
		fingers(surface, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, x, y, x, y - 80);
		fingers(surface, MotionEvent.ACTION_POINTER_UP, 0, x, y, x, y - 80);
		fingers(surface, MotionEvent.ACTION_UP, 1, x, y - 80);
		waitFor(() -> Color.blue(shown(390, 290)) > Color.blue(source(390, 290)) - 10);
		// After a pause the circle starts again from the middle, and the preview shows it there.
		controller.pause().resume();
		waitFor(() -> Color.blue(shown(390, 290)) < Color.blue(source(390, 290)) / 2);

		openFilter(editor, FOCUS);
		// The red square's corner lies outside the circle and blurs; its inner corner stays sharp.
		waitFor(() -> source(50, 37) != shown(50, 37));
		assertEquals(source(150, 112), shown(150, 112));
	}

	/**
	 * The bounds of the white pixels in bitmap.
	 */
	private static Rect whiteBox(Bitmap bitmap) {
		// Starts inverted, with left and top at the size and right and bottom at 0, so the first
		// white pixel sets all four sides. With no white pixel the box stays inverted and its
		// width and height come out negative. Right and bottom hold the last white column and row,
		// not one past them.
		Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
		for (int x = 0; x < bitmap.getWidth(); x++)
			for (int y = 0; y < bitmap.getHeight(); y++)
				if (Color.red(bitmap.getPixel(x, y)) > 220 && Color.blue(bitmap.getPixel(x, y)) > 220)
					box.set(Math.min(box.left, x), Math.min(box.top, y), Math.max(box.right, x), Math.max(box.bottom, y));
		return box;
	}

	@Test
	public void textAndFocusControlsSitWhereTheyActFromTheStart() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		View surface = editor.findViewById(R.id.editor_surface);
		openFilter(editor, TEXT);
		Rect shownText = whiteBox(draw(surface));
		// Maps the top left of the text drawn on screen into image coordinates. After accept, the
		// white text baked into the source must start within 3 pixels of that spot.
		Point onScreen = editor.surfaceController.screenToImage(new Point(shownText.left, shownText.top));
		accept(editor);
		Rect inImage = whiteBox(ImageSurface.getSourceBitmap());
		assertEquals(inImage.left, onScreen.x, 3);
		assertEquals(inImage.top, onScreen.y, 3);

		openFilter(editor, FOCUS);
		Bitmap focused = ImageSurface.getCurrentBitmap();
		RectF bounds = editor.surfaceController.getImageBounds();
		// A tap on the circle that does not move it leaves the sharp area where it is.
		touch(surface, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY());
		touch(surface, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
		// Waits for a fresh render after the tap, then demands identical pixels, which shows the
		// sharp area did not move.
		waitFor(() -> ImageSurface.getCurrentBitmap() != focused);
		assertTrue(focused.sameAs(ImageSurface.getCurrentBitmap()));
	}

	@Test
	public void pinchedTextGrowsAboutItsMiddleAndKeepsItsTurnThroughAPause() throws Exception {
		ActivityController<EditorActivity_> controller = startEditor(writePhoto(400, 300));
		View surface = controller.get().findViewById(R.id.editor_surface);
		openFilter(controller.get(), TEXT);
		Rect text = whiteBox(draw(surface));
		float x = text.centerX(), y = text.centerY();
		// Two fingers twice as far apart and a quarter turn round.
		fingers(surface, MotionEvent.ACTION_DOWN, 0, x, y);
		// Finger 1 starts 20 to the right of the text's centre and moves to 40 below it. The gap
		// doubles from 20 to 40 and its direction turns from right to down, a quarter turn.
		fingers(surface, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, x, y, x + 20, y);
		fingers(surface, MotionEvent.ACTION_MOVE, 0, x, y, x, y + 40);
		fingers(surface, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, x, y, x, y + 40);
		fingers(surface, MotionEvent.ACTION_UP, 0, x, y);
		settle(3);
		Rect turned = whiteBox(draw(surface));
		// After a quarter turn the text stands upright, so its new height is compared with its old
		// width. The doubling should give about twice that, and more than 1.5 times is required.
		assertTrue(turned.height() > text.width() * 3 / 2);
		assertEquals(y, turned.exactCenterY(), 3);
		controller.pause().resume();
		settle(3);
		Rect again = whiteBox(draw(surface));
		// Still taller than wide after a pause and resume, so the turn was kept.
		assertTrue(again.height() > again.width());
	}

	@Test
	public void lineAndSegmentToolsApplyWhereDrawn() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		View surface = editor.findViewById(R.id.editor_surface);
		openFilter(editor, ZOOM);
		Bitmap before = ImageSurface.getCurrentBitmap();
		RectF bounds = editor.surfaceController.getImageBounds();
		drag(surface, bounds.centerX(), bounds.centerY(), bounds.centerX() + 10, bounds.centerY());
		// A 10 screen pixel drag leaves the very same preview object. A drag from near the image's
		// top left to near its bottom right re-renders it.
		assertSame(before, ImageSurface.getCurrentBitmap());
		drag(surface, bounds.left + 10, bounds.top + 10, bounds.right - 10, bounds.bottom - 10);
		waitFor(() -> before != ImageSurface.getCurrentBitmap());
		// Zooming out of the top left corner spreads the red square towards the bottom right.
		assertTrue(Color.red(shown(160, 125)) > Color.red(before.getPixel(160, 125)) + 40);
		// A later touch beside the photo leaves the line as it was drawn.
		Bitmap zoomed = ImageSurface.getCurrentBitmap();
		touch(surface, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.bottom + 5);
		touch(surface, MotionEvent.ACTION_UP, bounds.centerX(), bounds.bottom + 5);
		settle(5);
		// A touch 5 pixels below the image's bounds must not redraw the zoom line, so the preview
		// object is unchanged.
		assertSame(zoomed, ImageSurface.getCurrentBitmap());

		openFilter(editor, GRADIENT);
		drag(surface, bounds.centerX(), bounds.bottom - 2, bounds.centerX(), bounds.top + 2);
		// A gradient drawn from the bottom edge to the top darkens blue at the bottom below half.
		// At the top, blue stays within 3 of the source.
		waitFor(() -> Color.blue(shown(300, 295)) < Color.blue(source(300, 295)) / 2);
		assertEquals(Color.blue(source(300, 5)), Color.blue(shown(300, 5)), 3);
		// Back while a segment is drawn, then the gradient again: it opens without the old segment.
		touch(surface, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.bottom - 2);
		touch(surface, MotionEvent.ACTION_MOVE, bounds.centerX(), bounds.centerY());
		editor.onBackPressed();
		touch(surface, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY());
		openFilter(editor, GRADIENT);
		// Passes only if drawing the reopened gradient completes without throwing, after the
		// earlier segment was left unfinished by back.
		draw(surface);
	}

	@Test
	public void pickedColoursBlendModesAndPatternsChangeThePreview() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, DUOTONE);
		int orange = shown(300, 5);
		editor.findViewById(R.id.color_one).performClick();
		AlertDialog picker = latestDialog();
		// Slider 1 is red, in the picker's alpha, red, green, blue order. Taking it to 0 and
		// pressing OK lowers the first colour, and the preview's red at (300, 5) drops by more
		// than 40.
		views(picker, SeekBar.class).get(1).setProgress(0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> Color.red(shown(300, 5)) < Color.red(orange) - 40);
		int screened = shown(300, 5);
		editor.findViewById(R.id.shader_mode).performClick();
		// Picks the second entry of the blend mode list.
		Shadows.shadowOf(latestDialog().getListView()).performItemClick(1);
		// Darken keeps the darker of photo and colour in each channel.
		waitFor(() -> shown(300, 5) != screened);
		assertTrue(Color.blue(shown(300, 5)) <= Color.blue(source(300, 5)));

		openFilter(editor, PATTERN);
		Bitmap darkTile = ImageSurface.getCurrentBitmap();
		editor.findViewById(R.id.pick_pattern_button).performClick();
		GridView grid = latestDialog().findViewById(R.id.pattern_grid_view);
		// Pattern 1 of the grid yields a preview whose pixels differ from the starting one.
		Shadows.shadowOf(grid).performItemClick(1);
		waitFor(() -> ImageSurface.getCurrentBitmap() != darkTile);
		Bitmap lightTile = ImageSurface.getCurrentBitmap();
		assertFalse(darkTile.sameAs(lightTile));
		// A single touch at (1, 1) on the blend control is enough to re-render with different
		// pixels.
		touch(editor.findViewById(R.id.blend_control), MotionEvent.ACTION_DOWN, 1, 1);
		waitFor(() -> ImageSurface.getCurrentBitmap() != lightTile);
		assertFalse(lightTile.sameAs(ImageSurface.getCurrentBitmap()));
	}

	@Test
	public void textTakesContentFontColourAndPlaceAndIsBakedOnAccept() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, TEXT);
		View surface = editor.findViewById(R.id.editor_surface);
		RectF bounds = editor.surfaceController.getImageBounds();
		// The text starts at a quarter of the width on the middle line, under the red square; it is
		// dragged lower, and so is everything red in the lower half afterwards.
		float x = bounds.left + bounds.width() / 4 + 5, y = bounds.centerY() - 5;
		drag(surface, x, y, x, y + bounds.height() / 4);
		editor.findViewById(R.id.insert_text_dialog).performClick();
		AlertDialog words = latestDialog();
		views(words, EditText.class).get(0).setText("HELLO");
		words.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(3);
		Bitmap plain = draw(surface);
		// Cancel leaves the text as it was.
		editor.findViewById(R.id.insert_text_dialog).performClick();
		words = latestDialog();
		views(words, EditText.class).get(0).setText("BARS");
		words.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle(3);
		assertTrue(plain.sameAs(draw(surface)));
		editor.findViewById(R.id.font_type).performClick();
		// Font 6 of the list changes how the surface draws the text.
		Shadows.shadowOf(latestDialog().getListView()).performItemClick(6);
		settle(3);
		assertFalse(plain.sameAs(draw(surface)));
		editor.findViewById(R.id.font_color).performClick();
		AlertDialog picker = latestDialog();
		// Alpha, red, green, blue: green and blue off leave red.
		views(picker, SeekBar.class).get(2).setProgress(0);
		views(picker, SeekBar.class).get(3).setProgress(0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(2);
		accept(editor);
		// Counts strongly red pixels on every second column and row of the accepted source's lower
		// half. More than 20 must be found, and by the comment above only the dragged red text is
		// red there.
		int red = 0;
		for (int px = 0; px < 400; px += 2)
			for (int py = 150; py < 300; py += 2)
				if (Color.red(ImageSurface.getSourceBitmap().getPixel(px, py)) > 200)
					red++;
		assertTrue(red > 20);

		openFilter(editor, CAPTIONS);
		Bitmap captioned = ImageSurface.getCurrentBitmap();
		((EditText) editor.findViewById(R.id.top_edittext)).setText("NEW");
		// Typing in the top caption field re-renders the preview without any other action.
		waitFor(() -> ImageSurface.getCurrentBitmap() != captioned);
		assertFalse(captioned.sameAs(ImageSurface.getCurrentBitmap()));
		// A character the captions refuse goes, and the text after it stays.
		((EditText) editor.findViewById(R.id.top_edittext)).setText("NE@W");
		assertEquals("NEW", ((EditText) editor.findViewById(R.id.top_edittext)).getText().toString());
	}

	@Test
	public void saveServiceRedoesThePreviewAtFullSize() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(1200, 900)).get();
		openFilter(editor, VIGNETTE);
		accept(editor);
		openFilter(editor, DUOTONE);
		accept(editor);
		Bitmap preview = ImageSurface.getCurrentBitmap();
		editor.onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.save));
		// Accepts Vignette and Duotone, picks save from the menu and lets TestSupport run the save
		// service. Exactly one image must be written, at the photo's full 1200 width.
		runSaveService(editor);
		File[] saved = savedImages();
		assertEquals(1, saved.length);
		Bitmap full = android.graphics.BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(1200, full.getWidth());
		Bitmap scaled = Bitmap.createScaledBitmap(full, preview.getWidth(), preview.getHeight(), true);
		long difference = 0;
		for (int x = 0; x < preview.getWidth(); x += 4)
			for (int y = 0; y < preview.getHeight(); y += 4)
				difference += Math.abs(Color.red(scaled.getPixel(x, y)) - Color.red(preview.getPixel(x, y)))
						+ Math.abs(Color.blue(scaled.getPixel(x, y)) - Color.blue(preview.getPixel(x, y)));
		// Average red plus blue difference over the sampled grid, every fourth pixel each way. For
		// example, with a 400 by 300 preview the divisor is 400/4 * 300 / 4 = 7500, and the summed
		// difference divided by it must stay below 12.
		assertTrue(difference / (preview.getWidth() / 4 * preview.getHeight() / 4) < 12);
	}

	@Test
	public void recreationRestoresTheOpenFiltersSettings() throws Exception {
		ActivityController<EditorActivity_> controller = startEditor(writePhoto(400, 300));
		openFilter(controller.get(), BRIGHTNESS);
		release(controller.get(), 80);
		int brighter = shown(300, 250);
		controller.recreate();
		EditorActivity_ again = controller.get();
		// The recreated editor reopens Brightness, renders the same pixel it showed before, and
		// puts the slider back at 80.
		waitFor(() -> again.findViewById(R.id.accept_filter).getVisibility() == View.VISIBLE && shown(300, 250) == brighter);
		assertEquals(80, slider(again).getProgress());
	}

	/**
	 * The views of a type in a dialog, in layout order.
	 */
	private static <T extends View> List<T> views(AlertDialog dialog, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Searches the dialog's whole decor view, so controls in the title or button bar count
		// too.
		collect(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	/**
	 * Depth first, parent before children and children by index. A matching ViewGroup is still
	 * searched into.
	 */
	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}
}
