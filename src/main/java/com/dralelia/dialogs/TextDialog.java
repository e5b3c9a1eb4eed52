package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.smoothie.pro.R;

/**
 * Edits a text. OK keeps the typed text and tells the listener, which reads it from getInput;
 * Cancel leaves the text as it was.
 */
public class TextDialog extends BaseDialog {
    private DialogInterface.OnClickListener buttonListener;
    private String text;
    private EditText input;

    /**
     * For re-creation only; onPause dismisses the dialog, so it is never re-created.
     */
    public TextDialog() {
    }

    public TextDialog(DialogInterface.OnClickListener listener) {
        buttonListener = listener;
    }

    /**
     * Kept for the next show when the dialog is not showing.
     */
    public void setText(String text) {
        this.text = text;
        if (input != null)
            input.setText(text);
    }

    public EditText getInput() {
        return input;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.text);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        input = new EditText(getActivity());
        input.setText(text);
        builder.setView(input);
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                text = input.getText().toString();
                buttonListener.onClick(dialog, which);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
