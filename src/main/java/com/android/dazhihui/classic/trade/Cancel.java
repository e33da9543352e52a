package com.android.dazhihui.classic.trade;

import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.classic.WindowsManagerTrade;

/**
 * Details of a table row: the "str" extra, one "title: value" per line.
 */
public class Cancel extends WindowsManagerTrade {
    @Override
    public void initLayout() {
        setTitle("详细信息");
        TextView text = new TextView(this);
        text.setPadding(10, 10, 10, 10);
        text.setText(getIntent().getExtras().getString("str"));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
