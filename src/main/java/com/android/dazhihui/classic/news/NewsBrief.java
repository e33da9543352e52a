package com.android.dazhihui.classic.news;

import com.android.dazhihui.classic.GlobalState;

/** A news headline of a text list: title, summary, time, detail URL, id and statistics id. */
public class NewsBrief {

    private String id = "";
    private String title;
    private String summary;
    private String otime;
    private String url;
    private String countId;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTime() {
        return otime;
    }

    public void setOtime(String otime) {
        this.otime = otime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The catalogue number counted as a user action when the item opens. */
    public String getStatId() {
        return countId;
    }

    public void setCountId(String countId) {
        this.countId = countId;
    }

    /** Read state is kept by id in GlobalState.settingsMap, as for NewsItem. */
    public boolean isRead() {
        if (id == null || id.length() == 0) {
            return false;
        }
        return GlobalState.settingsMap.get(id) != null;
    }
}
