package com.drabeza.zimreader.app.Core;

/**
 * A site's feed as RSSParser reads it: the WebSite with the feed's language and the site's
 * favicon.
 */
public class RSSFeed extends WebSite {
    private String language;
    private String fav_url;

    public RSSFeed(String title, String description, String link, String rss_link, String language,
                   String fav_url, String fav_path) {
        super(title, link, rss_link, description);
        this.language = language;
        this.fav_url = fav_url;
        setImagePath(fav_path);
    }

    public String getLanguage() {
        return language;
    }

    public String get_fav_url() {
        return fav_url;
    }
}
