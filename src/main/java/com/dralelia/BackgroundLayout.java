/*
 * A LinearLayout that paints its own backdrop: the constructor turns drawing on, and onDraw fills
 * the canvas with the main background color before the children are drawn over it.
 */
package com.dralelia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.smoothie.pro.R;

public class BackgroundLayout extends LinearLayout {

	private Paint paint;

	public BackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default; without this flag the fill in onDraw would never run
		// and the layout would show only its children.
		setWillNotDraw(false);
	}

	private Paint getShaderPaint() {
		if (paint == null) {

			int width = getWidth();
			int height = getHeight();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.stripe, options);

			int from = Color.argb(0xFF, 90, 90, 90);
			int to = Color.argb(0xFF, (int) (0.08d * 0xFF), (int) (0.08d * 0xFF),
					(int) (0.08d * 0xFF));

			Shader shader = new LinearGradient(getWidth() / 2, 0, getWidth() / 2, getHeight(), from, to, Shader.TileMode.REPEAT);

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setShader(shader);
			paint.setDither(true);
		}

		return paint;

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// View draws any background drawable before onDraw, so this fill covers it; children are
		// drawn afterwards on top. The color is resolved on every draw.
		canvas.drawColor(getContext().getResources().getColor(R.color.main_background));
	}
}
