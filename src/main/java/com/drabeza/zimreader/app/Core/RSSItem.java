/*
 * Holds one feed entry and shows it in a list row. It extends Thumby and implements Item. A parser
 * fills its fields through the constructor and setters, and toMap copies some of them into a map
 * for storage. For display, getView inflates a row, getViewHolder wraps that row in a
 * CardViewHolder, and configureViewHolder fills the holder from the item's fields. displaySize
 * picks between two row layouts, and clicks on a row are passed to an optional listener set on the
 * item.
 */
package com.drabeza.zimreader.app.Core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.Exclude;
import com.drabeza.zimreader.app.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class RSSItem extends Thumby implements Item{
    private String _title = null;
    private String _link = null;
    private String _description = null;
    private String _pubdate = null;
    private String _guid = null;
    private String _content = null;
    private String dateString;
    private String _siteID = null;
    private String bookmark = null;
    private String bookmarkDate = null;
    private Paper paper = null;
    private int displaySize;
    /**
     * SMALL and LARGE are non-final ints, so the layout choice in getView depends on them keeping
     * the values 1 and 0.
     */
    public static int SMALL = 1;
    public static int LARGE = 0;
    /**
     * Read when a click happens rather than when the holder is built, so a listener set after
     * binding still takes effect.
     */
    private View.OnClickListener onClickListener;

    public RSSItem(){
    	
    }
    /**
     * Sets only these five fields; image URL, content, site ID, date string and paper stay unset
     * until their setters run.
     */
    public RSSItem(String title, String link, String description, String pubdate, String guid){
    	this._title = title;
    	this._link = link;
    	this._description = description;
    	this._pubdate = pubdate;
    	this._guid = guid;
    }
    public void setTitle(String title){
    	this._title = title;
    }
    public void setLink(String link){
    	this._link = link;
    }
    public void setDescription(String description){
    	this._description = description;
    }
    public void setPubdate(String pubDate){
    	this._pubdate = pubDate;
    }
    public void setGuid(String guid){
    	this._guid = guid;
    }

    public void setSiteID(String _siteID) {
        this._siteID = _siteID;
    }

    public void setPaper(Paper paper) {
        this.paper = paper;
    }

    public void setContent(String _content) {
        this._content = _content;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public void setDisplaySize(int displaySize) {
        this.displaySize = displaySize;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public void setBookmarkDate(String bookmarkDate) {
        this.bookmarkDate = bookmarkDate;
    }
    // Getters

    public String getTitle(){
    	return this._title;
    }
    public String getLink(){
    	return this._link;
    }
    public String getDescription(){
    	return this._description;
    }
    public String getPubdate(){
    	return this._pubdate;
    }
    public String getGuid(){
    	return this._guid;
    }

    public String getSiteID() {
        return _siteID;
    }

    public String getContent() {
        return _content;
    }

    public String getDateString() {
        return dateString;
    }

    public int getDisplaySize() {
        return displaySize;
    }

    public String getBookmark() {
        return bookmark;
    }

    public String getBookmarkDate() {
        return bookmarkDate;
    }

    public Paper getPaper() {
        return paper;
    }
    @Exclude
    public Map<String, Object> toMap(){
        HashMap<String, Object> result = new HashMap<>();
        result.put("title",_title);
        result.put("guid",_guid);
        result.put("pubdate",_pubdate);
        result.put("link",_link);
        result.put("siteID",_siteID);
        result.put("bookmark",bookmark);
        return result;
    }

    @Override
    public int getViewType() {
        // Every RSSItem reports type 0, whatever its displaySize.
        return 0;
    }


    @Override
    public View getView(LayoutInflater inflater, ViewGroup convertView) {
        Integer resource = R.layout.rss_item_list_row;
        // Any value other than SMALL, including the default 0, keeps the standard row layout.
        if (displaySize == SMALL){
            resource = R.layout.small_rss_item_layout;
        }
        // attachToRoot is false, so the parent only supplies layout params and the caller attaches
        // the view.
        View view = inflater.inflate(resource, convertView, false);
        return view;
    }

    @Override
    public void configureViewHolder(RecyclerView.ViewHolder vh) {
        // Holders of any other type are left untouched.
        if (vh instanceof CardViewHolder){
            CardViewHolder cardHolder = (CardViewHolder)vh;

            String imageUrl = this.getImageUrl();
            // The image is loaded with the context inherited from Thumby, and the same placeholder
            // shows while loading and after a failed load.
            Picasso.with(context).load(imageUrl)
                    .placeholder(R.drawable.placeholder4)
                    .error(R.drawable.placeholder4)
                    .into(cardHolder.thumbImageView);
            cardHolder.postTitleView.setText(this._title);

            // get the display day from the date string
            String displayDate = DayHandler.getDay(this.getDateString());

            // Set the Date on the label
            cardHolder.postDateView.setText(displayDate);
            cardHolder.postUrlView.setText(this._link);
            // Falls back to content when description is null. Because this writes the field
            // itself, later getDescription calls return the content too.
            if (_description == null && _content != null){
                _description = _content;
            }
            // With no paper set, the paper name label is not written.
            if (paper != null){
                cardHolder.paperNameView.setText(this.paper.getName());
            }
            // The description may contain HTML, and text() keeps only the visible text: "<p>Hi
            // <b>all</b></p>" becomes "Hi all". A null description parses as an empty string,
            // which clears the label.
            Document doc = Jsoup.parse(_description == null ? "" : _description);
            cardHolder.postLinkView.setText(doc.text());
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CardViewHolder(view);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * An inner class, so onClick can reach the enclosing item's listener. Each view is looked up
     * once by id, and the same ids are used for both row layouts.
     */
    private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView thumbImageView;
        TextView postTitleView;
        TextView postDateView;
        TextView postUrlView;
        TextView paperNameView;
        TextView postLinkView;
        public CardViewHolder(View convertView) {
            super(convertView);
            thumbImageView = (ImageView) convertView.findViewById(R.id.image);
            postTitleView = (TextView)convertView.findViewById(R.id.title);
            postDateView = (TextView)convertView.findViewById(R.id.pub_date);
            postUrlView = (TextView)convertView.findViewById(R.id.page_url);
            paperNameView = (TextView)convertView.findViewById(R.id.paper_name);
            postLinkView = (TextView)convertView.findViewById(R.id.link);



            // The whole row is the click target, and the holder passes each click on only when the
            // item has a listener.
            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener != null){
             onClickListener.onClick(view);
            }
        }
    }
}
