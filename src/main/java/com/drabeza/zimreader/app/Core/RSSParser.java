package com.drabeza.zimreader.app.Core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

/**
 * Fetches feeds with Jsoup and maps RSS 2.0 channels/items or Atom feeds/entries to RSSFeed and
 * RSSItem.
 */
public class RSSParser {
	  // All static variables
    // XML node keys
    private static String TAG_CHANNEL = "channel"; // parent node
    private static String TAG_TITLE = "title";
    private static String TAG_SUB_TITLE = "subtitle";
    private static String TAG_IMG = "img";
    private static String TAG_LINK = "link";
    private static String TAG_DESRIPTION = "description";
    private static String TAG_LANGUAGE = "language";
    private static String TAG_ITEM = "item";
    private static String TAG_ENTRY = "entry";
    private static String TAG_PUB_DATE = "pubDate";
    private static String TAG_GUID = "guid";
    private static String TAG_CONTENT = "contentEncoded";
    private static String TAG_ATOM_CONTENT = "content";

    final private String TAG = "RSSParser";
    
    private Context context;
    
    public RSSParser(Context context) {
    	this.context = context;
    }
    
	public RSSFeed getRSSFeedFromMainSite(String url){
		RSSFeed rssFeed = getRSSFeed(url);
		return rssFeed;
	}
	
