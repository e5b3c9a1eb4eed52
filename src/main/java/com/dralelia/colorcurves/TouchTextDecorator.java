/*
 * Places a movable, scalable and rotatable text over the edited image and draws it with a dashed
 * border. Its position is kept twice: anchorX and anchorY in image coordinates, and textX and
 * textY on screen, which attach derives from the anchor through the viewport matrix and which
 * every drag or pinch converts back. Once attached, the object receives touches from the surface's
 * dispatcher and draws as its draw decorator. One finger inside the handle box drags the text; two
 * fingers pinch to scale and rotate it.
 */
package com.dralelia.colorcurves;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.filter.NoOpFilter;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.Logger;
import com.dralelia.storage.Point;
import com.dralelia.surface.DrawDecorator;
import com.dralelia.surface.ImageSurface;
import com.dralelia.tools.Handle;
import com.smoothie.pro.R;

import java.util.concurrent.locks.ReentrantLock;

public class TouchTextDecorator extends BaseDecorator implements View.OnTouchListener, TextOptionsListener, DrawDecorator {
	
	private static final String TAG = TouchTextDecorator.class.getName();
	
	/**
	 * Screen position of the text's baseline start, as passed to drawText; anchorX and anchorY
	 * hold the same point in image coordinates.
	 */
	private float textX;
	private float textY;
	private float rotation;
	/**
	 * Size in image units; applyPaint multiplies it by surfaceScale, so a size of 30 at a viewport
	 * scale of 2 paints at 60.
	 */
	private float textSize = 30;
	
	
	private int color;
	private transient Typeface typeface;
	private transient Paint paint = new Paint();
	private String text;
	private int padding = 35;
	
	private transient EditorActivity host;
	private transient Filter filter;
	/**
	 * A fair lock shared by draw, updateHandles and the pinch branch of onTouch; because it is
	 * reentrant, scaleText can rebuild the handles while the pinch code already holds it.
	 */
	private transient final ReentrantLock lock = new ReentrantLock(true);
	private transient Paint borderPaint;
	/**
	 * Corners of the border after rotation: 0 bottom-left, 1 top-left, 2 bottom-right, 3
	 * top-right; the entries stay null until updateHandles first runs with a host.
	 */
	transient Handle[] handles = new Handle[4];
	
	private float anchorX;
	private float anchorY;

	/**
	 * 0 is idle, 1 a one-finger drag that started inside the text, 2 a pinch.
	 */
	int touchMode = 0;
	private Point lastTouch;
	Point startPoint = new Point();
	
	float startDistance = 1.0f; 
	float maxScale;
	/**
	 * Pinch scaling keeps the unscaled size strictly between minScale and maxScale, which attach
	 * sets to the bitmap's larger dimension.
	 */
	float minScale = 10;
	float surfaceScale;
	float startTextSize;
	Point midPoint = new Point();
	Point centerPoint = new Point();
	
	
	private boolean dragging = false;

	
	/**
	 * Euclidean distance between pointers 0 and 1, e.g. 50 for points (0,0) and (30,40); callers
	 * catch any exception caused by a missing second pointer and give up the event.
	 */
	private float distance(MotionEvent event) {
		  float x = event.getX(0) - event.getX(1);
		  float y = event.getY(0) - event.getY(1);
		  return android.util.FloatMath.sqrt(x * x + y * y);
		}

	private void setMidpoint(Point point, MotionEvent event) {
		
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
	}

	

	
	/**
	 * Tests against the axis-aligned box around the four rotated handles, so for rotated text the
	 * corners of that box also count as inside.
	 */
	private boolean containsPoint(float x, float y) {
		
		float minX = Math.min(Math.min(handles[0].getPosition().x, handles[2].getPosition().x), 
				this.handles[1].getPosition().x);
		
		minX = Math.min(minX, handles[3].getPosition().x);
		
		float maxX = Math.max(Math.max(handles[0].getPosition().x, handles[2].getPosition().x), 
				this.handles[1].getPosition().x);
		
		maxX = Math.max(maxX, handles[3].getPosition().x);
		
		float minY = Math.min(Math.min(handles[1].getPosition().y, handles[2].getPosition().y), 
				this.handles[0].getPosition().y);
		
		minY = Math.min(minY, handles[3].getPosition().y);
		
		float maxY = Math.max(Math.max(handles[1].getPosition().y, handles[2].getPosition().y), 
				this.handles[0].getPosition().y);
		
		maxY = Math.max(maxY, handles[3].getPosition().y);
		
		RectF rect = new RectF(minX, minY, maxX, maxY);
		return rect.contains(x, y);
	}
	
