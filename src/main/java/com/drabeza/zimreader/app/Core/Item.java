/*
 * Contract for one row of a RecyclerView list: its view type, how to inflate its view, how to wrap
 * that view in a holder, and how to bind data into it.
 */
package com.drabeza.zimreader.app.Core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface Item {
    int getViewType();

    View getView(LayoutInflater inflater, ViewGroup parent);

    void configureViewHolder(RecyclerView.ViewHolder vh);

    RecyclerView.ViewHolder getViewHolder(View view);
}
