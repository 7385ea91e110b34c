/*
 * Builds the rows of icon, label and value from three parallel arrays given by the caller. The
 * label array sets the row count, so the icon and value arrays must be at least as long. getView
 * fills one recycled row from the same position in each array, and setData swaps all four inputs
 * at once.
 */
package com.sybelia.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybelia.teacher.R;

/**
 * Rows of icon, label and current value (the settings and class-setup lists). An item is its icon
 * id, which the screens switch on. With select "true" an empty value reads "请选择".
 */
public class CornerListViewAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * labels holds string resource ids and icons holds drawable resource ids, both passed straight
     * to setText and setImageResource.
     */
    private int[] labels, icons;
    private String[] values;
    private String select;

    public CornerListViewAdapter(Context context, int[] labels, int[] icons, String[] values, String select) {
        inflater = LayoutInflater.from(context);
        setData(labels, icons, values, select);
    }

    /**
     * Only replaces the references; the list shows the new arrays after it next asks for its rows.
     */
    public void setData(int[] labels, int[] icons, String[] values, String select) {
        this.labels = labels;
        this.icons = icons;
        this.values = values;
        this.select = select;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows have all three views reset below, so no old value is left behind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_corner_list_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.corner_icon)).setImageResource(icons[position]);
        ((TextView) convertView.findViewById(R.id.corner_label)).setText(labels[position]);
        String value = values[position];
        ((TextView) convertView.findViewById(R.id.corner_value)).setText(
                "true".equals(select) && (value == null || value.isEmpty()) ? "请选择" : value);
        return convertView;
    }
}
