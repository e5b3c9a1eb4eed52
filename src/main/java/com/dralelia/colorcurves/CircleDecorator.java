/*
 * Draws and edits a circular dial over the image view: a dashed ring around a center point, plus a
 * round handle on the ring that sets its size. The geometry is held twice. Image coordinates
 * (savedCenter, radius) are stored and copied, while screen coordinates (center, handle,
 * orbitRadius) are derived by attach through the surface controller. attach registers the object
 * as touch listener and draw decorator. onTouch then moves the center or the handle, clamped to
 * the image bounds and the view, and draw paints the current screen geometry. The lock keeps a
 * move and a draw from interleaving, and detach unhooks everything and resets the geometry.
 */
package com.dralelia.colorcurves;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.Logger;
import com.dralelia.storage.Point;
import com.dralelia.surface.DrawDecorator;
import com.smoothie.pro.R;

import java.util.concurrent.locks.ReentrantLock;

public class CircleDecorator extends BaseDecorator implements View.OnTouchListener, DrawDecorator {
    public static final String TAG = CircleDecorator.class.getName();
    /**
     * Circle radius in image units; onTouch sets it from distance(), which measures in image
     * space.
     */
    private Float radius;
    /**
     * Center in image coordinates; attach derives the screen center from it, and every center move
     * and every release writes the new position back.
     */
    private Point savedCenter;
    /**
     * touchOffset* hold the touch position relative to the grabbed point at ACTION_DOWN, with Y
     * stored flipped (point minus touch), so a move rebuilds the point as touch x minus offset and
     * touch y plus offset. handleOffset* hold the handle relative to the center while the center
     * is dragged.
     */
    private transient float handleOffsetX, handleOffsetY, touchOffsetX, touchOffsetY;
    /**
     * Screen-space distance from center to handle; it is the radius actually drawn and the reach
     * of the center hit area.
     */
    private transient Float orbitRadius;
    private transient Paint paint;
    private transient int width, height;
    /**
     * Screen coordinates of the dial center and handle. Before attach, handle still holds the
     * image-space position from initGeometry, which attach converts.
     */
    private transient Point center, handle;
    private transient Context context;
    /**
     * Rotation of the dashed ring in degrees, kept in [0, 360) as the direction from center to
     * handle.
     */
    private transient float angle;
    private transient EditorActivity host;
    private transient Filter filter;
    /**
     * dialPadding and strokePadding (20 dp and 10 dp) add up to totalPadding, the margin the
     * center keeps from every side of the image bounds.
     */
    private transient int dialPadding;
    /**
     * Screen rectangle of the image that clamps center drags; it is read once in attach.
     */
    private transient RectF bounds;
    private transient float handleRadius;
    private transient int strokePadding;
    private transient int totalPadding;
    /**
     * Fair lock held by draw and by the move branch of onTouch, so the geometry is never painted
     * half updated.
     */
    final transient ReentrantLock lock = new ReentrantLock(true);
    /**
     * draggingHandle and draggingCenter are set by the ACTION_DOWN hit test and cleared only by
     * endDrag; a press sets at most one of them, since the center is tested only when the handle
     * was missed.
     */
    private transient boolean draggingHandle;
    /**
     * Viewport size captured in attach; the handle disk is kept inside it.
     */
    private transient int viewWidth;
    private transient int viewHeight;
    private transient boolean draggingCenter;

    /**
     * Sets up the shared paint and an initial geometry from width and height; the screen fields
     * stay unset until attach, so draw and onTouch need attach first.
     */
    public CircleDecorator(int width, int height, Context context) {
        this.width = width;
        this.height = height;
        this.context = context;

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeMiter(30f);
        paint.setStrokeWidth(3f);
        initGeometry(context);
    }

