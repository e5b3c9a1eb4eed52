/*
 * Lets the user drag a straight line over the editing surface to set a start point and a length,
 * then runs the attached filter. onAttach registers the tool as a touch listener and as the
 * surface's draw decorator, and builds the dashed preview paint. onTouch records the press, tracks
 * the finger and, on release, measures the line in image coordinates. draw paints the on-screen
 * preview from the press to the current finger position. detach undoes the registrations and
 * restores the constructor's start point and length, so onAttach must run before touches arrive.
 */
package com.dralelia.colorcurves;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.Point;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.pro.R;

/**
 * A line draw tool
 * 
 */
public class LineTool extends BaseDecorator implements View.OnTouchListener, DrawDecorator {

    /**
     * Start of the measured line in image coordinates, replaced on each press; the length is
     * measured from here.
     */
    private volatile Point startPoint;
    /**
     * Values given to the constructor; reset copies them back, so detach returns the tool to its
     * construction state.
     */
    private volatile Point initialPoint;
    private transient Paint paint;

    /**
     * Screen-coordinate ends of the preview line; draw paints only while both are set, and
     * movePoint is cleared when a drag ends.
     */
    private volatile Point movePoint;
    private volatile Point downPoint;

    private boolean dragging = false;
    private float length;
    private float initialLength;

    private transient EditorActivity host;
    private transient Filter filter;

    public LineTool(Point p, float length) {
        this.initialPoint = p;
        this.initialLength = length;
        reset();
    }

    private void reset() {
        this.length = this.initialLength;
        this.startPoint = this.initialPoint;
    }

    /**
     * Does nothing when not attached, since the host is needed to clear the surface's interacting
     * flag.
     */
    private void stopDragging() {
        if (host != null) {
            host.surfaceController.setInteracting(false);
            dragging = false;
            movePoint = null;
        }
    }

    /**
     * Stamps a pointed shape, 12 units long and 4 tall, every 14 pixels along the stroke, starting
     * 12 pixels in and turned to follow the line's direction.
     */
    private PathDashPathEffect createDashEffect() {
        Path p = new Path();
        p.moveTo(4, 0);
        p.lineTo(0, -2);
        p.lineTo(8, -2);
        p.lineTo(12, 0);
        p.lineTo(8, 2);
        p.lineTo(0, 2);

        return new PathDashPathEffect(p, 14, 12, PathDashPathEffect.Style.ROTATE);
    }

    public Point getStartPoint() {
        return this.startPoint;
    }

    public void setLength(float length) {
        this.length = length;
    }

    @Override
    public void draw(Canvas c) {
        if (downPoint != null && movePoint != null) {
            c.drawLine(downPoint.x, downPoint.y, movePoint.x, movePoint.y, paint);
        }
    }

    @Override
    public void onAttach(EditorActivity host, Filter filter) {
        this.host = host;
        this.host.surfaceController.getTouchDispatcher().addListener(this);
        this.host.surfaceController.getSurfaceView().setDrawDecorator(this);
        paint = new Paint();
        paint.setColor(host.getResources().getColor(R.color.holo_blue_bright));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(100);
        paint.setStrokeWidth(10);
        paint.setPathEffect(createDashEffect());

        this.filter = filter;
    }

    public float getLength() {
        return this.length;
    }

    @Override
    public void detach() {
        stopDragging();
        reset();
        if (this.host != null) {
            this.host.surfaceController.getTouchDispatcher().removeListener(this);
            this.host.surfaceController.getSurfaceView().setDrawDecorator(null);
        }
        this.host = null;
        this.filter = null;
    }

    @Override
    public void onStop() {
        detach();
    }

    @Override
    public void onDestroy() {
        detach();
    }

    @Override
    public BaseDecorator copy() {
        // The copy takes the current start point and length as its initial values, so detaching
        // the copy resets it to these rather than to this tool's originals.
        return new LineTool(this.getStartPoint(), this.getLength());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Converted to image coordinates before the bounds check, because a drag that ends outside
        // the surface is still measured to this point.
        Point p = this.host.surfaceController.screenToImage(new Point(event.getX(), event.getY()));
        if (this.host.surfaceController.getSurfaceView().containsPoint((int) event.getX(),
                (int) event.getY())) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.host.surfaceController.setInteracting(true);
                this.startPoint = new Point(p.x, p.y);
                downPoint = new Point(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                movePoint = null;
                // Length is the image-space distance from the press to the release, and a zero
                // length is raised to 1. The filter runs only above 50, so a release at distance
                // 30 updates the stored length without applying the filter.
                this.length = ColorMath.distance(this.startPoint, p);
                if (this.length == 0) {
                    this.length = 1;
                }
                if (this.length > 50) {
                    this.host.surfaceController.applyFilter(this.filter);
                }
                this.host.surfaceController.setInteracting(false);
                break;
            case MotionEvent.ACTION_MOVE:
                this.dragging = true;
                this.movePoint = new Point(event.getX(), event.getY());
                break;
            }
        } else {
            // Leaving the surface ends the interaction. If a drag was in progress, it is finished
            // at the outside point and the filter is applied whatever the length, unlike a release
            // inside the surface.
            this.host.surfaceController.setInteracting(false);
            if (this.dragging) {
                this.dragging = false;
                this.movePoint = null;
                this.length = ColorMath.distance(this.startPoint, p);
                if (this.length == 0) {
                    this.length = 1;
                }
                this.host.surfaceController.applyFilter(this.filter);
            }
        }
        return false;
    }
}
