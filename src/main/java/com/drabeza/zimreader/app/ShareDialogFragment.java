/*
 * Dialog that loads one stored story by the key in its arguments and shows three SocialShare cards
 * for it through RVAdapter in a RecyclerView. Build it with newInstance: onCreateView reads the
 * key from getArguments, which is null on a fragment built without one. The story is read once and
 * the DBHelper closed before the cards are made, so all three share the same RSSItem object.
 */
package com.drabeza.zimreader.app;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Fragment.RVAdapter;

import java.util.ArrayList;

/**
 * Lists the share cards for the stored story whose guid it is given.
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * Same key as the intent extra NewsActivity reads.
     */
    private static final String POST_URL = "post_url";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        DBHelper db = new DBHelper(getActivity());
        RSSItem item = db.getFeed(getArguments().getString(POST_URL));
        db.close();

        // List order is screen order; NewsActivityTest expects Twitter, Facebook, Whatsapp.
        ArrayList<Item> items = new ArrayList<>();
        items.add(new SocialShare(SocialShare.TWITTER, item));
        items.add(new SocialShare(SocialShare.FACEBOOK, item));
        items.add(new SocialShare(SocialShare.WHATSAPP, item));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RVAdapter(items));
        return view;
    }

    public static ShareDialogFragment newInstance(String postUrl) {
        ShareDialogFragment f = new ShareDialogFragment();

        Bundle args = new Bundle();
        args.putString(POST_URL, postUrl);
        // Arguments are restored when the fragment is recreated, unlike constructor parameters, so
        // the key survives rotation.
        f.setArguments(args);

        return f;
    }
}
