/*
 * Supplies list rows for the history entries, one per item in the given list, each showing the
 * entry's description and thumbnail. getView reuses a recycled row when the list passes one and
 * otherwise inflates the history_item layout.
 */
package com.dralelia.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smoothie.pro.R;

import java.util.List;

/**
 * Creates views for each history entry
 *
 */

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is held, not copied, so entries removed by the session change getCount on the next
     * refresh.
     */
    private List<HistoryEntry> items;
    int highlightColor;
    int selectedPosition;

    public HistoryAdapter(List<HistoryEntry> itemList, Context context) {
        this.items = itemList;
        this.context = context;
        this.highlightColor = context.getResources().getColor(R.color.holo_blue_light);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View menuItem = convertView;

        if (menuItem == null) {
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            menuItem = li.inflate(R.layout.history_item, null);
        }

        ((TextView) menuItem.findViewById(R.id.history_desc)).setText(items.get(position).getDescription());
        ImageView iv = menuItem.findViewById(R.id.history_image);
        // The thumbnail must already be loaded; the session loads every thumbnail just before it
        // opens the dialog.
        iv.setImageBitmap(items.get(position).getThumbnail());
        iv.setAdjustViewBounds(true);
        // The image fills its view and any overflow is cropped, so rows keep a uniform look
        // whatever the snapshot's shape.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);


        return menuItem;
    }

}
