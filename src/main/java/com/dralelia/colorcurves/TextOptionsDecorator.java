/*
 * Text options panel. attach inflates and shows a view with font type, font color and insert text
 * buttons, each opening its own dialog. The font dialog, color picker and text dialog call back
 * into this object, which passes text, font, size, color and scale straight to the
 * TextOptionsListener, so every path needs the listener given to the second constructor. detach
 * hides the panel and dismisses or unhooks the dialogs.
 */
package com.dralelia.colorcurves;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewStub;

import com.dralelia.EditorActivity;
import com.dralelia.EditorState;
import com.dralelia.dialogs.FontDialogListener;
import com.dralelia.dialogs.FontDialog;
import com.dralelia.dialogs.FontSizeDialog;
import com.dralelia.dialogs.TextDialog;
import com.dralelia.filter.Filter;
import com.smoothie.pro.R;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.OnColorChangedListener;

public class TextOptionsDecorator extends BaseDecorator implements DialogInterface.OnClickListener, View.OnClickListener, Lifecycle, FontDialogListener, OnColorChangedListener {
    private transient EditorActivity host;
    int fontColor = Color.RED;
    /**
     * fontColor, fontSize and text seed the dialogs and the color preview through refreshViews;
     * choices made in the dialogs go to the listener, not to these fields.
     */
    int fontSize;
    String text;
    private transient TextOptionsListener listener;
    private transient FontDialog fontDialog;
    private transient View textOptionsView;
    private transient View fontTypeView;
    private transient ColorPickerDialog colorPicker;
    private transient View fontColorView;
    private transient View fontColorPreview;
    private transient TextDialog textDialog;
    private transient View insertTextView;
    private transient FontSizeDialog fontSizeDialog;

    /**
     * Leaves the listener null, the color red, the size 0 and the text null; copy uses this
     * constructor, so a copy carries none of the current settings.
     */
    public TextOptionsDecorator() {

    }

    /**
     * The font argument is not stored.
     */
    public TextOptionsDecorator(TextOptionsListener listener, int fontColor, int fontSize, Typeface font, String text) {
        this.listener = listener;
        this.fontColor = fontColor;
        this.fontSize = fontSize;
        this.text = text;
    }

    /**
     * Needs the dialogs and the preview view created in attach, which is why attach calls it last.
     */
    private void refreshViews() {
        textDialog.setText(this.text);
        fontColorPreview.setBackgroundColor(fontColor);
        fontSizeDialog.setFontSize(fontSize);
    }

    /**
     * In portrait the second EffectConfig value is the color adjust bar height dimension; in
     * landscape every value is zero.
     */
    @Override
    public EffectConfig getPadding(EditorActivity host) {
        EffectConfig cfg;
        if (host.isPortrait()) {
            cfg = new EffectConfig(0f, host.getResources().getDimension(R.dimen.color_adjust_bar_height), 0f, 0f);
        } else {
            cfg = new EffectConfig(0, 0, 0, 0);
        }
        return cfg;
    }

    @Override
    public void setTextScale(float scale) {
        listener.setTextScale(scale);
    }

    // color picker callback
    @Override
    public void onColorChanged(int fontColor) {
        // The color is read back from the picker rather than taken from the argument, then shown
        // in the preview and sent to the listener.
        fontColorPreview.setBackgroundColor(colorPicker.getColor());
        listener.setFontColor(colorPicker.getColor());
    }
    
    @Override
    public void setFont(Typeface font, int fontSize) {
        listener.setFont(font, fontSize);
    }

    @Override
    public void onSelect(EditorState state) {
        super.onSelect(state);
    }

    @Override
    public void attach(EditorActivity host, Filter filter) {
        // A ViewStub leaves the hierarchy once inflated, so on later attaches findViewById returns
        // null and the panel already inflated is reused.
        ViewStub textOptionsStub = host.findViewById(R.id.text_options_stub);
        if (textOptionsStub != null) {
            textOptionsStub.inflate();
        }
        this.fontSizeDialog = new FontSizeDialog(this);
        this.host = host;
        this.fontDialog = new FontDialog(this, host);
        textOptionsView = host.findViewById(R.id.text_options);
        textOptionsView.setVisibility(View.VISIBLE);
        fontTypeView = host.findViewById(R.id.font_type);
        fontTypeView.setOnClickListener(this);
        fontColorView = host.findViewById(R.id.font_color);
        fontColorPreview = host.findViewById(R.id.color_font);
        fontColorView.setOnClickListener(this);
        // The picker starts from the stored fontColor, with its alpha slider shown.
        this.colorPicker = new ColorPickerDialog(fontColor);
        colorPicker.setAlphaSliderVisible(true);
        colorPicker.setOnColorChangedListener(this);
        insertTextView = host.findViewById(R.id.insert_text_dialog);
        insertTextView.setOnClickListener(this);
        this.textDialog = new TextDialog(this);
        refreshViews();
    }

    @Override
    public void onDeselect(EditorState state) {
        if (this.host != null) {
            if (this.fontDialog != null) {
                // Deselecting while the editor state is active opens the font dialog.
                if (state.isActive()) {
                    fontDialog.show(host);
                }
            }
        }
        super.onDeselect(state);
    }

    @Override
    public void detach() {
        // Each step checks for null, so detach works before attach and when it is reached twice
        // through onHide and onDestroy.
        if (host != null) {
            host.surfaceController.setGesturesEnabled(true);
        }

        if (colorPicker != null) {
            colorPicker.setOnColorChangedListener(null);
        }

        if (fontDialog != null) {
            fontDialog.dismiss();
        }

        if (textOptionsView != null) {
            textOptionsView.setVisibility(View.GONE);
        }
        if (fontTypeView != null) {
            fontTypeView.setOnClickListener(null);
        }
    }

    @Override
    public void onHide() {
        detach();
    }

    @Override
    public void onDestroy() {
        detach();
    }

    @Override
    public BaseDecorator copy() {
        return new TextOptionsDecorator();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sends the dialog's current input to the listener; the dialog calls this for OK only.
        this.listener.setText(this.textDialog.getInput().getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against those found in attach; the color button shows the
        // picker through the fragment manager under the tag textOptionsColorDialog.
        if (v == fontTypeView) {
            fontDialog.show(this.host);
        }
        if (v == fontColorView) {
            colorPicker.show(host.getFragmentManager(), "textOptionsColorDialog");
        }
        if ( v == insertTextView ) {
        	textDialog.show(host);
        }
    }
}
