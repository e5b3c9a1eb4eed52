package com.dralelia.surface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.dralelia.EffectListener;
import com.dralelia.colorcurves.EffectConfig;
import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.storage.Logger;
import com.dralelia.storage.Point;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the editor's image surface: shows the image fitted in the view, maps points between view
 * and image, hands touches to the tools, renders the open filter on a background thread, commits
 * or drops it, paints strokes and zooms and pans on gestures no tool holds.
 */
public class SurfaceController {
	private static final String TAG = SurfaceController.class.getName();
	protected final EditorActivity activity;
	public final Viewport viewport = new Viewport();
	private final TouchDispatcher touchDispatcher = new TouchDispatcher();
	private final RenderDispatcher renderDispatcher = new RenderDispatcher();
	private final BlendControl blendControl;
	private final EffectSurface effectSurface = new EffectSurface();
	private final CopyOnWriteArrayList<SurfaceRefreshListener> refreshListeners = new CopyOnWriteArrayList<SurfaceRefreshListener>();
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService renderer = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "surface renderer");
			thread.setDaemon(true);
			return thread;
		}
	});
	/**
	 * Each render request takes the next number; a render is shown only while its number is the
	 * newest, so queued renders collapse to the last one.
	 */
	private final AtomicInteger generation = new AtomicInteger();
	private EditorSurfaceView view;
	private ScaleGestureDetector scaleDetector;
	private EditorState state;
	private Filter activeFilter;
	private boolean paused;
	/**
	 * Set while a tool holds the touch; gestures then leave the image alone.
	 */
	private volatile boolean toolTouch;
	private volatile boolean gesturesEnabled = true;
	private boolean painting;
	private boolean paintingHidden;
	private float lastX;
	private float lastY;

	protected SurfaceController(EditorActivity activity) {
		this.activity = activity;
		blendControl = new BlendControl(activity);
	}

	protected void bindView(EditorSurfaceView view) {
		this.view = view;
		scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				viewport.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		view.setController(this);
	}

	/**
	 * Runs off the UI thread: takes the image, builds the painting mask from the saved strokes and
	 * gives the filters their saved settings.
	 */
	public void loadImage(Bitmap bitmap, EditorState state) {
		this.state = state;
		ImageSurface surface = ImageSurface.load(bitmap, state);
		Bitmap image = surface.getBitmap();
		viewport.setImageSize(image.getWidth(), image.getHeight());
		effectSurface.load(state, image);
		for (Filter filter : FilterFactory.getInstance(image.getWidth(), image.getHeight(), activity).getFilters())
			filter.restore(state);
		refresh(true);
	}

	public ImageSurface getImageSurface() {
		return ImageSurface.getInstance();
	}

	public ImageSurface getImage() {
		return ImageSurface.getInstance();
	}

	public Viewport getTransform() {
		return viewport;
	}

	public TouchDispatcher getTouchDispatcher() {
		return touchDispatcher;
	}

	public RenderDispatcher getRenderDispatcher() {
		return renderDispatcher;
	}

	public EditorSurfaceView getSurfaceView() {
		return view;
	}

	public BlendControl getBlendControl() {
		return blendControl;
	}

	public EffectSurface getEffectSurface() {
		return effectSurface;
	}

	public void addRefreshListener(SurfaceRefreshListener listener) {
		refreshListeners.addIfAbsent(listener);
	}

	public void removeRefreshListener(SurfaceRefreshListener listener) {
		refreshListeners.remove(listener);
	}

	/**
	 * Opens the filter at index, or with 0 ends the open one. The listener hears
	 * onEffectProcessingStart first, and onEffectApplied once the filter has rendered.
	 */
	public void selectGalleryItem(final EffectListener listener, final int index) {
		if (index == 0 && activeFilter == null)
			return;
		listener.onEffectProcessingStart(index);
		if (index == 0) {
			listener.onEffectApplied(0);
			return;
		}
		if (activeFilter != null)
			activeFilter.cancel();
		state.setFilterIndex(index);
		activeFilter = activity.getFilter(index);
		applyFilter(activeFilter);
		activeFilter.attach(activity);
		renderer.execute(new Runnable() {
			@Override
			public void run() {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onEffectApplied(index);
						activity.showHelp(index);
					}
				});
			}
		});
	}

	/**
	 * Renders filter, with the settings it has now, over the source on the render thread.
	 */
	public void applyFilter(Filter filter) {
		final Filter snapshot = filter.getHistoryEntry();
		final int number = generation.incrementAndGet();
		renderer.execute(new Runnable() {
			@Override
			public void run() {
				ImageSurface surface = ImageSurface.getInstance();
				if (number != generation.get() || surface == null)
					return;
				try {
					Bitmap source = surface.getSource();
					Bitmap rendered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
					snapshot.apply(new Canvas(rendered), source, rendered, activity);
					synchronized (surface) {
						if (number == generation.get())
							surface.setRendered(rendered);
					}
					refreshView();
				} catch (RuntimeException e) {
					Logger.warn(TAG, "Rendering failed: " + e);
				}
			}
		});
	}

	/**
	 * Waits until every render asked for so far is done.
	 */
	public void awaitRender() {
		try {
			renderer.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Logger.warn(TAG, e.toString());
		}
	}

	/**
	 * The shown image, with the open filter, becomes the image.
	 */
	public void commitFilter() {
		if (activeFilter != null)
			activeFilter.commit();
		awaitRender();
		activeFilter = null;
		ImageSurface.getInstance().commit();
		refresh(true);
	}

	public void cancelFilterChanges() {
		if (activeFilter != null)
			activeFilter.cancel();
		activeFilter = null;
		ImageSurface surface = ImageSurface.getInstance();
		if (surface != null) {
			synchronized (surface) {
				generation.incrementAndGet();
				surface.showSource();
			}
		}
		refresh(true);
	}

	/**
	 * Back to the whole image fitted in the view, with the gallery shown unless painting. May be
	 * called from any thread.
	 */
	public void resetSurface() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				viewport.resetZoom();
				if (state != null && !state.isPaintingMode())
					activity.uiManager.getGallery().applyVisibility(View.VISIBLE, true);
				refresh(true);
			}
		});
	}

	/**
	 * The panels' space is taken from the image. The screen is laid out first, so the view
	 * already has the size a gallery just hidden or shown leaves it.
	 */
	public void applyEffect(EffectConfig insets) {
		View screen = (View) view.getParent();
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(screen.getLeft(), screen.getTop(), screen.getRight(), screen.getBottom());
		viewport.setInsets(insets);
		refreshView();
	}

	public void hideGallery() {
		if (activeFilter != null)
			activeFilter.onHide();
	}

	public void showGallery() {
		painting = false;
	}

	public void startPainting() {
		painting = true;
		paintingHidden = false;
		refreshView();
	}

	public void setPaintingHidden(boolean hidden) {
		paintingHidden = hidden;
		refreshView();
	}

	public void setDrawMode(DrawMode mode) {
		state.getModeState().setModeIndex(mode.ordinal());
	}

	/**
	 * Removes every stroke off the UI thread, then tells the editor.
	 */
	public void revertPainting() {
		renderer.execute(new Runnable() {
			@Override
			public void run() {
				effectSurface.clear();
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						refreshView();
						activity.revertPaintingFinished();
					}
				});
			}
		});
	}

	/**
	 * Redraws, and tells the refresh listeners.
	 */
	public void refresh(boolean force) {
		refreshView();
		for (SurfaceRefreshListener listener : refreshListeners)
			listener.refresh();
	}

	private void refreshView() {
		if (view != null)
			view.postInvalidate();
	}

	public void setInteracting(boolean interacting) {
		toolTouch = interacting;
	}

	/**
	 * A released slider ends the adjustment.
	 */
	public void endAdjustment(boolean ended) {
		if (ended)
			setInteracting(false);
	}

	public void setGesturesEnabled(boolean enabled) {
		gesturesEnabled = enabled;
	}

	public Point screenToImage(Point point) {
		Matrix inverse = new Matrix();
		viewport.getMatrix().invert(inverse);
		return map(inverse, point);
	}

	public Point imageToScreen(Point point) {
		return map(viewport.getMatrix(), point);
	}

	private static Point map(Matrix matrix, Point point) {
		float[] xy = { point.x, point.y };
		matrix.mapPoints(xy);
		return new Point(xy[0], xy[1]);
	}

	/**
	 * The image's rectangle in the view; a new object each call.
	 */
	public RectF getImageBounds() {
		RectF bounds = new RectF();
		Bitmap image = ImageSurface.getCurrentBitmap();
		if (image != null) {
			bounds.set(0, 0, image.getWidth(), image.getHeight());
			viewport.getMatrix().mapRect(bounds);
		}
		return bounds;
	}

	void draw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		ImageSurface surface = ImageSurface.getInstance();
		if (surface == null)
			return;
		Matrix matrix = viewport.getMatrix();
		canvas.drawBitmap(surface.getBitmap(), matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (!paintingHidden && !effectSurface.isEmpty())
			effectSurface.draw(canvas, surface.getOriginal(), matrix);
	}

	/**
	 * Every touch goes to the registered tools. Unless a tool holds it, two fingers zoom, one
	 * finger paints in painting mode and pans otherwise. A second finger ends the stroke.
	 */
	boolean onTouch(View view, MotionEvent event) {
		touchDispatcher.dispatch(view, event);
		if (toolTouch || !gesturesEnabled)
			return true;
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if (painting && (event.getPointerCount() == 1 || action == MotionEvent.ACTION_POINTER_DOWN)) {
			effectSurface.paint(action, screenToImage(new Point(event.getX(), event.getY())));
		} else if (event.getPointerCount() == 1 && action == MotionEvent.ACTION_MOVE) {
			viewport.panBy(event.getX() - lastX, event.getY() - lastY);
		}
		lastX = event.getX();
		lastY = event.getY();
		refreshView();
		return true;
	}

	public void pause() {
		paused = true;
		renderDispatcher.stop();
		if (activeFilter != null)
			activeFilter.onPause();
	}

	/**
	 * A filter open when the editor paused attaches its controls again.
	 */
	public void resume() {
		if (paused && activeFilter != null)
			activeFilter.attach(activity);
		paused = false;
	}

	public void release() {
		renderDispatcher.stop();
		touchDispatcher.clear();
		refreshListeners.clear();
		renderer.shutdown();
	}

	/**
	 * The edit is over: the static image is dropped.
	 */
	public void finishEditing() {
		ImageSurface.reset();
	}
}
