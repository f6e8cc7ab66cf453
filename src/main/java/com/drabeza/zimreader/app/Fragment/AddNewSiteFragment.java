/*
 * Lets the user enter a website address, checks its form, then fetches the site's RSS feed in the
 * background and saves it as a Paper in the Custom category. A submit click validates the input
 * and starts loadRSSFeed. That task shows a blocking progress dialog, looks up the feed through
 * RSSParser and writes it through DBHelper. It then closes the host activity with result code 100,
 * or shows an error text if no feed is found. The rssFeed field carries the fetch result from the
 * background step to onPostExecute.
 */
package com.drabeza.zimreader.app.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.RSSFeed;
import com.drabeza.zimreader.app.Core.RSSParser;
import com.drabeza.zimreader.app.R;

public class AddNewSiteFragment extends Fragment {

    private Button btnSubmit;
    private Button btnCancel;
    private EditText txtUrl;
    private TextView lblMessage;
    private RSSParser rssParser;
    private ProgressDialog pDialog;
    private RSSFeed rssFeed;


    public AddNewSiteFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_site, container, false);
        // The parser is created here, before any click, because the background task uses it.
        rssParser = new RSSParser(getActivity());
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        txtUrl = (EditText) view.findViewById(R.id.txtUrl);
        lblMessage = (TextView) view.findViewById(R.id.lblMessage);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = txtUrl.getText().toString();
                Log.d("URL Length", url.length() + "");
                // An empty field and a malformed one get different messages. Only text that fits
                // the whole pattern starts a fetch.
                if (url.length() > 0) {
                    lblMessage.setText("");
                    // String.matches requires the entire text to fit: http or https, then ://,
                    // then host characters (letters, digits, underscore, slash, hyphen, dot), then
                    // a dot followed by 2 to 5 letters or slashes, then optional path and query
                    // characters. Text without a scheme fails at the start.
                    String urlPattern = "^http(s{0,1})://[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*";

                    if (url.matches(urlPattern)) {
                        new loadRSSFeed().execute(url);
                    } else
                        lblMessage.setText("Please enter a valid url");
                } else {
                    lblMessage.setText("Please enter website url");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return view;
    }


    public static AddNewSiteFragment newInstance(String num) {
        AddNewSiteFragment fragment = new AddNewSiteFragment();

        // Supply num input as an argument.
        if (num != null) {
            Bundle args = new Bundle();
            args.putString("num", num);
            fragment.setArguments(args);
        }

        return fragment;
    }

    class loadRSSFeed extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            pDialog = new ProgressDialog(
                    getActivity());
            pDialog.setMessage("Fetching RSS Information ...");
            pDialog.setIndeterminate(false);
            // The dialog is not cancelable, so the user cannot dismiss it before onPostExecute
            // closes it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected String doInBackground(String... args) {
            String url = args[0];
            rssFeed = rssParser.getRSSFeedFromMainSite(url);
            Log.d("rssFeed", " " + rssFeed);
            if (rssFeed != null) {
                Log.e("RSS URL", rssFeed.getTitle() + rssFeed.getLink()

                        + rssFeed.getDescription() +
                        rssFeed.getLanguage());

                DBHelper rssDb = new DBHelper(getActivity());
                Paper entry = new Paper();
                entry.setName(rssFeed.getTitle());
                entry.setSiteUrl(rssFeed.getLink());
                entry.setFeedUrl(rssFeed.getRSSLink());
                // Every site added here is stored in the Custom category, with the favicon URL
                // taken from the feed.
                entry.setCategory("Custom");
                entry.setFavicon(rssFeed.get_fav_url());
                rssDb.updatePaper(entry);
                Intent i = getActivity().getIntent();
                getActivity().setResult(100, i);
                getActivity().finish();
            } else {
                // Views may only be changed on the UI thread, so the background step posts the
                // error text there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lblMessage.setText("Rss url not found. Please check the url or try again");
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            pDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rssFeed != null) {

                    }
                }
            });

        }
    }
}
