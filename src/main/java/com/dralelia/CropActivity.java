/*
 * Lets the user crop and rotate an image before it goes to the editor. When the image comes from a
 * view or send intent, onCreate resolves it into the intent's "image" extra and restores any saved
 * crop state. init then loads a screen-scaled preview into the ToolSurfaceView, with the current
 * crop rectangle and angle applied. The surface reports crop changes through onCropBitmap, and the
 * rotate methods turn both the view and the angle field by quarter turns. done either skips, or
 * re-decodes a larger copy, applies the crop and hands it to the BitmapSaver. skip and
 * launchEditorActivity pass the image, angle, crop and sizes to EditorActivity_ and then finish.
 */
package com.dralelia;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dralelia.dialogs.ProgressDialog;
import com.dralelia.hints.HintListener;
import com.dralelia.hints.HintManager;
import com.dralelia.settings.CreditsActivity;
import com.dralelia.storage.AppPreferences;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.ImageFormat;
import com.dralelia.storage.ImageStorage;
import com.dralelia.storage.Logger;
import com.dralelia.tools.BitmapSaver;
import com.dralelia.tools.CropListener;
import com.dralelia.tools.ToolSurfaceView;
import com.smoothie.pro.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CropActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener, HintListener, CropListener {

    /**
     * These keys are shared by two things: the extras sent to the editor (OLD_WIDTH, OLD_HEIGHT,
     * ANGLE, CROP) and the saved instance state (SCALE, WIDTH_RESIZED, HEIGHT_RESIZED, ANGLE, CROP
     * and the flags).
     */
    public static final String OLD_WIDTH = "old_width";
    public static final String OLD_HEIGHT = "old_height";
    public static final String SCALE = "scale";
    public static final String WIDTH_RESIZED = "widthResized";
    public static final String HEIGHT_RESIZED = "heightResized";
    public static final String ANGLE = "angle";
    public static final String STARTED_FROM_INTENT = "started from intent";
    private static final String TAG = CropActivity.class.getName();
    private ImageExtra image;
    public static final String CROP = "crop";
    /**
     * Screen size recorded once by initWindowSettings and null until then. loadBitmapFromIntent
     * unboxes these values, so init calls initWindowSettings before loading.
     */
    private Integer pixelScreenWidth;
    private Integer pixelScreenHeight;
    /**
     * Crop rectangle in the preview bitmap's pixels. It is null until it is restored or
     * initInBackground sets it to the full bitmap bounds. After that, onCropBitmap, doneExecute
     * and skip replace it.
     */
    private RectF cropRect;
    /**
     * Resize scale handed to the surface view on setup. It is 1 unless restored from saved state.
     */
    float scale = 1f;
    Pair originalBitmapSize;
    /**
     * Set on the first launchEditorActivity call, so later calls do nothing and the editor is
     * started only once.
     */
    boolean launched = false;
    /**
     * Zero means unset, and init then fills both with the original image size. Nonzero restored
     * values are kept.
     */
    int widthResized = 0;
    int heightResized = 0;
    /**
     * True when the activity was opened by a view or send intent. The editor is then launched with
     * NEW_TASK and CLEAR_TOP.
     */
    boolean startedFromIntent = false;
    public static final String WINDOW_DISMISSED = "windowDismissed";
    /**
     * Rotation in degrees, changed only in steps of 90. Both rotate methods keep it in [0, 360).
     */
    float angle = 0f;
    /**
     * True only while the hint opened by the help button shows. Back then hides the hint instead
     * of leaving the screen.
     */
    private boolean isHintVisible = false;
    /**
     * This class never assigns these view and helper fields. init, the rotate methods, done and
     * onDestroy read them, so they must be set before those run.
     */
    public Button doneButton;
    public Button skipButton;
    public View rotateLeft;
    public View rotateRight;
    public BitmapSaver bitmapSaver;
    public View parentView;
    public View helpButtonTool;
    public ToolSurfaceView surfaceView;
    public View settingsButton;
    /**
     * Created in init. onPause calls into it, so init must have run before the first pause.
     */
    HintManager hintManager;
    ProgressDialog progressDialog;
    private PopupMenu popupMenu;

    /**
     * Reduces metrics.heightPixels in place to the height left for the surface; the width is
     * untouched. The action bar height is always taken off. The 50dp button padding is taken off
     * twice in portrait and once in landscape. For example, if 50dp is 150px and the bar is 168px,
     * a portrait height of 1920 becomes 1920 - 300 - 168 = 1452.
     */
    private void computeSurfaceViewMetrics(final DisplayMetrics metrics) {
        int barriersMetrics = getResources().getDimensionPixelOffset(
                R.dimen.actionbar_height);
        float buttonsPadding = ColorMath.dpToPx(50, this);
        if (isPortrait()) {
            metrics.heightPixels = (int) (metrics.heightPixels - (2 * buttonsPadding) - barriersMetrics);
        } else {
            metrics.heightPixels = (int) (metrics.heightPixels - buttonsPadding - barriersMetrics);

        }
    }

    /**
     * Finds the image URI in three places, in order: the EXTRA_STREAM parcelable, the raw
     * EXTRA_STREAM entry of the extras bundle, and then the intent data. It turns the URI into a
     * file path and stores it back into this same intent, where init later reads it through
     * getIntent(). If any step fails, it shows a toast and finishes, and init then does nothing
     * because isFinishing is true.
     */
    private void handleImageIntent(final Intent intent) {
        startedFromIntent = true;
        Uri intentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (intentUri == null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                intentUri = (Uri) extras.get(Intent.EXTRA_STREAM);
            }
        }
        if (intentUri == null) {
            intentUri = intent.getData();
        }
        if (intentUri != null) {
            String filename = getRealPathFromURI(intentUri);
            // The provider gave no file path, so the image is decoded through the content resolver
            // and written to a temporary JPEG named by the current time in milliseconds. Any error
            // is only printed, which leaves filename null.
            if (filename == null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), intentUri);
                    if (bitmap != null) {
                        try {
                            filename = ImageStorage.saveBitmapTo(bitmap, ImageFormat.jpeg,
                                  ImageStorage.appDirectory + File.separator + "tmp" + File.separator + System.currentTimeMillis() + ".jpg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            ImageExtra imageExtra = new ImageExtra();
            if (filename == null) {
                printErrorMessage();
                this.finish();
            } else {
                imageExtra.setPath(filename);
                imageExtra.setOriginalPath(filename);
                // Path and original path are both the resolved file, under the same "image" key
                // that init reads.
                intent.putExtra("image", imageExtra);
            }
        } else {
            printErrorMessage();
            this.finish();
        }
    }

    /**
     * Sets the fullscreen window flag to hide the status bar. showStatusBar clears the same flag,
     * and onResume chooses between them by preference.
     */
    private void hideStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * Records the screen size only when both fields are still null, so later calls keep the first
     * values.
     */
    private void initWindowSettings() {
        getWindow().setFormat(PixelFormat.RGBA_8888);
        if (pixelScreenHeight == null && pixelScreenWidth == null) {
            pixelScreenHeight = getWindowMetrics().heightPixels;
            pixelScreenWidth = getWindowMetrics().widthPixels;
        }
    }

    /**
     * Decodes the image at two thirds of the current screen width and height, then fits it to a
     * square whose side is two thirds of the larger recorded screen dimension. On a 1080x1920
     * screen, it requests (720, 1280) and then fits within 1280x1280.
     */
    private Bitmap loadBitmapFromIntent() {
        DisplayMetrics metrics = getWindowMetrics();
        Pair dimens = new Pair<Integer, Integer>(
                (int) ((float) metrics.widthPixels * 0.6666667F),
                (int) ((float) metrics.heightPixels * 0.6666667F));
        Bitmap result = ImageStorage.decodeScaled(image.getPath(),
                dimens, Bitmap.Config.ARGB_8888);
        int maxValue = (int) (Math.max(pixelScreenWidth, pixelScreenHeight) * 0.6666667F);
        result = ColorMath.fitBitmap(result, maxValue, maxValue,
                false, true);

        return result;
    }

    private void printErrorMessage() {
        Toast.makeText(
                getApplicationContext(),
                getResources().getString(R.string.app_name) + " couldn't handle intent, sorry",
                Toast.LENGTH_LONG).show();
    }

    private void showStatusBar() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }

    /**
     * A surface with zero width or height has not been laid out yet. In that case the hint is
     * posted to the view's queue so it runs after layout; otherwise it is shown right away.
     */
    public void afterInitInBackground() {
        if (surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) {
            surfaceView.post(new ShowHintRunnable(this));
        } else {
            hintManager.showHint(this, false);
        }
    }

    public void done() {
        // Nothing is done before the photo is loaded. An unrotated crop covering the whole photo
        // changes nothing, so it skips the work.
        if (surfaceView.getPhoto() == null)
            return;
        // An angle that is a multiple of 360 together with a crop equal to the photo bounds means
        // nothing changed, so the result goes straight to the editor with no saving.
        if (angle % 360 == 0 && cropRect.left == 0 && cropRect.top == 0
                && cropRect.right == surfaceView.getPhoto().getWidth()
                && cropRect.bottom == surfaceView.getPhoto().getHeight()) {
            skip();
        } else {
            // The progress dialog is shown before the crop runs, because doneExecute decodes and
            // crops on the calling thread.
            progressDialog.show(this);
            doneExecute();
        }
    }

    /**
     * Decodes a fresh copy from the image path, bounded by 1.2 times the longest screen side and
     * capped at 1024. A 1920 side gives 2304, which is capped to 1024; an 800 side gives 960. The
     * decoded size is kept before cropping and passed to the saver together with the cropped
     * bitmap. The cropRect field takes the rectangle that applyCrop returns.
     */
    public void doneExecute() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float rescaleSize = 1.2f;
        int rescaleBy = (int) (Math.max(dm.widthPixels, dm.heightPixels) * rescaleSize);
        rescaleBy = Math.min(1024, rescaleBy);
        Pair dimens = new Pair<Integer, Integer>(rescaleBy, rescaleBy);
        Bitmap bitmap = ImageStorage.decodeScaled(image.getPath(),
                dimens, Bitmap.Config.ARGB_8888);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Pair<Bitmap, RectF> result = surfaceView.applyCrop(bitmap);
        cropRect = result.second;
        bitmapSaver.save(result.first, image, width, height);
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns null when the cursor is null, has no row or no DATA column, or the DATA column is
     * empty.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst() && column_index >= 0)
                res = cursor.getString(column_index);
        }
        return res;
    }

    /**
     * Builds new metrics from the default display on each call, so the values follow the current
     * orientation.
     */
    public DisplayMetrics getWindowMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Marks the hint as visible before showing it, so a back press hides the hint rather than
     * leaving the screen.
     */
    public void helpButtonTool() {
        isHintVisible = true;
        hintManager.showHint(this, true);
    }

    /**
     * The window background is cleared because the surface covers the window. The steps run in
     * order: the hint manager, the screen size needed by loadBitmapFromIntent, the image extra and
     * its original size, and then the preview. Nothing runs if handleImageIntent already finished
     * the activity.
     */
    public void init() {
        getWindow().setBackgroundDrawable(null);
        if (!this.isFinishing()) {
            hintManager = new HintManager(this, parentView, this);
            initWindowSettings();
            image = (ImageExtra) getIntent()
                    .getSerializableExtra("image");
            originalBitmapSize = ImageStorage.getImageSize(image.getPath());
            if (widthResized == 0 && heightResized == 0) {
                widthResized = (Integer) originalBitmapSize.first;
                heightResized = (Integer) originalBitmapSize.second;
            }
            initInBackground();
        }
    }

    /**
     * Runs synchronously on the calling thread despite its name. The crop rectangle defaults to
     * the full preview bounds unless one was restored. Scale and angle are reapplied after setup,
     * so a recreated screen shows its previous state.
     */
    public void initInBackground() {
        Bitmap b =  loadBitmapFromIntent();
        if (cropRect == null) {
            cropRect = new RectF(0, 0, b.getWidth(), b.getHeight());
        }

        // Only width and height are carried into new metrics, which computeSurfaceViewMetrics then
        // shrinks.
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = getWindowMetrics().widthPixels;
        metrics.heightPixels = getWindowMetrics().heightPixels;
        computeSurfaceViewMetrics(metrics);
        surfaceView.setup(b,
                getApplicationContext(), metrics, cropRect, this);
        surfaceView.setResizeScale(scale);
        // Rotates the freshly set-up view by the whole stored angle: 0 for a new screen, or the
        // restored value after recreation.
        surfaceView.rotate(angle);
        afterInitInBackground();
    }

    /**
     * Any orientation other than landscape, including an undefined one, counts as portrait.
     */
    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sends the image, angle, crop rectangle and the given original size to the editor, then
     * finishes. The launched flag makes repeated calls no-ops, for example a skip followed by a
     * save callback.
     */
    public void launchEditorActivity(int origWidth, int origHeight) {
        if (launched)
            return;
        launched = true;

        Intent intent = new Intent(this, EditorActivity_.class);
        intent.putExtra("image", image);
        intent.putExtra(ANGLE, angle);
        intent.putExtra(CROP, cropRect);
        // When the screen was opened by another app's intent, the editor starts in a new task with
        // the activities above it cleared.
        if (startedFromIntent) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(OLD_WIDTH, origWidth);
        intent.putExtra(OLD_HEIGHT, origHeight);
        startActivity(intent);
        this.finish();
    }

    public void onAppTitleClick(){
        this.finish();
    }

    /**
     * The RGBA_8888 format is applied again once the window is attached, and initWindowSettings
     * sets it as well.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onBackPressed() {
        if (isHintVisible) {
            hintManager.hideHint();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String action = intent.getAction();
        // A view intent may name only its content URI, whose provider then tells the type.
        String type = intent.resolveType(this);
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            if (type != null) {
                if (type.startsWith("image/")) {
                    handleImageIntent(intent);
                }
            }
        }
        progressDialog = ProgressDialog.newInstance(this).restoredIn(this);
        progressDialog.setMessage(getResources().getString(R.string.applying_in_progress));
        if (savedInstanceState != null) {
            scale = savedInstanceState.getFloat(SCALE, 1);
            widthResized = savedInstanceState.getInt(WIDTH_RESIZED, 0);
            heightResized = savedInstanceState.getInt(HEIGHT_RESIZED, 0);
            angle = savedInstanceState.getFloat(ANGLE, 0f);
            // May be null if nothing was saved, and initInBackground then falls back to the full
            // preview bounds.
            cropRect = savedInstanceState.getParcelable(CROP);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.activity_tool, menu);
        return true;
    }

    /**
     * Keeps the latest rectangle from the surface whether or not the user changed it.
     */
    @Override
    public void onCropBitmap(RectF cropRect, boolean changedByUser) {
        this.cropRect = cropRect;
    }

    /**
     * Releases the surface, and dismisses the last popup so it is not left showing after the
     * activity is gone.
     */
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "On destroy tool activity");
        surfaceView.release();
        if (popupMenu != null)
            popupMenu.dismiss();
    }

    public void onHintDismissed() {
        isHintVisible = false;
    }

    /**
     * Returns false for every item; ids it does not know are ignored.
     */
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.settings_fragment_button: {
                launchSettingsActivity();
                break;
            }
            case R.id.credits_button: {
                Intent creditsIntent = new Intent(this, CreditsActivity.class);
                startActivity(creditsIntent);
                break;
            }
            case R.id.about_button: {
                launchAboutActivity();
                break;
            }
        }
        return false;
    }

    /**
     * Action bar items go through the same handler as the popup, and are always reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger.log(TAG, "On opstions item click");
        this.onMenuItemClick(item);
        return true;
    }

    public void onPause() {
        super.onPause();
        surfaceView.pause();
        hintManager.pause();
        closeOptionsMenu();
    }

    /**
     * Any exception from reading the preference or changing the window flags is ignored, which
     * leaves the status bar as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        surfaceView.resume();

        try {
            if (AppPreferences.isStatusBarShown(this)) {
                showStatusBar();
            } else {
                hideStatusBar();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(WINDOW_DISMISSED, true);
        outState.putFloat(SCALE, scale);
        outState.putBoolean(STARTED_FROM_INTENT, startedFromIntent);
        outState.putInt(WIDTH_RESIZED, widthResized);
        outState.putInt(HEIGHT_RESIZED, heightResized);
        // The angle is read from the surface view, not from the field.
        outState.putFloat(ANGLE, surfaceView.getAngle());
        outState.putParcelable(CROP, cropRect);
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps the angle in [0, 360). From 0, a left turn gives -90, which wraps to 270. Before the
     * photo is loaded the turns do nothing, as loading applies the angle to the view.
     */
    public void rotateLeft() {
        if (surfaceView.getPhoto() == null)
            return;
        surfaceView.rotate(-90.0F);
        angle -= 90.0F;
        if (angle < 0) {
            angle += 360;
        }
    }

    /**
     * The modulo wraps a full turn back to 0: 270 plus 90 gives 0.
     */
    public void rotateRight() {
        if (surfaceView.getPhoto() == null)
            return;
        surfaceView.rotate(90.0F);
        angle += 90.0F;
        angle = angle % 360;
    }

    /**
     * Changes only the stored angle; the view is not rotated.
     */
    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Builds a new popup on each press, anchored to the settings button. Only the most recent one
     * is kept for onDestroy to dismiss.
     */
    public void settingsButton() {
        popupMenu = new PopupMenu(this, settingsButton);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.inflate(R.menu.activity_tool);
        popupMenu.show();
    }

    /**
     * Makes the crop cover the whole loaded photo and passes the photo's own size as the original
     * size, so nothing is saved first.
     */
    public void skip() {
        if (surfaceView.getPhoto() == null)
            return;
        cropRect = new RectF(0, 0, surfaceView.getPhoto().getWidth(),
                surfaceView.getPhoto().getHeight());
        launchEditorActivity(surfaceView.getPhoto().getWidth(), surfaceView.getPhoto().getHeight());
    }


}