    /**
     * Converts both screen points to image coordinates before measuring, so the result is in image
     * units, the same space as savedCenter.
     */
    protected float distance(Point p, Point q) {
        p = host.surfaceController.screenToImage(p);
        q = host.surfaceController.screenToImage(q);
        return (float) Math.sqrt((p.x - q.x) * (p.x - q.x) + (p.y - q.y) * (p.y - q.y));
    }

    /**
     * Leaves interaction mode and re-enables the surface gestures that ACTION_DOWN disabled.
     * Without a host nothing happens, not even the flag reset.
     */
    protected void endDrag() {
        if (host != null) {
            draggingHandle = false;
            draggingCenter = false;
            host.surfaceController.setInteracting(false);
            host.surfaceController.setGesturesEnabled(true);
        }
    }

    /**
     * Multiplies only the image-space radius and center; for example, factor 0.5 turns radius 300
     * at (400, 300) into radius 150 at (200, 150). The screen fields stay as they are until the
     * next attach.
     */
    public void scale(float factor) {
        radius *= factor;
        savedCenter.x *= factor;
        savedCenter.y *= factor;
    }

    /**
     * Centers the circle in the width by height area with the largest radius that fits, using
     * integer halves, and puts the handle up and to the right at 45 degrees (0.707 is about cos
     * 45). For 800 by 600 this gives radius 300, center (400, 300) and handle about (612.1, 87.9).
     * The context argument is not read. attach and detach call this too, so a center or radius set
     * earlier through setCenter or setRadius is replaced.
     */
    public void initGeometry(Context context) {
        radius = (float) Math.min(width / 2, height / 2);
        savedCenter = new Point(width / 2, height / 2);
        
        float offset = .707f;
        handle =
                new Point(savedCenter.x + offset * radius,
                        savedCenter.y - offset * radius);
        angle = 0f;
    }

    /**
     * Paints from the screen-space fields and needs attach first, for host, center, handle and
     * orbitRadius.
     */
    @Override
    public void draw(Canvas canvas) {
        lock.lock();
        try {
            // The overlay draws across the whole viewport, which is the view the canvas belongs to.
            canvas.clipRect(0f, 0f, (float)host.surfaceController.viewport.getWidth(), (float)host.surfaceController.viewport.getHeight());
            
            paint.setStyle(Paint.Style.STROKE);

            // Dash lengths come from radius, the image-space value. With radius 300 the
            // circumference is about 1885, giving dashes of about 31.4 and gaps of about 37.7.
            float circumference = (float) (Math.PI * 2 * radius);

            float segment = circumference / 60f;
            float gap = circumference / 50f;
            paint.setPathEffect(new DashPathEffect(new float[] {
                    segment, gap
            }, 1));
            // The canvas is rotated by angle around the center so the dash pattern turns with the
            // handle; restore undoes the rotation before the handle is drawn.
            canvas.save();
            canvas.rotate(angle, center.x, center.y);
            paint.setColor(host.getResources().getColor(R.color.holo_orange_dark));
            paint.setAlpha(196);
            paint.setStrokeWidth(4f);
            // A wide dark stroke under a narrow light one with the same dashes gives each dash an
            // outline.
            canvas.drawCircle(center.x, center.y, orbitRadius, paint);
            paint.setColor(host.getResources().getColor(R.color.holo_orange_light));
            paint.setAlpha(196);
            paint.setStrokeWidth(2f);
            canvas.drawCircle(center.x, center.y, orbitRadius, paint);
            canvas.restore();
            // Alpha and path effect are reset so the handle is drawn solid and undashed.
            paint.setAlpha(255);
            paint.setPathEffect(null);
            paint.setStrokeWidth(5f);
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(host.getResources().getColor(R.color.holo_blue_light));
            paint.setAlpha(96);
            canvas.drawCircle(handle.x, handle.y, handleRadius, paint);

            paint.setAlpha(255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f);
            paint.setColor(host.getResources().getColor(R.color.holo_blue_dark));
            canvas.drawCircle(handle.x, handle.y, handleRadius, paint);
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(host.getResources().getColor(R.color.holo_green_dark));
            paint.setStrokeWidth(4f);
        } finally {
            lock.unlock();
        }

    }