	private float angleBetween(MotionEvent event) {
		
		double u = event.getX(0) - event.getX(1);
		double v = event.getY(0) - event.getY(1);
		
		return (float) Math.toDegrees(Math.atan2(v, u));
	}

	/**
	 * Each corner is built from the text bounds, shifted to the text position and widened by
	 * padding, then rotated about the same pivot draw uses, so the handles sit on the drawn
	 * border. Does nothing before attach sets host.
	 */
	private void updateHandles() {
		if (this.host != null) {
			lock.lock();
			try {
				Rect rect = new Rect();
		        paint.getTextBounds(this.getText(), 0, this.getText().length(), rect);
		        int w = rect.width();
				int h = rect.height();
				for (int i = 0; i < this.handles.length; i++) {
					if (i == 0) {
						
						this.handles[i] = new Handle(padding / 2, 
								new Point(rect.left + this.textX - padding,
								rect.bottom + padding + this.textY), this.host);
					}
					if (i == 1) {
						this.handles[i] = new Handle(padding / 2, 
								new Point(rect.left + this.textX - padding,
								rect.top - padding + this.textY), this.host);
					}
					if (i == 2) {
						this.handles[i] = new Handle(padding / 2, 
								new Point(rect.right + this.textX + padding, 
								rect.bottom + padding + this.textY), this.host);
						
					}
					if (i == 3) {
						this.handles[i] = new Handle(padding / 2, 
								new Point(rect.right + this.textX + padding, 
								rect.top - padding + this.textY), this.host);
					}
					
					Matrix translate = new Matrix();
					translate.postRotate(this.rotation, this.textX + w / 2, this.textY - h / 2);
					
					float[] coords = new float[2];
					coords[0] = handles[i].getPosition().x;
					coords[1] = handles[i].getPosition().y;
					
					translate.mapPoints(coords);
					handles[i].setPosition(new Point(coords[0], coords[1]));
					handles[i].setColor(Color.argb(200, 128, 128, 128));
				}
			} finally {
				lock.unlock();
			}
		}
	}
	
	
	
	/**
	 * Puts back the construction values, including the anchor but not textX and textY, which only
	 * attach and touch handling set. applyPaint here uses whatever surfaceScale holds, which is 0
	 * before the first attach.
	 */
	private void reset() {
		this.rotation = initialRotation;
		this.color = this.initialColor;
		this.typeface = this.initialTypeface;
		this.textSize = this.initialSize; 
		this.text = this.initialText;
		this.anchorX = this.initialX;
		this.anchorY = this.initialY;
		
		this.applyPaint();
	}
	
	private void applyPaint() {
		this.paint.setTextSize(this.getTextSize() * this.surfaceScale);
		this.paint.setColor(this.getColor());
		this.paint.setTypeface(this.getTypeface());
	}
	
	private void updatePosition() {
		Point textPoint = new Point(this.textX, this.textY);
		Point anchorPoint = this.host.surfaceController.screenToImage(
				textPoint);
		this.anchorX = anchorPoint.x;
		this.anchorY = anchorPoint.y;
	}
	
	public int getColor() {
		return this.color;
	}
	
	/**
	 * Takes an absolute unscaled size, not a factor, and rebuilds the paint and handles without a
	 * refresh.
	 */
	@Override
	public void scaleText(float scale) {
		this.textSize = scale;
		this.applyPaint();
		this.updateHandles();
	}

	@Override
	public void setFontColor(int color) {
		this.color = color;
		this.applyPaint();
		this.updateHandles();
		this.host.surfaceController.refresh(true);
	}
	
