/*
 * Splash settings from the reply: a list of SlotId entries and a slot length.
 */
package com.android.dazhihui.classic.net.ssp.bean;

import java.util.List;

public class SplashConfig {
    public List<SlotId> slot_ids;
    public int slot_length;
}
