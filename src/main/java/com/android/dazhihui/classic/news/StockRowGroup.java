/*
 * Holds the list of quote rows and the currently selected row.
 */
package com.android.dazhihui.classic.news;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票数据包, 同时保存股票行数据和被选股票行数据.
 */
public class StockRowGroup {
	/** 股票行数据列表 **/
	private List<StockQuoteRow> rows;
	/** 被选择的股票行数据 **/
	private StockQuoteRow selectedRow;

	{
		// reset runs at construction, so rows is never null at the start; reset replaces the list
		// but leaves selectedRow as it was.
		reset();
	}

	
	public void reset() {
		rows = new ArrayList<StockQuoteRow>();
	}

	
	public void setRows(List<StockQuoteRow> rows) {
		// Stores the caller's list itself, so later changes to that list show up here.
		this.rows = rows;
	}

	
	public void setSelectedRow(StockQuoteRow selectedRow) {
		this.selectedRow = selectedRow;
	}

	
	public StockQuoteRow getSelectedRow() {
		return selectedRow;
	}

	
	public List<StockQuoteRow> getRows() {
		return rows;
	}
}
