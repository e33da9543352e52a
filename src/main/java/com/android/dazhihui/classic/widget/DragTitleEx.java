/*
 * Builds the header row of a two-part table: column 0 sits in a fixed cell, and the other columns
 * sit in a content strip whose width is the sum of their widths, so the strip can be scrolled
 * inside its container. setColumnTitles must run before the arrow setters or onMeasure can work,
 * because it is what looks up the arrows and both containers. setListView links the
 * VHDragListView; onMeasure passes that list the largest horizontal scroll, and the list drives
 * the arrows through the DragTitleHost methods. Clicking a scrollable title either moves the sort
 * marker to it or flips its direction.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

@NBSInstrumented
public class DragTitleEx extends RelativeLayout implements View.OnClickListener, VHDragListView.DragTitleHost {
    private static final int COLUMN_MIN_WIDTH = 65;
    /**
     * Starts at COLUMN_MIN_WIDTH. Only the attribute-set constructor scales it by display density,
     * e.g. 65 × 2.0 = 130 px.
     */
    private int columnMinWidth;
    private ImageView arrow_left;
    private ImageView arrow_right;
    /**
     * The title view that currently carries the sort background, or null before the first click.
     */
    private View sortedColumnView;
    private LayoutInflater mInflater;
    private Display display;
    private DisplayMetrics dm;
    private VHDragListView listView;
    private HashMap<Integer, String> titles;
    private int totalWidth;
    /**
     * Direction shown on sortedColumnView. Every first click on a different column sets it back to
     * true.
     */
    private boolean sortDescending;
    private WindowManager wm;
    private View title_layout;
    private View title_parent;

    public DragTitleEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.columnMinWidth = COLUMN_MIN_WIDTH;
        this.totalWidth = 0;
        this.sortDescending = true;
        this.mInflater = LayoutInflater.from(context);
        this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = this.wm.getDefaultDisplay();
        this.dm = new DisplayMetrics();
        this.display.getMetrics(this.dm);
        this.columnMinWidth = (int) (this.columnMinWidth * this.dm.density);
        this.mInflater.inflate(R.layout.ui_listview_title, this);
    }

    public DragTitleEx(Context context, String[] columnTitles) {
        super(context);
        this.columnMinWidth = COLUMN_MIN_WIDTH;
        this.totalWidth = 0;
        this.sortDescending = true;
        this.mInflater = LayoutInflater.from(context);
        this.mInflater.inflate(R.layout.ui_listview_title, this);
    }

    /**
     * Titles are keyed by column index starting at 0. columnWidths is indexed the same way and
     * needs at least titles.size() entries, because the title loop reads a width for each title
     * index.
     */
    public void setColumnTitles(HashMap<Integer, String> titles, int[] columnWidths) {
        this.titles = titles;
        this.arrow_left = (ImageView) findViewById(R.id.arrow_left);
        // The left arrow starts disabled and stays so until setArrowLeftEnable(true) is called.
        this.arrow_left.setEnabled(false);
        this.arrow_right = (ImageView) findViewById(R.id.arrow_right);
        this.title_layout = this.findViewById(R.id.title_content);
        this.title_parent = this.findViewById(R.id.title_container);
        this.setBackgroundResource(R.drawable.mainmenu_bg);
        TextView titleLock = (TextView) findViewById(R.id.title_lock);
        LinearLayout titleContent = (LinearLayout) findViewById(R.id.title_content);
        ViewGroup.LayoutParams layoutParams = titleContent.getLayoutParams();
        this.totalWidth = 0;

        // 第一列固定，其余列宽度之和为可滚动区域宽度
        for (int i = 1; i < columnWidths.length; ++i) {
            this.totalWidth += columnWidths[i];
        }

        // Fixing the strip width to the summed widths is what lets it exceed its container. For
        // example, widths {80, 60, 60, 70} give a 190 px strip, with the 80 px column 0 excluded.
        layoutParams.width = this.totalWidth;
        titleContent.setLayoutParams(layoutParams);
        titleLock.setText(this.titles.get(0));
        layoutParams = titleLock.getLayoutParams();
        layoutParams.width = columnWidths[0];
        titleLock.setLayoutParams(layoutParams);


        for (int i = 1; i < titles.size(); ++i) {
            TextView titleView = new TextView(this.getContext());
            titleView.setWidth(columnWidths[i]);
            titleView.setText(this.titles.get(i));
            // The tag carries the column index; onClick unboxes it for onColumnSorted.
            titleView.setTag(i);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(-1);
            titleView.setSingleLine(true);
            // Only the scrollable titles get the click listener. The locked column 0 title never
            // becomes sortable.
            titleView.setOnClickListener(this);
            titleContent.addView(titleView);
        }

    }

    @Override
    public void setArrowLeftEnable(boolean enable) {
        this.arrow_left.setEnabled(enable);
    }

    @Override
    public void setArrowRightEnable(boolean enable) {
        this.arrow_right.setEnabled(enable);
    }

    @Override
    public View findChildView(int id) {
        return this.findViewById(id);
    }

    public void setListView(VHDragListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Does nothing until both setListView and setColumnTitles have run, since these fields are
        // only set there.
        if (this.listView != null && this.title_layout != null && this.title_parent != null) {


            // For example, a 400 px strip in a 300 px container allows 100 px of scroll. A strip
            // no wider than its container clamps to 0.
            int maxScrollX = this.title_layout.getMeasuredWidth() - this.title_parent.getMeasuredWidth();
            if (maxScrollX <= 0) {
                maxScrollX = 0;
            }


            this.listView.setMaxScrollX(maxScrollX);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);

        // For example, the first click on column 3 marks it descending and resets the previously
        // sorted column to the default background. A second click on column 3 makes it ascending,
        // and a third makes it descending again.
        if (this.sortedColumnView == view) {
            if (this.sortDescending) {
                this.sortDescending = false;
                view.setBackgroundResource(R.drawable.sort_asc);
            } else {
                this.sortDescending = true;
                view.setBackgroundResource(R.drawable.sort_desc);
            }
        } else {
            this.sortDescending = true;
            view.setBackgroundResource(R.drawable.sort_desc);
            if (this.sortedColumnView != null) {
                this.sortedColumnView.setBackgroundResource(R.drawable.sort_default);
            }

            this.sortedColumnView = view;
        }

        this.onColumnSorted((Integer) view.getTag());
        NBSEventTraceEngine.onClickEventExit();
    }

    private void onColumnSorted(int column) {
    }
}