	/**
	 * Returns null for a null url or when the feed fetch or parse throws. A favicon failure only
	 * leaves favUrl null, and the feed is still read.
	 */
	public RSSFeed getRSSFeed(String rss_url){
		RSSFeed rssFeed = null;
    	// Check if url is null then return rssFeed as null
    	if(rss_url == null) return null;
    	
    	// Now get the site favicon
    	URL url = null;
		String baseUrl = null;
		String favUrl = null;
		Document baseDoc = null;
		try {
			url = new URL(rss_url);
			baseUrl = url.getProtocol() + "://" + url.getHost();
			// Loopback names are replaced by the LAN host of DBHelper.CURRENT_IP_ADDRESS before the site page is fetched.
			baseUrl = baseUrl.replace("localhost", DBHelper.CURRENT_IP_ADDRESS);
			baseUrl = baseUrl.replace("127.0.0.1", DBHelper.CURRENT_IP_ADDRESS);
			Log.v(TAG, "baseUrl = " + baseUrl);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Getting base doc 
		if (baseUrl != null) {
			try {
				baseDoc = Jsoup.connect(baseUrl).timeout(10000).get();	
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		// Find the site favicon
		if (baseDoc != null) {
			
			// Favicon lookup order: a head link whose href contains .ico or .png, then the meta
			// itemprop=image content, then base + /favicon.ico. The last one is never checked to
			// exist.
			Element favElement = baseDoc.head().select("link[href~=.*\\.(ico|png)]").first();
			if (favElement == null) {
				// fall back to the meta image, then to the default favicon path
				favElement = baseDoc.head().select("meta[itemprop=image]").first();
				if (favElement != null) {
					favUrl = favElement.attr("content");
				} else {
					favUrl = baseUrl + "/favicon.ico";
				}
			} else {
				favUrl = favElement.attr("href");
			}
			if (favUrl != null) {
				// Protocol-relative paths take the feed's protocol and only root-relative paths get
				// the base prepended. Other relative forms are kept as written.
				if (favUrl.startsWith("//"))
					favUrl = url.getProtocol() + ":" + favUrl;
				else if (favUrl.startsWith("/"))
					favUrl = baseUrl + favUrl;
				
				favUrl = favUrl.replace("localhost", DBHelper.CURRENT_IP_ADDRESS);
				favUrl = favUrl.replace("127.0.0.1", DBHelper.CURRENT_IP_ADDRESS);
				Log.v("Site Favicon", favUrl);
			}
		}
		
		try {
			// Get content from the url
			Document doc = Jsoup.connect(rss_url).
    								timeout(10000).
    									get();
			/**
			 * The structure looks like this
			 * <channel>
			 * 		<title><title/>		
			 * 			......
			 * 			......
			 * <channel/>
			 * 
			 * */
			Elements channels = doc.select(TAG_CHANNEL);
			// If channel length is greater than 0
			// Sure there are titles and all that stuff
			if (channels.size() > 0) {
				// Only the first channel is read. Title, link, description and language must all
				// exist, or get(0) throws and the method returns null.
				Element channel = channels.get(0);
				// title of the rss feed
				String title = channel.select(TAG_TITLE).get(0).text();						
				// Link of the site
				String link = channel.select(TAG_LINK).get(0).text();						
				// description of the site
				String description = channel.select(TAG_DESRIPTION).get(0).text();
				// language of the site
				String language = channel.select(TAG_LANGUAGE).get(0).text();
				Log.v(TAG, description);
				rssFeed = new RSSFeed(title, description, link, rss_url, language, favUrl, null);
				// The ID comes from the channel link, not from the feed URL.
				rssFeed.setID(WebSite.editNameFromLink(link));
			} else {
				// This is an atom feed
				Elements titles = doc.select(TAG_TITLE);
				Elements links = doc.select(TAG_LINK);
				Elements subTitles = doc.select(TAG_SUB_TITLE);
				String title = null;
				String link = null;
				String description = null;
				String language = null;
				if (titles.size() > 0){
					title = titles.get(0).text();
				}
				if (links.size() > 0){
					// Use the href of the first link
					Element eLink = links.get(0);
					// Atom links carry the URL in href, not in text. The feed URL passed to
					// RSSFeed becomes this href.
					link = eLink.attr("href");
					rss_url = link;
				} 
				
				// If subtitle
				if (subTitles.size() > 0) {
					description = subTitles.get(0).text();
				}

				if (title != null && link != null){
					rssFeed = new RSSFeed(title, description, link, rss_url, language, favUrl, null);
				}
				rssFeed.setID(WebSite.editNameFromLink(link));

			}
		} catch (Exception e) {							
			e.printStackTrace();
			rssFeed = null;
		}  
		return rssFeed;
	}
	
	/**
	 * Returns only items whose guid is not yet in the database. Any exception, such as a network
	 * error or a missing element, makes the whole result null. downloadImages applies only to Atom
	 * entries.
	 */
	public ArrayList<RSSItem> getRSSFeedItems(final Paper paper, boolean downloadImages){			
		DBHelper db = new DBHelper(context);
		ArrayList<RSSItem> itemsList = new ArrayList<RSSItem>();
		// rss link url
		String rss_url = paper.getFeedUrl(); 
		Log.v(TAG + " feed url", rss_url);
		try {
			
			// get the html document from the rss URL
			Document doc = Jsoup.connect(rss_url).
										timeout(10000).
											get();
			if (doc != null) {
				Log.v(TAG, doc.outerHtml());
			}
			Elements elements = doc.select(TAG_ITEM);
			String title, link, description, guid, pubdate, dateString;
			String content = null;
			String imageUrl;
			
			// RSS items if there are any, otherwise atom entries
			if (elements.size() > 0) {
			
				// Loop through all items
				for (Element element : elements) {
					// convert the parent node 
					// to string so that content encoded can be replaced 
					String htmlContent = element.outerHtml();
					// A colon in a Jsoup selector is read as a pseudo-selector, so content:encoded
					// is renamed to a plain tag that TAG_CONTENT can match. Only bare tags without
					// attributes are rewritten.
					htmlContent = htmlContent.replace("<content:encoded>", "<contentEncoded>");
		            htmlContent = htmlContent.replace("</content:encoded>", "</contentEncoded>");

					// The XML parser keeps <link> as an element with text; HTML makes it an empty void tag.
					Document elementDoc = Jsoup.parse(htmlContent, "", Parser.xmlParser());
					
					// Every item needs title, link, description, guid and pubDate. One missing
					// element throws and discards the entire list.
					title = elementDoc.select(TAG_TITLE).get(0).text();						
					link  = elementDoc.select(TAG_LINK).get(0).text();						
					description  = elementDoc.select(TAG_DESRIPTION).get(0).text();		
					guid = elementDoc.select(TAG_GUID).get(0).text();
					pubdate = elementDoc.select(TAG_PUB_DATE).get(0).text();
					dateString = null;
					// An empty pubDate leaves dateString null.
					if (!pubdate.isEmpty()){
						dateString = DayHandler.getDateString(pubdate);
					}
					content = null;
					Elements contents = elementDoc.select(TAG_CONTENT);
					if (contents.size() > 0){
						content = elementDoc.select(TAG_CONTENT).get(0).text();
						
					}

					
					Log.v("Image Parser", description );	
					
					// Parsing the item's text decodes escaped HTML in description or content into
					// markup. The first img src found there becomes the thumbnail.
					Document imgDoc = Jsoup.parse(elementDoc.text());
					imageUrl = null;
					Elements img_elements = imgDoc.select(TAG_IMG);
					if (img_elements.size() > 0){
						imageUrl = img_elements.first().attr("src");						
					}
					if (imageUrl != null && !imageUrl.isEmpty()) {
						Log.v("Image URL", imageUrl);									
					} else {
						Log.v("Image URL", "No images");
					}
					RSSItem rssItem = new RSSItem(title, link, description, pubdate, guid);
					rssItem.setID(guid);
					rssItem.setContext(context);
					rssItem.setImageUrl(imageUrl);
					rssItem.setContent(content);
					rssItem.setSiteID(paper.getFeedUrl());
					rssItem.setDateString(dateString);
					
					// Check if feed exists
					SQLiteDatabase sdb = db.getReadableDatabase();
                    
                    if (db.isFeedExists(sdb, guid)){
                    	Log.v(TAG, "Feed exists");
                    } else {
                    	// Feed does not exist adding to list
                    	Log.v(TAG, "Adding content to site " + paper.getFeedUrl());
                    	itemsList.add(rssItem);
                    }
                    
				}

            } else {
				Elements entries = doc.select(TAG_ENTRY);
				for (Element element : entries) {
					// convert the parent node 
					// to string so that content encoded can be replaced 
					String htmlContent = element.outerHtml();
					htmlContent = htmlContent.replace("<content:encoded>", "<contentEncoded>");
					htmlContent = htmlContent.replace("</content:encoded>", "</contentEncoded>");
					// gd:image is renamed for the same colon reason.
					htmlContent = htmlContent.replace("gd:image", "gdImage");
					Document elementDoc = Jsoup.parse(htmlContent);
					// The entry link is the rel=alternate href and also serves as guid. If that
					// link is absent, an exception is thrown and the list becomes null.
					Element eLink = elementDoc.select("link[rel=alternate]").first();
					String href = eLink.attr("href");
					link = href;
					guid = link;
					title = elementDoc.select(TAG_TITLE).get(0).text();
					// Atom content doubles as the description.
					content = elementDoc.select(TAG_ATOM_CONTENT).get(0).text();
					description = content;
					pubdate = elementDoc.select("published").get(0).text();
					dateString = null;
					if (!pubdate.isEmpty()){
						dateString = DayHandler.getDateStringFromAtom(pubdate);
					}

					// Content text is parsed again as HTML to find the first img.
					Document body = Jsoup.parse(content);

					Log.v("RSSParser", body.outerHtml());

					Elements images = body.select("img");
					imageUrl = null;
					if (images.size() > 0){
						Element image = images.get(0);
						imageUrl = image.attr("src");
						imageUrl = imageUrl.replace("localhost", DBHelper.CURRENT_IP_ADDRESS);
						imageUrl = imageUrl.replace("127.0.0.1", DBHelper.CURRENT_IP_ADDRESS);

						Log.v("RSSParser", imageUrl);
					}

					RSSItem rssItem = new RSSItem(title, link, description, pubdate, guid);
					rssItem.setID(guid);
					rssItem.setContext(context);
					rssItem.setImageUrl(imageUrl);
					rssItem.setContent(content);
					rssItem.setSiteID(paper.getFeedUrl());
					rssItem.setDateString(dateString);

					// Check if feed exists
					SQLiteDatabase sdb = db.getReadableDatabase();

					if (db.isFeedExists(sdb, guid)){
						Log.v(TAG, "Feed exists");
					} else {
						// Feed does not exist adding to list
						Log.v(TAG, "Adding content to site " + paper.getFeedUrl());
						// Download the image
						if (downloadImages && imageUrl != null) {
							// Runs asynchronously, so the item is added before its image arrives.
							// Only new Atom entries trigger a download.
							getBitmapFromURL(rssItem, imageUrl);
						}

						itemsList.add(rssItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			itemsList = null;
		}
		return itemsList;
	}
	
	// Async task to load the image from the items
		public void getBitmapFromURL(RSSItem rssItem, String link){
			Thumby.LoadImage loadImage = new Thumby.LoadImage(context, rssItem, link);
			// From API 11, plain execute() runs tasks one at a time, so the thread pool lets
			// several image loads run in parallel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				loadImage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadImage.execute();
			}
		}
	
	  /*
	   * Function to get RSS Feed Links
	   * Returns the first rss or atom feed
	   * link found on the page at the url
	   * */
	  public String getRSSLinkFromURL(String url){
		  // holds the rss url
		  String rss_url = null;
		  try{
			  Document doc = Jsoup.connect(url).
			  							timeout(10000).
			  								get();
			  Elements links = doc.select("link[type=application/rss+xml]");
			  Log.d("No of RSS links found", " " + links.size());
			  if(links.size() > 0){
				  	// Get the first link in the collection
					rss_url = links.get(0).attr("abs:href").toString();
							  
			  } else {
				  // Lets check for an atom link
				  links = doc.select("link[type=application/atom+xml]");
				  if (links.size() > 0){
					  
					  rss_url = links.get(0).attr("abs:href").toString();
				  }
			  }						  						  
		  } catch (IOException e) {
			e.printStackTrace();
		  }		  
		  
		  return rss_url;
	  }	  

}
