package com.android.dazhihui.classic.trade;

import android.os.Bundle;

/**
 * 撤单: today's orders (11134); picking one opens Cancel with its details and the fields that
 * cancel it (contract 1042, holder 1019, code 1036).
 */
public class CancelTable extends EntrustTable {
    private boolean shown;

    @Override
    public void initLayout() {
        super.initLayout();
        setTitle("撤单");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("撤单"); // not the page count EntrustTable gives today's orders
    }

    @Override
    public void startScreenWithBundle(Class<?> cls, Bundle bundle) {
        if (cls == Cancel.class && result != null) {
            int row = table.getSelectIndex();
            bundle.putString("1042", result.get(row, "1042"));
            bundle.putString("1019", result.get(row, "1019"));
            bundle.putString("1036", result.get(row, "1036"));
        }
        super.startScreenWithBundle(cls, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shown) {
            loadEntrustList(); // again after a cancel
        }
        shown = true;
    }
}
