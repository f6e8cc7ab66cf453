/*
 * Backs a Spinner with a growable list of strings, and uses list indices as item ids. setContext
 * must be called before the first getView, because the inflater is built from that context. Rows
 * use the platform's simple dropdown layout, whose root is a TextView. BaseAdapter's
 * getDropDownView calls getView, so the closed spinner and its open list look the same.
 */
package com.drabeza.zimreader.app.Core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The names shown in the toolbar spinner; getItem gives the name at a position.
 */
public class SpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> items = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void addItem(String item) {
        items.add(item);
    }

    public void removeItem(int position) {
        // Shifts every later item down one place, which changes their positions and ids. An index
        // out of range throws.
        items.remove(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across removeItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Reuses convertView when given, and inflates only on the first use of a row.
            convertView = LayoutInflater.from(context)
                    .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(items.get(position));
        return convertView;
    }
}
