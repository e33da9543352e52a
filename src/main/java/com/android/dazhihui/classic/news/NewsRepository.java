/*
 * Caches four kinds of news flash, named datatxs, dataxwqd, datagdxw and datagsxw. Each kind has
 * its own item list, current page url, last handed-out url and path prefix. parse loads the first
 * page of all four and sets the prefixes and page urls; parsePage then appends a later page of one
 * kind and moves that kind's url to its next page. The nextXxxUrl methods hand out a url only when
 * it differs from the one they gave last, so a caller looping on them stops once no new page has
 * been announced.
 */
package com.android.dazhihui.classic.news;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻快讯文件缓冲管理器
 */
@NBSInstrumented
public class NewsRepository {

	/** datatxs 快讯集合 **/
	private List<NewsItem> txsItems;
	/** dataxwqd 快讯集合 **/
	private List<NewsItem> xwqdItems;
	/** datagsxw 快讯集合 **/
	private List<NewsItem> gsxwItems;
	/** datagdxw 快讯集合 **/
	private List<NewsItem> gdxwItems;
	/** datatxs 快讯当前页url **/
	private String txsUrl;
	/** dataxwqd 快讯当前页url **/
	private String xwqdUrl;
	/** datagsxw 快讯当前页url **/
	private String gsxwUrl;
	/** datagdxw 快讯当前页url **/
	private String gdxwUrl;
	/** datatxs 快讯上次读取的url **/
	private String lastTxsUrl;
	/** dataxwqd 快讯上次读取的url **/
	private String lastXwqdUrl;
	/** datagsxw 快讯上次读取的url **/
	private String lastGsxwUrl;
	/** datagdxw 快讯上次读取的url **/
	private String lastGdxwUrl;

	/** datatxs 快讯的路径前缀 */
	private String txsPathPrefix;
	/** dataxwqd 快讯的路径前缀 */
	private String xwqdPathPrefix;
	/** datagsxw 快讯的路径前缀 */
	private String gsxwPathPrefix;
	/** datagdxw 快讯的路径前缀 */
	private String gdxwPathPrefix;

	{
		// Runs reset at construction so the lists exist and the last-url fields are "" rather than
		// null, which the nextXxxUrl comparisons rely on.
		reset();
	}

	
	public void reset() {
		txsItems = new ArrayList<NewsItem>();
		xwqdItems = new ArrayList<NewsItem>();
		gsxwItems = new ArrayList<NewsItem>();
		gdxwItems = new ArrayList<NewsItem>();
		// A null current url means no first page has been parsed; parsePage checks this before
		// advancing.
		txsUrl = null;
		xwqdUrl = null;
		gsxwUrl = null;
		gdxwUrl = null;
		lastTxsUrl = "";
		lastXwqdUrl = "";
		lastGsxwUrl = "";
		lastGdxwUrl = "";
	}

	/**
	 * Skips an item whose trimmed id equals one already in the chosen list, but only when that id
	 * is non-empty, so items without an id are always added. A null item or name, or a name not
	 * among the four, adds nothing.
	 */
	public void addUnique(NewsItem item, String dataName) {
		if (item == null || dataName == null) {
			return;
		}
		if (dataName.equals("datatxs")) {
			for (int i = 0; i < txsItems.size(); i++) {
				if (txsItems.get(i).getArticleId().trim()
						.equals(item.getArticleId().trim())
						&& !"".equals(item.getArticleId().trim())) {
					return;
				}
			}
			txsItems.add(item);
		} else if (dataName.equals("dataxwqd")) {
			for (int i = 0; i < xwqdItems.size(); i++) {
				if (xwqdItems.get(i).getArticleId().trim()
						.equals(item.getArticleId().trim())
						&& !"".equals(item.getArticleId().trim())) {
					return;
				}
			}
			xwqdItems.add(item);
		} else if (dataName.equals("datagdxw")) {
			for (int i = 0; i < gdxwItems.size(); i++) {
				if (gdxwItems.get(i).getArticleId().trim()
						.equals(item.getArticleId().trim())
						&& !"".equals(item.getArticleId().trim())) {
					return;
				}
			}
			gdxwItems.add(item);
		} else if (dataName.equals("datagsxw")) {
			for (int i = 0; i < gsxwItems.size(); i++) {
				if (gsxwItems.get(i).getArticleId().trim()
						.equals(item.getArticleId().trim())
						&& !"".equals(item.getArticleId().trim())) {
					return;
				}
			}
			gsxwItems.add(item);
		}
	}

