/*
 * Holds one stock's price change along with display helpers. The change value is formatted with
 * the stored unit, the rate is kept as percent times 100, and copy returns an independent
 * duplicate.
 */
package com.android.dazhihui.classic.news;

import com.android.dazhihui.classic.util.PriceFormat;

/**
 * 股票变化数据
 * 
 */
public class StockChange {
	/** 股票名称 */
	private String stockName;
	/** 股票代码 */
	private String stockCode;
	/** 最新价格 */
	private int lastPrice;
	/** 单位 */
	private int unit;
	/** 最新价格变化率(百分数乘以100) */
	private int changeRate;
	/** 价格变化值 */
	private int value;

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockCode() {
		return stockCode;
	}

	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getChangeText() {
		// Divides by 100 to get the percent, so a stored 1234 becomes 12.34; that is passed to
		// PriceFormat with 2, and "%" is appended.
		float rate = changeRate / 100.0f;
		return PriceFormat.formatPrice(rate, 2) + "%";
	}

	public void setChangeRate(int changeRate) {
		this.changeRate = changeRate;
	}

	public int getLastPrice() {
		return lastPrice;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public void setLastPrice(int lastPrice) {
		this.lastPrice = lastPrice;
	}

	public String getFormattedValue() {
		// value is handed to PriceFormat together with unit, so setUnit must have run for the text
		// to match the value.
		return PriceFormat.formatPrice(value, unit);
	}

	public void setValue(int value) {
		this.value = value;
	}

	public StockChange copy() {
		StockChange ret = new StockChange();
		ret.setStockCode(this.stockCode);
		ret.setStockName(this.stockName);
		ret.setLastPrice(lastPrice);
		ret.setChangeRate(changeRate);
		ret.setValue(value);
		ret.setUnit(unit);
		return ret;
	}

	public int getRateCode() {
		// The color follows the sign of changeRate, as PriceFormat decides it.
		return PriceFormat.getSignColor(this.changeRate);
	}
}
