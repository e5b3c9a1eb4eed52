package com.dralelia.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.dralelia.EditorState;
import com.dralelia.SaveImageService;
import com.dralelia.scribble.Stroke;
import com.dralelia.storage.Point;

import java.util.List;

/**
 * The painting layer. Strokes go into the save data and onto a mask; where the mask is opaque the
 * original image shows over the filtered one, as the save service draws it at full size.
 */
public class EffectSurface {
	private EditorState.ModeState marker;
	private List<Stroke> strokes;
	private Bitmap mask;
	private Point last;

	/**
	 * The marker the next strokes take their radius and opacity from; it is kept with the state.
	 */
	public EditorState.ModeState getEffectConfig() {
		return marker;
	}

	synchronized void load(EditorState state, Bitmap image) {
		strokes = state.getSaveData().getStrokes();
		marker = state.getModeState();
		mask = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		for (Stroke stroke : strokes)
			SaveImageService.drawStroke(stroke, canvas, 1);
	}

	/**
	 * A stroke from the last point of this touch to point, in image pixels. A second finger ends
	 * the touch's strokes until the next first finger comes down.
	 */
	synchronized void paint(int action, Point point) {
		if (action == MotionEvent.ACTION_DOWN)
			last = point;
		if (action == MotionEvent.ACTION_POINTER_DOWN)
			last = null;
		if (last == null)
			return;
		// Each stroke gets its own points: the save service scales every stroke's points in place.
		Stroke stroke = new Stroke(new Point(last.x, last.y), new Point(point.x, point.y), marker.getRadius(),
				marker.getOpacity());
		strokes.add(stroke);
		SaveImageService.drawStroke(stroke, new Canvas(mask), 1);
		last = action == MotionEvent.ACTION_UP ? null : point;
	}

	synchronized void clear() {
		strokes.clear();
		mask.eraseColor(Color.TRANSPARENT);
	}

	boolean isEmpty() {
		return strokes == null || strokes.isEmpty();
	}

	/**
	 * Draws the original through the mask, with the image matrix.
	 */
	synchronized void draw(Canvas canvas, Bitmap original, Matrix matrix) {
		int layer = canvas.saveLayer(null, null);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(original, matrix, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, matrix, paint);
		canvas.restoreToCount(layer);
	}
}
