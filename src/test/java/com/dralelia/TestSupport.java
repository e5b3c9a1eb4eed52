package com.dralelia;

import static org.junit.Assert.fail;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Debug;
import android.os.Looper;
import android.view.View;

import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.dralelia.filter.Filter;
import com.dralelia.filter.category.FilterCategory;
import com.dralelia.storage.FilterHelper;
import com.dralelia.storage.ImageStorage;
import com.smoothie.pro.R;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: a photo on disk, waiting for the app's background work, and the parts of
 * a device that Robolectric leaves out.
 */
public final class TestSupport {
	private TestSupport() {
	}

	/**
	 * Runs the main looper, and its delayed work, until the condition holds.
	 */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			settle(1);
			if (condition.getAsBoolean())
				return;
		}
		fail("timed out");
	}

	/**
	 * Gives background threads and the main looper rounds of time.
	 */
	public static void settle(int rounds) {
		for (int i = 0; i < rounds; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * A JPEG of a blue photo with a red square in its top left quarter.
	 */
	public static String writePhoto(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(100, 150, 200));
		Paint red = new Paint();
		red.setColor(Color.RED);
		canvas.drawRect(width / 8f, height / 8f, width * 3 / 8f, height * 3 / 8f, red);
		File file = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return file.getAbsolutePath();
	}

	public static Intent imageIntent(String path) {
		ImageExtra image = new ImageExtra();
		image.setPath(path);
		image.setOriginalPath(path);
		return new Intent().putExtra("image", image);
	}

	/**
	 * The view as drawn on screen.
	 */
	public static Bitmap draw(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Starts the editor on the photo and waits until its gallery shows the thumbnails.
	 */
	public static ActivityController<EditorActivity_> startEditor(String path) {
		ActivityController<EditorActivity_> controller = Robolectric.buildActivity(EditorActivity_.class, imageIntent(path)).setup();
		waitForGallery(controller.get());
		return controller;
	}

	public static void waitForGallery(EditorActivity editor) {
		waitFor(() -> ThumbnailGenerator.thumbnails != null && editor.uiManager != null && editor.uiManager.getGallery() != null
				&& galleryItems(editor) > 0 && editor.uiManager.getGallery().isShown());
		editor.getHintManager().hideHint();
	}

	public static int galleryItems(EditorActivity editor) {
		ViewGroup strip = editor.findViewById(R.id.gallery_wrapper);
		if (strip != null)
			return strip.getChildCount();
		ListView list = editor.findViewById(R.id.filters_gallery_list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/**
	 * Picks the filter at index in the gallery, as the user does, and waits until it is open.
	 */
	public static Filter openFilter(EditorActivity editor, int index) {
		if (editor.getApplicationState().getSelectedFilter() != 0) {
			editor.findViewById(R.id.cancel_filter).performClick();
			waitFor(() -> editor.uiManager.getGallery().isShown());
		}
		Filter filter = editor.getFilter(index);
		for (FilterCategory category : FilterCategory.values()) {
			if (filter.isInCategory(category)) {
				((Spinner) editor.findViewById(R.id.spinner_category)).setSelection(category.ordinal());
				settle(3);
				ViewGroup strip = editor.findViewById(R.id.gallery_wrapper);
				strip.getChildAt(new FilterHelper().getPosition(category, index, editor)).performClick();
				break;
			}
		}
		waitFor(() -> editor.getApplicationState().getSelectedFilter() == index
				&& editor.findViewById(R.id.accept_filter).getVisibility() == View.VISIBLE);
		settle(5);
		editor.getHintManager().hideHint();
		return filter;
	}

	public static void accept(EditorActivity editor) {
		int entries = editor.getHistoryManager().getEntries().size();
		editor.findViewById(R.id.accept_filter).performClick();
		waitFor(() -> editor.getHistoryManager().getEntries().size() == entries + 1
				&& editor.uiManager.getGallery().isShown());
		editor.getHintManager().hideHint();
	}

	/**
	 * Runs the save request the editor started last, as the system would: the intent crosses a
	 * parcel, so the service works on its own copy of the save data.
	 */
	public static void runSaveService(EditorActivity editor) {
		List<Intent> started = Shadows.shadowOf(editor.getApplication()).getAllStartedServices();
		Parcel parcel = Parcel.obtain();
		started.get(started.size() - 1).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent request = Intent.CREATOR.createFromParcel(parcel);
		Robolectric.buildIntentService(SaveImageService.class, request).create().get().onHandleIntent(request);
		settle(5);
	}

	public static void touch(View view, int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
	}

	/**
	 * A touch of fingers with the ids first, first + 1 and on; xy holds each one's x and y in turn.
	 */
	public static void fingers(View view, int action, int first, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = first + i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			points[i] = new MotionEvent.PointerCoords();
			points[i].x = xy[2 * i];
			points[i].y = xy[2 * i + 1];
		}
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * A one-finger drag in view coordinates.
	 */
	public static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		for (int i = 1; i <= 10; i++)
			touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
		settle(5);
	}

	public static File[] savedImages() {
		return new File(ImageStorage.appDirectory).listFiles(File::isFile);
	}

	/**
	 * A device answers the process memory query; Robolectric answers null.
	 */
	@Implements(ActivityManager.class)
	public static class ProcessMemoryShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++)
				infos[i] = new Debug.MemoryInfo();
			return infos;
		}
	}
}
