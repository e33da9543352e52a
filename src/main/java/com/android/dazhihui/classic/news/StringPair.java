/*
 * Holds two strings as a pair; both stay null until their setters are called.
 */
package com.android.dazhihui.classic.news;

/**
 * 由两个字符串组成的数据项
 */
public class StringPair {
	private String first;
	private String second;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
