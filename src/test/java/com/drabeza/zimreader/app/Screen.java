package com.drabeza.zimreader.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: what a view shows, waiting for background work, and sites served on 127.0.0.1. */
public class Screen {

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** One line a row: the texts of each child of a list. */
    public static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
    }

    /** Clicks the last row of a list that shows text (a drawer's section header comes before its entry). */
    public static void click(ViewGroup list, String text) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /** Draws the activity's window, which moves a sliding drawer on as a screen's frames do. */
    public static <T extends Activity> T drawn(T activity) {
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 2000, Bitmap.Config.ARGB_8888)));
        return activity;
    }

    /** Runs the main looper until done answers true, for at most ten seconds. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static String rss(String title, String... items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title
                + "</title><link>http://127.0.0.1/</link><description>About " + title
                + "</description><language>en</language>" + String.join("", items) + "</channel></rss>";
    }

    /** An RSS item published hoursAgo hours ago; its guid is its title under example.com. */
    public static String item(String title, int hoursAgo) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return "<item><title>" + title + "</title><link>http://example.com/" + title.replace(' ', '-')
                + "</link><description>&lt;p&gt;About " + title + "&lt;/p&gt;</description><guid>http://example.com/"
                + title.replace(' ', '-') + "</guid><pubDate>" + format.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L))
                + "</pubDate></item>";
    }

    public static String atom(String title, String... entries) {
        return "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>" + title
                + "</title><link href=\"http://127.0.0.1/\"/>" + String.join("", entries) + "</feed>";
    }

    /** An Atom entry published (with the given offset, e.g. "+02:00" or "Z") hoursAgo hours ago. */
    public static String entry(String title, int hoursAgo, String offset, String content) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(offset.equals("Z") ? "UTC" : "GMT" + offset));
        return "<entry><title>" + title + "</title><link rel=\"alternate\" href=\"http://example.com/" + title.replace(' ', '-')
                + "\"/><published>" + format.format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L))
                + "</published><content type=\"html\">" + content + "</content></entry>";
    }

    /** Serves each path's body (the map holds path to {content type, body, one byte a char}) on 127.0.0.1. */
    public static HttpServer serve(int port, Map<String, String[]> pages) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String[] page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page[1].getBytes(StandardCharsets.ISO_8859_1);
            if (page != null) {
                exchange.getResponseHeaders().set("Content-Type", page[0]);
            }
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
