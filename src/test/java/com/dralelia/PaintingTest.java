/*
 * Checks painting mode in the editor under Robolectric. Most tests build an editor on a written
 * 400 x 300 test photo, accept the filter at gallery index VIGNETTE, switch to painting, and then
 * drive the editor surface with synthetic touches from TestSupport. Results are read in two ways:
 * by rendering the surface to a bitmap and comparing the blue channel of one pixel before and
 * after, and by inspecting the stroke list in the application state's save data. The last test
 * presses paint without an accepted filter and expects the paint options dialog instead.
 */
package com.dralelia;

import static com.dralelia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.dralelia.dialogs.PaintOptionsDialog;
import com.dralelia.scribble.Stroke;
import com.dralelia.surface.ImageSurface;
import com.smoothie.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Painting mode: strokes bring the original image back through the filtered one.
 */
@RunWith(RobolectricTestRunner.class)
public class PaintingTest {
	/**
	 * Gallery index handed to openFilter. The tests rely on this filter darkening the image's top
	 * left region, so a stroke that shows the unfiltered photo raises the blue channel there by a
	 * wide margin.
	 */
	private static final int VIGNETTE = 5;

	/**
	 * The editor with a vignette accepted, painting, and the view point of the image's top left
	 * corner region that the vignette darkened.
	 */
	private static EditorActivity_ paintingOverVignette() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, VIGNETTE);
		accept(editor);
		editor.findViewById(R.id.paint).performClick();
		// Lets the switch into painting finish on the main looper before the hint is hidden and
		// any touch is sent.
		settle(3);
		editor.getHintManager().hideHint();
		return editor;
	}

	/**
	 * Renders the whole surface into a new bitmap on every call and reads one pixel. The
	 * coordinates are view coordinates truncated to int, so they must fall inside the view.
	 */
	private static int shownAt(EditorActivity editor, float x, float y) {
		return draw(editor.findViewById(R.id.editor_surface)).getPixel((int) x, (int) y);
	}

	@Test
	public void strokesRevealTheOriginalAndEraseHidesItAgain() throws Exception {
		EditorActivity_ editor = paintingOverVignette();
		View surface = editor.findViewById(R.id.editor_surface);
		RectF image = editor.surfaceController.getImageBounds();
		// Every sample and drag in this test uses the row 15 px below the image's top edge.
		float y = image.top + 15;
		// Baseline taken before any stroke; both later checks compare against it.
		int dark = shownAt(editor, image.left + 60, y);
		// The drag runs from left + 20 to left + 120 in ten 10 px steps, so it passes over the
		// sampled x at left + 60.
		drag(surface, image.left + 20, y, image.left + 120, y);
		// The blue must climb more than 100 levels above the darkened baseline for the stroke to
		// count as revealing.
		assertTrue(Color.blue(shownAt(editor, image.left + 60, y)) > Color.blue(dark) + 100);
		// Painting must also have recorded at least one stroke in the save data, not only changed
		// the screen.
		assertFalse(editor.getApplicationState().getSaveData().getStrokes().isEmpty());

		editor.findViewById(R.id.painting_mode_button).performClick();
		settle(3);
		// Picks item 1 of the painting mode list, which this test expects to switch to erasing.
		// The same drag must then bring the pixel back within 8 blue levels of the baseline.
		Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
		settle(3);
		drag(surface, image.left + 20, y, image.left + 120, y);
		assertEquals(Color.blue(dark), Color.blue(shownAt(editor, image.left + 60, y)), 8);
	}

	@Test
	public void aSecondFingerEndsTheStroke() throws Exception {
		EditorActivity_ editor = paintingOverVignette();
		View surface = editor.findViewById(R.id.editor_surface);
		RectF image = editor.surfaceController.getImageBounds();
		float y = image.top + 15;
		int dark = shownAt(editor, image.left + 60, y);
		// Finger 0 goes down alone. Finger 1 then joins 80 px lower, both move 100 px right
		// together, finger 1 lifts, and finger 0 moves once more and lifts.
		fingers(surface, MotionEvent.ACTION_DOWN, 0, image.left + 20, y);
		// Pointer index 1 shifted into the action's index bits marks the second pointer as the one
		// going down.
		fingers(surface, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, image.left + 20, y,
				image.left + 20, y + 80);
		for (int i = 1; i <= 10; i++)
			fingers(surface, MotionEvent.ACTION_MOVE, 0, image.left + 20 + 10 * i, y, image.left + 20 + 10 * i, y + 80);
		fingers(surface, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, image.left + 120, y,
				image.left + 120, y + 80);
		fingers(surface, MotionEvent.ACTION_MOVE, 0, image.left + 125, y);
		fingers(surface, MotionEvent.ACTION_UP, 0, image.left + 125, y);
		settle(3);
		// Exactly one stroke is recorded, and the sampled pixel still matches the baseline. So the
		// moves made with two fingers down painted nothing across x = left + 60.
		assertEquals(1, editor.getApplicationState().getSaveData().getStrokes().size());
		assertEquals(Color.blue(dark), Color.blue(shownAt(editor, image.left + 60, y)), 8);
	}

	@Test
	public void markerRadiusAndOpacityShapeTheNextStrokes() throws Exception {
		EditorActivity_ editor = paintingOverVignette();
		editor.findViewById(R.id.adjust_button).performClick();
		settle(3);
		// The content root is fetched once, so both bars and the later radius change come from the
		// same dialog view tree.
		View content = ShadowDialog.getLatestDialog().findViewById(R.id.marker_radius).getRootView();
		// Radius 7 and opacity 128 must reappear as the next stroke's width 7 and alpha 128.
		moveBar(content.findViewById(R.id.marker_radius), 7);
		moveBar(content.findViewById(R.id.marker_opacity), 128);
		RectF image = editor.surfaceController.getImageBounds();
		drag(editor.findViewById(R.id.editor_surface), image.centerX(), image.centerY(), image.centerX() + 50, image.centerY());
		List<Stroke> strokes = editor.getApplicationState().getSaveData().getStrokes();
		Stroke last = strokes.get(strokes.size() - 1);
		assertEquals(7, last.getWidth(), 0);
		assertEquals(128, last.getAlpha());
		// The slider's far left is the smallest marker that still paints.
		moveBar(content.findViewById(R.id.marker_radius), 0);
		// The second drag uses another row, 20 px below the image top, so it does not lie on the
		// first stroke.
		drag(editor.findViewById(R.id.editor_surface), image.centerX(), image.top + 20, image.centerX() + 50, image.top + 20);
		assertEquals(1, strokes.get(strokes.size() - 1).getWidth(), 0);
	}

	/**
	 * Calls the listener registered on the bar directly, with fromUser true, so the dialog handles
	 * the change as a user move.
	 */
	private static void moveBar(SeekBar bar, int progress) {
		bar.setProgress(progress);
		Shadows.shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
	}

	@Test
	public void revertRemovesEveryStrokeShowingProgressMeanwhile() throws Exception {
		EditorActivity_ editor = paintingOverVignette();
		RectF image = editor.surfaceController.getImageBounds();
		int dark = shownAt(editor, image.left + 60, image.top + 15);
		drag(editor.findViewById(R.id.editor_surface), image.left + 20, image.top + 15, image.left + 120, image.top + 15);
		editor.findViewById(R.id.revert_painting_button).performClick();
		// Checked straight after the click, before any looper time passes, so the progress
		// indicator must appear synchronously.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.revert_progressbar_button).getVisibility());
		// Waits until the revert button comes back, which marks the revert as finished.
		waitFor(() -> editor.findViewById(R.id.revert_painting_button).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, editor.findViewById(R.id.revert_progressbar_button).getVisibility());
		assertTrue(editor.getApplicationState().getSaveData().getStrokes().isEmpty());
		// Exact equality: once every stroke is removed, the pixel returns to the darkened
		// baseline.
		assertEquals(dark, shownAt(editor, image.left + 60, image.top + 15));
	}

	@Test
	public void paintWithOnlyTheOriginalShowsThePaintOptions() throws Exception {
		// No filter is opened or accepted here, so the editor holds only the unfiltered photo.
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		editor.findViewById(R.id.paint).performClick();
		settle(3);
		assertNotNull(editor.getFragmentManager().findFragmentByTag(PaintOptionsDialog.class.getName()));
		// Painting mode stays off and the gallery stays visible, while a current surface bitmap
		// still exists.
		assertFalse(editor.getApplicationState().isPaintingMode());
		assertTrue(editor.uiManager.getGallery().isShown());
		assertNotNull(ImageSurface.getCurrentBitmap());
	}
}
