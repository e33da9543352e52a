/*
 * Holds one row of stock quote numbers and turns them into text, colors and an icon for a list
 * item. The Context given at construction supplies the resources for the icon and the profit
 * label. The price fields are raw integers that PriceFormat and UrlRouter convert. Whether the
 * price went up, down or stayed level is decided throughout by comparing lastPrice with
 * closePrice.
 */
package com.android.dazhihui.classic.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 股票行情数据描述类.
 */
@NBSInstrumented
public class StockQuoteRow {
	/** 股票代码 **/
	private String stockCode;
	/** 股票名称 **/
	private String stockName;
	/** 最新价格 **/
	private int lastPrice;
	/** 最高价格 **/
	private int highPrice;
	/** 收盘价格 **/
	private int closePrice;
	/** 成交金额 **/
	private int turnover;
	/** 买入额 **/
	private int buyAmount;
	/** 卖出额 **/
	private int sellAmount;
	/** 索引 **/
	private int index;
	/** 列表项的内容上下文 **/
	private Context context;

	/**
	 * 创建行数据对象
	 * 
	 * @param context
	 *            列表项对应的上下文
	 */
	public StockQuoteRow(Context context) {
		super();
		this.context = context;
	}

	
	public void setIndex(int index) {
		this.index = index;
	}

	
	public int getIndex() {
		return index;
	}

	
	public String getStockCode() {
		return stockCode;
	}

	
	public void setStockCode(String stockCode) {
		this.stockCode = stockCode;
	}

	public String getRateText() {
		// Passes lastPrice and highPrice to PriceFormat.formatPrice as its two arguments.
		return PriceFormat.formatPrice(lastPrice, highPrice);
	}

	/**
	 * 格式化涨跌变化值
	 */
	public String getChangeAmountText() {
		// Uses the last, close and high price fields together; PriceFormat does the arithmetic.
		return PriceFormat.formatChange(lastPrice, closePrice, highPrice);
	}

	
	public String getPriceText() {
		return PriceFormat.formatChange(lastPrice, closePrice);
	}

	/**
	 * 根据价格比较情况读取比较图标资源
	 */
	public Bitmap getTrendIcon() {
		// Returns the up icon when last is above close, the down icon when below, and the up icon
		// again when they are equal. Each call decodes a new Bitmap from resources.
		if (lastPrice > closePrice) {
			return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
					R.drawable.main_zhang);
		}
		if (lastPrice < closePrice) {
			return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
					R.drawable.main_die);
		}
		return NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
				R.drawable.main_zhang);

	}

	/**
	 * 获取格式化的成交金额
	 */
	public String getTurnoverText() {
		// The turnover is decoded by PriceFormat.decodeLong and multiplied by 10000 before
		// formatting, so a decoded 5 reaches the formatter as 50000.
		return UrlRouter.formatLargeAmount(PriceFormat.decodeLong(this.turnover) * 10000);
	}

	/**
	 * 根据价格变化情况设定列表项颜色
	 */
	public int getTrendColor() {
		// Opaque ARGB colors: red when up, green 0xFF1DAE00 when down, and white when unchanged.
		if (lastPrice > closePrice) {
			return 0xFFFF0000;
		}
		if (lastPrice < closePrice) {
			return 0xFF1DAE00;
		}
		return 0xFFFFFFFF;
	}

	/**
	 * 获取买入额与卖出额之差, 按正负着色
	 */
	public Spanned getProfitText() {
		long buyV = PriceFormat.decodeLong(buyAmount);
		long sellV = PriceFormat.decodeLong(sellAmount);
		// The amount shown is the absolute difference, so the sign appears only in the color: red
		// when buys exceed sells, green when they fall short, and white when they are equal.
		String profitTextNum = UrlRouter.formatLargeAmount(Math.abs(buyV - sellV));
		if (buyV > sellV) {
			return Html.fromHtml("<font color=\"#ff0000\">"
					+ profitTextNum.substring(0,profitTextNum.length()) + "</font>");
		}
		if (buyV < sellV) {
			return Html.fromHtml("<font color=\"#00ff00\">"
					+ profitTextNum.substring(0,profitTextNum.length()) + "</font>");
		}
		return Html.fromHtml("<font color=\"#ffffff\">" + profitTextNum.substring(0,profitTextNum.length())
				+ "</font>");

	}

	
	public void setClosePrice(int closePrice) {
		this.closePrice = closePrice;
	}

	
	public void setHighPrice(int highPrice) {
		this.highPrice = highPrice;
	}

	
	public void setLastPrice(int lastPrice) {
		this.lastPrice = lastPrice;
	}

	
	public void setTurnover(int turnover) {
		this.turnover = turnover;
	}

	public String getStockName() {
		// stockName must be set first, since it is trimmed directly.
		return stockName.trim();
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public void setAmounts(int buyAmount, int sellAmount) {
		this.buyAmount = buyAmount;
		this.sellAmount = sellAmount;
	}

	public String getProfitLabel(){
		// Compares the raw encoded amounts, not the decoded ones that getProfitText uses; a
		// difference of zero picks the jlr string.
		if((buyAmount - sellAmount) >= 0){
			return context.getResources().getString(R.string.jlr);
		}
		return context.getResources().getString(R.string.jlc);
	}
	
}
