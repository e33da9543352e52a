/*
 * Shows one row of a four-column quote table (name, price, change, volume) whose text and colors
 * are held in static GlobalState arrays that every FlashIndex shares. setLength allocates the
 * table, setData stores one quote and fillRow formats it into a given row, and refresh copies the
 * row chosen by setId into the four inflated text views. setLength must run before setData or
 * fillRow, because those write into the arrays without a null check, and a later setLength
 * discards every row for all instances.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.util.PriceFormat;

public class FlashIndex extends LinearLayout {
    private String label;
    private int decimals;
    private int value;
    private int offset;
    private int volume;
    private int lastIndex;

    private TextView nameView;
    private TextView priceView;
    private TextView rateView;
    private TextView volumeView;

    private int index = 0;

    public FlashIndex(Context context, AttributeSet attrs) {
        super(context, attrs);

        lastIndex = -1;
        // The context must be a WindowsManager or this cast throws ClassCastException; the
        // inflated layout becomes the only child, which onLayout and onMeasure read at position 0.
        LinearLayout content = (LinearLayout) ((WindowsManager) context).inflateView(R.layout.flashele_layout);
        addView(content);
        nameView = (TextView) content.findViewById(R.id.flashindex_tv1);
        priceView = (TextView) content.findViewById(R.id.flashindex_tv2);
        rateView = (TextView) content.findViewById(R.id.flashindex_tv3);
        volumeView = (TextView) content.findViewById(R.id.flashindex_tv4);
        float scale = context.getResources().getDisplayMetrics().density;
        // TextView.setTextSize(float) takes scaled pixels, so counterC is divided by the display
        // density and truncated; for example, 30 at density 2.0 gives 15.
        nameView.setTextSize((int) (GlobalState.counterC / scale));
        priceView.setTextSize((int) (GlobalState.counterC / scale));
        rateView.setTextSize((int) (GlobalState.counterC / scale));
        volumeView.setTextSize((int) (GlobalState.counterC / scale));

        // Only tableNames is checked, on the assumption that setLength allocated tableValues
        // alongside it; row 0 is shown because index still holds its initial value.
        if(GlobalState.tableNames != null && GlobalState.tableNames.length > 0) {
            nameView.setText(GlobalState.tableNames[index][0]);
            priceView.setText(GlobalState.tableNames[index][1]);
            priceView.setTextColor(GlobalState.tableValues[index][1]);
            rateView.setText(GlobalState.tableNames[index][2]);
            rateView.setTextColor(GlobalState.tableValues[index][2]);
            volumeView.setText(GlobalState.tableNames[index][3]);
            volumeView.setTextColor(GlobalState.tableValues[index][3]);
        }
    }

    public FlashIndex(Context context) {
        this(context, null);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View view = this.getChildAt(0);
        if (view.getVisibility() == View.GONE) {
            return;
        }
        // Stretches the inflated content over this view's full bounds, whatever position
        // LinearLayout gave it.
        view.layout(0, 0, this.getWidth(), this.getHeight());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        View child = this.getChildAt(0);
        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLength(int len) {
        // Replaces both shared arrays, so each row starts with null text and color 0 until fillRow
        // writes it, and any row index at or beyond len now fails in fillRow or getName.
        GlobalState.tableNames = new String[len][4];
        GlobalState.tableValues = new int[len][4];
    }

    public void setData(String label, int decimals, int value, int offset, int volume, int index) {
        this.label = label;
        this.decimals = decimals;
        this.value = value;
        this.offset = offset;
        if(this.value == 0)
            this.offset = 0;
        this.volume = volume;

        // The index argument picks the table row to write and is separate from the row this view
        // displays, which setId sets.
        fillRow(index);
    }

    public void fillRow(int index) {
        GlobalState.tableNames[index][0] = label;
        GlobalState.tableValues[index][0] = 0xFFFFFF00;

        if (value != 0) {
            GlobalState.tableNames[index][1] = String.valueOf(value);
            // value is an integer with decimals implied fractional digits, and the price column
            // keeps only the digits before them: value 312456 with decimals 2 gives "3124". The
            // string needs at least decimals characters for substring to succeed.
            GlobalState.tableNames[index][1] = GlobalState.tableNames[index][1].substring(0, GlobalState.tableNames[index][1].length() - decimals);
            GlobalState.tableValues[index][1] = PriceFormat.getPriceColor(value, offset);
            GlobalState.tableNames[index][2] = String.valueOf(value - offset);
            // The change column is value minus offset, formatted by PriceFormat with the same
            // decimals and drawn in the price color.
            GlobalState.tableNames[index][2] = PriceFormat.formatPrice(value - offset, decimals);
            GlobalState.tableValues[index][2] = GlobalState.tableValues[index][1];
        } else {
            GlobalState.tableNames[index][1] = "-";
            GlobalState.tableNames[index][2] = "-";
            GlobalState.tableValues[index][1] = 0xFF00FFFF;
            GlobalState.tableValues[index][2] = GlobalState.tableValues[index][1];
        }

        // Volume is shown in units of ten thousand of the raw integer with a 亿 suffix: 123456
        // drops its last four digits to become "12亿", while 56, having four or fewer digits, is
        // left-padded to "0.0056亿".
        if (volume == 0) {
            GlobalState.tableNames[index][3] = "-";
            GlobalState.tableValues[index][3] = 0xFF00FFFF;
        } else {
            GlobalState.tableNames[index][3] = String.valueOf(volume);
            GlobalState.tableValues[index][3] = 0xFF00FFFF;
            if (GlobalState.tableNames[index][3].length() <= 4) {
                StringBuffer buf = new StringBuffer();
                buf.append("0.");
                for (int i = GlobalState.tableNames[index][3].length(); i < 4; i++) {
                    buf.append('0');
                }
                buf.append(GlobalState.tableNames[index][3]);
                GlobalState.tableNames[index][3] = buf.toString();
            } else {
                GlobalState.tableNames[index][3] = GlobalState.tableNames[index][3].substring(0, GlobalState.tableNames[index][3].length() - 4);
            }
            if (!GlobalState.tableNames[index][3].equals("-")) {
                GlobalState.tableNames[index][3] += "亿";
            }
        }
    }

    public String getName() {
        return GlobalState.tableNames[index][0];
    }

    public int getLength() {
        return GlobalState.tableNames == null ? 0 : GlobalState.tableNames.length;
    }

    /**
     * Overrides View.setId without calling super, so the value only selects which shared row
     * refresh and getName use.
     */
    public void setId(int id) {
        this.index = id;
    }

    public void refresh() {
        // The row at index is redrawn from the shared table on every call.
        if (GlobalState.tableNames != null && index < GlobalState.tableNames.length) {
            // An allocated row that was never filled gives null text and color 0, which is fully
            // transparent.
            nameView.setText(GlobalState.tableNames[index][0]);
            priceView.setText(GlobalState.tableNames[index][1]);
            priceView.setTextColor(GlobalState.tableValues[index][1]);
            rateView.setText(GlobalState.tableNames[index][2]);
            rateView.setTextColor(GlobalState.tableValues[index][2]);
            volumeView.setText(GlobalState.tableNames[index][3]);
            volumeView.setTextColor(GlobalState.tableValues[index][3]);
            lastIndex = index;
            postInvalidate();
        }
    }
}
