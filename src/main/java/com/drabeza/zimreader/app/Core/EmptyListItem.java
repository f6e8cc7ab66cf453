/*
 * List item shown in place of an empty list. It inflates the item_empty_alert layout and wraps it
 * in a holder whose whole row forwards clicks to the listener set through setOnClickListener. The
 * listener is read at click time, so setting it after the holder exists still takes effect; with
 * none set, clicks are ignored.
 */
package com.drabeza.zimreader.app.Core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeza.zimreader.app.R;

public class EmptyListItem implements Item{

    private View.OnClickListener onClickListener;

    @Override
    public int getViewType() {
        // Fixed view type 0. RecyclerView reuses holders by view type, so another Item kind that
        // also returns 0 could receive this holder.
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup convertView) {
        int layout = R.layout.item_empty_alert;
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        return inflater.inflate(layout, convertView, false);
    }

    @Override
    public void configureViewHolder(RecyclerView.ViewHolder vh) {
        if(vh instanceof CardViewHolder){
            CardViewHolder viewHolder = (CardViewHolder) vh;

        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CardViewHolder(view);
    }

    private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView emptyMessageView;

        public CardViewHolder(View convertView) {
            super(convertView);
            emptyMessageView = (TextView) convertView.findViewById(R.id.message);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onClickListener!=null){
                onClickListener.onClick(view);
            }
        }
    }
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }
}
