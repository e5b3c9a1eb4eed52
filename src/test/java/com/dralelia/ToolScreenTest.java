/*
 * Drives the crop-and-rotate screen under Robolectric. Each test opens it on a photo written by
 * TestSupport, drags the crop frame or taps the rotate buttons, then checks the crop the screen
 * saves, the pixels it draws and the intent it sends to the editor. The fields controller, tool,
 * pw and ph are set by open and refreshed by await after recreation. Every helper reads them, so
 * open must run first. Drags and pixel checks are written in photo pixels, and at maps them to
 * view points.
 */
package com.dralelia;

import static com.dralelia.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dralelia.settings.CreditsActivity;
import com.dralelia.settings.SettingsActivity;
import com.dralelia.storage.ImageStorage;
import com.dralelia.surface.ImageSurface;
import com.dralelia.tools.ToolSurfaceView;
import com.smoothie.pro.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The fixed qualifiers give the view a known, nonzero size, so the fit scale worked out in at is
 * the same on each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolScreenTest {
	private ActivityController<ToolActivity_> controller;
	private ToolActivity_ tool;
	private int pw, ph; // the size of the photo on screen

	/**
	 * Sets the component because the tests build intents with only an action, type or data. setup
	 * runs create, start and resume, then await waits for the photo.
	 */
	private void open(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), ToolActivity_.class);
		controller = Robolectric.buildActivity(ToolActivity_.class, intent).setup();
		tool = controller.get();
		await();
	}

	private void await() {
		// The photo is not there yet when setup returns, so this polls until a photo and a
		// laid-out view both exist, and only then reads pw and ph.
		waitFor(() -> tool.surfaceView.getPhoto() != null && tool.surfaceView.getWidth() > 0);
		settle(2);
		pw = tool.surfaceView.getPhoto().getWidth();
		ph = tool.surfaceView.getPhoto().getHeight();
	}

	/** Where the photo's pixel x, y shows: the photo centred, turned and fitted into the view. */
	private float[] at(float x, float y) {
		// Maps a point by scaling it about the photo centre, then turning it about the view
		// centre. At 90 and 270 the photo's width runs along the view's height, so the fit scale
		// compares swapped sides. Example: an unturned 400x300 photo in a 720x1000 view gives s =
		// min(720/400, 1000/300) = 1.8. Pixel 0,0 then lands at 360 - 200*1.8 = 0 and 500 -
		// 150*1.8 = 230.
		View v = tool.surfaceView;
		float angle = tool.surfaceView.getAngle();
		boolean sideways = angle % 180 != 0;
		float s = Math.min(v.getWidth() / (float) (sideways ? ph : pw), v.getHeight() / (float) (sideways ? pw : ph));
		float[] p = { v.getWidth() / 2f + (x - pw / 2f) * s, v.getHeight() / 2f + (y - ph / 2f) * s };
		Matrix turn = new Matrix();
		turn.setRotate(angle, v.getWidth() / 2f, v.getHeight() / 2f);
		turn.mapPoints(p);
		return p;
	}

	private void drag(float[] from, float[] to) {
		TestSupport.drag(tool.surfaceView, from[0], from[1], to[0], to[1]);
	}

	/** The crop the screen keeps, as it saves it. */
	private RectF crop() {
		// Going through saveInstanceState gives the crop exactly as recreation passes it on, in
		// photo pixels rather than screen points.
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		return state.getParcelable(CropActivity.CROP);
	}

	private void assertCrop(float left, float top, float right, float bottom) {
		// Each edge may be off by half a pixel, from the float mapping between photo and screen.
		RectF c = crop();
		float[] want = { left, top, right, bottom }, got = { c.left, c.top, c.right, c.bottom };
		for (int i = 0; i < 4; i++)
			assertEquals(new RectF(left, top, right, bottom) + " != " + c, want[i], got[i], 0.5f);
	}

	private int shown(Bitmap screen, float[] p) {
		return screen.getPixel((int) p[0], (int) p[1]);
	}

	private static boolean red(int c) {
		// The bounds are loose so that scaled or blended red still counts, and the blue cap
		// excludes white.
		return Color.red(c) > 200 && Color.blue(c) < 80;
	}

	private static boolean blue(int c) {
		return Color.blue(c) > 170 && Color.red(c) < 140;
	}

	private Intent editorIntent() {
		// The editor may be started after the click returns, so this waits for a start and then
		// consumes it. A later getNextStartedActivity sees only newer starts, which the double-tap
		// check relies on.
		waitFor(() -> shadowOf(tool).peekNextStartedActivity() != null);
		Intent next = shadowOf(tool).getNextStartedActivity();
		assertEquals(EditorActivity_.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Dragging from photo 0,0 to the quarter point moves only the top-left corner, giving pw/4,
	 * ph/4, pw, ph. A drag from 5/8, the frame's centre, moves the whole frame by -1/8 on each
	 * axis: 1/4 - 1/8 = 1/8 and 1 - 1/8 = 7/8. Outside the crop the blue is dimmed to between 20
	 * and 120, below the 170 an undimmed blue reaches.
	 */
	@Test
	public void dragMovesAndResizesTheCropFrameOverThePhoto() throws Exception {
		open(imageIntent(writePhoto(400, 300)));
		Bitmap screen = draw(tool.surfaceView);
		assertTrue(red(shown(screen, at(pw / 4f, ph / 4f))));
		assertTrue(blue(shown(screen, at(pw * 3 / 4f, ph * 3 / 4f))));
		drag(at(0, 0), at(pw / 4f, ph / 4f)); // the top left corner
		assertCrop(pw / 4f, ph / 4f, pw, ph);
		drag(at(pw * 5 / 8f, ph * 5 / 8f), at(pw / 2f, ph / 2f)); // the frame
		assertCrop(pw / 8f, ph / 8f, pw * 7 / 8f, ph * 7 / 8f);
		screen = draw(tool.surfaceView);
		assertTrue(red(shown(screen, at(pw / 4f, ph / 4f))));
		int outside = shown(screen, at(pw / 16f, ph / 16f));
		assertTrue(Color.blue(outside) < 120 && Color.blue(outside) > 20); // dimmed
	}

	/**
	 * Moving the bottom-right corner to the centre leaves 0, 0, pw/2, ph/2. The frame, dragged far
	 * past the bottom right, stops at the photo's edge. After a right turn, screen up-right points
	 * toward the photo's top left, so the crop's top-left corner clamps at 0, 0. Screen down-left
	 * points toward the photo's bottom right, where the corner stops 32 pixels short of the
	 * opposite one. A touch at that small frame's corner still moves the corner.
	 */
	@Test
	public void theCropStaysInsideThePhotoAndTheTouchedCornerMoves() throws Exception {
		open(imageIntent(writePhoto(1600, 1200)));
		drag(at(pw, ph), at(pw / 2f, ph / 2f));
		drag(at(pw / 4f, ph / 4f), new float[] { 5000, 5000 }); // the frame past the bottom right
		assertCrop(pw / 2f, ph / 2f, pw, ph);
		tool.rotateRight.performClick(); // the photo's top left is now top right
		drag(at(pw / 2f, ph / 2f), new float[] { 5000, -5000 });
		assertCrop(0, 0, pw, ph);
		drag(at(0, 0), new float[] { -5000, 5000 }); // the top left corner past the bottom right
		assertCrop(pw - 32, ph - 32, pw, ph);
		drag(at(pw - 32, ph - 32), at(pw - 48, ph - 48)); // a small frame: still the corner touched
		assertCrop(pw - 48, ph - 48, pw, ph);
	}

	/**
	 * Turns cycle through 0, 90, 180 and 270. Two left turns from 90 wrap to 270, and a right turn
	 * from 270 gives 0, not 360. The red square of the square photo is checked at a point halfway
	 * from the centre toward the corner it should have turned to.
	 */
	@Test
	public void rotateTurnsThePhotoByQuarterTurnsWithinZeroTo270() throws Exception {
		open(imageIntent(writePhoto(400, 400)));
		ToolSurfaceView v = tool.surfaceView;
		float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f, q = Math.min(cx, cy) / 2;
		tool.rotateRight.performClick();
		assertEquals(90f, tool.getAngle(), 0);
		assertTrue(red(draw(v).getPixel((int) (cx + q), (int) (cy - q)))); // the red square top right
		tool.rotateLeft.performClick();
		tool.rotateLeft.performClick();
		assertEquals(270f, tool.getAngle(), 0);
		assertEquals(270f, v.getAngle(), 0);
		assertTrue(red(draw(v).getPixel((int) (cx - q), (int) (cy + q))));
		tool.rotateRight.performClick();
		assertEquals(0f, tool.getAngle(), 0);
		assertTrue(red(draw(v).getPixel((int) (cx - q), (int) (cy - q))));
	}

	/**
	 * The drags leave the crop at pw/8, ph/8, pw/2, ph/2. It is read before done so it can be
	 * compared with what is handed over.
	 */
	@Test
	public void doneOpensTheEditorOnTheCroppedTurnedPhoto() throws Exception {
		open(imageIntent(writePhoto(400, 320)));
		drag(at(0, 0), at(pw / 8f, ph / 8f));
		drag(at(pw, ph), at(pw / 2f, ph / 2f)); // the red square fills the crop's top left
		tool.rotateRight.performClick();
		RectF crop = crop();
		tool.doneButton.performClick();
		// Runs the pending fragment transaction so the progress dialog is added before it is
		// checked.
		tool.getFragmentManager().executePendingTransactions();
		assertTrue(tool.progressDialog.getDialog().isShowing());
		Intent next = editorIntent();
		assertEquals(90f, next.getFloatExtra(CropActivity.ANGLE, 0), 0);
		assertEquals(crop, next.getParcelableExtra(CropActivity.CROP));
		assertEquals(400, next.getIntExtra(CropActivity.OLD_WIDTH, 0));
		assertEquals(320, next.getIntExtra(CropActivity.OLD_HEIGHT, 0));
		assertFalse(tool.progressDialog.isAdded());

		Robolectric.buildActivity(EditorActivity_.class, next).setup();
		waitFor(() -> ImageSurface.getCurrentBitmap() != null && ThumbnailGenerator.thumbnails != null);
		Bitmap image = ImageSurface.getCurrentBitmap();
		int w = image.getWidth(), h = image.getHeight();
		// After a quarter turn, the result's width is the crop's height and its height is the
		// crop's width, within a pixel.
		assertEquals(crop.height(), w, 1);
		assertEquals(crop.width(), h, 1);
		// Turned right, the red square fills the top right.
		assertTrue(red(image.getPixel(w * 5 / 6, h / 6)));
		assertTrue(red(image.getPixel(w / 2, h / 2)));
		assertTrue(blue(image.getPixel(w / 6, h * 5 / 6)));
	}

	/**
	 * Done with the crop still covering the whole photo shows no progress dialog and sends the
	 * whole photo at angle 0. Skip after a crop drag still sends the whole photo. A second tap on
	 * skip starts nothing more, and the screen finishes.
	 */
	@Test
	public void doneOnTheWholePhotoIsSkipAndSkipHandsOverTheWholePhoto() throws Exception {
		String path = writePhoto(400, 300);
		open(imageIntent(path));
		tool.doneButton.performClick();
		tool.getFragmentManager().executePendingTransactions();
		assertFalse(tool.progressDialog.isAdded());
		assertWholePhoto(editorIntent());

		open(imageIntent(path));
		drag(at(0, 0), at(pw / 2f, ph / 2f));
		tool.skipButton.performClick();
		tool.skipButton.performClick();
		assertWholePhoto(editorIntent());
		assertNull(shadowOf(tool).getNextStartedActivity()); // one editor for a double tap
		assertTrue(tool.isFinishing());
	}

	private void assertWholePhoto(Intent next) {
		// Here pw and ph equal the file's 400 by 300. The angle default of -1 makes a missing
		// extra fail.
		assertEquals(new RectF(0, 0, pw, ph), next.getParcelableExtra(CropActivity.CROP));
		assertEquals(0f, next.getFloatExtra(CropActivity.ANGLE, -1), 0);
		assertEquals(pw, next.getIntExtra(CropActivity.OLD_WIDTH, 0));
		assertEquals(ph, next.getIntExtra(CropActivity.OLD_HEIGHT, 0));
	}

	/**
	 * A shared content URI from a provider with no file path is copied into appDirectory/tmp, and
	 * the copy decodes as JPEG. A view intent that carries only the URI opens too, because open
	 * returns only once the photo shows. A send with no stream is refused with a toast, and the
	 * screen finishes. open is not used for it, since its wait for a photo would never end.
	 */
	@Test
	public void aSharedImageOpensSavedAsJpegAndAShareWithoutOneIsRefused() throws Exception {
		Uri uri = Uri.parse("content://com.example.gallery/images/7");
		// The sharing app's provider has no file path for the image.
		Robolectric.setupContentProvider(WelcomeScreensTest.Media.class, uri.getAuthority());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(uri, new FileInputStream(writePhoto(400, 300)));
		open(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri));
		String path = ((ImageExtra) tool.getIntent().getSerializableExtra("image")).getPath();
		assertEquals(new File(ImageStorage.appDirectory, "tmp"), new File(path).getParentFile());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		assertEquals("image/jpeg", bounds.outMimeType);
		// A view intent may give only the URI; the provider tells its type.
		Uri viewed = Uri.parse("content://com.example.gallery/images/8");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(viewed, new FileInputStream(writePhoto(400, 300)));
		open(new Intent(Intent.ACTION_VIEW, viewed));

		Intent empty = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.setClass(RuntimeEnvironment.getApplication(), ToolActivity_.class);
		ToolActivity_ refused = Robolectric.buildActivity(ToolActivity_.class, empty).setup().get();
		assertEquals(refused.getString(R.string.app_name) + " couldn't handle intent, sorry", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
	}

	private boolean hintShown() {
		ViewGroup parent = tool.findViewById(R.id.tool_parent_view);
		for (int i = 0; i < parent.getChildCount(); i++)
			if (parent.getChildAt(i) instanceof TextView
					&& ((TextView) parent.getChildAt(i)).getText().toString().equals(tool.getString(R.string.hint_tool)))
				return true;
		return false;
	}

	/**
	 * Two rounds show that the hint comes back after back removes it, and that back while the hint
	 * shows does not finish the screen. Each menu item is clicked through the popup's listener,
	 * and each start is consumed in turn.
	 */
	@Test
	public void helpShowsTheHintUntilBackAndTheMenuOpensSettingsCreditsAndAbout() throws Exception {
		open(imageIntent(writePhoto(400, 300)));
		for (int i = 0; i < 2; i++) {
			tool.helpButtonTool.performClick();
			assertTrue(hintShown());
			tool.onBackPressed();
			assertFalse(hintShown());
		}
		assertFalse(tool.isFinishing());

		tool.settingsButton.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertTrue(shadowOf(menu).isShowing());
		int[] items = { R.id.settings_fragment_button, R.id.credits_button, R.id.about_button };
		Class<?>[] screens = { SettingsActivity.class, CreditsActivity.class, ActivityAbout.class };
		for (int i = 0; i < 3; i++) {
			shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * scale is set straight on the field before state is saved. After recreate, controller.get
	 * returns the new activity, so tool is reassigned and await refreshes pw and ph. Transparent
	 * pixels at the middle of the top and left edges show that the half-size photo stops short of
	 * them. Done must then hand over the saved crop and the turn.
	 */
	@Test
	public void cropAngleAndScaleSurviveRecreation() throws Exception {
		open(imageIntent(writePhoto(400, 300)));
		drag(at(0, 0), at(pw / 4f, ph / 4f));
		tool.rotateRight.performClick();
		tool.scale = 0.5f;
		RectF crop = crop();
		controller.recreate();
		tool = controller.get();
		await();
		assertEquals(90f, tool.surfaceView.getAngle(), 0);
		Bitmap screen = draw(tool.surfaceView);
		int w = screen.getWidth(), h = screen.getHeight();
		// At half size the photo reaches no edge of the view.
		assertEquals(0, screen.getPixel(w / 2, 1) | screen.getPixel(1, h / 2));
		assertNotEquals(0, screen.getPixel(w / 2, h / 2));
		tool.doneButton.performClick();
		Intent next = editorIntent();
		assertEquals(crop, next.getParcelableExtra(CropActivity.CROP));
		assertEquals(90f, next.getFloatExtra(CropActivity.ANGLE, 0), 0);
	}
}