	/**
	 * typeId selects the kind: 909 is datatxs, 910 is dataxwqd, 911 is datagdxw and 912 is
	 * datagsxw; any other value is parsed but stores nothing.
	 */
	public void parsePage(String json, int typeId) {
		try {
			json = json.substring(json.indexOf("["));
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
			JSONObject jsonPage = jsonArray.getJSONObject(0);
			JSONArray jsonData = jsonPage.getJSONArray("data");
			JSONObject header = jsonPage.getJSONObject("header");
			// The header's next name is read before the items, so a page without a header adds
			// none of its items.
			String next = header.getString("next");
			for (int i = 0; i < jsonData.length(); i++) {
				JSONObject jsonItem = jsonData.getJSONObject(i);
				NewsItem item = new NewsItem();
				item.parse(jsonItem);
				if (typeId == 909) {
					addUnique(item, "datatxs");
					// The url advances only after parse has set one, and only inside the loop. A
					// page with an empty data array therefore leaves it unchanged, and the
					// matching nextXxxUrl then returns null. Setting it once per item gives the
					// same value each time.
					if (txsUrl != null) {
						txsUrl = txsPathPrefix + next;
					}
				} else if (typeId == 910) {
					addUnique(item, "dataxwqd");
					if (xwqdUrl != null) {
						xwqdUrl = xwqdPathPrefix + next;
					}
				} else if (typeId == 911) {
					addUnique(item, "datagdxw");
					if (gdxwUrl != null) {
						gdxwUrl = gdxwPathPrefix + next;
					}
				} else if (typeId == 912) {
					addUnique(item, "datagsxw");
					if (gsxwUrl != null) {
						gsxwUrl = gsxwPathPrefix + next;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the first page of all four kinds to the current items, since the lists are not cleared,
	 * and then reads the prefixes and page urls from the header.
	 */
	public void parse(String json) {
		if (json == null) {
			return;
		}
		if(json.length() < 2){
			return;
		}
		try {
			// Text before the first "[" is skipped; if there is none, the exception is caught and
			// nothing changes.
			json = json.substring(json.indexOf("["));
			JSONArray jsonArray = NBSJSONArrayInstrumentation.init(json);
			JSONObject jsonPage = jsonArray.getJSONObject(0);
			JSONArray jsonGdxw = jsonPage.getJSONArray("datagdxw");
			for (int i = 0; i < jsonGdxw.length(); i++) {
				JSONObject jsonItem = jsonGdxw.getJSONObject(i);
				NewsItem item = new NewsItem();
				item.parse(jsonItem);
				// Kinds are 2 for datagdxw, 0 for datatxs, 1 for dataxwqd and 3 for datagsxw;
				// items added through parsePage keep the default 0.
				item.setKind(2);
				addUnique(item, "datagdxw");
			}
			JSONArray jsonTxs = jsonPage.getJSONArray("datatxs");
			for (int i = 0; i < jsonTxs.length(); i++) {
				JSONObject jsonItem = jsonTxs.getJSONObject(i);
				NewsItem item = new NewsItem();
				item.parse(jsonItem);
				item.setKind(0);
				addUnique(item, "datatxs");
			}
			JSONArray jsonXwqd = jsonPage.getJSONArray("dataxwqd");
			for (int i = 0; i < jsonXwqd.length(); i++) {
				JSONObject jsonItem = jsonXwqd.getJSONObject(i);
				NewsItem item = new NewsItem();
				item.parse(jsonItem);
				item.setKind(1);
				addUnique(item, "dataxwqd");
			}
			JSONArray jsonGsxw = jsonPage.getJSONArray("datagsxw");
			for (int i = 0; i < jsonGsxw.length(); i++) {
				JSONObject jsonItem = jsonGsxw.getJSONObject(i);
				NewsItem item = new NewsItem();
				item.parse(jsonItem);
				item.setKind(3);
				addUnique(item, "datagsxw");
			}
			// The arrays are read before the header, so a missing array stops parsing there: items
			// already added stay, but the prefixes and urls keep their earlier values.
			JSONObject jsonHeader = jsonPage.getJSONObject("header");
			txsPathPrefix = jsonHeader.getString("datatxsurlpath");
			xwqdPathPrefix = jsonHeader.getString("dataxwqdurlpath");
			gdxwPathPrefix = jsonHeader.getString("datagdxwurlpath");
			gsxwPathPrefix = jsonHeader.getString("datagsxwurlpath");
			// Each current url is the prefix plus the header's page name, so a prefix "x/" and a
			// name "p1" give "x/p1".
			txsUrl = txsPathPrefix + jsonHeader.getString("datatxsurl");
			xwqdUrl = xwqdPathPrefix + jsonHeader.getString("dataxwqdurl");
			gdxwUrl = gdxwPathPrefix + jsonHeader.getString("datagdxwurl");
			gsxwUrl = gsxwPathPrefix + jsonHeader.getString("datagsxwurl");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<NewsItem> getTxsItems() {
		return txsItems;
	}

	public List<NewsItem> getXwqdItems() {
		return xwqdItems;
	}

	public List<NewsItem> getGdxwItems() {
		return gdxwItems;
	}

	public List<NewsItem> getGsxwItems() {
		return gsxwItems;
	}

	/** 读取 datatxs 快讯当前页url, 与上次读取的相同时返回null **/
	public String nextTxsUrl() {
		// For example, after parse sets "x/p1", the first call returns it and records it, and the
		// next call returns null. Once parsePage moves the url to "x/p2", the call returns that. A
		// null url is returned as null without touching the record.
		if (txsUrl != null) {
			if (lastTxsUrl.equals(txsUrl)) {
				return null;
			}
			lastTxsUrl = txsUrl;
		}
		return txsUrl;
	}

	/** 读取 dataxwqd 快讯当前页url, 与上次读取的相同时返回null **/
	public String nextXwqdUrl() {
		// Follows the same rule as nextTxsUrl, for dataxwqd.
		if (xwqdUrl != null) {
			if (lastXwqdUrl.equals(xwqdUrl)) {
				return null;
			}
			lastXwqdUrl = xwqdUrl;
		}
		return xwqdUrl;
	}

	/** 读取 datagdxw 快讯当前页url, 与上次读取的相同时返回null **/
	public String nextGdxwUrl() {
		// Follows the same rule as nextTxsUrl, for datagdxw.
		if (gdxwUrl != null) {
			if (lastGdxwUrl.equals(gdxwUrl)) {
				return null;
			}
			lastGdxwUrl = gdxwUrl;
		}
		return gdxwUrl;
	}

	/** 读取 datagsxw 快讯当前页url, 与上次读取的相同时返回null **/
	public String nextGsxwUrl() {
		// Follows the same rule as nextTxsUrl, for datagsxw.
		if (gsxwUrl != null) {
			if (lastGsxwUrl.equals(gsxwUrl)) {
				return null;
			}
			lastGsxwUrl = gsxwUrl;
		}
		return gsxwUrl;
	}
}
