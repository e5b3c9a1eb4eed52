package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.dralelia.ParameterListener;
import com.smoothie.pro.R;

/**
 * Sliders for the marker radius and opacity; every move is reported at once. The bars live in the
 * content view, so they keep their values, and can be set, while the dialog is not shown.
 */
public class AdjustMarkerDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener {
    private String title;
    private View content;
    private SeekBar radius;
    private SeekBar opacity;
    private ParameterListener parameterListener;

    /**
     * Only for the fragment manager; onPause dismisses the dialog so it is never re-created.
     */
    public AdjustMarkerDialog() {
    }

    public AdjustMarkerDialog(EditorActivity activity, String title, View content, EditorState state) {
        this.title = title;
        this.content = content;
        radius = content.findViewById(R.id.marker_radius);
        opacity = content.findViewById(R.id.marker_opacity);
        radius.setProgress(Math.max(1, state.getModeState().getRadius()));
        opacity.setProgress(state.getModeState().getOpacity());
        radius.setOnSeekBarChangeListener(this);
        opacity.setOnSeekBarChangeListener(this);
    }

    public void setParameterListener(ParameterListener listener) {
        parameterListener = listener;
    }

    /**
     * Reported even when the bar already shows the value, which setProgress alone would not do.
     */
    public void setMarkerValue(int value) {
        opacity.setProgress(value);
        parameterListener.onOpacityChange(value);
    }

    public void saveState(EditorState state) {
        state.getModeState().setRadius(radius.getProgress());
        state.getModeState().setOpacity(opacity.getProgress());
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        // The same content is shown each time, so it leaves the previous dialog's window first.
        if (content.getParent() != null)
            ((ViewGroup) content.getParent()).removeView(content);
        builder.setView(content);
        builder.setPositiveButton(android.R.string.ok, null);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        // Only user moves: setMarkerValue reports its own change.
        if (!fromUser)
            return;
        // A marker of radius 0 would paint nothing: 1 is the smallest, as the slider shows it.
        if (bar == radius)
            parameterListener.onRadiusChange(Math.max(1, value));
        else
            parameterListener.onOpacityChange(value);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
