/*
 * Groups a list of NamedCount items under an integer group id; items is package-visible and has
 * only a setter.
 */
package com.android.dazhihui.classic.news;

import java.util.List;

/**
 * 计数项分组
 * 
 */
public class CountGroup {
	/** 分组编号 */
	private int groupId;
	/** 分组内的计数项 */
	List<NamedCount> items;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setItems(List<NamedCount> items) {
		this.items = items;
	}

}