    /**
     * Stores the given point itself as the image-space center, without copying it.
     */
    public void setCenter(Point center) {
        savedCenter = center;
    }

    /**
     * Reset geometry first, then listeners, then the dp sizes in pixels, then center and handle
     * mapped to screen space, with orbitRadius measured between them. If dpToPx yields 2 px per
     * dp, handleRadius is 40 and totalPadding 60.
     */
    @Override
    public void attach(EditorActivity host, Filter filter) {
        // initGeometry runs before the conversions below, so handle is still in image space when
        // imageToScreen reads it.
        initGeometry(host);
        this.host = host;
        this.filter = filter;
        host.surfaceController.getTouchDispatcher().addListener(this);
        host.surfaceController.getSurfaceView().setDrawDecorator(this);

        viewWidth = host.surfaceController.viewport.getWidth() ;
        viewHeight = host.surfaceController.viewport.getHeight() ;
        dialPadding = (int) ColorMath.dpToPx(20, host);
        strokePadding = (int) ColorMath.dpToPx(10, host);
        totalPadding = dialPadding + strokePadding;
        handleRadius = (int) ColorMath.dpToPx(20, host);

        this.bounds = host.surfaceController.getImageBounds();

        center = host.surfaceController.imageToScreen(savedCenter);
        handle = host.surfaceController.imageToScreen(handle);
        orbitRadius = (float) Math.sqrt((center.x - handle.x) * (center.x - handle.x) + (center.y - handle.y) * (center.y - handle.y));
        draggingCenter = false;
        draggingHandle = false;
        touchOffsetX = 0;
        touchOffsetY = 0;
        angle = 0;
        // The preview follows the geometry reset above.
        applyFilter();
        host.surfaceController.refresh(true);
    }

    public void setRadius(Float radius) {
        this.radius = radius;
    }

