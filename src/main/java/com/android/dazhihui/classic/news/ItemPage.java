/*
 * Collects StringPair items for one page together with its page number and page size.
 */
package com.android.dazhihui.classic.news;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据项列表及其页码、页大小
 */
public class ItemPage {
	private List<StringPair> items;
	private int pageNo;
	private int pageSize;

	{
		// The list exists from construction, so addItem never meets null; getItems hands out this
		// same list, so changes made through it show up here.
		items = new ArrayList<StringPair>();
	}

	public void addItem(StringPair item) {
		this.items.add(item);
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<StringPair> getItems() {
		return items;
	}

}
