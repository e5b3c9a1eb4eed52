/*
 * Draws the photo through one matrix built from its angle, the view size and a resize scale, dims
 * the photo outside the crop frame and marks the frame's corners. Touches go back through the
 * inverse matrix into photo pixels, where a drag moves either the whole frame or one corner,
 * clamped to the photo and to a minimum size. Each change is reported to the listener. Nothing
 * draws or reacts to touch until setup has stored a photo. applyCrop scales the frame by the width
 * ratio to another bitmap and cuts it out at the same angle.
 */
package com.dralelia.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.SaveData;
import com.dralelia.SaveImageService;

/**
 * Shows the photo turned by its angle with a movable, resizable crop frame. The frame is kept in
 * the photo's own unrotated pixels, so turning the photo never changes it.
 */
public class ToolSurfaceView extends View {
	private static final float MIN_CROP = 32;
	private final float density = getResources().getDisplayMetrics().density;
	private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap photo;
	private RectF crop;
	private CropListener listener;
	private float angle;
	private float scale = 1;
	// The dragged corner: bit 0 means right, bit 1 bottom; -1 moves the whole frame.
	private int corner;
	private float lastX, lastY;

	public ToolSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		dimPaint.setColor(0xA0000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2 * density);
	}

	// Runs on a background thread: only stores and asks for a redraw.
	public void setup(Bitmap photo, Context context, DisplayMetrics metrics, RectF crop, CropListener listener) {
		this.photo = photo;
		this.crop = new RectF(crop);
		this.listener = listener;
		postInvalidate();
	}

	public void setResizeScale(float scale) {
		this.scale = scale;
		postInvalidate();
	}

	public void rotate(float degrees) {
		// Kept in [0, 360) because Java's % keeps the dividend's sign: from 0, rotate(-90) gives
		// (-90 + 360) % 360 = 270.
		angle = ((angle + degrees) % 360 + 360) % 360;
		postInvalidate();
	}

	public float getAngle() {
		return angle;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public Pair<Bitmap, RectF> applyCrop(Bitmap bitmap) {
		// With a 1000 px preview and a 4000 px bitmap, k is 4, so a frame left edge at 100 becomes
		// 400.
		float k = bitmap.getWidth() / (float) photo.getWidth();
		RectF scaled = new RectF(crop.left * k, crop.top * k, crop.right * k, crop.bottom * k);
		SaveData data = new SaveData();
		data.setWidth(bitmap.getWidth());
		data.setHeight(bitmap.getHeight());
		// cropRotatedBitmap recycles its input, so it gets a copy.
		Bitmap result = SaveImageService.cropRotatedBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true),
				angle, scaled, data);
		return new Pair<Bitmap, RectF>(result, new RectF(crop));
	}

	public void pause() {
	}

	public void resume() {
		invalidate();
	}

	public void release() {
		photo = null;
	}

	// Photo pixels to view pixels: centred, turned, fitted and then resized.
	private Matrix matrix() {
		// Any angle that is not a multiple of 180 fits with swapped sides, so a quarter-turned
		// photo fits by its height.
		boolean sideways = angle % 180 != 0;
		float w = sideways ? photo.getHeight() : photo.getWidth();
		float h = sideways ? photo.getWidth() : photo.getHeight();
		// For example, a 4000x3000 photo at angle 0 in a 1080x1920 view gives min(0.27, 0.64) =
		// 0.27, then times the resize scale.
		float s = Math.min(getWidth() / w, getHeight() / h) * scale;
		Matrix m = new Matrix();
		// Centring on the origin first makes the turn and the scale happen about the photo's
		// middle; the last translate puts that middle at the view's centre.
		m.setTranslate(-photo.getWidth() / 2f, -photo.getHeight() / 2f);
		m.postRotate(angle);
		m.postScale(s, s);
		m.postTranslate(getWidth() / 2f, getHeight() / 2f);
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (photo == null)
			return;
		Matrix m = matrix();
		canvas.drawBitmap(photo, m, photoPaint);
		RectF all = new RectF(0, 0, photo.getWidth(), photo.getHeight());
		RectF frame = new RectF(crop);
		m.mapRect(all);
		m.mapRect(frame);
		canvas.save();
		canvas.clipRect(frame, Region.Op.DIFFERENCE);
		canvas.drawRect(all, dimPaint);
		canvas.restore();
		framePaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(frame, framePaint);
		framePaint.setStyle(Paint.Style.FILL);
		float r = 6 * density;
		canvas.drawCircle(frame.left, frame.top, r, framePaint);
		canvas.drawCircle(frame.right, frame.top, r, framePaint);
		canvas.drawCircle(frame.left, frame.bottom, r, framePaint);
		canvas.drawCircle(frame.right, frame.bottom, r, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (photo == null)
			return false;
		Matrix m = matrix();
		Matrix inverse = new Matrix();
		m.invert(inverse);
		float[] p = { event.getX(), event.getY() };
		inverse.mapPoints(p);
		float pw = photo.getWidth(), ph = photo.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			corner = -1;
			// Corners in the order top-left, top-right, bottom-left, bottom-right, so index i
			// matches corner's bits. They are mapped to view pixels so reach is measured on
			// screen.
			float[] c = { crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom };
			m.mapPoints(c);
			// The nearest corner within reach, since a small frame's corners are all in reach.
			double reach = 24 * density;
			// Each hit shrinks reach to its own distance, so a later corner wins only if it is
			// nearer still.
			for (int i = 0; i < 4; i++) {
				double distance = Math.hypot(c[2 * i] - event.getX(), c[2 * i + 1] - event.getY());
				if (distance < reach) {
					reach = distance;
					corner = i;
				}
			}
			// Returning false on a down outside the frame and its corners tells Android this view
			// wants none of the gesture's later events.
			if (corner < 0 && !crop.contains(p[0], p[1]))
				return false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (corner < 0) {
				// Deltas are clamped so the frame stops at the photo edge without shrinking: with
				// left at 10, a drag of -30 moves it by -10.
				float dx = Math.max(-crop.left, Math.min(pw - crop.right, p[0] - lastX));
				float dy = Math.max(-crop.top, Math.min(ph - crop.bottom, p[1] - lastY));
				crop.offset(dx, dy);
			} else {
				// A photo smaller than MIN_CROP caps the minimum at its own side, so the edge
				// clamps below can still be met.
				float minW = Math.min(MIN_CROP, pw), minH = Math.min(MIN_CROP, ph);
				if ((corner & 1) == 0)
					crop.left = Math.max(0, Math.min(p[0], crop.right - minW));
				else
					crop.right = Math.min(pw, Math.max(p[0], crop.left + minW));
				if ((corner & 2) == 0)
					crop.top = Math.max(0, Math.min(p[1], crop.bottom - minH));
				else
					crop.bottom = Math.min(ph, Math.max(p[1], crop.top + minH));
			}
			listener.onCropBitmap(new RectF(crop), true);
			invalidate();
			break;
		}
		// These are stored in photo pixels, including on the down event, so the next move's delta
		// does not depend on zoom or turn.
		lastX = p[0];
		lastY = p[1];
		return true;
	}
}
