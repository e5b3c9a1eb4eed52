/*
 * Slider panel that maps seek bar progress to a filter parameter and previews it while the bar is
 * dragged. onStartTrackingTouch adds the SurfaceListener built in attach to the render dispatcher
 * and enters interaction mode. onStopTrackingTouch applies the filter once and removes that
 * listener again, so attach has to come before any drag.
 */
package com.dralelia.colorcurves;

import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.dralelia.surface.SurfaceListener;

public class SeekBarControl extends SliderPanel {

    private transient SurfaceListener surfaceListener;
    /**
     * Set only by the five-argument constructor; copy does not pass it on.
     */
    private boolean modified = false;

    public SeekBarControl(double min, double max, double val, String text, boolean modified) {
        this(Double.valueOf(min), Double.valueOf(max), Double.valueOf(val), text);
        this.modified = modified;
    }
    
    public SeekBarControl(Double min, Double max, Double val, String text) {
        super(min, max, val, text);
    }

    private void endInteraction() {
        if (getHost() != null) {
            getHost().surfaceController.setInteracting(false);
            getHost().surfaceController.getRenderDispatcher().removeListener(surfaceListener);
        }
    }

    @Override
    public void attach(EditorActivity host, Filter filter) {
        super.attach(host, filter);
        surfaceListener = new SurfaceListener(host, host.surfaceController);
        surfaceListener.setFilter(filter);

    }

    @Override
    public void detach() {
        // endInteraction runs before the listener is set to null, since it removes that listener
        // from the render dispatcher.
        super.detach();
        endInteraction();
        surfaceListener = null;
    }

    @Override
    public BaseDecorator copy() {
        return new SeekBarControl(getRangeMin(), getRangeMax(), getValue(), getTitle());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows raw progress, so progress 40 with title Contrast reads "40% Contrast",
        // while ColorMath.fromProgress maps the value into the min to max range.
        getValueLabel().setText(progress + "% " + getTitle());
        setValue(ColorMath.fromProgress(getRangeMin(), getRangeMax(), progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        getHost().surfaceController.setGesturesEnabled(false);
        getHost().surfaceController.getRenderDispatcher().addListener(surfaceListener);
        getHost().surfaceController.setInteracting(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        getHost().surfaceController.setGesturesEnabled(true);
        getHost().surfaceController.applyFilter(getFilter());
        endInteraction();

    }

}
