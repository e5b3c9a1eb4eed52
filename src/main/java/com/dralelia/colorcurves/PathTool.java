/*
 * Lets the user drag a segment across the editing surface, storing its ends in image coordinates
 * and running the attached filter when the drag ends. onAttach registers the tool for touches and
 * as the surface's draw decorator. onTouch sets the segment start on press, collects screen points
 * while moving and sets the end on release, and draw previews a dashed line from the first to the
 * last collected point. The points list is shared by the touch handler and draw, so every access
 * locks on it. detach clears the points and copies the start segment's ends back into the current
 * segment.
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
import com.dralelia.storage.Point;
import com.dralelia.storage.Segment;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A Path tool for drawing
 *
 */
public class PathTool extends StrokeTool implements View.OnTouchListener, DrawDecorator {
    private final static String TAG = PathTool.class.getName();

    /**
     * Segment edited by touches; startSegment holds the ends it is restored from on detach.
     */
    private Segment currentSegment;
    private Segment startSegment;
    
    private boolean drawing = false;
    /**
     * Screen-coordinate points of the current drag; draw uses only the first and the last.
     */
    private volatile List points = new ArrayList();
    private transient Paint paint;
    private transient EditorActivity host;
    private transient Filter filter;

    
    /**
     * The current segment gets its own Point objects, filled from the start segment's ends, so
     * touches set those objects rather than the ones inside s.
     */
    public PathTool(Segment s) {
        this.startSegment = s;
        this.currentSegment = new Segment(new Point(), new Point());
        ((Point) this.currentSegment.start).copyFrom((Point) this.startSegment.start);
        ((Point) this.currentSegment.end).copyFrom((Point) this.startSegment.end);
    }
    
    /**
     * Skipped when not attached, as the host is needed to clear the interacting flag.
     */
    private void stopDrawing() {
        if (this.host != null) {
            this.host.surfaceController.setInteracting(false);
            clearPoints();
        }
    }
    
    /**
     * Same stamp as the line tool: a pointed shape 12 units long, repeated every 14 pixels,
     * starting 12 pixels in and turned along the stroke.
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
    
    public Segment getSegment() {
        return this.currentSegment;
    }

    @Override
    public void draw(Canvas c) {
        // Locked on the same list as addPoint and clearPoints, so size and get see one consistent
        // state. The preview runs from the first to the last recorded screen point; with none
        // recorded, as after a detach mid-stroke, there is nothing to draw.
        if (this.drawing) {
            synchronized (points) {
                if (!points.isEmpty())
                    c.drawLine(((Point)points.get(0)).x, 
                        ((Point)points.get(0)).y, 
                        ((Point)points.get(points.size() - 1)).x, 
                        ((Point)points.get(points.size() - 1)).y, paint);
            }
        }
    }

    /**
     * Stores a new Point, so later changes to the caller's object do not move the preview.
     */
    public void addPoint(Point p) {
        synchronized (points) {
            this.points.add(new Point(p.x, p.y));
        }
    }

    @Override
    public void onAttach(final EditorActivity host, final Filter filter) {
        this.host = host;
        this.filter = filter;
        host.surfaceController.getTouchDispatcher().addListener(this);
        host.surfaceController.getSurfaceView().setDrawDecorator(this);
        paint = new Paint();
        paint.setColor(host.getResources().getColor(R.color.holo_blue_bright));
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(100);
        paint.setPathEffect(createDashEffect());
        paint.setStrokeWidth(8);
    }

    public void clearPoints() {
        synchronized (points) {
            this.points.clear();
        }
    }

    @Override
    public void detach() {
        this.stopDrawing();
        if (this.host != null) {
            this.host.surfaceController.getTouchDispatcher().removeListener(this);
            this.host.surfaceController.getSurfaceView().setDrawDecorator(null);

        }
        // Restores the segment to the ends given at construction, discarding any drag made while
        // attached.
        if (this.currentSegment != null) {
            ((Point) this.currentSegment.start).copyFrom((Point) this.startSegment.start);
            ((Point) this.currentSegment.end).copyFrom((Point) this.startSegment.end);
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
        // The new tool uses this tool's current segment object as its start segment, so both refer
        // to the same Segment.
        return new PathTool(this.getSegment());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Converted before the bounds check, because a drag leaving the surface still ends at this
        // point.
        Point p = this.host.surfaceController.screenToImage(new Point(event.getX(), event.getY()));
        if (this.host.surfaceController.getSurfaceView().containsPoint((int) event.getX(),
                (int) event.getY())) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.host.surfaceController.setInteracting(true);
                ((Point) this.currentSegment.start).set(p.x, p.y);
                // The list is cleared before the press point is added, so draw's first point is
                // this press.
                this.clearPoints();
                this.addPoint(new Point(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                // drawing only becomes true on a move, yet a release without any move still sets
                // the end and applies the filter.
                drawing = false;
                ((Point) this.currentSegment.end).set(p.x, p.y);
                this.clearPoints();
                host.surfaceController.applyFilter(filter);
                host.surfaceController.setInteracting(false);
                break;
            case MotionEvent.ACTION_MOVE:
                this.drawing = true;
                this.addPoint(new Point(event.getX(), event.getY()));
                break;
            }
        } else {
            // Leaving the surface ends the interaction. Only a drag with at least one move is
            // finished here: it ends at the outside point, applies the filter and refreshes the
            // surface.
            this.host.surfaceController.setInteracting(false);
            if (this.drawing) {
                drawing = false;
                ((Point) this.currentSegment.end).set(p.x, p.y);
                this.clearPoints();
                host.surfaceController.applyFilter(filter);
                host.surfaceController.refresh(true);
            }
        }
        return false;
    }
}
