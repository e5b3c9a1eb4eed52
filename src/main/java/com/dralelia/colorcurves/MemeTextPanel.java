/*
 * Edits a top and a bottom caption in two text fields and reapplies the host filter whenever
 * either text changes, keeping only characters from a fixed allowed set. The constructor's texts
 * are the initial captions. show restores them, fills both fields and watches them;
 * afterTextChanged filters the input and copies both fields into topText and bottomText; release
 * hides the panel and keyboard and stops watching. copy passes the current captions to the new
 * panel as its initial ones.
 */
package com.dralelia.colorcurves;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dralelia.EditorActivity;
import com.dralelia.filter.Filter;
import com.dralelia.storage.ColorMath;
import com.dralelia.storage.Logger;
import com.smoothie.pro.R;

import java.util.regex.Pattern;

public class MemeTextPanel extends BaseDecorator implements TextWatcher {

	private static final String logTag = MemeTextPanel.class.getName();
	
	/**
	 * Matches a whole string only when every character is in the allowed set, so it also serves as
	 * a single-character test in afterTextChanged.
	 */
	private Pattern allowedChars;
	
	private transient View panelView;
	
	private transient EditorActivity host;
	private transient Filter filter;
	private transient EditText topEdit, bottomEdit;

	private String topText;
	private String bottomText;
	
	/**
	 * Initial captions that every show restores; copy turns the current captions into these for
	 * the new panel.
	 */
	private String initialBottom;
	private String initialTop;

	public MemeTextPanel(String top, String bottom) {
	
		initialBottom = bottom;
		initialTop = top;
		
		resetTexts();
		
		allowedChars = Pattern.compile("[\"a-zA-Z0-9 ./?;:'!+//*$#,&-/]*");
	}
	
	private void resetTexts()
	{
		Logger.debug(logTag, "Default bottom title:" + initialBottom);
		
		bottomText = new String(initialBottom);
		topText = new String(initialTop);		
	}

	@Override
	public EffectConfig getInsets(EditorActivity host) {
		// Reserves a 120 dp band, converted to pixels for the host, in the second inset slot.
		return new EffectConfig(0, ColorMath.dpToPx(120.0F, host), 0, 0);
	}
	
	public String getTopText() {
		return topText;
	}


	@Override
	public void show(EditorActivity host, Filter filter) {

		// Discards edits from an earlier showing so the fields start from the initial captions.
		resetTexts();
		
		this.host = host;
		this.filter = filter;

		ViewStub viewStub = host.findViewById(R.id.meme_stub);
		
		if (viewStub != null) {
			panelView = viewStub.inflate();
		} else {
			panelView = host.findViewById(R.id.meme);
		}
		
		panelView.setVisibility(View.VISIBLE);
		
		// Find the two edittexts and add a listener
		topEdit = panelView.findViewById(
				R.id.top_edittext);
		
		bottomEdit = panelView.findViewById(
				R.id.bottom_edittext);
		
		// Watchers are added before the texts are set, so each setText below runs afterTextChanged
		// and applies the filter. After the top setText the bottom field may still hold older
		// text, and the bottom setText then stores the final pair.
		topEdit.addTextChangedListener(this);
		bottomEdit.addTextChangedListener(this);

		// Populate edittexts with preset values
		topEdit.setText(initialTop);
		bottomEdit.setText(initialBottom); 
	}
	
	public String getBottomText() {
		return bottomText;
	}
	

	@Override
	public void afterTextChanged(Editable s) {
		
		if ( s != null )
		{
			String input = s.toString();
			
			// Drop the first disallowed character when the text holds one
			if ( !allowedChars.matcher(input).matches() && s.length() != 0 )
			{
				// Deleting from s re-enters afterTextChanged with the shorter text. The deletion
				// repeats one disallowed character at a time until the text matches, and return
				// keeps the rejected text from being stored.
				int bad = 0;
				// The whole text failed to match, so at least one character fails on its own and
				// the scan stops inside the string; for the input "ab{c", bad ends at 2 and the
				// brace is deleted.
				while (allowedChars.matcher(input.substring(bad, bad + 1)).matches())
					bad++;
				s.delete(bad, bad + 1);
				
				return;
			}
		}
		
		// Both fields are read on every change, whichever one changed, so the stored pair matches
		// both fields.
		bottomText = bottomEdit.getEditableText().toString();
		topText = topEdit.getEditableText().toString();
		
		host.surfaceController.applyFilter(filter);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void release() {
		
		if (panelView != null) {
			panelView.setVisibility(View.GONE);
		}
		
		// host is set only by show, so the keyboard is hidden only after a show; both fields'
		// windows are used since either could hold focus.
		if ( host != null )
		{
			InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
			
			imm.hideSoftInputFromWindow(bottomEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(topEdit.getWindowToken(), 0);
		}
		
		if (topEdit != null) {
			topEdit.removeTextChangedListener(this);
		}

		if (bottomEdit != null) {
			bottomEdit.removeTextChangedListener(this);
		}
	}

	@Override
	public void onPause() {
		release();
	}

	@Override
	public void onDetach() {
		release();
	}

	@Override
	public BaseDecorator copy() {
		
		return new MemeTextPanel(topText, bottomText);
	}
}
