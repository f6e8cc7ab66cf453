/*
 * Builds one share-target row for a RecyclerView list: getView inflates row_share, getViewHolder
 * wraps the row in a CardViewHolder that listens for clicks, and configureViewHolder sets the icon
 * and label for the target. A click turns the RSSItem's content, or its description when the
 * content is null or empty, into plain text with a store link appended. That text is sent as an
 * ACTION_SEND intent, limited to the target's app package. The context comes from the RSSItem
 * given to the constructor.
 */
package com.drabeza.zimreader.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.RSSItem;

public class SocialShare implements Item {
    public static final String TWITTER = "twitter";
    public static final String FACEBOOK = "facebook";
    public static final String WHATSAPP = "whatsapp";

    private RSSItem rssItem;
    private Context context;
    private String target;

    public SocialShare(String target, RSSItem rssItem) {
        this.target = target;
        this.rssItem = rssItem;
        // The RSSItem must be non-null here, because its context is read at once.
        this.context = rssItem.getContext();
    }

    @Override
    public int getViewType() {
        // Every share row reports the same view type, 0, so all of them can share one row layout.
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return inflater.inflate(R.layout.row_share, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CardViewHolder(view);
    }

    @Override
    public void configureViewHolder(RecyclerView.ViewHolder vh) {
        if (vh instanceof CardViewHolder) {
            CardViewHolder vh1 = (CardViewHolder) vh;
            // A target other than the three constants matches no case and leaves the inflated icon
            // and title unchanged.
            switch (target) {
                case FACEBOOK:
                    vh1.imageView.setImageDrawable(new IconicsDrawable(this.context)
                            .icon(FontAwesome.Icon.faw_facebook).color(Color.WHITE).sizeDp(100));
                    vh1.titleView.setText("Facebook");
                    break;
                case  TWITTER:
                    vh1.imageView.setImageDrawable(new IconicsDrawable(this.context)
                            .icon(FontAwesome.Icon.faw_twitter).color(Color.WHITE).sizeDp(100));
                    vh1.titleView.setText("Twitter");
                    break;
                case WHATSAPP:
                    vh1.imageView.setImageDrawable(new IconicsDrawable(this.context)
                            .icon(FontAwesome.Icon.faw_whatsapp).color(Color.WHITE).sizeDp(100));
                    vh1.titleView.setText("Whatsapp");
                    break;
            }
        }
    }

    private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public ImageView imageView;

        public CardViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.imageView = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(rssItem != null) {

                // For example, content "<b>Hi</b>" gives "<b>Hi</b> ... " followed by the store
                // link, and Html.fromHtml below strips the tags to leave plain text.
                String post = (rssItem.getContent() != null && !rssItem.getContent().isEmpty() ? rssItem.getContent() : rssItem.getDescription())
                        + " ... https://play.google.com/store/apps/details?id=com.drabeza.zimreader.app";
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(post).toString());
                sendIntent.setType("text/plain");

                // For any other target, no package is set, so the system resolves the intent among
                // all apps that accept text/plain.
                switch(target) {
                    case FACEBOOK:
                        sendIntent.setPackage("com.facebook");
                        break;
                    case TWITTER:
                        sendIntent.setPackage("com.twitter");
                        break;
                    case WHATSAPP:
                        sendIntent.setPackage("com.whatsapp");
                        break;
                }
                context.startActivity(sendIntent);
            }else{
                Toast.makeText(context, "Post is not shareable", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
