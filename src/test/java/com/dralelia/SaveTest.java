/*
 * Runs save, wallpaper and share flows from start to finish, plus the save prompt shown on back
 * and the plain menu destinations. Each flow clicks a menu item or dialog button, then
 * runSaveService replays the last started service intent through a parcel and runs
 * SaveImageService on that copy. Assertions read the files in ImageStorage.appDirectory, the
 * latest toast, the shadowed wallpaper and the next started activity. ProcessMemoryShadow is
 * installed for the whole class, so process memory queries return blank infos instead of null.
 */
package com.dralelia;

import static com.dralelia.TestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dralelia.dialogs.SaveDialog;
import com.dralelia.filter.Filter;
import com.dralelia.settings.CreditsActivity;
import com.dralelia.settings.SettingsActivity;
import com.dralelia.storage.ImageStorage;
import com.smoothie.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * Saving, setting as wallpaper and sharing the edit at full size, and the save prompt on back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ProcessMemoryShadow.class)
public class SaveTest {
	/**
	 * Gallery index of the filter accepted before painting in the full save test.
	 */
	private static final int VIGNETTE = 5;

	@Before
	public void noSavedImages() {
		// Empties the app directory before each test, so savedImages counts only this test's
		// output.
		ImageStorage.deleteRecursive(new File(ImageStorage.appDirectory));
	}

	/**
	 * Fails unless exactly one image was saved, then returns it.
	 */
	private static File onlySavedImage() {
		File[] saved = savedImages();
		assertEquals(1, saved.length);
		return saved[0];
	}

	@Test
	public void saveRedoesCropTurnFiltersAndStrokesOnTheFullPhoto() throws Exception {
		// As the crop screen hands it over: the left half of the 426 x 320 preview, turned right.
		Intent fromTool = imageIntent(writePhoto(800, 600)).putExtra("angle", 90f).putExtra("crop", new RectF(0, 0, 213, 320));
		// Built directly instead of through startEditor, because the intent carries the angle and
		// crop extras.
		EditorActivity_ editor = Robolectric.buildActivity(EditorActivity_.class, fromTool).setup().get();
		waitForGallery(editor);
		openFilter(editor, VIGNETTE);
		accept(editor);
		editor.findViewById(R.id.paint).performClick();
		settle(3);
		RectF image = editor.surfaceController.getImageBounds();
		drag(editor.findViewById(R.id.editor_surface), image.left + 5, image.top + 10, image.right - 5, image.top + 10);
		editor.onMenuItemClick(new RoboMenuItem(R.id.save));
		runSaveService(editor);
		assertEquals(editor.getString(R.string.save_successfull), ShadowToast.getTextOfLatestToast());
		File file = onlySavedImage();
		assertTrue(file.getName().matches("Smoothie-\\d+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		// The 800 x 600 photo cropped to its left half gives 400 x 600; turned 90 degrees, that is
		// 600 x 400.
		assertEquals(600, saved.getWidth());
		// Allows 2 px of rounding in the height.
		assertEquals(400, saved.getHeight(), 2);
		// Turned right, the photo's red top left ends up top right; the stroke along the top
		// shows the unfiltered photo where the vignette darkens the bottom corners.
		assertTrue(Color.red(saved.getPixel(395, 200)) > 200 && Color.blue(saved.getPixel(395, 200)) < 80);
		// Near the top, where the stroke ran, the blue matches the unfiltered photo.
		assertTrue(Color.blue(saved.getPixel(20, 12)) > 170);
		assertTrue(Color.blue(saved.getPixel(20, 390)) < 100);
	}

	@Test
	public void pngSettingSavesPng() throws Exception {
		// The format preference is written before the editor starts.
		PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(android.app.Activity.class).get())
				.edit().putString("file_format", "PNG").commit();
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		editor.onMenuItemClick(new RoboMenuItem(R.id.save));
		runSaveService(editor);
		assertTrue(onlySavedImage().getName().endsWith(".png"));
	}

	@Test
	public void wallpaperIsSetFromTheSavedImage() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		editor.onMenuItemClick(new RoboMenuItem(R.id.set_as_wallpaper));
		runSaveService(editor);
		assertEquals(editor.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
		// The wallpaper keeps the photo's full 400 px width.
		Bitmap wallpaper = Shadows.shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertEquals(400, wallpaper.getWidth());
	}

	@Test
	public void shareAsksForTheResolutionThenOffersTheSavedImage() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(2000, 1500)).get();
		editor.onMenuItemClick(new RoboMenuItem(R.id.share_via));
		settle(3);
		// Item 0 of the resolution list turns the 2000 px wide photo into a 1000 px wide saved
		// image.
		Shadows.shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
		runSaveService(editor);
		File file = onlySavedImage();
		assertEquals(1000, BitmapFactory.decodeFile(file.getPath()).getWidth());
		// Sharing starts a chooser whose wrapped intent streams the saved file's URI.
		Intent chooser = Shadows.shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void backOffersToSaveOkSavesAndClosesNoClosesCancelStays() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		// The neutral button keeps the editor open.
		answerSavePrompt(editor, DialogInterface.BUTTON_NEUTRAL);
		assertFalse(editor.isFinishing());
		answerSavePrompt(editor, DialogInterface.BUTTON_POSITIVE);
		runSaveService(editor);
		assertEquals(1, savedImages().length);
		assertTrue(editor.isFinishing());

