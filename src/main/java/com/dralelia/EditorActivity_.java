/*
 * Builds EditorActivity's three controllers before creation and binds them to the views whenever
 * content is set. It also moves the base class's hooks onto threads: afterInitInBackground,
 * afterReloadingThumbails and initializeGallery are posted to a main-thread handler, and
 * initInBackground runs on the background executor. The super-prefixed methods reach the base
 * implementations that those overrides replace.
 */
package com.dralelia;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dralelia.surface.ActivitySurfaceController;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.smoothie.pro.R;

/**
 * Wires the controllers, views and callback threading for EditorActivity. Every
 * setContentView overload ends in initViews.
 */
public final class EditorActivity_ extends EditorActivity {
    /**
     * Created while the activity is constructed, so it is tied to the looper of the thread that
     * builds activities, the main thread; posted tasks run there.
     */
    private Handler handler = new Handler();

    /**
     * Controllers are bound to the new views before init() runs, so init can use them; the casts
     * assume the fields still hold the objects made in initControllers.
     */
    private void initViews() {
        parentView = findViewById(R.id.parent_view);
        ((ActivityEditorControls) uiManager).bindViews();
        ((ReloadThumbnailsTask) reloadThumbnailsTask).onContentViewSet();
        ((ActivitySurfaceController) surfaceController).onContentViewSet();
        init();
    }

    /**
     * Runs before super.onCreate so the controllers already exist if the base onCreate sets the
     * content view and triggers initViews.
     */
    private void initControllers(Bundle bundle) {
        uiManager = ActivityEditorControls.create(this);
        reloadThumbnailsTask = ReloadThumbnailsTask.create(this);
        surfaceController = ActivitySurfaceController.create(this);
    }

    /**
     * Calls the base implementation directly; calling the public method instead would hit the
     * override below and only post another task.
     */
    void superAfterInitInBackground() {
        super.afterInitInBackground();
    }

    void superAfterReloadingThumbails(boolean clearFilters) {
        super.afterReloadingThumbails(clearFilters);
    }

    void superInitInBackground() {
        super.initInBackground();
    }

    void superInitializeGallery(boolean load) {
        super.initializeGallery(load);
    }

    @Override
    public void afterInitInBackground() {
        handler.post(new AfterInitTask(this));
    }

    @Override
    public void afterReloadingThumbails(boolean clearFilters) {
        handler.post(new AfterReloadTask(this, clearFilters));
    }

    @Override
    public void initInBackground() {
        // Returns at once; the base work runs on a BackgroundExecutor thread rather than the
        // caller's.
        BackgroundExecutor.execute(new InitBackgroundTask(this));
    }

    @Override
    public void initializeGallery(boolean load) {
        handler.post(new GalleryInitTask(this, load));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initControllers(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform versions below 5 the back key is routed to onBackPressed here
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        // The base key handling still runs after the emulated back press.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        initViews();
    }
}