	/**
	 * Draws inside a saved canvas state rotated about the text's centre, so the rotation does not
	 * carry into later drawing; the border is the text bounds at the text position, grown by
	 * padding on each side.
	 */
	@Override
	public void draw(Canvas canvas) {
		lock.lock();
		try {
			
			this.paint.setPathEffect(null);
			Rect rect = new Rect();
	        paint.getTextBounds(this.getText(), 0, this.getText().length(), rect);
	        int w = rect.width();
			int h = rect.height();
			
			canvas.save();
			canvas.rotate(this.rotation, this.textX + w / 2, this.textY - h / 2);
			
			// Draw text
			
			canvas.drawText(this.getText(), this.textX, this.textY, this.paint);
			// Draw dashed border
			
			Rect border = new Rect(rect.left + (int) this.textX - padding, rect.top + (int) this.textY - padding, 
					rect.right + (int) this.textX + padding, rect.bottom + (int) this.textY + padding);
			
			
			canvas.drawRect(border, borderPaint);
			canvas.restore();
		} finally {
			this.lock.unlock();
		}
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	
	@Override
	public void setFont(Typeface typeface, int spacing) {
		this.typeface = typeface;
		this.applyPaint();
		this.updateHandles();
		// spacing is only stored here; applyPaint does not use it, and it reaches only copies and
		// getSpacing.
		this.spacing = spacing;
		this.host.surfaceController.refresh(true);
	}

	/**
	 * Order matters: reset restores the initial anchor, the anchor is mapped to the screen, and
	 * only once host, paint, surfaceScale and padding are set do applyPaint and updateHandles give
	 * real sizes. Listeners are registered last, after handles exist for containsPoint.
	 */
	@Override
	public void attach(EditorActivity host, Filter filter) {
		this.filter = filter;
		this.reset();
		
		this.maxScale = Math.max(host.surfaceController.getImage().getBitmap().getHeight(), 
				host.surfaceController.getImage().getBitmap().getWidth());
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.host = host;
		
		Logger.log(TAG, "Initialize touch text decorator");
		// Convert anchor X anchor Y to text x and text y 
		
		Matrix matrix = host.surfaceController.viewport.getMatrix();
		float[] points = new float[2];
		points[0] = this.anchorX;
		points[1] = this.anchorY;
		matrix.mapPoints(points);
		// Screen coordinates are truncated to whole pixels, e.g. 120.7 becomes 120; updatePosition
		// later re-derives the anchor from these truncated values.
		this.textX = (int) points[0];
		this.textY = (int) points[1];
		
		float[] values = new float[9];
		matrix.getValues(values);
		this.surfaceScale = values[Matrix.MSCALE_X];
		
		

		this.borderPaint = new Paint();
		this.borderPaint.setPathEffect(new DashPathEffect(new float[] {10, 20}, 0));
		this.borderPaint.setColor(host.getResources().getColor(R.color.holo_orange_light));
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setStrokeWidth(5);
		this.borderPaint.setAntiAlias(true);
		
		// The default padding of 35 is replaced by the result of ColorMath.dpToPx(30, host), which
		// also sets each handle's radius to half of it.
		this.padding = (int ) ColorMath.dpToPx(30, host);
		this.applyPaint();
		this.updateHandles();
		this.updatePosition();
		
		this.host.surfaceController.getTouchDispatcher().addListener(this);
		this.host.surfaceController.getSurfaceView().setDrawDecorator(this);
		this.host.surfaceController.applyFilter(new NoOpFilter());
	}

	@Override
	public void setText(String text) {
		this.text = text;
		this.applyPaint();
		this.updateHandles();
		this.host.surfaceController.refresh(true);
	}

	public float getRotation() {
		return rotation;
	}
	
	/**
	 * Maps the anchor to the screen through the viewport, builds the padded text box there and
	 * rotates it about the same pivot as draw; mapRect returns the axis-aligned box around the
	 * rotated rectangle, so a 45 degree rotation gives a box larger than the text.
	 */
	public RectF computeBounds(EditorActivity host) {
		Matrix matrix = host.surfaceController.viewport.getMatrix();
		float[] coords = new float[2];
		coords[0] = this.anchorX;
		coords[1] = this.anchorY;
		
		matrix.mapPoints(coords);
		float x = coords[0];
		float y = coords[1];
		matrix.mapPoints(coords);
		
		
		Rect rect = new Rect();
        paint.getTextBounds(this.getText(), 0, this.getText().length(), rect);
        
        RectF rectF = new RectF( rect.left + (int) x - this.padding, rect.top + (int) y - this.padding,
                rect.right + (int) x + padding, rect.bottom + (int) y + padding);
		
		int w = rect.width();
		int h = rect.height();
		
		Matrix translate = new Matrix();
		translate.postRotate(this.rotation, x + w / 2, y - h / 2);
		translate.mapRect(rectF);
		return rectF;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void setX(int x) {
		this.anchorX = x;
	}
	
	public float getX() {
		return this.anchorX;
	}
	
	public void setY(int y) {
		this.anchorY = y;
	}
	
	public float getY() {
		return this.anchorY;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * host is null until the first attach, hence the checks; reset then restores the construction
	 * values, so edits made since attach are dropped from this object.
	 */
	@Override
	public void detach() {
		
		if (this.host != null)
			this.host.surfaceController.setInteracting(false);
		
		if (this.host != null) {
			this.host.surfaceController.getTouchDispatcher().removeListener(this);
			this.host.surfaceController.getSurfaceView().setDrawDecorator(null);
		}
		this.reset();
	}
	
	public String getText() {
		return text;
	}

	
	@Override
	public void commit() {
		// Runs the filter given to attach on the image's source and bitmap before detaching.
		if (this.filter != null) {
			this.filter.apply(this.host.surfaceController.getImage().getSource(), 
					ImageSurface.getInstance(), this.host.surfaceController.getImage().getBitmap());
		}
		this.detach();
	}

	@Override
	public void cancel() {
		this.detach();
	}
	
	int initialColor;
	String initialText;
	int initialSize;
	transient Typeface initialTypeface;
	private float initialRotation;
	int initialX;
	int initialY;
	

	public TouchTextDecorator(float rotation, int x, int y, int color, String text, int size, Typeface t) {
		this.initialColor = color;
		this.initialText = text;
		this.initialSize = size;
		this.initialTypeface = t;
		this.initialX = x;
		this.initialY = y;
		this.initialRotation = rotation;
		this.reset();
	}


	/**
	 * The current anchor, colour, text and size become the copy's initial values, so its reset
	 * reproduces the present state; the size is truncated, e.g. 42.7 becomes 42, and the anchor is
	 * truncated to whole image units.
	 */
	@Override
	public BaseDecorator copy() {
		TouchTextDecorator copy = new TouchTextDecorator(rotation, (int) this.anchorX, 
				(int) this.anchorY, this.getColor(), this.getText(), 
				(int) this.getTextSize(), this.getTypeface());
		copy.color = this.color;
		copy.typeface = this.typeface;
		copy.rotation = this.rotation;
		copy.spacing = this.spacing;
		return copy;
	}
	
	private int spacing = 12;

	/**
	 * Non-null once a second finger has gone down while the first was inside the text; the pinch
	 * branch only rotates when it is set.
	 */
	float[] touchCoords = null;
	private float startRotation;
	float startAngle = 0;
	float angle = 0;
	
	public int getSpacing() {
		return this.spacing;
	}
	
	


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
	      case MotionEvent.ACTION_DOWN:
	    	  
	    	  // Every first touch turns interaction on and surface gestures off, even outside the
	    	  // text; ACTION_UP turns both back.
	    	  this.host.surfaceController.setInteracting(true);
	    	  this.host.surfaceController.setGesturesEnabled(false);
	    	  // Check if user tapped inside text
	    	  
	    	  if (this.containsPoint(event.getX(), event.getY())) {
	    		  dragging = true;
	    		  lastTouch = new Point(event.getX(), event.getY());
	    		  touchMode = 1;
	    		  touchCoords = null;
	    	  }
	    	  
	        break;
	        
	      case MotionEvent.ACTION_UP:
	    	  Logger.log(TAG, "Action up");
	    	  
	    	  this.lastTouch = null;
	    	  this.dragging = false;
	    	  this.touchCoords = null;
	    	  touchMode = 0;
	    	  this.host.surfaceController.setGesturesEnabled(true);
	    	  this.host.surfaceController.setInteracting(false);
	    	  this.host.surfaceController.refresh(true);
	        break;
	        
	      case MotionEvent.ACTION_MOVE:
	    	  if (dragging) {
	    		  Logger.log(TAG, "Moving text");
	    		  // Move text
	    		  if (lastTouch == null)
	    			  return false;
	    		  
	    		  // The text moves by the finger's offset since the previous event: a last touch
	    		  // at (100,100) and a new one at (110,95) shift it 10 to the right and 5 up.
	    		  float deltaX = event.getX() - lastTouch.x;
	    		  float deltaY = event.getY() - lastTouch.y;
	    		  
	    		  this.textX = textX + deltaX;
	    		  this.textY = textY + deltaY;
	    		  
	    		  this.updatePosition();
	    		  this.lastTouch = new Point(event.getX(), event.getY());
	    		  this.updateHandles();
	    	  } else if (touchMode == 2) {
	    		  
	    		  float scale = 1;
	    		  float newDist;
	    		  try {
	    			  newDist = this.distance(event);
	    		  } catch (Exception ex) {
	    			  return false;
	    		  }
	              // Distances of 10 px or less keep scale at 1; otherwise scale is the ratio to
	              // the starting distance, e.g. 150 / 100 = 1.5, which turns a start size of 30
	              // into 45.
	              if (newDist > 10) {
	                 scale = newDist / this.startDistance;
	              }
	              
	              float rotation = 0;
	              if (touchCoords != null) {
	            	  this.angle = angleBetween(event);
	            	  rotation = this.angle - this.startAngle;
	              }
	                  
	              this.lock.lock();
	              try {
	            	  Rect rect = new Rect();
		              paint.getTextBounds(this.getText(), 0, this.getText().length(), rect);
		              int w = rect.width();
		              int h = rect.height();
		              
	            	  // Scale text
	            	  if (this.startTextSize * scale > minScale && this.startTextSize * scale < this.maxScale) {
	            		  this.scaleText(this.startTextSize * scale);
	            	  }
	            	  
	            	  // Rotation is absolute from the gesture start: the rotation at pointer down
	            	  // plus how far the line between the fingers has turned since then.
	            	  this.rotation = (this.startRotation + rotation);
	            	  
	            	  // Re-adjust based on new width and new height
	            	  
	            	  Rect newRect = new Rect();
	            	  paint.getTextBounds(this.getText(), 0, this.getText().length(), newRect);
	            	  
	            	  
	            	  // Half the growth in width and height; a width going from 200 to 260, for
	            	  // example, moves textX 30 to the left.
	            	  int shiftX = (newRect.width() - w) / 2;
	            	  int shiftY = (newRect.height() - h) / 2;
	            	  
	            	  // Keep the text centred while its size changes. textY is the baseline, below
	            	  // the middle, so it moves down as the text grows.
	            	  this.textX = this.textX - shiftX;
	            	  this.textY = this.textY + shiftY;
	            	  
	            	  // Update anchor and handles for the new position
		        	  this.updatePosition();
		        	  this.updateHandles();
	              } finally {
	            	  this.lock.unlock();
	              }
	    	  }
	    	  
	        break;
	        
	      case MotionEvent.ACTION_POINTER_DOWN:
	         
	    	  Logger.log(TAG, "Action pointer down");
	    	  
	         // While a pinch runs, further fingers are ignored and the event is reported as
	         // handled. Otherwise event.getX() and getY() read pointer 0, so the first finger must
	         // be inside the text.
	         if (touchMode != 2) {
	        	// Only start pinch and rotate when the touch is inside the text
		    	  if (this.containsPoint(event.getX(), event.getY())) {
		    		  this.dragging = false;
		    		  try {
		    			  startDistance = this.distance(event);
		    		  } catch (Exception ex) {
		    			  return false;
		    		  }
		    		  
		    		  // Fingers 10 px apart or closer leave touchMode unchanged, so later moves
		    		  // neither drag, since dragging was cleared, nor pinch.
		    		  if (startDistance > 10f) {
		    			  startTextSize = this.textSize;
		    			  this.setMidpoint(midPoint, event);
		    			  touchMode = 2;
		    		  }
		    		  this.touchCoords = new float[4];
		    	      this.touchCoords[0] = event.getX(0);
		    	      this.touchCoords[1] = event.getX(1);
		    	      this.touchCoords[2] = event.getY(0);
		    	      this.touchCoords[3] = event.getY(1);
		    	      this.startAngle = this.angleBetween(event);
		    	      this.startRotation = this.rotation;
		    	  }
	         } else {
	        	 return true;
	         }
	         	
	    	break;
	    	
	      case MotionEvent.ACTION_POINTER_UP:
	    	  // Lifting any finger ends both drag and pinch; the remaining finger does not resume
	    	  // dragging, and gestures stay disabled until ACTION_UP.
	    	  touchMode = 0; 
	    	  this.dragging = false;
	    	  
		     
	    }
		return false;
	}

}
