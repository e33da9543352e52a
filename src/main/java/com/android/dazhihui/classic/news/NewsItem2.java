package com.android.dazhihui.classic.news;

import org.json.JSONObject;

/** A news article as the detail reply (903) gives it: title, time, source and HTML content. */
public class NewsItem2 {

    private String title = "";
    private String otime = "";
    private String source = "";
    private String content = "";

    public void parse(JSONObject json) {
        title = json.optString("title");
        otime = json.optString("otime");
        source = json.optString("source");
        content = json.optString("content");
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return otime;
    }

    /** The article as a page; fontSize 1 small, 2 middle, 3 big. */
    public String getHtml(int fontSize) {
        int px = fontSize == 1 ? 14 : (fontSize == 3 ? 20 : 17);
        return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head>"
                + "<body style=\"font-size:" + px + "px\">"
                + (source.length() > 0 ? "<p>" + source + "</p>" : "") + content + "</body></html>";
    }
}
