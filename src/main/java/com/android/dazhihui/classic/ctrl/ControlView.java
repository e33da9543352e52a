package com.android.dazhihui.classic.ctrl;

/**
 * One node of the server menu tree (packet 2949, kept in GlobalState.controls). A top-level node
 * is built with flag -1 and gets its children through initChildren; a child carries its market
 * code and, in flag, its view type (1 table, otherwise chart).
 */
public class ControlView {
	public String id;
	public String name;
	public int code;
	public int menuType;
	public int viewType;
	public int count;
	public int subMenuId;
	public ControlView[] children;

	public ControlView(String id, String name, int type, int flag) {
		this.id = id;
		this.name = name;
		this.viewType = flag;
		try {
			this.code = Integer.parseInt(id.trim());
		} catch (NumberFormatException e) {
			this.code = 0;
		}
	}

	/**
	 * subMenuId is the GlobalState.subMenuNames slot that holds the children's names; menuType holds
	 * it too, as StockPondScreen opens its MenuPanel's sub menu with it (the server's control type
	 * only picks the callers' icons).
	 */
	public void initChildren(int count, int subMenuId) {
		this.count = count;
		this.subMenuId = subMenuId;
		this.menuType = subMenuId;
		children = new ControlView[count];
	}
}
