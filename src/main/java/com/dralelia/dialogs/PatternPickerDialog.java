/*
 * Shows a grid of background patterns in a dialog and passes the tapped one to a listener.
 * populate inflates the grid layout, makes this dialog the grid's click handler and fills the grid
 * from a PatternAdapter. onItemClick turns the tapped position into a pattern, calls the listener
 * and dismisses. The listener has to be supplied through the one-argument constructor before any
 * tap.
 */
package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.smoothie.pro.R;

public class PatternPickerDialog extends BaseDialog implements AdapterView.OnItemClickListener {
    private static final String TAG = PatternPickerDialog.class.getName();

    private PatternPickListener listener;

    public PatternPickerDialog() { }

    public PatternPickerDialog(PatternPickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.pick_pattern);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        LayoutInflater inflater = getInflater();
        builder.setIcon(0);

        View view = inflater.inflate(R.layout.pattern_list, null);
        GridView gridView = view.findViewById(R.id.pattern_grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new PatternAdapter(getActivity()));

        builder.setView(view);
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The grid position is used as an ordinal into BackgroundPattern.values(), so the adapter
        // must list patterns in the enum's declaration order.
        listener.onPatternPicked(BackgroundPattern.values()[position]);
        dismiss();
    }

    @Override
    public void onPause() {
        // The dialog is dismissed whenever its host is paused, so it does not survive leaving the
        // screen.
        dismiss();
        super.onPause();
    }
}
