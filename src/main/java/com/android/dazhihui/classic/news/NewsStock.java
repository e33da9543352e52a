package com.android.dazhihui.classic.news;

/** A news or public message item about a stock (warning screen lists, MineStockAdapter). */
public class NewsStock {

    public int id;
    public int type;
    public String url;
    public String title;
    public String time;
    public String stockCode;
    public String stockName;

    public String getCode() {
        return stockCode;
    }

    public String getName() {
        return stockName;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
