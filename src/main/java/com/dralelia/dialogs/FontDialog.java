package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralelia.EditorActivity;
import com.dralelia.storage.FontUtils;
import com.smoothie.pro.R;

/**
 * Lists the font families, each in its own typeface; a pick goes to the listener.
 */
public class FontDialog extends BaseDialog implements DialogInterface.OnClickListener {
    private FontDialogListener fontListener;

    /**
     * For re-creation only; onPause dismisses the dialog, so it is never re-created.
     */
    public FontDialog() {
    }

    // The host is not kept: once shown the dialog has its activity.
    public FontDialog(FontDialogListener listener, EditorActivity activity) {
        fontListener = listener;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.font);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, FontUtils.FAMILIES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTypeface(FontUtils.getTypeface(getContext(), position));
                return view;
            }
        }, this);
    }

    // The alert dialog closes itself after a list pick.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fontListener.setFont(FontUtils.getTypeface(getActivity(), which), which);
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
