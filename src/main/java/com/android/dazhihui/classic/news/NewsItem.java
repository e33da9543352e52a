/*
 * Holds one news flash parsed from a JSON object and tracks whether it has been read through the
 * shared GlobalState.settingsMap, keyed by article id. markReadAndGetUrl records the id there and
 * isRead looks it up, so every NewsItem with the same id shares one read status.
 */
package com.android.dazhihui.classic.news;

import com.android.dazhihui.classic.GlobalState;

import org.json.JSONObject;

/**
 * 新闻快讯URL数据包括快讯摘要快讯标题和对应的详细页面地址.
 */
public class NewsItem {
	/** 快讯顺序 **/
	private int position;
    /** 快讯类型 **/
	private int kind;
	/** 快讯文章编号 **/
	private String articleId = "";
	/** 快讯摘要 **/
	private String summary;
	/** 快讯标题 **/
	private String title;
	/** 发布日期 **/
	private String otime;
	/** 快讯详细信息的新闻URL **/
	private String url;
	/** 快讯新闻来源 **/
	private String source;
	/** 快讯是否被读取过 **/
	private boolean read = false;

	
	public String getArticleId() {
		// Turns a null id into "", so callers such as NewsRepository.addUnique can trim and
		// compare it without a null check.
		if (articleId == null)
			articleId = "";
		return articleId;
	}

	
	public String getSummary() {
		return summary;
	}

	
	public String getTitle() {
		return title;
	}

	/** 简化时间格式 **/
	public String getShortDate() {
		String date = otime;
		// Drops the first five characters and then keeps at most eleven, so a 19-character time
		// string becomes its characters 6 to 16. A string of five characters or fewer comes back
		// whole; otime must be set first.
		if (date.length() > 5) {
			date = date.substring(5);
			if (date.length() > 11) {
				date = date.substring(0, 11);
			}
		}
		return date;
	}

	public String markReadAndGetUrl() {
		read = true;
		// Only a non-empty id is recorded, so isRead never reports an item without an id as read.
		if (articleId != null && articleId.length() > 0) {
			GlobalState.settingsMap.put(articleId,articleId);
		}
		return url;
	}

	public boolean isRead() {
		if (articleId == null || articleId.length() <= 0) {
			return false;
		}
		Object value = GlobalState.settingsMap.get(articleId);
		if (value == null){
			return false;
		}
		return true;
	}

	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public int getKind() {
		return kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	/**
	 * Fields are read in order, and the first missing required key ends parsing, leaving the later
	 * fields as they were. The id has its own guard, so a problem reading it does not stop url and
	 * source from being read.
	 */
	public void parse(JSONObject jsonItem) {
		try {
			title = jsonItem.getString("title");
			summary = jsonItem.getString("summary");
			otime = jsonItem.getString("otime");
			try{
				articleId = jsonItem.optString("id");
				if(articleId != null){
				articleId = articleId.trim();}
			}catch (Exception e) {
				e.printStackTrace();
			}
			url = jsonItem.getString("url");
			source = jsonItem.getString("source");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
