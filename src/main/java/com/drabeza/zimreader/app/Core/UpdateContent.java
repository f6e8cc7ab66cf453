/*
 * Pairs a list of RSSItem objects with their source, given either as a site ID or as a Paper; each
 * constructor sets only one of the two and leaves the other null.
 */
package com.drabeza.zimreader.app.Core;

import java.util.List;

public class UpdateContent {

    String siteID;
    Paper paper;
    List<RSSItem> itemList;

    public UpdateContent(String siteID, List<RSSItem> itemList){
        this.siteID = siteID;
        this.itemList = itemList;
    }

    public UpdateContent(Paper paper, List<RSSItem> itemList){
        this.paper = paper;
        this.itemList = itemList;
    }

    public String getSiteID() {
        return siteID;
    }

    public Paper getPaper() {
        return paper;
    }

    public List<RSSItem> getItemList() {
        return itemList;
    }
}
