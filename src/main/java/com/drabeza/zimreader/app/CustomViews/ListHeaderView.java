/*
 * Renders one RSSItem as a headline card with an image, a title and a "site title - day" line, and
 * opens NewsActivity for that item when tapped. The WebSite supplies the Picasso context and the
 * site title. The RSSItem supplies the content and the launch context. getView inflates the header
 * layout, getViewHolder finds the three views and sets the click listener, and configureViewHolder
 * fills them.
 */
package com.drabeza.zimreader.app.CustomViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeza.zimreader.app.Activities.NewsActivity;
import com.drabeza.zimreader.app.Core.DayHandler;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Core.WebSite;
import com.drabeza.zimreader.app.R;
import com.squareup.picasso.Picasso;

public class ListHeaderView implements Item{

    private RSSItem item;
    private WebSite site;
    private String TAG = "ListHeaderView";

    public ListHeaderView(WebSite site, RSSItem item){
        this.item = item;
        this.site = site;
    }
    public RSSItem getItem() {
        return item;
    }
    @Override
    public int getViewType() {
        int TYPE_HEADER = 0;
        return TYPE_HEADER;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup convertView) {
        final Integer RESOURCE = R.layout.list_header_layout;
        return inflater.inflate(RESOURCE, convertView, false);
    }

    @Override
    public void configureViewHolder(RecyclerView.ViewHolder vh) {
        if (vh instanceof CardViewHolder) {
            CardViewHolder vh1 = (CardViewHolder) vh;
            // The item gets the ImageView first. The Picasso request that follows then shows
            // placeholder4 while loading and again if the load fails, so a recycled card shows the
            // placeholder rather than the previous card's picture.
            this.item.updateImageView(vh1.imageView);
            Picasso.with(site.getContext()).load(this.item.getImageUrl()).placeholder(R.drawable.placeholder4)
                    .error(R.drawable.placeholder4).into(vh1.imageView);
            vh1.headerView.setText(this.item.getTitle());
            String dateString = DayHandler.getDay(item);
            // For a site titled X whose day text is Y, the line reads "X - Y".
            vh1.dateView.setText(site.getTitle() + " - "+ dateString);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CardViewHolder(view);
    }
    private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        TextView headerView;
        TextView dateView;
        public CardViewHolder(View convertView) {
            super(convertView);
            imageView = (ImageView)convertView.findViewById(R.id.image);
            headerView = (TextView)convertView.findViewById(R.id.header_text);
            dateView = (TextView)convertView.findViewById(R.id.date_text);
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent in = new Intent(item.getContext(), NewsActivity.class);
            // The post is identified by the item's GUID, passed under the key "post_url".
            String feed_ID = getItem().getGuid();
            in.putExtra("post_url", feed_ID);
            item.getContext().startActivity(in);
        }
    }
}
