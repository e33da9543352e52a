/*
 * One slot id with its round number, as listed in SplashConfig.
 */
package com.android.dazhihui.classic.net.ssp.bean;

public class SlotId {
    public int round;
    public String slot_id;
}
