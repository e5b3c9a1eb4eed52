/*
 * Runs the image editor screen: it loads the picked image scaled to the screen, builds an undo
 * history and effect thumbnails, and routes gallery, dialog, menu and painting events to the
 * surface controller. Session state lives in an EditorState that is built from intent extras on a
 * fresh start or read back from the saved bundle, and each filter saves and restores its own part
 * of it. Static fields (message handler, screen size, heap limit) outlive a single activity
 * instance, so a recreated screen reuses them. Saving runs in SaveImageService, which is started
 * and bound with a Messenger over the static handler while a progress dialog is shown.
 */
package com.dralelia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Messenger;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dralelia.colorcurves.EffectConfig;
import com.dralelia.dialogs.AdjustMarkerDialog;
import com.dralelia.dialogs.BaseDialog;
import com.dralelia.dialogs.DialogClickListener;
import com.dralelia.dialogs.DrawModeDialog;
import com.dralelia.dialogs.PaintOptionsDialog;
import com.dralelia.dialogs.ProgressDialog;
import com.dralelia.dialogs.SaveDialog;
import com.dralelia.dialogs.SettingsDialog;
import com.dralelia.dialogs.ShareOptionsDialog;
import com.dralelia.filter.Filter;
import com.dralelia.filter.FilterFactory;
import com.dralelia.history.HistorySession;
import com.dralelia.hints.HintListener;
import com.dralelia.hints.HintManager;
import com.dralelia.settings.CreditsActivity;
import com.dralelia.settings.SettingsActivity;
import com.dralelia.storage.AppPreferences;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.ImageFormat;
import com.dralelia.storage.ImageStorage;
import com.dralelia.storage.Logger;
import com.dralelia.storage.Point;
import com.dralelia.surface.DrawMode;
import com.dralelia.surface.ImageSurface;
import com.dralelia.surface.SurfaceController;
import com.smoothie.pro.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class EditorActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener,
		ImageListener, SaveDialogListener,
		DialogClickListener, HintListener, GalleryListener,
		ParameterListener {
	private static final String TAG = "Editor Activity";

	/**
	 * Single state object for the session; it is serialized in onSaveInstanceState and read back
	 * in onCreate.
	 */
	EditorState applicationState;
	private AdjustMarkerDialog adjustMarkerDialog;
	EditorServiceConnection mServiceConn = new EditorServiceConnection(this);
	private HintManager hintManager;
	public RelativeLayout parentView;
	private OnBackPressedListener backButtonListener;
	public EditorControls uiManager;
	private HistorySession historyManager;
	public ThumbnailGenerator reloadThumbnailsTask;
	/**
	 * Screen size in pixels, cached once per process by initWindowSettings and read by
	 * loadBitmapFromIntent.
	 */
	private static Integer pixelScreenHeight;
	private static Integer pixelScreenWidth;
	public SurfaceController surfaceController;
	private DrawModeDialog drawModeDialog;

	/**
	 * Heap limit from getMaxMemory, captured once in init and passed to the save service as the
	 * "Memory" extra.
	 */
	private static Long maxMemory;

	/**
	 * Set by exit(); when true, onDestroy also clears the history cache, finishes editing and
	 * recycles thumbnails.
	 */
	private boolean editorReleased = false;

	private String progressDialogMessage;
	ProgressDialog progressDialog;
	/**
	 * Created with a tag at construction and reattached through restoredIn in onCreate.
	 */
	private ProgressDialog fetchImageDialog = ProgressDialog.newInstance(this,
			"fetchimagedialog");
	private ProgressDialog reloadingThumbailsDialog;
	private PopupMenu popupMenu;
	private ShareOptionsDialog shareOptions = new ShareOptionsDialog();
	private SaveDialog dialogSaveImage = new SaveDialog();
	private PaintOptionsDialog paintOptionsDialog = new PaintOptionsDialog();
	/**
	 * Set before a save starts from the save dialog or the share dialog; share() resets
	 * shareAfterSaving.
	 */
	public boolean exitAfterSaving = false;
	public boolean shareAfterSaving = false;
	/**
	 * Static so it survives recreation; onCreate either creates it or points it at the new
	 * activity through a weak reference, and exit() drops it.
	 */
	private static EditorHandler handler;
	/**
	 * Becomes true at the end of afterInitInBackground; onResume restores filter state only after
	 * that.
	 */
	private boolean initialized;
	private SettingsDialog settingsDialog;

	/**
	 * Reads the filter's title before committing, then records the committed bitmap in history
	 * under that title, disables history and regenerates thumbnails with both the clear and
	 * restore flags set.
	 */
	public void acceptFilter() {
		int titleId = getCurrentFilter().getNameResId();
		surfaceController.commitFilter();
		historyManager.addEntry(ImageSurface.getCurrentBitmap(),
				getResources().getString(titleId));
		historyManager.setEnabled(false);
		reloadThumbailsInBackground(true, true);
	}

	/**
	 * Reuses the static thumbnails if they exist, calling afterReloadingThumbails directly;
	 * otherwise generation is started and the gallery is set up when it finishes. Any failure
	 * closes the editor.
	 */
	public void afterInitInBackground() {
		try {
			uiManager.setState(applicationState);
			if (ThumbnailGenerator.thumbnails == null) {
				reloadThumbailsInBackground(false, false);
			} else
				afterReloadingThumbails(false);
			initialized = true;
			// Re-applies the saved draw mode, which also sets the marker value for erase or paint.
			notifyModeChange(DrawMode.fromIndex(applicationState
					.getModeState().getModeIndex()));
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * With clearFilters the filter index goes back to 0 and the action bar is shown; the gallery
	 * is then loaded and its first item selected without loading. Failures while dismissing the
	 * fetch dialog are ignored.
	 */
	public void afterReloadingThumbails(boolean clearFilters) {
		dismissReloadThumbailsDialog();
		if (clearFilters) {
			applicationState.setFilterIndex(0);
			uiManager.showActionBar();
		}

		initializeGallery(!clearFilters);
		try {
			fetchImageDialog.dismissAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	/**
	 * Resets to filter index 0, drops the surface's pending filter changes and disables history.
	 */
	public void cancelFilter() {
		applicationState.setFilterIndex(0);
		surfaceController.cancelFilterChanges();
		historyManager.setEnabled(false);
	}

	private void destroyDialogs() {

	}

	/**
	 * Returns early when there is no surface yet; otherwise releases every filter of the factory
	 * obtained with the current bitmap's width and height.
	 */
	private void destroyFilters() {
		if (surfaceController == null
				|| surfaceController.getImageSurface() == null)
			return;
		FilterFactory factory = FilterFactory
				.getInstance(surfaceController.getImageSurface().getBitmap()
						.getWidth(), surfaceController.getImageSurface()
						.getBitmap().getHeight(), this);
		for (Filter filter : factory.getFilters())
			filter.release();
	}

	/**
	 * Marks the editor as released so onDestroy frees the shared caches, and drops the static
	 * handler.
	 */
	public void exit() {
		handler = null;
		editorReleased = true;
	}

	public EditorState getApplicationState() {
		return applicationState;
	}

	public OnBackPressedListener getBackButtonListener() {
		return this.backButtonListener;
	}

	/**
	 * Uses the surface's filter index to pick from the factory's list; the surface and its bitmap
	 * must already exist.
	 */
	public Filter getCurrentFilter() {
		int selectedFilter = surfaceController.getImageSurface()
				.getFilterIndex();
		FilterFactory factory = FilterFactory.getInstance(surfaceController
				.getImageSurface().getBitmap().getWidth(), surfaceController
				.getImageSurface().getBitmap().getHeight(), this);
		return factory.getFilters().get(selectedFilter);
	}

	public Filter getFilter(int index) {
		FilterFactory factory = FilterFactory.getInstance(surfaceController
				.getImageSurface().getBitmap().getWidth(), surfaceController
				.getImageSurface().getBitmap().getHeight(), this);
		return factory.getFilters().get(index);
	}

	public HintManager getHintManager() {
		return this.hintManager;
	}

	public HistorySession getHistoryManager() {
		return historyManager;
	}

	/**
	 * Largest heap the VM will try to use, in bytes.
	 */
	public long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public DisplayMetrics getWindowMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * Sets FLAG_FULLSCREEN in the window attributes; showStatusBar clears the same flag.
	 */
	private void hideStatusBar() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}

	/**
	 * Inflates without a parent, so layout parameters on the XML root are not applied.
	 */
	private View inflateLayout(int id) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(id, null);
	}

	/**
	 * Builds new dialog objects on each call; onResume calls it, so every resume replaces the
	 * previous ones.
	 */
	private void initDialogs() {
		settingsDialog = new SettingsDialog(this);
		settingsDialog.setListener(this);

		drawModeDialog = new DrawModeDialog(this, applicationState);
		drawModeDialog.setListener(this);

		View view = inflateLayout(R.layout.adjust_marker);
		adjustMarkerDialog = new AdjustMarkerDialog(this, getResources()
				.getString(R.string.adjust_marker), view, applicationState);
		adjustMarkerDialog.setParameterListener(this);
	}

	/**
	 * Finishes at once when the intent has no "image" extra. The fetch dialog is shown only when
	 * no bitmap was kept in ImageSurface. initWindowSettings must run before initInBackground,
	 * which reads the cached screen size to scale the image.
	 */
	public void init() {
		ImageExtra fileWrapper = (ImageExtra) getIntent().getSerializableExtra(
				"image");
		if (fileWrapper == null)
			finish();
		else {
			if (ImageSurface.savedBitmap == null) {
				fetchImageDialog.show(this);
			}
			prepareDialogs();
			reloadThumbnailsTask.initRenderScript();
			hintManager = new HintManager(this, parentView, this);
			progressDialog = ProgressDialog.newInstance(this).restoredIn(this);
			if (EditorActivity.maxMemory == null)
				EditorActivity.maxMemory = getMaxMemory();
			getWindow().setBackgroundDrawable(null);
			initWindowSettings();
			initInBackground();
		}
	}

	/**
	 * Takes the kept bitmap if there is one, otherwise decodes the intent's image; with restored
	 * history, ImageSurface.restoredBitmap becomes a mutable ARGB_8888 copy of the newest entry's
	 * bitmap. A new history gets an "Original" entry, and the old size extras default to the
	 * loaded bitmap's size. Any exception finishes the activity.
	 */
	public void initInBackground() {
		try {
			Bitmap bmp = null;
			if (ImageSurface.savedBitmap == null) {
				bmp = loadBitmapFromIntent();
				if (applicationState.getHistoryEntries().size() != 0)
					ImageSurface.restoredBitmap = applicationState
							.getHistoryEntries()
							.get(applicationState.getHistoryEntries().size() - 1)
							.getBitmapReference().get()
							.copy(Bitmap.Config.ARGB_8888, true);
			} else {
				bmp = ImageSurface.savedBitmap;
			}
			Logger.info(TAG,
					"Loaded bitmap size:" + bmp.getWidth() + "x"
							+ bmp.getHeight());
			surfaceController.loadImage(bmp, applicationState);
			historyManager = new HistorySession(applicationState.getSessionId(),
					this, applicationState.getHistoryEntries());
			if (historyManager.getEntries().size() == 0)
				historyManager.addEntry(surfaceController.getImageSurface()
						.getBitmap(), "Original");
			historyManager.setEnabled(false);
			applicationState.getSaveData().setOldWidth(
					this.getIntent().getIntExtra("old_width", bmp.getWidth()));
			applicationState.getSaveData().setOldHeight(
					this.getIntent().getIntExtra("old_height", bmp.getHeight()));
			applicationState.getSaveData().setHeight(bmp.getHeight());
			applicationState.getSaveData().setWidth(bmp.getWidth());
			afterInitInBackground();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Loads the static thumbnails into the gallery and selects the first item only while the
	 * effects toggle is visible.
	 */
	public void initializeGallery(boolean load) {
		Logger.info(TAG, "Initialize gallery");
		uiManager.getGallery().load(getApplicationContext(),
				ThumbnailGenerator.thumbnails, applicationState);
		if (uiManager.effectsToggle.isShown())
			uiManager.getGallery().select(0, load);
	}

	private void initWindowSettings() {
		// Fills both values only when both are unset, so the first measured size is kept for the
		// rest of the process.
		if (pixelScreenHeight == null && pixelScreenWidth == null) {
			pixelScreenHeight = getWindowMetrics().heightPixels;
			pixelScreenWidth = getWindowMetrics().widthPixels;
		}
	}

	public void invokeHistory() {
		historyManager.showHistory();
	}

	public boolean isPortrait() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * True for the large and xlarge screen size classes.
	 */
	public boolean isTablet() {
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Decodes scaled toward two thirds of the current window, then fits the result into a square
	 * whose side is two thirds of the longer cached screen side. For a 1080x1920 screen the decode
	 * target is 720x1280 and the fit bound is 1280x1280.
	 */
	private Bitmap loadBitmapFromIntent() {
		ImageExtra imgWrapper = (ImageExtra) getIntent().getSerializableExtra(
				"image");
		DisplayMetrics metrics = getWindowMetrics();
		float resizeFactor = 2.0F / 3.0F;
		Pair<Integer, Integer> size = new Pair<Integer, Integer>(
				(int) (resizeFactor * metrics.widthPixels),
				(int) (resizeFactor * metrics.heightPixels));
		Bitmap bitmap = ImageStorage.decodeScaled(imgWrapper.getPath(), size,
				Bitmap.Config.ARGB_8888);
		int normW = (int) ((2.0F / 3)
				* (Math.max(EditorActivity.pixelScreenWidth,
						EditorActivity.pixelScreenHeight)));
		int normH = (int) ((2.0F / 3) * Math.max(
				EditorActivity.pixelScreenWidth,
				EditorActivity.pixelScreenHeight));
		return ColorMath.fitBitmap(bitmap, normW, normH, false, true);
	}

	/**
	 * Opens the store page; when no app handles the market link, a toast is shown instead.
	 */
	public void launchShop() {
		Uri marketUri = Uri.parse("market://details?id=com.smoothie.pro");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		try {
			startActivity(marketIntent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, "Couldn't launch Google Play",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Erase sets the marker value to 0 and paint to 255; other modes leave it unchanged.
	 */
	public void notifyModeChange(DrawMode mode) {
		surfaceController.setDrawMode(mode);
		switch (mode) {
		case erase:
			adjustMarkerDialog.setMarkerValue(0);
			break;
		case paint:
			adjustMarkerDialog.setMarkerValue(255);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAcceptSaveDialog() {
		exitAfterSaving = true;
		saveResult(false, false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * A back listener that returns true consumes the press; otherwise the save prompt opens.
	 */
	@Override
	public void onBackPressed() {
		if (backButtonListener == null || !backButtonListener.onBackPressed())
			dialogSaveImage.show(this);
	}

	@Override
	public void onCancelSaveDialog() {
		// Leaving without saving goes through exit() so that onDestroy does the full cleanup.
		exit();
		finish();
	}

	@Override
	public void onClick(BaseDialog dialog, int option) {
		if (dialog == drawModeDialog)
			notifyModeChange(DrawMode.fromIndex(option));
	}

	public void onConfigureEffect(EffectConfig settings) {
		surfaceController.applyEffect(settings);
	}

	/**
	 * A null bundle means a fresh start, so static image, thumbnail and filter state left by an
	 * earlier session is cleared. A retained service connection replaces the new one. State comes
	 * from the bundle when present; otherwise a new EditorState takes its rotation angle and
	 * optional crop rectangle from the intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialogMessage = getResources()
				.getString(R.string.save_message);
		if (savedInstanceState == null) {
			ImageSurface.reset();
			ThumbnailGenerator.recycleThumbnails();
			FilterFactory.clear();
		}
		if (getLastNonConfigurationInstance() != null
				&& getLastNonConfigurationInstance() instanceof EditorServiceConnection)
			mServiceConn = (EditorServiceConnection) getLastNonConfigurationInstance();
		reloadingThumbailsDialog = ProgressDialog.newInstance(this,
				"reloading htmubalis", false).restoredIn(this);
		fetchImageDialog = fetchImageDialog.restoredIn(this);
		fetchImageDialog.setMessage(getResources().getString(
				R.string.init_message));
		if (EditorActivity.handler == null)
			EditorActivity.handler = new EditorHandler(this);
		else
			EditorActivity.handler.setActivityRef(new WeakReference<EditorActivity>(this));
		if (savedInstanceState != null) {
			applicationState = (EditorState) savedInstanceState
					.getSerializable(EditorState.STATE_KEY);
		}
		if (applicationState == null) {
			applicationState = new EditorState(this);
			applicationState.getSaveData().setAngle(
					getIntent().getFloatExtra("angle", 0));
			// The crop extra gives absolute corners: left and top become the crop start, right and
			// bottom the crop end.
			RectF absoluteCrop = getIntent().getParcelableExtra("crop");
			if (absoluteCrop != null) {
				Point start = new Point(absoluteCrop.left, absoluteCrop.top);
				Point end = new Point(absoluteCrop.right, absoluteCrop.bottom);
				applicationState.getSaveData().setCropStart(start);
				applicationState.getSaveData().setCropEnd(end);
			}
		}
		setContentView(R.layout.editor_activity);
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(getSuitableMenuId(), menu);
		return true;
	}

	/**
	 * The history cache and thumbnails are freed only when editorReleased is set; otherwise they
	 * stay for a following instance.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyFilters();
		FilterFactory.clear();
		hintManager.release();
		surfaceController.release();
		unbindDrawables(findViewById(R.id.parent_view));
		if (uiManager != null && uiManager.getGallery() != null)
			uiManager.getGallery().reset();
		if (editorReleased) {
			historyManager.clearCache();
			surfaceController.finishEditing();
			reloadThumbnailsTask.waitForThumbnails();
			ThumbnailGenerator.recycleThumbnails();

		}
	}

	@Override
	public void onEffectApplied(int position) {
		uiManager.startFilterEdit(position);
	}

	@Override
	public void onEffectProcessingStart(int position) {
		uiManager.openFilter(position);
		// A position of 0 leaves history disabled.
		if (position != 0)
			historyManager.setEnabled(true);
	}

	public void onEffectsShown() {
		historyManager.setEnabled(false);
	}

	@Override
	public void onGalleryHide() {
		surfaceController.hideGallery();
	}

	@Override
	public void onGalleryItemSelected(EffectListener gallery, int index) {
		surfaceController.selectGalleryItem(gallery, index);
	}

	@Override
	public void onGalleryShow() {
		surfaceController.showGallery();
	}

	public void onHidePaintingMode() {
		surfaceController.setPaintingHidden(true);
	}

	@Override
	public void onHintDismissed() {
		uiManager.resetFilterChanged();
	}

	@Override
	public void onIgnoreSaveDialog() {

	}

	/**
	 * Popup menu clicks and options items both end here; wallpaper saves use full resolution.
	 * Returns false even when an item is handled.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save:
			saveResult(false, false);
			break;
		case R.id.set_as_wallpaper:
			saveResult(true, false);
			break;
		case R.id.share_via:
			shareOptions.show(this);
			break;
		case R.id.rate_us:
			launchRateIntent();
			break;
		case R.id.full_version:
			launchShop();
			break;
		case R.id.settings_fragment_button:
			Logger.info(TAG,"On menu item click");
			startActivity(new Intent(this,SettingsActivity.class));
			break;
		case R.id.credits_button:
			startActivity(new Intent(this,
					CreditsActivity.class));
			break;
		case R.id.about_button:
			launchAboutActivity();
			break;
		}
		return false;
	}

	@Override
	public void onOpacityChange(int opacity) {
		surfaceController.getEffectSurface().getEffectConfig()
				.setOpacity(opacity);
		surfaceController.refresh(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.info(TAG,"On opstions item click");
		onMenuItemClick(item);
		return true;
	}

	/**
	 * Dismisses open menus, pauses hints and the surface, and waits for the thumbnail task before
	 * calling super.onPause.
	 */
	@Override
	public void onPause() {
		if (popupMenu != null)
			popupMenu.dismiss();
		closeOptionsMenu();
		hintManager.pause();
		surfaceController.pause();
		reloadThumbnailsTask.waitForThumbnails();
		super.onPause();
	}

	@Override
	public void onRadiusChange(int value) {
		surfaceController.getEffectSurface().getEffectConfig().setRadius(value);
		surfaceController.refresh(true);
	}

	/**
	 * Filters restore their saved state only after initialization, once the surface bitmap whose
	 * size selects the factory exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		surfaceController.resume();
		initDialogs();
		if (initialized) {
			FilterFactory factory = FilterFactory.getInstance(
					surfaceController.getImageSurface().getBitmap().getWidth(),
					surfaceController.getImageSurface().getBitmap().getHeight(),
					this);
			for (Filter filter : factory.getFilters())
				filter.restore(applicationState);
		}
		// Failures while changing the status bar are ignored.
		try {
			if (AppPreferences.isStatusBarShown(this))
				showStatusBar();
			else
				hideStatusBar();
		} catch (Exception e) {

		}
	}

	/**
	 * Hands the service connection to the next instance, which onCreate picks up.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		return mServiceConn;
	}

	/**
	 * Copies the marker setting, history entries, current offset as crop start and every filter's
	 * state into applicationState before it is put in the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		destroyDialogs();
		adjustMarkerDialog.saveState(applicationState);
		applicationState.setHistoryEntries(historyManager.getEntries());
		applicationState.getSaveData().setCropStart(
				surfaceController.getImageSurface().getOffset());
		FilterFactory factory = FilterFactory.getInstance(
				surfaceController.getImageSurface().getBitmap().getWidth(),
				surfaceController.getImageSurface().getBitmap().getHeight(),
				this);
		for (Filter filter : factory.getFilters())
			filter.save(applicationState);
		outState.putSerializable(EditorState.STATE_KEY, applicationState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Decision 0 saves at the lower resolution; any other value saves at full size.
	 */
	@Override
	public void onShareDialogAccept(int decision) {
		shareAfterSaving = true;
		saveResult(false, decision == 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Painting turns history on; cancelFilter, acceptFilter and onEffectsShown turn it off again.
	 */
	public void onStartPainting() {
		surfaceController.startPainting();
		historyManager.setEnabled(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Gallery views are refreshed each time the window regains focus.
		if (hasFocus && uiManager != null && uiManager.getGallery() != null)
			uiManager.getGallery().refreshViews();
	}

	/**
	 * Trims the save list back to before the selected filter, then shows frontBuffer and reloads
	 * the thumbnails.
	 */
	public void reloadCurrentEffect(Bitmap frontBuffer, int selectedFilter) {
		List commands = applicationState.getSaveData().getFilters();
		// count is how many filters follow the selected one. With 5 filters and selection 2, count
		// is 2 and the loop removes indices 4, 3 and 2; with the last filter selected, count is 0
		// and only that one is removed.
		int count = (commands.size() - 1) - selectedFilter;
		Logger.info(TAG, "Filters size" + commands.size());
		Logger.info(TAG, "selected item" + selectedFilter);
		final int size = commands.size();
		// drop the selected filter and every filter applied after it
		for (int i = commands.size() - 1; i >= size - count - 1; i--) {
			Logger.info(TAG, "i:" + i);
			commands.remove(i);
		}
		surfaceController.getImageSurface().setBitmap(frontBuffer);
		surfaceController.refresh(true);
		uiManager.reloadThumbnails();
	}

	public void reloadThumbailsInBackground(boolean clearFilter,
			boolean restoreFilter) {
		// Shows the reloading dialog only when the fetch dialog is not already added, so two
		// progress dialogs do not stack.
		if (!fetchImageDialog.isAdded()) {
			Logger.info(TAG, "Show reloading thumbails dialog");
			reloadingThumbailsDialog.show(this);
		}
		reloadThumbnailsTask.reloadThumbnails(clearFilter, restoreFilter);
	}

	public void revertPainting() {
		surfaceController.revertPainting();
	}

	public void revertPaintingFinished() {
		uiManager.hideRevertPainting();
	}

	private void prepareDialogs() {
		reloadingThumbailsDialog.setMessage(getResources().getString(
				R.string.thumbnails_dialog_message));
	}

	/**
	 * Shows the save progress dialog, then starts the save service.
	 */
	private void saveResult(boolean isWallpaper, boolean smallerRes) {
		progressDialog.setMessage(progressDialogMessage);
		progressDialog.show(this);
		startService(isWallpaper, smallerRes);
	}

	public void setApplicationState(EditorState applicationState) {
		this.applicationState = applicationState;
	}

	public void setBackButtonListener(OnBackPressedListener listener) {
		this.backButtonListener = listener;
	}

	public void setHintManager(HintManager manager) {
		this.hintManager = manager;
	}

	public void setHistoryManager(HistorySession historyManager) {
		this.historyManager = historyManager;
	}

	/**
	 * Failures while dismissing are ignored.
	 */
	private void dismissReloadThumbailsDialog() {
		try {
			reloadingThumbailsDialog.dismissAllowingStateLoss();
		} catch (Exception e) {

		}
	}

	/**
	 * Sends the saved file as image/png through a chooser, then clears shareAfterSaving.
	 */
	final void share(String path) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(path)));
		startActivity(Intent.createChooser(share, getResources()
				.getString(R.string.share_via)));
		shareAfterSaving = false;
	}

	public void showAdjustMarkerDialog() {
		adjustMarkerDialog.show(this);
	}

	public void showDrawModeDialog() {
		drawModeDialog.show(this);
	}

	public void showHelp(int index) {
		uiManager.updateFilterChanged(getFilter(index));
	}

	public void showHistoryHint() {
		hintManager.showHint(this, false);
	}

	public void showPaintOptionsDialog() {
		paintOptionsDialog.show(this);
	}

	/**
	 * Kept in a field so onPause can dismiss it; the menu resource comes from getSuitableMenuId.
	 */
	public void showPopupMenu(View v) {
		popupMenu = new PopupMenu(this, v);
		popupMenu.setOnMenuItemClickListener(this);
		popupMenu.inflate(getSuitableMenuId());
		popupMenu.show();
	}

	private void showStatusBar() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
	}

	/**
	 * Records the current offset as crop start and the size limit from preferences, then passes
	 * the save data, format, flags, heap limit and a Messenger over the static handler to
	 * SaveImageService. The service is started first and then bound with no flags through the
	 * application context, so the binding does not create the service and is not tied to this
	 * activity instance.
	 */
	final void startService(boolean isWallpaper, boolean smallerRes) {
		ImageFormat format = AppPreferences.getImageFormat(this);
		applicationState.getSaveData().setCropStart(
				surfaceController.getImageSurface().getOffset());
		Intent intent = new Intent(this, SaveImageService.class);
		Messenger messenger = new Messenger(handler);
		SaveData saveData = applicationState.getSaveData();
		saveData.setImageSizeLimit(AppPreferences.getImageSizeLimit(this));
		intent.putExtra("MESSENGER", messenger);
		intent.putExtra("Memory", maxMemory);
		intent.putExtra("lower_resolution", smallerRes);
		intent.putExtra("save_as_wallpaper", isWallpaper);
		intent.putExtra("File format", format);
		intent.putExtra("Save Data", saveData);
		intent.putExtra("image",
				getIntent().getSerializableExtra("image"));
		Logger.info(TAG, "Start Serviceeee");
		startService(intent);
		getApplicationContext().bindService(intent, mServiceConn, 0);
	}

	/**
	 * Recursively clears background drawable callbacks and removes child views; AdapterView is
	 * skipped because it does not support removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view != null) {
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		}
	}

	private int getSuitableMenuId() {
		// cancelled takes precedence over scanOnSave when both are set.
		if (ImageStorage.cancelled)
			return R.menu.activity_editor_another_store;
		if (ImageStorage.scanOnSave)
			return R.menu.activity_editor_pro;
		else
			return R.menu.activity_editor;
	}

}
