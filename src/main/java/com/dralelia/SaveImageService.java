/*
 * Runs a photo-save request on the IntentService worker thread and reports back through a
 * Messenger taken from the intent. onHandleIntent calls saveImage. saveImage picks a power-of-two
 * sample size from the pixel count and the free heap, then decodes a mutable copy of the image and
 * may rotate and crop it with cropRotatedBitmap. It then runs the filters in order and uses
 * drawSaveData so stroked areas show the unfiltered image, before ImageStorage writes the file.
 * Progress replies use arg1 4, and the final reply uses 0 for success, 3 for out of memory and 1
 * for any other exception. The min/max helpers measure rotated bounds for the crop step.
 */
package com.dralelia;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Pair;

import com.dralelia.scribble.Stroke;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ImageFormat;
import com.dralelia.storage.ImageStorage;
import com.dralelia.storage.Logger;
import com.smoothie.pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SaveImageService extends IntentService {	
	public SaveImageService() {
		// IntentService uses this name for its worker thread; the binder is built once per service
		// instance and handed out by onBind.
		super("SaveImageService");
		this.binder = new ServiceBinder(this);
	}

	/**
	 * Start value for the min/max scans, so coordinates are assumed to lie within plus or minus
	 * one billion.
	 */
	private static final float largeValue = 1000000000;
	private final IBinder binder;

	/**
	 * Doubles sampleSize until width*height/sampleSize² is at most 13*300*300 = 1,170,000 pixels;
	 * sampleSize must be at least 1. Example: 4000x3000 is 12,000,000 pixels, which gives 12M at
	 * 1, 3M at 2 and 750,000 at 4, so 4 is returned.
	 */
	private int fitSampleSize(int sampleSize, Pair<Integer, Integer> size) {
		while (size.first * size.second
				/ (sampleSize * sampleSize) > 13 * 300 * 300) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Same doubling as fitSampleSize, but the cap is limitMb million pixels, not bytes. Example:
	 * 4000x3000 with a limit of 5 gives 12M at 1 and 3M at 2, so 2 is returned.
	 */
	private int fitSampleSizeToLimit(int sampleSize, Pair<Integer, Integer> size, int limitMb) {
		Logger.log("Save Image Service", "Size limit" + limitMb * 1000000);
		Logger.log("Save Image Service", "Size:" + size.first
				* size.second / (sampleSize * sampleSize));

		while (size.first * size.second
				/ (sampleSize * sampleSize) > limitMb * 1000000) {
			Logger.log("Save Image Service", "Quality" + sampleSize);
			sampleSize *= 2;
		}
		return sampleSize;
	}

	/**
	 * Returns the saved file's path. An OutOfMemoryError anywhere in the pipeline sends a failure
	 * progress message and becomes MemoryException; other exceptions pass straight to the caller.
	 */
	private String saveImage(Intent intent, Messenger messenger)
			throws MemoryException, IOException {
		try {
			SaveData saveData = (SaveData) intent
					.getSerializableExtra("Save Data");
			// Multiplies the 4-bytes-per-pixel estimate below, so a request with strokes reserves
			// room for one more full-size bitmap, the scribble snapshot.
			int channels = saveData.getStrokes().size() > 0 ? 4 : 3;
			if (needsTransform(saveData))
			{
				channels = Math.max(3,channels);
			}
			ImageExtra imageData = (ImageExtra) intent
					.getSerializableExtra("image");
			Pair<Integer, Integer> size = ImageStorage.getImageSize(
					imageData.getPath());
			int initialSampleSize = saveData.getInitialSampleSize();
			// With lower_resolution set the fixed 1.17-megapixel cap applies; otherwise the
			// request's own size limit does.
			if (intent.getBooleanExtra("lower_resolution", false)) {
				initialSampleSize = fitSampleSize(initialSampleSize, size);
			} else {
				initialSampleSize = fitSampleSizeToLimit(initialSampleSize,
						size, saveData.getSizeLimitMb());
			}
			// Keep halving the resolution until the working bitmaps fit in the available memory
			while (size.first * size.second * 4 * channels
					/ (initialSampleSize * initialSampleSize) > availableMemory(intent
					.getLongExtra("Memory",
							Runtime.getRuntime().maxMemory())))
				initialSampleSize *= 2;
			// Example for the loop above: 3000x2000 at sample 2 with 4 channels needs
			// 3000*2000*4*4/4 = 24,000,000 bytes. If availableMemory reports less, the sample
			// becomes 4 and the estimate falls to 6,000,000. The Memory extra, when present,
			// replaces the Runtime.maxMemory default.
			saveData.setSampleSize(initialSampleSize);

			Paint imagePaint = new Paint();
			imagePaint.setDither(true);
			imagePaint.setFilterBitmap(true);
			imagePaint.setAntiAlias(true);
			Bitmap decodedBitmap = ImageStorage.decodeFile(
					imageData.getPath(),
					saveData.getInitialSampleSize());
			// The canvases below draw into this bitmap, so it must be a mutable ARGB_8888 copy;
			// the decoded original is recycled right after.
			Bitmap bitmap = decodedBitmap.copy(
					Bitmap.Config.ARGB_8888, true);	
			Logger.log("Save Image Service","Bitmap size:"+bitmap.getWidth()+"x"+bitmap.getHeight());
			decodedBitmap.recycle();
			System.gc();
			// cropRotatedBitmap recycles the bitmap it receives and returns a new one, so the
			// variable must be reassigned.
			if (needsTransform(saveData)) {
				bitmap = cropRotatedBitmap(
						bitmap,
						saveData.getRotation(),
						new RectF(saveData.getCropTopLeft().x, saveData.getCropTopLeft().y, saveData.getCropBottomRight().x, saveData.getCropBottomRight().y),
						saveData);
				
			}
			Bitmap scribbleBitmap = null;
			// The snapshot is taken after cropping but before any filter, and drawSaveData needs
			// it whenever strokes exist.
			if (saveData.getStrokes().size()!=0)
			{
				scribbleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				new Canvas(scribbleBitmap).drawBitmap(bitmap, 0, 0, imagePaint);
			}
			List<Filter> filters = saveData.getFilters();
			Canvas scaledCanvas = new Canvas(bitmap);
			Bitmap fullSizeBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas fullSizeBitmapCanvas = new Canvas(fullSizeBitmap);
			// Strokes and filter settings are in preview pixels. For example, a 3000-pixel-wide
			// bitmap with a 750-pixel preview gives a scale of 4.
			float scale = (float)bitmap.getWidth()/saveData.getPreviewWidth();
			for (int i = 0; i < filters.size(); i++) {
				Filter filter = filters.get(i);
				filter.attach(this);
				// prepare may return a different Filter object, so the returned one is used for
				// configure, apply and release.
				filter = filter.prepare();
				filter.configure(scale, getApplicationContext());
				sendMessage(getResources().getString(R.string.applying)
						+ " "
						+ getResources().getString(filter.getNameResId())
						+ getResources().getString(R.string.filter) + " .",
						messenger, 4);
				Paint source = new Paint();
				source.setFilterBitmap(true);
				// The copy is refreshed before each filter, so the copy handed to apply holds the
				// output of all earlier filters.
				fullSizeBitmapCanvas.drawBitmap(bitmap, 0, 0, source);
				filter.apply(scaledCanvas, fullSizeBitmap, bitmap,getApplicationContext());
				filter.release();
			}
			System.gc();
			// Runs after every filter, so the snapshot it restores under the strokes is the image
			// before any filter.
			drawSaveData(intent,  bitmap, scribbleBitmap, scaledCanvas, scale);
			if (scribbleBitmap!=null && !scribbleBitmap.isRecycled())
				scribbleBitmap.recycle();
			// Only the progress text differs; the file is written the same way in both cases.
			if (intent.getBooleanExtra("save_as_wallpaper", false)) {
				sendMessage(getResources().getString(R.string.setting_wallpaper), messenger, 4);
			}
			else
				sendMessage( getResources().getString(R.string.saving_to_sd_card),messenger,4);
			String path = ImageStorage.saveBitmap(bitmap,
					getApplicationContext(),(ImageFormat)intent.getSerializableExtra("File format"));
			bitmap.recycle();
			System.gc();
			return path;
		} catch (OutOfMemoryError e) {
			sendMessage(getResources().getString(R.string.saving_failed_memory),messenger,4);
			e.printStackTrace();
			System.gc();
			throw new MemoryException();
		}
	}

	// Stroked areas let the unfiltered image show through the filtered one
	private void drawSaveData(Intent intent, Bitmap bitmap, Bitmap scribbleBitmap, Canvas imageCanvas, float scale) {
		// When strokes exist, bitmap is first overwritten with the unfiltered snapshot.
		// scribbleBitmap is then cleared and redrawn as a stroke mask, and the mask cuts holes
		// with DST_OUT into fullSizeBitmap, the filtered copy, which is drawn back over bitmap.
		// scribbleBitmap must be non-null whenever the stroke list is non-empty.
		Paint imagePaint = new Paint();
		imagePaint.setDither(true);
		imagePaint.setFilterBitmap(true);
		Bitmap fullSizeBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas fullSizeCanvas = new Canvas(fullSizeBitmap);
		fullSizeCanvas.drawBitmap(bitmap, 0, 0, imagePaint);
		// Read again from the intent rather than passed in; its stroke count must agree with the
		// one saveImage checked when it created scribbleBitmap.
		SaveData saveData = (SaveData) intent
				.getSerializableExtra("Save Data");
		ArrayList<Stroke> strokes = saveData
				.getStrokes();
		Logger.log("Save Image Service", "Size:" + strokes.size());
		if (strokes.size() != 0) {
			imageCanvas.drawBitmap(scribbleBitmap, 0, 0,null );
			Canvas scribbleCanvas = new Canvas(scribbleBitmap);
			Paint paint = new Paint();
			// SRC with alpha 0 sets every pixel to fully transparent, wiping the snapshot so only
			// the strokes end up in the mask.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);
			paint.setAlpha(0);
			scribbleCanvas.drawRect(0, 0, scribbleBitmap.getWidth(),
					scribbleBitmap.getHeight(), paint);
			for (Stroke stroke : strokes) {
				drawStroke(stroke, scribbleCanvas,scale);
			}
			Paint scribblePaint = new Paint();
			scribblePaint.setFilterBitmap(false);
			scribblePaint.setAntiAlias(false);
			// DST_OUT keeps each destination pixel scaled by one minus the mask alpha: an opaque
			// stroke pixel removes the filtered pixel, and half alpha leaves it half visible.
			scribblePaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_OUT));
			fullSizeCanvas.drawBitmap(scribbleBitmap, 0, 0,
					scribblePaint);
			imageCanvas.drawBitmap(fullSizeBitmap, 0,0, null);
			fullSizeBitmap.recycle();
			System.gc();
		}
	}

	/**
	 * The text goes under description and the kind in arg1; a RemoteException is printed and
	 * dropped, so the save carries on.
	 */
	private void sendMessage(String string, Messenger messenger,int type) {
		Message message = new Message();
		message.arg1 = type;
		Bundle bundle = new Bundle();
		bundle.putString("description", string);
		message.setData(bundle);
		try {
			messenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a crop is set and either the rotation is nonzero or the crop differs from the
	 * full (0,0)-(width,height) frame. With no top-left corner it is false, and the bottom-right
	 * is expected whenever the top-left is set.
	 */
	private boolean needsTransform(SaveData saveData) {
		boolean result = false;
		if (saveData.getCropTopLeft() != null) {
			if (saveData.getRotation() != 0) {
				result = true;
			} else if (saveData.getCropBottomRight().x != saveData.getWidth())
				result = true;
			else if (saveData.getCropBottomRight().y != saveData.getHeight())
				result = true;
			else if (saveData.getCropTopLeft().x != 0)
				result = true;
			else if (saveData.getCropTopLeft().y != 0)
				result = true;
		}
		return result;
	}

	/**
	 * Rotates the four corners about the origin and returns the x spread, the rotated bounding-box
	 * width. Example: a 100x50 bitmap at 90 degrees maps to x values 0, 0, -50, -50, so the width
	 * is 50 and getRotatedHeight gives 100.
	 */
	public static float getRotatedWidth(float angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		float[] values = new float[] { 0, 0, bitmap.getWidth(), 0, 0,
				bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight() };
		matrix.mapPoints(values);
		float width = maxX(values) - minX(values);
		return Math.abs(width);
	}

	/**
	 * Even indices of the interleaved x,y array are x values.
	 */
	static float minX(float[] values) {
		float minX = largeValue;
		for (int i = 0; i < values.length; i += 2)
			minX = Math.min(minX, values[i]);
		return minX;
	}

	// Heap limit minus what the process already uses and a 5 MB margin
	public long availableMemory(long max) {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		android.os.Debug.MemoryInfo myMemoryInfo = activityManager
				.getProcessMemoryInfo(new int[] { android.os.Process.myPid() })[0];
		// getTotalPss reports kilobytes, hence the factor of 1024.
		return max - myMemoryInfo.getTotalPss() * 1024 - 5 * 1024 * 1024;
	}

	/**
	 * Takes ownership of bitmap, which is recycled, and changes cropRect in place. The matrix
	 * moves the image centre to the origin, rotates it, then shifts it by half the rotated bounds,
	 * so the rotated image fills the box from (0,0) to (w,h).
	 */
	public static Bitmap cropRotatedBitmap(Bitmap bitmap, float rotation,
			RectF cropRect, SaveData saveData) {
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(float) bitmap.getWidth() / 2,
				-(float) bitmap.getHeight() / 2);
		matrix.postRotate(rotation);
		matrix.postTranslate(getRotatedWidth(rotation, bitmap) / 2,
				getRotatedHeight(rotation, bitmap) / 2);
		float scale = 1;
		// scale turns crop coordinates from the SaveData width/height frame into bitmap pixels by
		// comparing the mapped x extent of that frame's diagonal with the rotated width. With no
		// rotation, a 2000-pixel bitmap and a 1000-wide frame give 2.
		float width[] = { 0, 0, saveData.getWidth(), saveData.getHeight() };
		matrix.mapPoints(width);
		scale = getRotatedWidth(rotation, bitmap)
				/ Math.abs(width[2] - width[0]);
		cropRect.left = cropRect.left * scale;
		cropRect.right = cropRect.right * scale;
		cropRect.bottom = cropRect.bottom * scale;
		cropRect.top = cropRect.top * scale;
		RectF rectF = new RectF(cropRect);
		// The mapped rect is the bounding box of the rotated crop, then clamped to the rotated
		// canvas.
		matrix.mapRect(rectF);
		float w = getRotatedWidth(rotation, bitmap);
		float h = getRotatedHeight(rotation, bitmap);
		rectF = new RectF(Math.max(0, rectF.left), Math.max(0, rectF.top),
				Math.min(w, rectF.right), Math.min(rectF.bottom, h));
		// Truncated to whole pixels; a crop clamped to zero width or height makes
		// Bitmap.createBitmap throw IllegalArgumentException.
		int cropWidth = (int) (rectF.right - rectF.left);
		int cropHeight = (int) (rectF.bottom - rectF.top);
		cropHeight = Math.abs(cropHeight);
		matrix.mapRect(getBitmapRect(bitmap));
		// The input and the full rotated copy coexist until the input is recycled, and the crop is
		// then copied out of the rotated copy.
		Bitmap converted = Bitmap.createBitmap((int)getRotatedWidth(rotation,
				bitmap), (int)getRotatedHeight(rotation, bitmap),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(converted);
		Paint pen = new Paint();
		pen.setFilterBitmap(true);
		pen.setDither(true);
		pen.setAntiAlias(true);
		canvas.drawBitmap(bitmap, matrix, pen);
		bitmap.recycle();
		System.gc();
		bitmap = Bitmap.createBitmap(cropWidth, cropHeight,
				Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawBitmap(converted, new Rect((int) rectF.left,
				(int) rectF.top, (int) rectF.right, (int) rectF.bottom),
				new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), pen);
		converted.recycle();
		System.gc();
		return bitmap;
	}

	public static RectF getBitmapRect(Bitmap bitmap) {
		// top holds the height and bottom holds 0, so this rect is vertically flipped relative to
		// RectF(0, 0, width, height).
		return new RectF(0, bitmap.getHeight(), bitmap.getWidth(), 0);
	}

	// Stamps blurred circles along the line from the stroke's start to its end
	public static void drawStroke(Stroke s, Canvas c, float scale) {
		// Scales the stroke's start, end and width in place, so each call on the same Stroke
		// multiplies them again. The blur radius is a quarter of the scaled width and each
		// circle's radius is three quarters of it. SRC writes the paint's alpha straight into the
		// mask.
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		paint.setAlpha(s.getAlpha());
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(s.getWidth() * scale / 4,
				BlurMaskFilter.Blur.NORMAL));
		s.getStart().x*=scale;
		s.getStart().y*=scale;
		s.getEnd().x*=scale;
		s.getEnd().y*=scale;
		s.setWidth(s.getWidth()*scale);
		// Equal x values would make the slope below divide by zero, so only one circle at the
		// start is drawn.
		if (s.getStart().x == s.getEnd().x)
			c.drawCircle(s.getStart().x, s.getStart().y, s.getWidth()
					* 3 / 4, paint);
		else {
			float x = s.getStart().x;
			float x1 = s.getStart().x;
			float x2 = s.getEnd().x;
			float y1 = s.getStart().y;
			float y2 = s.getEnd().y;
			double angle;
			do {
				float y = ((y2 - y1) / (x2 - x1)) * (x - x1) + y1;
				angle = Math.atan((y2 - y1) / (x2 - x1));
				c.drawCircle(x, y, s.getWidth() * 3
						/ 4, paint);
				// Advances the point half a width along the line. Example: from (0,0) to (30,40)
				// with width 10, cos is 0.6, so x moves 3 and y moves 4, a step of 5.
				x += Math.cos(angle) * s.getWidth() / 2;
			} while (x < x2);
		}
	}

	/**
	 * Same corner mapping as getRotatedWidth, measuring the y spread instead.
	 */
	public static float getRotatedHeight(float angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		float[] values = new float[] { 0, 0, bitmap.getWidth(), 0, 0,
				bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight() };
		matrix.mapPoints(values);
		float height = maxY(values) - minY(values);
		return Math.abs(height);
	}

	static float maxX(float[] values) {
		float maxX = -largeValue;
		for (int i = 0; i < values.length; i += 2) {
			maxX = Math.max(maxX, values[i]);
		}
		return maxX;
	}

	/**
	 * Odd indices hold y values.
	 */
	static float minY(float[] values) {
		float minY = largeValue;
		for (int i = 1; i < values.length; i += 2)
			minY = Math.min(minY, values[i]);
		return minY;
	}

	static float maxY(float[] values) {
		float maxY = -largeValue;
		for (int i = 1; i < values.length; i += 2)
			maxY = Math.max(maxY, values[i]);
		return maxY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The intent must carry a Messenger under MESSENGER; every reply goes through it.
		Bundle extras = intent.getExtras();
		Messenger messenger = (Messenger) extras.get("MESSENGER");
		System.gc();
		try {
			String path = saveImage(intent, messenger);
			if (intent.getBooleanExtra("save_as_wallpaper", false)) {
				// The image is written to storage first and the wallpaper is set from that path;
				// this reply carries no result_path. A failure there gets the failure reply below.
				ImageStorage.setWallpaper(path, getApplicationContext());
				// arg1 0 marks success; the return skips the gc and log at the end.
				Message message = new Message();
				message.arg1 = 0;
				Bundle bundle = new Bundle();
				bundle.putString("description",
						getResources().getString(R.string.wallpaper_set));
				message.setData(bundle);
				messenger.send(message);
				return;
			} else {
				Message message = new Message();
				message.arg1 = 0;
				Bundle bundle = new Bundle();
				// result_path is sent only for a normal save.
				bundle.putString("result_path", path);
				bundle.putString("description",
						getResources().getString(R.string.save_successfull));
				message.setData(bundle);
				messenger.send(message);
			}
		} catch (MemoryException e) {
			// arg1 3 reports out of memory and echoes the request's save_as_wallpaper flag.
			Message message = new Message();
			message.arg1 = 3;
			try {
				Logger.log("Save Image Service","Finished out of memory");
				Bundle bundle = new Bundle();
				bundle.putBoolean("save_as_wallpaper",
						intent.getBooleanExtra("save_as_wallpaper", false));
				message.setData(bundle);
				messenger.send(message);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.arg1 = 1;
			try {
				messenger.send(message);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		System.gc();
		Logger.log("Save Image Service", "FInish Serviceee");
	}
}
