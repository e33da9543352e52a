/*
 * Web page details: URL, keywords, title and domain.
 */
package com.android.dazhihui.classic.net.ssp.bean;

import java.util.List;

public class Site {
    public String url;
    public List<String> keywords;
    public String title;
    public String domain;
}
