package com.dralelia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that stays pressed. A click is offered to its listener, and the button turns on unless
 * the listener refuses; the listener turns other buttons off itself.
 */
public class ToogleButton extends Button implements View.OnClickListener {
	private ToggleListener listener;

	public ToogleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setToggeled(boolean toggled) {
		setSelected(toggled);
	}

	public void setToogleListener(ToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null && listener.canToggle(this) && !listener.onToggleClick(this))
			setToggeled(true);
	}
}
