/*
 * Contract for a RecyclerView row: report a view type, inflate the row view, wrap it in a holder,
 * then bind data into that holder.
 */
package com.drabeza.zimreader.app;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Item {
    int getViewType();

    View getView(LayoutInflater inflater, ViewGroup convertView);

    RecyclerView.ViewHolder getViewHolder(View view);

    void configureViewHolder(RecyclerView.ViewHolder vh1);

}
