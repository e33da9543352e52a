/*
 * Constant tables for menus, markets, guide pages, home icons and news tabs. As interface fields
 * they are implicitly public static final, but the arrays' elements can still be changed.
 */
package com.android.dazhihui.classic;

public abstract interface MenuConfig
{
  public static final String[] INDEX_CODES = { "IXDJIA", "IXNDX", "HKHSI", "SZ399001", "SH000001" };
  /**
   * Holds 7 entries against the 5 in INDEX_CODES, so the two arrays do not pair by index.
   */
  public static final int[] INDEX_TYPES = { 5, 10, 11, 12, 13, 14, 15 };
  /**
   * Same 8 icons as MENU_ICONS_ALT, in the same order; index i pairs with MENU_NAMES[i] and
   * MENU_TITLES[i].
   */
  public static final Integer[] MENU_ICONS = { R.drawable.menu_history, R.drawable.menu_jcxt, R.drawable.menu_zdf5min, R.drawable.menu_futures, R.drawable.menu_jj, R.drawable.menu_foreigncharge, R.drawable.menu_hkstock, R.drawable.menu_bound };
  public static final Integer[] MENU_ICONS_ALT = { R.drawable.menu_history, R.drawable.menu_jcxt, R.drawable.menu_zdf5min, R.drawable.menu_futures, R.drawable.menu_jj, R.drawable.menu_foreigncharge, R.drawable.menu_hkstock, R.drawable.menu_bound };
  public static final String[] MENU_NAMES = { "最新浏览", "决策系统", "五分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券" };
  public static final String[] MENU_TITLES = { "最新浏览", "决策系统", "五分钟涨幅", "股指/期货", "基金", "外汇市场", "港股行情", "债券" };
  /**
   * The first two codes, SZ and SH, are the prefixes used in INDEX_CODES.
   */
  public static final String[] MARKET_CODES = { "SZ", "SH", "BI", "SC", "DC", "ZC", "SF" };
  public static final Integer[] GUIDE_IMAGES = { R.drawable.user_lead1, R.drawable.user_lead2, R.drawable.user_lead3, R.drawable.user_lead4 };
  public static final Integer[] HOME_ICONS = { R.drawable.icon_zxzx, R.drawable.icon_ydqs, R.drawable.icon_txs, R.drawable.icon_xwqd, R.drawable.icon_gdxw, R.drawable.icon_ggyw, R.drawable.icon_xgfx, R.drawable.icon_yjbg, R.drawable.icon_zhgc, R.drawable.icon_ssjp, R.drawable.icon_hjnc, R.drawable.icon_zjzb, R.drawable.icon_xxpl, R.drawable.icon_ggzx, R.drawable.icon_spqh, R.drawable.icon_other_maket };
  public static final String[] NEWS_TYPES = { "今日头条", "滚动新闻", "早晚报", "研究报告", "更多" };
  /**
   * Index i is the id for NEWS_TYPES[i]: 5 entries, 0 to 4.
   */
  public static final int[] NEWS_IDS = { 0, 1, 2, 3, 4 };
}
