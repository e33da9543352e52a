/*
 * Parses one page of a news list into NewsBrief items, plus the first, last, previous and next
 * page names from its header. Those names are bare file names, so setUrl must supply the current
 * page's address before getPrePageUrl or getNextPageUrl can build a full address from them.
 */
package com.android.dazhihui.classic.news;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻快讯数据页, 含首页、末页、前后页的地址.
 */
@NBSInstrumented
public class NewsPage {
	/** 首页地址 **/
	private String firstPage;
	/** 前一页地址 **/
	private String prePage;
	/** 后一页地址 **/
	private String nextPage;
	/** 末页地址 **/
	private String lastPage;
	/** 当前网址 **/
	private String currentUrl;
	/** 此页新闻清单 **/
	private List<NewsBrief> items;

	/**
	 * Compares only the part after the last slash with the first-page name, ignoring surrounding
	 * spaces, so "x/y/p1" matches a first page of "p1". A null url, or no parsed header, counts as
	 * the first page.
	 */
	public boolean isFirstPage(String url){
		if(url == null){
			return true;
		}
		if(firstPage == null){
			return true;
		}
		url = url.substring(url.lastIndexOf("/") + 1);
		if(url.trim().equals(firstPage.trim())){
			return true;
		}
		return false;
	}
	
	/**
	 * Mirrors isFirstPage against the last-page name and likewise answers true when either side is
	 * null.
	 */
	public boolean isLastPage(String url){
		if(url == null){
			return true;
		}
		if(lastPage == null){
			return true;
		}
		url = url.substring(url.lastIndexOf("/") + 1);
		if(url.trim().equals(lastPage.trim())){
			return true;
		}
		return false;
	}
	
	public String getPrePageUrl() {
		if (currentUrl == null) {
			return null;
		}
		// Keeps everything up to and including the last slash and appends the name, so "x/y/p2"
		// with pre "p1" gives "x/y/p1"; with no slash, the name alone is returned.
		return currentUrl.substring(0, currentUrl.lastIndexOf("/") + 1)
				+ prePage;
	}

	
	public String getNextPageUrl() {
		if (currentUrl == null) {
			return null;
		}
		return currentUrl.substring(0, currentUrl.lastIndexOf("/") + 1)
				+ nextPage;
	}

	
	public List<NewsBrief> getItems() {
		return items;
	}

	
	public void setUrl(String string) {
		this.currentUrl = string;
	}

	
	public void parse(String json) {
		try {
			items = new ArrayList<NewsBrief>();
			// Skips any text before the first "["; if there is none, the exception is caught and
			// items stays an empty list.
			json = json.substring(json.indexOf("["));
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
			JSONObject jsonPage = jsonArray.getJSONObject(0);
			JSONArray jsonData = jsonPage.getJSONArray("data");
			for (int i = 0; i < jsonData.length(); i++) {
				NewsBrief news = new NewsBrief();
				JSONObject jsonItem = jsonData.getJSONObject(i);
				news.setTitle(jsonItem.getString("title"));
				news.setOtime(jsonItem.getString("otime"));
				news.setUrl(jsonItem.getString("url"));
				items.add(news);
			}
			// The header is read after the items, so a failure among the items leaves the header
			// fields from the previous parse.
			JSONObject jsonHeader = jsonPage.getJSONObject("header");
			firstPage = jsonHeader.getString("first");
			lastPage = jsonHeader.getString("last");
			prePage = jsonHeader.getString("pre");
			nextPage = jsonHeader.getString("next");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
