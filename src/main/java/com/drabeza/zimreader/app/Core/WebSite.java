/*
 * Describes a site by title, link, RSS link, description, category, importance and date string,
 * and as a Thumby it also carries its thumbnail image state. As an Item it supplies a RecyclerView
 * row: getView inflates site_list_row, getViewHolder wraps that view in a CardViewHolder that
 * looks up its title, link and sqlite_id text views, and configureViewHolder fills them.
 */
package com.drabeza.zimreader.app.Core;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeza.zimreader.app.R;

public class WebSite extends Thumby implements Item{
    private String TAG = WebSite.class.getSimpleName();
    private String _title;
    private String _link;
    private String _rss_link;
    private String _description;
    private String category;
    private String importance;
    private String dateString;

    ViewHolder vh;

    public WebSite() {

    }

    public WebSite(String title, String link, String rss_link){
        _title = title;
        _link = link;
        _rss_link = rss_link;

    }

    public WebSite(String title, String link, String rss_link, String description) {
        _title = title;
        _link = link;
        _rss_link = rss_link;
        _description = description;
    }

    public void setTitle(String title){
        _title = title;
    }
    public void setLink(String link){
        _link = link;
    }
    public void setRSSLink(String rss_link){
        _rss_link = rss_link;
    }
    public void setDescription(String description){
        _description = description;
    }
    public void setCategory(String category){
        this.category = category;
    }
    public void setImportance(String importance){
        this.importance = importance;
    }
    public void setDateString(String dateString){
        this.dateString = dateString;
    }


    public String getTitle() {
        return _title;
    }
    public String getLink() {
        return _link;
    }
    public String getRSSLink() {
        return _rss_link;
    }
    public String getDescription() {
        return _description;
    }
    public String getCategory(){
        return category;
    }
    public String getImportance(){
        return importance;
    }
    public String getDateString(){
        return dateString;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
    }

    @Override
    public int getViewType() {
        // Every WebSite reports view type 0, so all sites share one row layout.
        return 0;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        int layout = R.layout.site_list_row;
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void configureViewHolder(RecyclerView.ViewHolder vh1) {
        // Holders of any other type are left unchanged. The view named linkView shows the
        // description, not the link.
        if (vh1 instanceof CardViewHolder) {
            CardViewHolder vh = (CardViewHolder) vh1;
            vh.titleView.setText(_title);
            vh.linkView.setText(_description);
            Log.v(TAG, _title);
        }
    }

    static class ViewHolder{
        TextView titleView;
        TextView linkView;
        TextView sqliteIDView;
    }

    private class CardViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;
        TextView linkView;
        TextView sqliteIDView;

        public CardViewHolder(View convertView) {
            super(convertView);
            // This view is looked up here, but configureViewHolder never writes to it.
            sqliteIDView = (TextView) convertView.findViewById(R.id.sqlite_id);
            titleView = (TextView) convertView.findViewById(R.id.title);
            linkView = (TextView) convertView.findViewById(R.id.link);
        }
    }

    public static String editNameFromLink(String link) {
        return link.replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View convertView) {
        // CardViewHolder is an inner class, so each holder created here is tied to this WebSite
        // instance.
        return new CardViewHolder(convertView);
    }


}