		EditorActivity_ other = startEditor(writePhoto(400, 300)).get();
		// Declining finishes the second editor without adding to the one file saved by the first.
		answerSavePrompt(other, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(other.isFinishing());
		assertEquals(1, savedImages().length);
	}

	/**
	 * Back shows the save prompt as a fragment tagged with its class name; the chosen button is
	 * clicked on its dialog.
	 */
	private static void answerSavePrompt(EditorActivity editor, int button) {
		editor.onBackPressed();
		settle(3);
		SaveDialog prompt = (SaveDialog) editor.getFragmentManager().findFragmentByTag(SaveDialog.class.getName());
		((AlertDialog) prompt.getDialog()).getButton(button).performClick();
		settle(3);
	}

	/**
	 * A filter that runs out of memory at full size, as a large photo would.
	 */
	static class OutOfMemoryFilter extends Filter {
		OutOfMemoryFilter() {
			super(R.string.filter_blur, null, 0);
		}

		@Override
		protected void render(Canvas canvas, Bitmap src, float scale, android.content.Context context) {
			// Fails on every render, so the save request always runs out of memory while this
			// filter is in the list.
			throw new OutOfMemoryError();
		}
	}

	@Test
	public void failureSaysSoAndRunningOutOfMemoryRetriesAtHalfSize() throws Exception {
		String photo = writePhoto(400, 300);
		EditorActivity_ editor = startEditor(photo).get();
		// Appended to the save data's filter list, so the next save request carries it.
		editor.getApplicationState().getSaveData().getFilters().add(new OutOfMemoryFilter());
		editor.onMenuItemClick(new RoboMenuItem(R.id.save));
		runSaveService(editor);
		List<Intent> started = Shadows.shadowOf(editor.getApplication()).getAllStartedServices();
		// The retry request carries its SaveData under "Save Data"; a sample size of 2 means one
		// retry.
		SaveData retry = (SaveData) started.get(started.size() - 1).getSerializableExtra("Save Data");
		assertEquals(2, retry.getInitialSampleSize());

		// With the filter gone but the photo file deleted, the next save cannot read its source,
		// so it shows the failure toast and writes no file.
		editor.getApplicationState().getSaveData().getFilters().clear();
		new File(photo).delete();
		editor.onMenuItemClick(new RoboMenuItem(R.id.save));
		runSaveService(editor);
		assertEquals("Saving image failed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, savedImages().length);
	}

	@Test
	public void menuOpensStorePagesSettingsCreditsAndAbout() throws Exception {
		EditorActivity_ editor = startEditor(writePhoto(400, 300)).get();
		// The first two items open a store page and are compared by data string; the rest open
		// activities and are compared by class name.
		String[] opened = { "market://details?id=com.smoothie.pro", "market://details?id=com.smoothie.pro",
				SettingsActivity.class.getName(), CreditsActivity.class.getName(), ActivityAbout.class.getName() };
		int[] items = { R.id.rate_us, R.id.full_version, R.id.settings_fragment_button, R.id.credits_button, R.id.about_button };
		for (int i = 0; i < items.length; i++) {
			editor.onMenuItemClick(new RoboMenuItem(items[i]));
			Intent started = Shadows.shadowOf(editor).getNextStartedActivity();
			assertEquals(opened[i], i < 2 ? started.getDataString() : started.getComponent().getClassName());
		}
	}
}
