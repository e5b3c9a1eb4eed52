package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.smoothie.pro.R;

/**
 * Edits a text. Both buttons go to the listener, which reads the text from getInput.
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
		// A reshow starts from what was typed last, which the listener has already taken.
		if (input != null)
			text = input.getText().toString();
		input = new EditText(getActivity());
		input.setText(text);
		builder.setView(input);
		builder.setPositiveButton(R.string.accept, buttonListener);
		builder.setNegativeButton(R.string.cancel, buttonListener);
	}

	@Override
	public void onPause() {
		dismiss();
		super.onPause();
	}
}
