package com.dralelia.surface;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view the editor's image shows in. Drawing and touches are the controller's.
 */
public class EditorSurfaceView extends View {
	private SurfaceController controller;
	private volatile DrawDecorator drawDecorator;

	public EditorSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setController(SurfaceController controller) {
		this.controller = controller;
		controller.viewport.setViewSize(getWidth(), getHeight());
	}

	/**
	 * Installs the overlay drawn over the image; null removes it.
	 */
	public void setDrawDecorator(DrawDecorator drawDecorator) {
		this.drawDecorator = drawDecorator;
		postInvalidate();
	}

	/**
	 * Whether the view point lies on the image.
	 */
	public boolean containsPoint(int x, int y) {
		return controller.getImageBounds().contains(x, y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (controller != null)
			controller.viewport.setViewSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (controller == null)
			return;
		controller.draw(canvas);
		DrawDecorator decorator = drawDecorator;
		if (decorator != null)
			decorator.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return controller != null && controller.onTouch(this, event);
	}
}