    protected void applyFilter() {
        host.surfaceController.applyFilter(filter);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Float getRadius() {
        return radius;
    }

    public int getCenterX() {
        return (int) savedCenter.x;
    }
    
    public int getCenterY() {
        return (int) savedCenter.y;
    }

    /**
     * Screen-space radius, package-private for the masked subclass and its refresh listener.
     */
    float getOrbitRadius() {
        return orbitRadius;
    }

    /**
     * Ends any drag, unhooks touch and draw, then resets the geometry from width and height.
     */
    @Override
    public void detach() {
        endDrag();
        if (host != null) {
            host.surfaceController.setGesturesEnabled(true);
            host.surfaceController.getTouchDispatcher().removeListener(this);
            host.surfaceController.getSurfaceView().setDrawDecorator(null);
        }
        initGeometry(context);
    }

    @Override
    public void onHide() {
        detach();
    }
    
    @Override
    public void onDestroy() {
        detach();
    }

    /**
     * Builds a fresh decorator with the same size and context and copies the image-space center
     * (as a new Point) and the radius. Screen state, host and filter are not carried over, and
     * attaching the copy rebuilds its geometry from width and height.
     */
    @Override
    public BaseDecorator copy() {
        if ( context == null ) {
            Logger.debug(TAG, "Circle decroator context to null" );
        }
        CircleDecorator result = new CircleDecorator(width, height, context);
        result.setCenter(new Point(savedCenter.x, savedCenter.y));
        result.setRadius(radius);
        return result;
    }

    /**
     * Returns the live screen-space point, so a caller changing it moves the handle.
     */
    public Point getHandle() {
        return handle;
    }

    Point getCenter() {
        return center;
    }

    /**
     * ACTION_DOWN picks the handle or the center by hit test, ACTION_MOVE moves the chosen one
     * under the lock, and ACTION_UP stores the center in image space, re-enables the filter and
     * ends the drag. Every branch leaves result false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Only pointer id 0 is handled, and the release of the last finger, whichever it is. Other
        // events fall through and return false.
        int pointerID = event.getPointerId(event.getActionIndex());
        if (pointerID == 0 || event.getActionMasked() == MotionEvent.ACTION_UP) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_DOWN): {
                // While a finger is down, surface gestures are off and the filter is disabled.
                host.surfaceController.setInteracting(true);
                host.surfaceController.setGesturesEnabled(false);
                filter.setEnabled(false);
                // The offset is kept with Y flipped; the move branch adds touchOffsetY back to the
                // event Y.
                touchOffsetX = event.getX() - handle.x;
                touchOffsetY = handle.y - event.getY();
                // The handle hit area is a square reaching two handle radii each way. With
                // handleRadius 40, a touch 60 px right of the handle and 10 px above it grabs the
                // handle.
                if (Math.abs(touchOffsetX) < handleRadius * 2 && Math.abs(touchOffsetY) < handleRadius * 2) {
                    draggingHandle = true;
                }
                // Only a press that misses the handle is tested against the center, whose hit area
                // is the square bounding the ring.
                if (!draggingHandle) {
                    touchOffsetX = event.getX() - center.x;
                    touchOffsetY = center.y - event.getY();
                    if (Math.abs(touchOffsetX) < orbitRadius && Math.abs(touchOffsetY) < orbitRadius) {
                        // Records where the handle sits relative to the center, so a center drag
                        // carries it along.
                        handleOffsetY = handle.y - center.y;
                        handleOffsetX = handle.x - center.x;
                        draggingCenter = true;
                    }
                }
                break;
            }
            case (MotionEvent.ACTION_UP): {
                // The screen center is mapped back to image space, which is what copy and
                // getCenterX/Y read.
                savedCenter.x = host.surfaceController.screenToImage(center).x;
                savedCenter.y = host.surfaceController.screenToImage(center).y;
                filter.setEnabled(true);
                // applyFilter can be overridden; MaskedCircleDecorator makes it do nothing.
                applyFilter();
                endDrag();
                host.surfaceController.refresh(true);
                result = false;
                break;
            }
            case (MotionEvent.ACTION_MOVE): {
                result = false;
                lock.lock();
                try {
                    // Handle drag: the new handle is the touch minus the ACTION_DOWN offset, and
                    // newRadius is its screen distance from the center.
                    if (draggingHandle) {
                        int newHandleX = (int) (event.getX() - touchOffsetX);
                        int newHandleY = (int) (event.getY() + touchOffsetY);
                        // get the distance from the center to the handle
                        float newRadius = (float) Math.sqrt(Math.pow((newHandleX - center.x), 2d) + Math.pow((newHandleY - center.y), 2d));
                        // The move is taken only while the handle's current disk lies fully inside
                        // the view; the check reads the position from before this event.
                        if (handle.x - handleRadius >= 0f && handle.x + handleRadius <= viewWidth && handle.y - handleRadius >= 0f && handle.y + handleRadius <= viewHeight) {
                            float oldX = handle.x;
                            float oldY = handle.y;
                            handle.x = newHandleX;
                            handle.y = newHandleY;
                            // detect clipping condition
                            boolean clipped = false;
                            if (handle.x - handleRadius < 0f) {
                                clipped = true;
                            }
                            if (handle.x + handleRadius > viewWidth) {
                                clipped = true;
                            }
                            if (handle.y - handleRadius < 0f) {
                                clipped = true;
                            }
                            if (handle.y + handleRadius > viewHeight) {
                                clipped = true;
                            }
                            
                            if (!clipped) {
                                // if not clipped, just use the touch radius
                                orbitRadius = newRadius;
                            }
                            
                            // check for clipping and set new coords
                            boolean recomputeRadius = clipped;
                            // Each axis is pinned so the disk touches the edge. With viewWidth
                            // 1080 and handleRadius 40, an x of 1060 becomes 1040.
                            if (handle.x - handleRadius < 0f) {
                                recomputeRadius |= true;
                                handle.x = handleRadius;
                            }
                            if (handle.x + handleRadius > viewWidth) {
                                recomputeRadius |= true;
                                handle.x = viewWidth - handleRadius;
                            }
                            if (handle.y - handleRadius < 0f) {
                                recomputeRadius |= true;
                                handle.y = handleRadius;
                            }
                            if (handle.y + handleRadius > viewHeight) {
                                recomputeRadius |= true;
                                handle.y = viewHeight - handleRadius;
                            }
                            
                            // A pinned handle is no longer under the finger, so orbitRadius is
                            // measured to the pinned point instead of using newRadius.
                            if (recomputeRadius) {
                                // distance from new handle coords
                                orbitRadius = (float) Math.sqrt((center.x - handle.x) * (center.x - handle.x) + (center.y - handle.y) * (center.y - handle.y));
                            }
                            
                            // radius is re-measured in image space. angle comes from atan2 in
                            // degrees, shifted from (-180, 180] into [0, 360). Screen Y grows
                            // downward, so a handle straight above the center gives -90, stored as
                            // 270.
                            radius = distance(center, handle);
                            float angleIn = (float) Math.toDegrees(Math.atan2(handle.y - center.y, handle.x - center.x));
                            angle = angleIn < 0 ? angleIn + 360f : angleIn;
                        }
                    } else if (draggingCenter) {
                        // Center drag: it is taken only while the current center keeps
                        // totalPadding from every side of the image bounds. The new center is
                        // clamped to the bounds shrunk by totalPadding; with bounds.left 0 and
                        // totalPadding 60, an x of 30 becomes 60.
                        if (center.x - totalPadding >= bounds.left && center.x + totalPadding <= bounds.right && center.y - totalPadding >= bounds.top && center.y + totalPadding <= bounds.bottom) {
                            int newCenterX = (int) (event.getX() - touchOffsetX);
                            int newCenterY = (int) (event.getY() + touchOffsetY);
                            center.x = newCenterX;
                            center.y = newCenterY;

                            if (center.x - totalPadding < bounds.left) {
                                center.x = bounds.left + totalPadding;
                            }
                            if (center.x + totalPadding > bounds.right) {
                                center.x = bounds.right - totalPadding;
                            }
                            if (center.y - totalPadding < bounds.top) {
                                center.y = bounds.top + totalPadding;
                            }
                            if (center.y + totalPadding > bounds.bottom) {
                                center.y = bounds.bottom - totalPadding;
                            }

                            // The handle keeps its offset from the center, so the ring moves as a
                            // whole.
                            handle.x = center.x + handleOffsetX;
                            handle.y = center.y + handleOffsetY;
                           
                            // If the handle disk now passes a view edge, the coordinate across
                            // that edge is pinned and the other is solved on the circle of
                            // orbitRadius, on the side the handle was on, so the ring size is
                            // kept. Example: orbitRadius 200, center.x 100, handleRadius 40 and a
                            // handle x of -50 give x 40, dx -60 and dy = sqrt(40000 - 3600) ≈
                            // 190.8, placed below the center when handleOffsetY is not negative.
                            // Only the first edge found is handled.
                            if (handle.x - handleRadius < 0f) {
                                handle.x = handleRadius;
                                float newDX = handle.x - center.x;
                                float newDY = (float) Math.sqrt(orbitRadius * orbitRadius - newDX * newDX);
                                if (handleOffsetY >= 0) {
                                    handle.y = newDY + center.y;
                                } else {
                                    handle.y = center.y - newDY;
                                }
                            } else if (handle.x + handleRadius > viewWidth) {
                                handle.x = viewWidth - handleRadius;
                                float newDX = handle.x - center.x;
                                float newDY = (float) Math.sqrt(orbitRadius * orbitRadius - newDX * newDX);
                                if (handleOffsetY >= 0) {
                                    handle.y = newDY + center.y;
                                } else {
                                    handle.y = center.y - newDY;
                                }
                            } else if (handle.y - handleRadius < 0f) {
                                handle.y = handleRadius;
                                float newDY = handle.y - center.y;
                                float newDX = (float) Math.sqrt(orbitRadius * orbitRadius - newDY * newDY);
                                if (handleOffsetX >= 0) {
                                    handle.x = newDX + center.x;
                                } else {
                                    handle.x = center.x - newDX;
                                }
                            } else if (handle.y + handleRadius > viewHeight) {
                                handle.y = viewHeight - handleRadius;
                                float newDY = handle.y - center.y;
                                float newDX = (float) Math.sqrt(orbitRadius * orbitRadius - newDY * newDY);
                                if (handleOffsetX >= 0) {
                                    handle.x = newDX + center.x;
                                } else {
                                    handle.x = center.x - newDX;
                                }
                            } 

                            // Only one edge was pinned above, so a handle sitting exactly on one
                            // edge and past the perpendicular one is snapped into that corner.
                            // clip records that the ring size changed. The exact float comparisons
                            // match the values just assigned.
                            boolean clip = false;
                            if (handle.x - handleRadius == 0f && handle.y - handleRadius < 0f) {
                                clip = true;
                                handle.x = handleRadius;
                                handle.y = handleRadius;
                            } else if (handle.x - handleRadius == 0f && handle.y + handleRadius > viewHeight) {
                                clip = true;
                                handle.x = handleRadius;
                                handle.y = viewHeight - handleRadius;
                            } else if (handle.x + handleRadius == viewWidth && handle.y - handleRadius < 0f) {
                                clip = true;
                                handle.x = viewWidth - handleRadius;
                                handle.y = handleRadius;
                            } else if (handle.x + handleRadius == viewWidth && handle.y + handleRadius > viewHeight) {
                                clip = true;
                                handle.x = viewWidth - handleRadius;
                                handle.y = viewHeight - handleRadius;
                            } else if (handle.y - handleRadius == 0f && handle.x - handleRadius < 0f) {
                                clip = true;
                                handle.x = handleRadius;
                                handle.y = handleRadius;
                            } else if (handle.y - handleRadius == 0f && handle.x + handleRadius > viewWidth) {
                                clip = true;
                                handle.x = viewWidth - handleRadius;
                                handle.y = handleRadius;
                            } else if (handle.y + handleRadius == viewHeight && handle.x - handleRadius < 0f) {
                                clip = true;
                                handle.x = handleRadius;
                                handle.y = viewHeight - handleRadius;
                            } else if (handle.y + handleRadius == viewHeight && handle.x + handleRadius > viewWidth) {
                                clip = true;
                                handle.x = viewWidth - handleRadius;
                                handle.y = viewHeight - handleRadius;
                            }

                            float newAngle = (float) Math.toDegrees(Math.atan2(handle.y - center.y, handle.x - center.x));
                            angle = newAngle < 0 ? newAngle + 360f : newAngle;
                            // if the handle was clipped during center dragging,
                            // then we need to recalculate the radius
                            if (clip) {
                                orbitRadius = (float) Math.sqrt((center.x - handle.x) * (center.x - handle.x) + (center.y - handle.y) * (center.y - handle.y));
                                radius = distance(center, handle);
                            }
                            

                            // The offset is refreshed from the final handle position, so the next
                            // move builds on it rather than on the position at ACTION_DOWN.
                            handleOffsetY = handle.y - center.y;
                            handleOffsetX = handle.x - center.x;

                            savedCenter.x = host.surfaceController.screenToImage(center).x;
                            savedCenter.y = host.surfaceController.screenToImage(center).y;
                        }
                    }
                } finally {
                    lock.unlock();
                }
                break;
            }
            }
        } else {
            result = false;
        }
        try {
            // Every call, handled or not, pauses the calling thread for 10 ms; an interrupt is
            // printed and otherwise ignored.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
