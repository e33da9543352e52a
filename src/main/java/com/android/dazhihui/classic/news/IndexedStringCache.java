/*
 * Keeps page strings in a map keyed by page index, alongside a separately kept count and a
 * current-page marker that callers set and read themselves.
 */
package com.android.dazhihui.classic.news;

import java.util.HashMap;
import java.util.Map;

/**
 * 索引式字符串缓存管理器, 将访问过的页面以索引值方式存放.
 */
public class IndexedStringCache {
	/** 索引页面的字符串 **/
	private Map<Integer, String> pages;
	/** 当前页索引 **/
	private int currentPage;
	/** 已经缓存的页数 **/
	private int count;

	{
		pages = new HashMap<Integer, String>();
		count = 0;
	}

	/**
	 * Storing under an index that already holds a page overwrites that entry, and the decrement
	 * followed by the increment leaves count unchanged; a new index raises count by one.
	 */
	public void cachePage(int pageIndex, String page) {
		String oldPage = pages.get(pageIndex);
		if (oldPage != null) {
			pages.remove(oldPage);
			count--;
		}
		pages.put(pageIndex, page);
		count++;
	}

	public String getPage(int pageIndex) {
		return pages.get(pageIndex);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCount() {
		return count;
	}

}
