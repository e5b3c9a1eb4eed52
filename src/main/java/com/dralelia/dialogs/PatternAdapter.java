/*
 * Feeds the pattern picker grid with one ImageView per BackgroundPattern value. Each cell is a
 * fixed square showing that pattern's asset, loaded through ImageStorage and tiled. getItem and
 * getView both read the enum's order, so a position maps to the same pattern in each.
 */
package com.dralelia.dialogs;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralelia.storage.ImageStorage;

/**
 * One square cell per BackgroundPattern, in declaration order, as the picker grid indexes them.
 */
public class PatternAdapter extends BaseAdapter {
    private final Activity activity;

    public PatternAdapter(Activity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return BackgroundPattern.values().length;
    }

    public Object getItem(int position) {
        return BackgroundPattern.values()[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is already an ImageView; its size and tile are
        // set again either way.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // 64 density-independent pixels, so on a screen of density 2.0 the side is 128 pixels.
        int side = (int) (64 * activity.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(side, side));
        // The assets are small tiles, so they are repeated over the cell rather than blown up.
        BitmapDrawable tile = new BitmapDrawable(activity.getResources(),
                ImageStorage.loadAsset(activity, ((BackgroundPattern) getItem(position)).getImageName()));
        tile.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(tile);
        return view;
    }
}
