/*
 * Shows a site's title as a header row with an optional number, and opens ListRSSItemsActivity for
 * that site when tapped. The count stays 0 unless given to the constructor or to setCount, and
 * configureViewHolder uses it to decide whether the number appears. getView, getViewHolder and
 * configureViewHolder run in that order to inflate, wrap and bind the row.
 */
package com.drabeza.zimreader.app.CustomViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabeza.zimreader.app.Activities.ListRSSItemsActivity;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.WebSite;
import com.drabeza.zimreader.app.R;

public class SiteHeaderView implements Item{

	private WebSite site;
	private String TAG = "SiteHeaderView";
	private int count;
	public SiteHeaderView(WebSite site){
		this.site = site;
	}
	/**
	 * A count of 0 or below means no number is shown.
	 */
	public SiteHeaderView(WebSite site, int count){
		this.site = site;
		this.count = count;
	}
	public WebSite getSite() {
		return site;
	}
	public int getCount() {
		return count;
	}

	/**
	 * A new count appears only after the row is bound again through configureViewHolder.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int getViewType() {
		int TYPE_HEADER = 0;
		return TYPE_HEADER;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup convertView) {
		final Integer RESOURCE = R.layout.site_header_layout;
		return inflater.inflate(RESOURCE, convertView, false);
	}

	@Override
	public void configureViewHolder(RecyclerView.ViewHolder vh) {
		if (vh instanceof CardViewHolder) {
			CardViewHolder vh1 = (CardViewHolder) vh;
			vh1.textView.setText(site.getTitle());
			if(count>0) {
				String countValue = Integer.toString(this.count);
				vh1.countView.setText(countValue);
				vh1.countView.setVisibility(View.VISIBLE);
				Log.v(TAG, "count = " + count);
			} else
            {
                vh1.countView.setVisibility(View.GONE);
            }
		}
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new CardViewHolder(view);
	}

	private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView textView;
		TextView countView;
		public CardViewHolder(View convertView) {
			super(convertView);
			textView = (TextView)convertView.findViewById(R.id.text);
			countView = (TextView)convertView.findViewById(R.id.count);
			convertView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			final String TAG_ID = "id";
			Intent in = new Intent(site.getContext(), ListRSSItemsActivity.class);
			String pageId = getSite().getID();
			in.putExtra(TAG_ID, pageId);
			Log.v(TAG, pageId);
			site.getContext().startActivity(in);
		}
	}
}
