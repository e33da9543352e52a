/*
 * Plain holder for one price warning; fields are set one by one and read back through the getters,
 * with hasData the only derived value.
 */
package com.android.dazhihui.classic.model;

/**
 * One price warning as the 307 reply lists it: id, code, name, the five conditions (a negative
 * value is unset) with their flag bytes, the notify flag and the price decimals.
 */
public class PriceRecord {

    private int id;
    private String code;
    private String name;
    /**
     * upperPrice, lowerPrice, riseRate, fallRate and indexValue are the five conditions hasData
     * tests. Each counts as set when it is zero or more and as unset when it is negative.
     */
    private float upperPrice;
    private float lowerPrice;
    private float riseRate;
    private int flashFlag;
    private float fallRate;
    private int state;
    private float indexValue;
    private int count;
    private int notifyFlag;
    /**
     * The setters store the float conditions as given; decimals is only kept alongside them and is
     * not applied here.
     */
    private int decimals;

    /** True when at least one condition is set. */
    public boolean hasData() {
        // If all five conditions are -1, the result is false. If only riseRate is 0, the result is
        // true, because zero counts as a set condition.
        return upperPrice >= 0 || lowerPrice >= 0 || riseRate >= 0 || fallRate >= 0 || indexValue >= 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getUpperPrice() {
        return upperPrice;
    }

    public void setUpperPrice(float upperPrice) {
        this.upperPrice = upperPrice;
    }

    public float getLowerPrice() {
        return lowerPrice;
    }

    public void setLowerPrice(float lowerPrice) {
        this.lowerPrice = lowerPrice;
    }

    public float getRiseRate() {
        return riseRate;
    }

    public void setRiseRate(float riseRate) {
        this.riseRate = riseRate;
    }

    public int getFlashFlag() {
        return flashFlag;
    }

    public void setFlashFlag(int flashFlag) {
        this.flashFlag = flashFlag;
    }

    public float getFallRate() {
        return fallRate;
    }

    public void setFallRate(float fallRate) {
        this.fallRate = fallRate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(float indexValue) {
        this.indexValue = indexValue;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNotifyFlag() {
        return notifyFlag;
    }

    public void setNotifyFlag(int notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
