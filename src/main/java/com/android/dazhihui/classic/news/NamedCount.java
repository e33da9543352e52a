/*
 * Pairs a name with an integer count; the no-argument constructor leaves the name null and the
 * count zero until the setters run.
 */
package com.android.dazhihui.classic.news;

/**
 * 名称及其对应的计数
 * 
 */
public class NamedCount {
	/** 名称 */
	private String name;
	/** 计数 */
	private int count;

	public NamedCount() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
