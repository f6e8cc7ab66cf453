package com.drabeza.zimreader.app.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drabeza.zimreader.app.Core.Item;

import java.util.ArrayList;

/**
 * Shows a list of Items; each row is inflated, held and bound by its own item.
 */
public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Item> items;

    public RVAdapter(ArrayList<Item> items) {
        this.items = items;
    }

    public void add(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Every Item reports view type 0, so the position is the type: a holder is only ever reused
     * for the item that made it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Item item = items.get(viewType);
        return item.getViewHolder(item.getView(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        items.get(position).configureViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
