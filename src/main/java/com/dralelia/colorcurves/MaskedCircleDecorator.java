/*
 * Extends the dial so that, while attached, everything inside the image bounds but outside the
 * ring is painted black before the dial is drawn. attach switches the MaskFilter's mask on, shows
 * the surface with a NoOpFilter and registers a refresh listener that reapplies the mask filter.
 * onHide applies that filter once more before detach turns the mask off. draw and onTouch hold
 * maskLock, shared with the listener, ahead of the parent's own lock, so the three never overlap.
 */
package com.dralelia.colorcurves;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.filter.MaskFilter;
import com.dralelia.filter.NoOpFilter;
import com.dralelia.surface.SurfaceRefreshListener;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A circle decorator which masks the area outside the circle in black.
 */
public class MaskedCircleDecorator extends CircleDecorator {

    static final String TAG = MaskedCircleDecorator.class.getName();
    private Path path = new Path();
    /**
     * host and filter shadow the parent's private fields so that this class and
     * MaskRefreshListener can reach them; both are set in attach.
     */
    transient EditorActivity host;
    private transient Paint maskPaint = new Paint();
    transient ReentrantLock maskLock = new ReentrantLock(true);
    private volatile boolean maskEnabled = false;
    transient MaskFilter filter;
    private transient SurfaceRefreshListener refresher = new MaskRefreshListener(this);

    /**
     * Construct and hold height and width.
     */
    public MaskedCircleDecorator(int width, int height, Context cx) {
        super(width, height, cx);
    }

    @Override
    protected void endDrag() {
        super.endDrag();
    }

    @Override
    public void draw(Canvas canvas) {
        maskLock.lock();
        try {
            if (maskEnabled) {
                int count = canvas.save();
                RectF bounds = host.surfaceController.getImageBounds();
                // A fractional bottom edge is pushed down by one, so 812.4 becomes 813.4 and the
                // clip covers the partly covered bottom row.
                if ((int) bounds.bottom != bounds.bottom) {
                    bounds.bottom += 1;
                }
                canvas.clipRect(bounds);
                path.reset();
                // The hole is 3 px smaller than orbitRadius, so the black begins under the ring
                // that super.draw paints afterwards.
                path.addCircle(getCenter().x, getCenter().y, getOrbitRadius() - 3f, Path.Direction.CW);
                path.close();
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawPaint(maskPaint);
                canvas.restoreToCount(count);
            }
            super.draw(canvas);
        } finally {
            maskLock.unlock();
        }
    }

    @Override
    public void attach(EditorActivity host, Filter filter) {
        // super.attach calls applyFilter, which is empty here, so no filter is applied before the
        // NoOpFilter below. The filter has to be a MaskFilter, or the cast throws
        // ClassCastException.
        super.attach(host, filter);
        maskPaint.setColor(Color.BLACK);
        maskPaint.setAntiAlias(true);
        this.filter = (MaskFilter) filter;
        this.filter.enableMask();
        this.host = host;
        host.surfaceController.addRefreshListener(refresher);
        host.surfaceController.applyFilter(new NoOpFilter());
        maskEnabled = true;
    }

    @Override
    protected void applyFilter() {
        // intentionally empty: the masked filter is applied in onHide
    }

    @Override
    public void detach() {
        super.detach();
        if (host != null)
            host.surfaceController.removeRefreshListener(refresher);
        maskEnabled = false;
        if (filter != null) {
            filter.disableMask();
            filter = null;
        }
    }

    @Override
    public void onHide() {
        // The filter is applied before detach, because detach sets it to null.
        if (host != null) {
            host.surfaceController.applyFilter(filter);
        }
        detach();
    }

    @Override
    public void onDestroy() {
        detach();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result;
        // Taking maskLock before the parent's lock, as draw does, keeps a single lock order.
        maskLock.lock();
        try {
            // Every action is forwarded to the parent while maskLock is held.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            default:
                result = super.onTouch(v, event);
                break;
            }
        } finally {
            maskLock.unlock();
        }
        return result;
    }
}
