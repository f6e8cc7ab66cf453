/*
 * Turns a date into a header row for a RecyclerView through the Item methods. getView inflates the
 * date layout, getViewHolder wraps it, and configureViewHolder writes the day text into it. Each
 * constructor fills both the Date and its string form. Binding reads only the string form, which
 * it passes to DayHandler.getDay.
 */
package com.drabeza.zimreader.app.CustomViews;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeza.zimreader.app.Core.DayHandler;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHeaderView implements Item{
    Date date;
    String dateString;
    public DateHeaderView(Date date){
        // A null date leaves both fields null, so the later getDay call receives null.
        if(date!=null)
        {
            this.date = date;
            // Formatting in UTC with an English locale keeps the string the same on any device.
            // For example, a Date at 14:05 UTC gives 14:05 as its time whatever the device's zone
            // or language.
            TimeZone utc = TimeZone.getTimeZone("UTC");
            DateFormat desiredFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            desiredFormat.setTimeZone(utc);
            this.dateString = desiredFormat.format(date);
        }
    }
    public DateHeaderView(String dateString){
        this.dateString = dateString;
        this.date = DayHandler.getDate(dateString);
    }
    @Override
    public int getViewType() {
        // Returns 0, the same value FooterView, ListHeaderView and SiteHeaderView return, so all
        // four share one view type.
        int TYPE_HEADER = 0;
        return TYPE_HEADER;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup convertView) {
        final Integer RESOURCE = R.layout.date_view_layout;
        return inflater.inflate(RESOURCE, convertView, false);
    }

    @Override
    public void configureViewHolder(RecyclerView.ViewHolder vh) {
        // Holders of any other class are ignored, so only a holder built by getViewHolder gets the
        // text.
        if (vh instanceof CardViewHolder) {
            CardViewHolder vh1 = (CardViewHolder) vh;
            String dateString = DayHandler.getDay(this.dateString);
            vh1.heading.setText(dateString);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return new CardViewHolder(view);
    }

    private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView heading;

        public CardViewHolder(View convertView) {
            super(convertView);
            heading = (TextView) convertView.findViewById(R.id.date);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
