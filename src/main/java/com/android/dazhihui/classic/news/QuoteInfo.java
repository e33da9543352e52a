package com.android.dazhihui.classic.news;

/**
 * 股票信息数据
 * 
 */
public class QuoteInfo {
	/** 名称 */
	private String name;
	/** 股票代码 */
	private String code;
	/** 优先级 */
	private int priority;
	/** 级别 */
	private int level;

	/**
	 * name and code start null, and priority and level start at zero until set.
	 */
	public QuoteInfo() {
	}

	/**
	 * 获取股票名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设定股票名称
	 * 
	 * @param name
	 *            股票名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取股票代码
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设定股票代码
	 * 
	 * @param code
	 *            股票代码
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * 获取优先级
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * 设定优先级
	 * 
	 * @param priority
	 *            优先级
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * 设定级别
	 * 
	 * @param level
	 *            级别
	 */
	public void setLevel(int level) {
		this.level = level;
	}

}
