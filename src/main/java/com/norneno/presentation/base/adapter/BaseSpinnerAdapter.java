/*
 * Base for spinner adapters that show every item, in the closed spinner and in its drop-down list,
 * as a single text label whose string the subclass supplies through getFormatShowingItemName;
 * ArrayAdapter holds the items and returns them through getItem.
 */
package com.norneno.presentation.base.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norneno.R;

import java.util.List;

public abstract class BaseSpinnerAdapter<T> extends ArrayAdapter<T> {

    protected BaseSpinnerAdapter(Context context, List<T> objectList) {
        super(context, R.layout.list_item_spinner, objectList);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // With nothing to recycle a new row is inflated; the layout's root view must be a
        // TextView, or the cast below throws ClassCastException.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner, parent, false);
        }
        TextView label = (TextView) convertView;
        label.setText(getFormatShowingItemName(getItem(position)));
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_spinner, parent, false);
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView label = (TextView) convertView;
        label.setText(getFormatShowingItemName(getItem(position)));
        return convertView;
    }

    /**
     * Called with the item at the row's position for both the selected view and each drop-down
     * row.
     */
    public abstract String getFormatShowingItemName(T item);
}
