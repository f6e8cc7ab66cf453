/*
 * Supplies a "More..." footer row for a RecyclerView list and opens ListRSSItemsActivity for the
 * wrapped RSSItem's site when tapped. The Item methods run in order: getView inflates the footer
 * layout, getViewHolder wraps it and registers the click listener, and configureViewHolder sets
 * the label.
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
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.R;

public class FooterView implements Item{

	private String TAG = "FooterView";
	private RSSItem item;
	public FooterView(RSSItem item){
		this.item = item;
	}
	public RSSItem getItem() {
		return item;
	}
	@Override
	public int getViewType() {
		// Returns 0, the same view type as the other header views.
		int TYPE_HEADER = 0;
		return TYPE_HEADER;
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup convertView) {
		final Integer RESOURCE = R.layout.list_footer_layout;
		return inflater.inflate(RESOURCE, convertView, false);
	}

	@Override
	public void configureViewHolder(RecyclerView.ViewHolder vh) {
		if (vh instanceof CardViewHolder) {
			CardViewHolder vh1 = (CardViewHolder) vh;
			vh1.textView.setText("More...");
		}
	}

	@Override
	public RecyclerView.ViewHolder getViewHolder(View view) {
		return new CardViewHolder(view);
	}

	private class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView textView;

		public CardViewHolder(View convertView) {
			super(convertView);
			textView = (TextView)convertView.findViewById(R.id.text);
			// The whole row takes the click, not only the text.
			convertView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			final String TAG_ID = "id";
			// The RSSItem's own context launches the activity, and the item's site ID travels
			// under the key "id".
			Intent in = new Intent(getItem().getContext(), ListRSSItemsActivity.class);
			String pageId = getItem().getSiteID();
			in.putExtra(TAG_ID, pageId);
			Log.v(TAG, pageId);
			getItem().getContext().startActivity(in);
		}
	}
}
