/*
 * Parses a page of news text entries into NewsBrief items, either replacing the current list or
 * appending to it, and stores the page names from the header.
 */
package com.android.dazhihui.classic.news;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻分页文本解析器.
 */
@NBSInstrumented
public class NewsTextPage {
	/** 首页地址 **/
	private String firstPage;
	/** 前一页地址 **/
	private String prePage;
	/** 后一页地址 **/
	private String nextPage;
	/** 末页地址 **/
	private String lastPage;
	/** 频道名 **/
	private String channelName;
	/** 此页新闻清单 **/
	private List<NewsBrief> items;

	
	public List<NewsBrief> getItems() {
		return items;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	
	/**
	 * With replace false, entries are added after those from earlier calls, so further pages can
	 * be loaded into one list; the first call creates the list whatever replace says.
	 */
	public void parse(String json,boolean replace) {
		try {
			if(replace || items == null){
				items = new ArrayList<NewsBrief>();
			}
			// Unlike NewsPage, this skips no leading text, so the string must start as a JSON
			// array.
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
			JSONObject jsonPage = jsonArray.getJSONObject(0);
			JSONObject jsonData = jsonPage.getJSONObject("data");
			JSONArray jsonDataItem = jsonData.getJSONArray("textlist");
			for (int i = 0; i < jsonDataItem.length(); i++) {
				NewsBrief news = new NewsBrief();
				JSONObject jsonItem = jsonDataItem.getJSONObject(i);
				// optString turns a missing field into an empty string, so an entry lacking some
				// fields is still added. Parsing stops only when the data object, the textlist
				// array or the header object is missing, or when an element is not an object.
				news.setTitle(jsonItem.optString("title"));
				news.setOtime(jsonItem.optString("otime"));
				news.setUrl(jsonItem.optString("url"));
				news.setSummary(jsonItem.optString("summary"));
				news.setCountId(jsonItem.optString("countid"));
				items.add(news);
			}
			JSONObject jsonHeader = jsonPage.getJSONObject("header");
			firstPage = jsonHeader.optString("first");
			lastPage = jsonHeader.optString("last");
			prePage = jsonHeader.optString("pre");
			nextPage = jsonHeader.optString("next");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
}
