/*
 * Extends CropActivity with view binding, retained state and thread routing. Each setContentView
 * binds the view fields and click listeners, then calls prepare on the ToolHelper and then init,
 * so the helper must exist before the layout is set. initInBackground and doneExecute run tasks on
 * BackgroundExecutor, while afterInitInBackground and launchEditorActivity post tasks to the UI
 * handler.
 */
package com.dralelia;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.dralelia.tools.ToolHelper;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;
import com.smoothie.pro.R;

public final class ToolActivity_
    extends CropActivity
{

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper.
     */
    private Handler uiHandler = new Handler();

    /**
     * Reuses the ToolHelper kept across a configuration change and reattaches it to this activity,
     * or creates one. Calling super.getLastNonConfigurationInstance yields the whole
     * RetainedState, bypassing the override below that unwraps it.
     */
    private void restoreState(Bundle savedInstanceState)
    {
        RetainedState retainedState = (RetainedState)super.getLastNonConfigurationInstance();
        if (retainedState != null)
        {
            bitmapSaver = retainedState.helper;
            ((ToolHelper)bitmapSaver).attach(this);
        }
        if (bitmapSaver == null)
            bitmapSaver = ToolHelper.create(this);
    }

    /**
     * Static bridges let code holding only an activity reference run the CropActivity
     * implementation rather than the override here.
     */
    static void callSuperAfterInitInBackground(ToolActivity_ activity)
    {
        activity.superAfterInitInBackground();
    }

    static void callSuperLaunchEditorActivity(ToolActivity_ activity, int width, int height)
    {
        activity.superLaunchEditorActivity(width, height);
    }

    private void bindViews()
    {
        surfaceView = findViewById(R.id.toolSurfaceView);
        doneButton = findViewById(R.id.done_button);
        parentView = findViewById(R.id.tool_parent_view);
        helpButtonTool = findViewById(R.id.help_button_tool_activity);
        rotateLeft = findViewById(R.id.rotate_left);
        skipButton = findViewById(R.id.skip_button);
        rotateRight = findViewById(R.id.rotate_right);
        settingsButton = findViewById(R.id.settings_button);
        // Listeners are attached only where the view exists, while the fields above are assigned
        // even when null.
        View view = findViewById(R.id.skip_button);
        if (view != null)
            view.setOnClickListener(new SkipClickListener(this));
        view = findViewById(R.id.rotate_right);
        if (view != null)
            view.setOnClickListener(new RotateRightClickListener(this));
        view = findViewById(R.id.help_button_tool_activity);
        if (view != null)
            view.setOnClickListener(new HelpClickListener(this));
        view = findViewById(R.id.app_title);
        if (view != null)
            view.setOnClickListener(new AppTitleClickListener(this));
        view = findViewById(R.id.settings_button);
        if (view != null)
            view.setOnClickListener(new SettingsClickListener(this));
        view = findViewById(R.id.done_button);
        if (view != null)
            view.setOnClickListener(new DoneClickListener(this));
        view = findViewById(R.id.rotate_left);
        if (view != null)
            view.setOnClickListener(new RotateLeftClickListener(this));
        ((ToolHelper)bitmapSaver).prepare();
        // Runs only after prepare and after every view field is assigned.
        init();
    }

    static void callSuperInitInBackground(ToolActivity_ activity)
    {
        activity.superInitInBackground();
    }

    static void callSuperDoneExecute(ToolActivity_ activity)
    {
        activity.superDoneExecute();
    }

    /**
     * Packs the superclass's retained object together with bitmapSaver so the helper survives the
     * configuration change.
     */
    public RetainedState saveState()
    {
        return new RetainedState(super.onRetainNonConfigurationInstance(), bitmapSaver);
    }

    public void afterInitInBackground()
    {
        uiHandler.post(new AfterInitTask(this));
    }

    public void doneExecute()
    {
        BackgroundExecutor.execute(new DoneTask(this));
    }

    /**
     * Callers see only the superclass part of the RetainedState, or null when nothing was
     * retained.
     */
    public Object getLastNonConfigurationInstance()
    {
        RetainedState retainedState = (RetainedState)super.getLastNonConfigurationInstance();
        return retainedState != null ? retainedState.superState : null;
    }

    public void initInBackground()
    {
        BackgroundExecutor.execute(new InitTask(this));
    }

    public void launchEditorActivity(int width, int height)
    {
        uiHandler.post(new LaunchEditorTask(this, width, height));
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate so bitmapSaver is set before any superclass code runs
        // and before setContentView triggers bindViews.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_activity);
    }

    public boolean onKeyDown(int keyCode, KeyEvent e)
    {
        // Below Eclair, a back key that is not a repeat calls onBackPressed here, and the event
        // still goes to super.
        if (SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(keyCode, e);
    }

    public Object onRetainNonConfigurationInstance()
    {
        return saveState();
    }

    /**
     * Each overload rebinds the views, so setting the content again calls prepare and init again.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        bindViews();
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        bindViews();
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        bindViews();
    }

    private void superAfterInitInBackground()
    {
        super.afterInitInBackground();
    }

    private void superLaunchEditorActivity(int width, int height)
    {
        super.launchEditorActivity(width, height);
    }

    private void superInitInBackground()
    {
        super.initInBackground();
    }

    private void superDoneExecute()
    {
        super.doneExecute();
    }
}
