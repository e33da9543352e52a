package com.android.dazhihui.classic.trade;

/**
 * 超时保护, the old TradeMenu's item 12: the idle minutes after which the login ends, set as the
 * trade settings (TradeChecklistMenu, "type" "set") set them.
 */
public class ProtectorForm extends TradeChecklistMenu {
    @Override
    public void initLayout() {
        settings = true;
        showList("超时保护");
    }
}
