/*
 * Checks the edit history: its list dialog opened from the revert button, picking an entry to go
 * back to, and the two-finger swipe that opens it. It also checks that history survives a process
 * death through a parcelled bundle and files on disk, and that leaving the editor deletes it.
 * Entries are read through getHistoryManager, and images are compared with ImageSurface's static
 * source and current bitmaps.
 */
package com.dralelia;

import static com.dralelia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.history.HistoryDialog;
import com.dralelia.storage.ImageStorage;
import com.dralelia.surface.ImageSurface;
import com.smoothie.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The edit history: its list, the gesture that opens it, going back, and keeping it.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private static final int VIGNETTE = 5, DUOTONE = 9;

	/**
	 * Taps the revert button and returns the list of the newest AlertDialog, which is taken to be
	 * the history dialog.
	 */
	private static ListView openHistory(EditorActivity editor) {
		editor.findViewById(R.id.revert_filter_button).performClick();
		settle(3);
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	/**
	 * Two fingers moving from (x, y) by (dx, dy).
	 */
	private static void twoFingerSwipe(View view, float x, float y, float dx, float dy) {
		// Pointer 0 keeps the default id 0, and pointer 1 gets id 1.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		// Down, second finger down, both move, second finger up. No final UP for the first finger
		// is sent.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT };
		for (int step = 0; step < actions.length; step++) {
			int pointers = step == 0 ? 1 : 2;
			// Factor f is 0 for the first two events and 1 after, and the second finger sits 40 to
			// the right throughout. For example, x 250 and dx -150 put the fingers at 250 and 290,
			// then at 100 and 140.
			float f = step >= 2 ? 1 : 0;
			MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[pointers];
			for (int i = 0; i < pointers; i++) {
				at[i] = new MotionEvent.PointerCoords();
				at[i].x = x + 40 * i + dx * f;
				at[i].y = y + dy * f;
			}
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[step], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		settle(3);
	}

	@Test
	public void listShowsOriginalThenEachAcceptedFilterNewestChecked() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, VIGNETTE);
		accept(editor);
		ListView list = openHistory(editor);
		// Original at 0 and Vignette at 1, with the newest entry checked and holding a thumbnail.
		assertEquals(2, list.getCount());
		assertEquals(1, list.getCheckedItemPosition());
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("Vignette", ((TextView) newest.findViewById(R.id.history_desc)).getText());
		assertEquals("Original", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.history_desc)).getText());
		assertNotNull(editor.getHistoryManager().getEntries().get(1).getThumbnail());
	}

	@Test
	public void pickingAnEarlierEntryGoesBackAndDropsTheLaterFilters() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		openFilter(editor, VIGNETTE);
		accept(editor);
		Bitmap vignetted = ImageSurface.getSourceBitmap();
		openFilter(editor, DUOTONE);
		accept(editor);
		Bitmap duotoned = ImageSurface.getSourceBitmap();
		// Picking the newest entry changes nothing, and all three entries stay.
		Shadows.shadowOf(openHistory(editor)).performItemClick(2);
		settle(3);
		assertTrue(duotoned.sameAs(ImageSurface.getSourceBitmap()));
		assertEquals(3, editor.getHistoryManager().getEntries().size());

		// Picking entry 1 returns to the image after Vignette, in both source and preview.
		// Duotone's entry and its saved filter are dropped.
		Shadows.shadowOf(openHistory(editor)).performItemClick(1);
		waitFor(() -> editor.uiManager.getGallery().isShown());
		assertTrue(vignetted.sameAs(ImageSurface.getSourceBitmap()));
		assertTrue(vignetted.sameAs(ImageSurface.getCurrentBitmap()));
		assertEquals(2, editor.getHistoryManager().getEntries().size());
		assertEquals(1, editor.getApplicationState().getSaveData().getFilters().size());
	}

	@Test
	public void gestureOpensTheHistoryWhileAFilterIsOpenAndAMissedOneSaysSo() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		View surface = editor.findViewById(R.id.editor_surface);
		// A leftward swipe with no filter open shows no HistoryDialog.
		twoFingerSwipe(surface, 250, 200, -150, 0);
		assertNull(editor.getFragmentManager().findFragmentByTag(HistoryDialog.class.getName()));
		openFilter(editor, DUOTONE);
		// With a filter open, a downward swipe reports the gesture as failed, while a leftward one
		// opens the HistoryDialog.
		twoFingerSwipe(surface, 250, 200, 0, 150);
		assertEquals(editor.getString(R.string.gesture_history_failed), ShadowToast.getTextOfLatestToast());
		twoFingerSwipe(surface, 250, 200, -150, 0);
		assertNotNull(editor.getFragmentManager().findFragmentByTag(HistoryDialog.class.getName()));
	}

	@Test
	public void historyOutlivesTheProcessAndLeavesWithTheEditor() throws Exception {
		ActivityController<EditorActivity_> controller = startEditor(writePhoto(400, 300));
		openFilter(controller.get(), VIGNETTE);
		accept(controller.get());
		Bitmap vignetted = ImageSurface.getSourceBitmap();
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved).pause().stop().destroy();
		// The process dies: the saved state crosses a parcel and the static image is gone.
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		// Rewinds so readBundle starts from the first byte written.
		parcel.setDataPosition(0);
		saved = parcel.readBundle(getClass().getClassLoader());
		// Clears the static image and thumbnails, so the new editor has to rebuild them from the
		// bundle and the session files.
		ImageSurface.reset();
		ThumbnailGenerator.recycleThumbnails();
		ActivityController<EditorActivity_> again = Robolectric.buildActivity(EditorActivity_.class, controller.getIntent()).setup(saved);
		EditorActivity_ editor = again.get();
		waitForGallery(editor);
		assertEquals(2, editor.getHistoryManager().getEntries().size());
		assertTrue(vignetted.sameAs(ImageSurface.getSourceBitmap()));
		// The session directory, named by the history's session key, holds two files, matching the
		// two history entries.
		File session = new File(ImageStorage.appDirectory, editor.getHistoryManager().getSessionKey());
		assertEquals(2, session.list().length);
		// Tapping the app title and then destroying the editor deletes the session directory.
		editor.findViewById(R.id.app_title).performClick();
		again.pause().stop().destroy();
		assertFalse(session.exists());
	}
}
