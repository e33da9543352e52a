/*
 * Holds one entry of the futures market list, filled field by field through setters while the list
 * is read. It keeps the entry's name, category, type and market id, its index letter stored as an
 * int, and subCount, the number of child entries beneath it.
 */
package com.android.dazhihui.classic.news;

/** An entry of the futures market list: name, category, type, index letter, market id and child count. */
public class StockItem {

    private String name;
    private int category;
    private int type;
    private int letter;
    private int marketId;
    private int subCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLetter() {
        return letter;
    }

    public void setLetter(int letter) {
        this.letter = letter;
    }

    public int getMarketId() {
        return marketId;
    }

    public void setMarketId(int marketId) {
        this.marketId = marketId;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }
}
