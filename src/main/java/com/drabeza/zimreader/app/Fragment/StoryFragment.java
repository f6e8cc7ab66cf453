/*
 * Renders one stored article in a WebView. onCreateView takes the post_url argument, loads the
 * matching RSSItem and its Paper from DBHelper, and uses the item's content, or its description
 * when the content is empty. It cleans that HTML with Jsoup, drops the first image, resets sizing
 * attributes, and wraps the result in a page with inline CSS, an escaped heading and date line,
 * and a Visit Site link. setupFab hooks sharing into the host NewsActivity, and newInstance is how
 * the post_url argument must be supplied.
 */
package com.drabeza.zimreader.app.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.clans.fab.FloatingActionMenu;
import com.drabeza.zimreader.app.Activities.NewsActivity;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.DayHandler;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.ShareDialogFragment;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class StoryFragment extends Fragment {

    private static final String POST_URL  = "post_url";
    private String TAG = "StoryFragment";
    private RSSItem item;
    String postUrl;
    private String html;
    private Paper paper;
    private FloatingActionMenu menu1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.webview, container, false);

        // Set through newInstance; the same value keys both the database lookup and the share
        // dialog.
        postUrl = getArguments().getString(POST_URL);
        Log.v(TAG, postUrl);

        DBHelper db = new DBHelper(getActivity());
        item = db.getFeed(postUrl);
        paper = item.getPaper();
        db.close();

        final WebView webView = (WebView) view.findViewById(R.id.webview);
        String heading = item.getTitle();
        String date = DayHandler.getDay(item);
        date = paper.getName() + " - " + date;
        // Null or empty content falls back to the feed description.
        if(item.getContent() != null && !item.getContent().isEmpty()) {
            html = item.getContent();
        } else {
            html = item.getDescription();
        }

        // The relaxed whitelist is widened to keep figure and figcaption tags and a class
        // attribute on every element. Tags and attributes outside the list are stripped before the
        // page is assembled.
        html = Jsoup.clean(html, Whitelist.relaxed()
                .addTags("figure", "figcaption")
                .addAttributes(":all", "class"));

        Document doc = Jsoup.parse(html);

        // The first image is dropped from the article body
        if(doc.select("img") != null && doc.select("img").size() > 0 ){
            doc.select("img").first().remove();
        }

        // Width, height, margin and padding are written as HTML attributes and every inline style
        // attribute is removed, so the CSS added below governs the text styling.
        Elements styleElements = doc.select("div, img, p, figcaption, figure");
        for (Element element : styleElements) {
            element.attr("width", "100%");
            element.attr("height", "auto");
            element.attr("margin", "0");
            element.attr("padding", "0");
            element.removeAttr("line-height");
            element.removeAttr("style");
        }

        // Only the body's inner HTML is kept, since Jsoup.parse wraps the fragment in its own
        // html, head and body, which would otherwise nest inside the page built below.
        html = doc.body().html();

        String style = "" +
                "body{ background-color: #fff; color: #555; font-family: \"Helvetica Neue\", Helvetica, \"Segoe UI\", Arial, freesans, sans-serif;\n" +
                "  font-size: 16px;\n" +
                "  line-height: 1.6; }" +
                "body" +
                " div {  -webkit-transform: translate3d(0,0,0); }" +
                "" +
                "" +
                "a:visited { color: #404040; }" +
                "a { color: #ff0000;  text-decoration: none;  transition: all 0.2s;  -moz-transition: all 0.2s;  -webkit-transition: all 0.2s; -o-transition: all 0.2s; }" +
                "" +
                ".date{ font-size: 12px }" +
                ".heading{ font-size: 20px }" +
                ".visit_site{ background: #5C6BC0; color: #fff; padding: 7px 10px; margin-top: 30px; margin-bottom: 30px; width: 100%; }";
        // Heading, date and link come from feed data and go straight into markup, so they are
        // escaped; the cleaned article body is inserted as it is.
        String data =
                "<html><head>" +
                        "<style type=\"text/css\">"+ style + "" +
                        "</style>" +
                        "</head>" +
                        "<body>" +
                        "<h2 class=\"heading\">" +
                        escapeHtml(heading) +
                        "</h2>" +
                        "<p class=\"date\">" +
                        escapeHtml(date) +
                        "</p>" +
                        "" + html + "" +
                        "<br/><a href=\"" + escapeHtml(webLink(item.getGuid())) + " \" class=\"visit_site\">Visit Site</a><br/><br/>" +
                        "<script type=\"text/javascript\" src=\"http://platform.twitter.com/widgets.js\"></script>" +
                        "</body></html>";
        Log.v(TAG, data);

        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The base URL decides where relative URLs in the page resolve; no history URL is
        // recorded.
        webView.loadDataWithBaseURL("https://twitter.com/", data,"text/html", "UTF-8", null);

        setupFab();

        return view;
    }

    /**
     * The ampersand is replaced first, so the entities added by the later replacements are not
     * escaped a second time. For example, "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". Null
     * yields an empty string.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String webLink(String url) {
        if (url == null) {
            return "";
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url.trim();
        }
        return "";
    }

    private void setupFab(){
        // The share listener is set only when the host is a NewsActivity. The dialog is shown on
        // the child fragment manager, so its lifetime is tied to this fragment.
        if(getActivity() instanceof NewsActivity){
            ((NewsActivity) getActivity()).onShareListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareDialogFragment fragment = ShareDialogFragment.newInstance(postUrl);
                    FragmentManager fm = getChildFragmentManager();

                    fragment.show(fm, "fragment_share_text");
                }
            };
        }
    }

    /**
     * Returning false lets the WebView load every clicked link itself instead of handing it to
     * another app.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            return false;
        }
    }

    public static StoryFragment newInstance(String postUrl){
        StoryFragment f = new StoryFragment();

        Bundle args = new Bundle();
        args.putString(POST_URL, postUrl);
        f.setArguments(args);

        return f;
    }
}
