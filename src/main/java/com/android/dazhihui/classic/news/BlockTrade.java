/*
 * Holds one block-trade record for a stock and turns its numeric type and its integer time into
 * display values; copy returns an independent object with the same fields.
 */
package com.android.dazhihui.classic.news;

import android.graphics.Color;

/**
 * 大单追踪数据
 * 
 */
public class BlockTrade {
	private int seq;
	/** 名称 */
	private String stockName;
	/** 股票代码 */
	private String stockCode;
	/** 类型 0:大笔买入, 1:大笔卖出, 2:机构吃货, 3:机构吐货, 4:买单挂单, 5:卖单挂单 */
	private int type;
	/** 时间 */
	private int time;
	/** 成交量 */
	private int volume;

	public void setSeq(int seq) {
		this.seq = seq;
	}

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

	public String typeLabel() {
		// Returns the label for types 0 to 5 as listed on the type field; any other value gives
		// null, so a caller that shows the label must allow for that.
		return type == 0 ? "大笔买入" : type == 1 ? "大笔卖出" : type == 2 ? "机构吃货"
				: type == 3 ? "机构吐货" : type == 4 ? "买单挂单" : type == 5 ? "卖单挂单"
						: null;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int typeColor() {
		// Even types 0, 2 and 4 are the buying kinds and show red; odd types 1, 3 and 5 show
		// green; anything outside 0 to 5 falls through to white.
		if (type == 0 || type == 2 || type == 4) {
			return Color.RED;
		}
		if (type == 1 || type == 3 || type == 5) {
			return Color.GREEN;
		}
		return Color.WHITE;
	}

	public int getTime() {
		return time;
	}

	public String formatTime() {
		// Reads time as clock digits. Four or more digits put a colon after the first two (1435
		// gives "14:35"), three digits put it after the first (935 gives "9:35"), and one or two
		// digits come back unchanged.
		String str = String.valueOf(time);
		if (str.length() > 3) {
			return str.substring(0, 2) + ":" + str.substring(2);
		}
		if (str.length() > 2 && str.length() <= 3) {
			return str.substring(0, 1) + ":" + str.substring(1);
		}
		return String.valueOf(time);
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Copies all six fields, so later changes to the copy leave this object as it was.
	 */
	public BlockTrade copy() {
		BlockTrade ret = new BlockTrade();
		ret.setStockCode(this.stockCode);
		ret.setStockName(this.stockName);
		ret.setTime(this.time);
		ret.setType(this.type);
		ret.setVolume(this.volume);
		ret.setSeq(this.seq);
		return ret;
	}
}
