/*
 * Keeps the first row of the current section pinned at the top of a list, drawn as a bitmap over
 * the rows, and pushes it up as the next section's first row scrolls into its place. Sections come
 * from the adapter only when it implements SectionIndexer. Scrolls, setSelectionFromTop and layout
 * requests drive updates: the section start for the first visible position is found, the inner
 * header view rebuilds its bitmap if that start changed, and the child index of the next section
 * start is recorded for the draw offset.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 悬浮视图（每个Section都会悬浮）
 *
 */
public class StickySectionListView extends ListView {

    /**
     * The proxy is installed as the list's own scroll listener, and outside listeners are
     * forwarded through it.
     */
    private final ScrollListenerProxy scrollListener;

    /**
     * Holds the pinned row's view and bitmap. dispatchDraw calls its onDraw directly.
     */
    private final StickyHeaderView stickyHeader;

    private boolean hasSections;

    private SectionIndexer sectionIndexer;

    /**
     * Child index of the first visible row under the pinned header that starts a section, or -1.
     * It decides how far the header is pushed up.
     */
    private int stickyChildIndex;

    public StickySectionListView(Context context) {
        this(context, null);
    }

    public StickySectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public StickySectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        stickyHeader = new StickyHeaderView(context, this);
        scrollListener = new ScrollListenerProxy();
        // super is used so that the proxy itself is registered. The overridden setOnScrollListener
        // only changes the proxy's delegate.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof SectionIndexer) {
            hasSections = true;
            sectionIndexer = (SectionIndexer) adapter;
        } else {
            // Other adapters clear the section state and free the header's view and bitmap, so
            // nothing stale is drawn.
            hasSections = false;
            sectionIndexer = null;
            stickyHeader.sectionCount = 0;
            stickyHeader.recycleHeader();
        }

        super.setAdapter(adapter);
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);

        // A jump without a scroll callback still updates the pinned row for the new first
        // position.
        updateSticky(position);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener.setDelegate(l);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        stickyHeader.onDraw(canvas);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Before the first section, the normal top fade applies. From that point on it is turned
        // off so the fade does not draw over the pinned header.
        if (getFirstVisiblePosition() < stickyHeader.firstSectionPosition) {
            return super.getTopFadingEdgeStrength();
        }
        return 0f;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

        // The header needs the list width to build a bitmap, so size changes rebind it.
        stickyHeader.onSizeChanged(width, height, oldw, oldh);
    }

    @Override
    public void requestLayout() {
        // Every layout request reads the sections again before the layout pass, since the adapter
        // data may have changed.
        if (hasSections) {
            stickyHeader.reloadSections();
        }

        super.requestLayout();
    }

    /**
     * Walks the section starts in order. Example: starts at 0, 5 and 12 with position 7: start is
     * 0, then 7 is not below 5 so start becomes 5, then 7 < 12 returns 5. Position 20 runs past
     * the last section and returns 12.
     */
    protected int findSectionStart(int position) {
        if (position >= stickyHeader.firstSectionPosition) {
            int start = stickyHeader.firstSectionPosition;
            for (int section = 1; section < stickyHeader.sectionCount; section++) {
                int nextSectionStart = sectionIndexer.getPositionForSection(section);

                if (position < nextSectionStart) {
                    return start;
                }

                start = nextSectionStart;
            }
            return start;
        }
        // A position above the first section has no header.
        return -1;
    }

    protected void updateSticky(int firstVisibleItem) {
        int section = findSectionStart(firstVisibleItem);
        // The header is rebound only when the section start changes, since binding rebuilds the
        // bitmap.
        if (stickyHeader.stickyPosition != section) {
            stickyHeader.bindHeader(section);
        }

        updateStickyChildIndex();
    }

    /**
     * 查找悬浮头下方第一个Section起始项的子视图索引
     */
    protected void updateStickyChildIndex() {
        stickyChildIndex = -1;
        if (getChildCount() == 0 || stickyHeader.sectionCount == 0) {
            return;
        }

        // Starting from the top child, this moves down while children still overlap the header.
        // Example: with header height 40, child 0 at top -10 and child 1 at top 30 starting a
        // section, the result is 1.
        int i = 0;
        int childPosition;
        int section;
        do {
            View child = getChildAt(i);
            // The search stops at the first child whose top is at or below the header's bottom. No
            // section start overlaps the header then, so the index stays -1.
            if (child.getTop() >= stickyHeader.getHeaderHeight()) {
                return;
            }
            i++;
            // i is advanced before the test, so child 0 is never checked. childPosition is the
            // adapter position of child i.
            childPosition = getFirstVisiblePosition() + i;
            section = sectionIndexer.getSectionForPosition(childPosition);
        } while (sectionIndexer.getPositionForSection(section) != childPosition);
        stickyChildIndex = i;
    }

    private class StickyHeaderView extends ViewGroup {
        private final AbsListView listView;

        /**
         * Adapter position of the pinned row, or -1 for none. It is kept even while no bitmap can
         * be built yet.
         */
        public int stickyPosition = -1;

        public int firstSectionPosition = -1;

        public int sectionCount;

        private int headerWidth;

        private View headerView;

        /**
         * Vertical draw position of the bitmap. It is 0 normally and negative while the next
         * section pushes the header up.
         */
        private int drawOffset;

        private int headerHeight;

        private Bitmap headerBitmap;

        public StickyHeaderView(Context context, AbsListView listView) {
            super(context);
            this.listView = listView;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The width is recorded and the bitmap is rebuilt for the current position, now that
            // the header can be laid out.
            headerWidth = w;
            bindHeader(stickyPosition);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // No bitmap means nothing is pinned, so nothing is drawn.
            if (headerBitmap != null) {
                updateDrawOffset();
                canvas.drawBitmap(headerBitmap, 0, drawOffset, null);
            }
        }

        public void reloadSections() {
            recycleHeader();
            // getSections is read only for its length, and null counts as no sections.
            sectionCount = sectionIndexer.getSections() == null ? 0 : sectionIndexer.getSections().length;
            firstSectionPosition = sectionCount == 0 ? -1 : sectionIndexer.getPositionForSection(0);
            // The pinned position is kept if it still fits the new item count, and cleared
            // otherwise.
            bindHeader(stickyPosition < listView.getCount() ? stickyPosition : -1);
        }

        public int getHeaderHeight() {
            return headerHeight;
        }

        public void bindHeader(int position) {
            stickyPosition = position;

            // With no sections, only the position is recorded and nothing is rebuilt.
            if (sectionCount > 0) {
                if (headerBitmap != null) {
                    // The previous bitmap is freed before any new one is made. headerHeight drops
                    // to 0 so the push-up math never uses a stale height.
                    headerBitmap.recycle();
                    headerBitmap = null;
                    headerHeight = 0;
                }

                // A bitmap is built only for a real position once the width is known. Position -1
                // or zero width leaves no header.
                if (position != -1 && headerWidth > 0) {
                    if (headerView == null) {
                        // The first bind creates the row view with no convert view. Later binds
                        // pass it back as the convert view and swap in whatever view the adapter
                        // returns if it differs.
                        headerView = listView.getAdapter().getView(position, null, null);
                        headerView.setDrawingCacheEnabled(true);
                        addView(headerView);
                    } else {
                        View view = listView.getAdapter().getView(position, headerView, this);
                        if (view != headerView) {
                            headerView.setDrawingCacheEnabled(false);
                            removeView(headerView);
                            headerView = view;
                            headerView.setDrawingCacheEnabled(true);
                            addView(headerView);
                        }
                    }

                    headerBitmap = createHeaderBitmap(headerView);
                    // The header height is the bitmap height, and it sets the push-up range.
                    headerHeight = headerBitmap.getHeight();
                }
            }
        }

        public void recycleHeader() {
            if (headerView != null) {
                headerView.setDrawingCacheEnabled(false);
                removeView(headerView);
                headerView = null;
            }
            if (headerBitmap != null) {
                headerBitmap.recycle();
                headerBitmap = null;
            }
        }

        private Bitmap createHeaderBitmap(View headerView) {
            // Unspecified specs let the row pick its own height. It is then laid out at the full
            // list width.
            int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerWidth, headerView.getMeasuredHeight());
            Bitmap b = headerView.getDrawingCache(true);
            // The copy gives the header its own immutable ARGB_8888 bitmap, separate from the
            // view's drawing cache.
            return b.copy(Bitmap.Config.ARGB_8888, false);
        }

        private void updateDrawOffset() {
            if (stickyChildIndex != -1) {
                int nextHeaderTop = listView.getChildAt(stickyChildIndex).getTop();
                // Example: with header height 40 and the next section row at top 25, the offset is
                // -15, so the header is drawn 15 px above the list top. A top outside 0..40 leaves
                // the offset at 0.
                if (nextHeaderTop >= 0 && nextHeaderTop <= getHeaderHeight()) {
                    drawOffset = nextHeaderTop - getHeaderHeight();
                    return;
                }

            }
            drawOffset = 0;
        }
    }

    private class ScrollListenerProxy implements OnScrollListener {
        private OnScrollListener delegate;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (hasSections) {
                // The pinned header updates on every scroll callback, and then the caller's
                // listener, if any, gets the same call.
                updateSticky(firstVisibleItem);
            }

            if (delegate != null) {
                delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegate != null) {
                delegate.onScrollStateChanged(view, scrollState);
            }
        }

        public void setDelegate(OnScrollListener delegate) {
            this.delegate = delegate;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState written by onSaveInstanceState. The saved position is
        // rebound, or only recorded if the sections are not loaded yet.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        stickyHeader.bindHeader(ss.currentSection);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the pinned adapter position is saved, alongside the list's own state.
        return new SavedState(super.onSaveInstanceState(), stickyHeader.stickyPosition);
    }

    static class SavedState extends BaseSavedState {
        int currentSection;

        SavedState(Parcelable superState, int currentSection) {
            super(superState);
            this.currentSection = currentSection;
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields are read in the same order that writeToParcel writes them.
            currentSection = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentSection);
        }

        /**
         * Parcelable requires this creator to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public String toString() {
            return "StickySectionListView.SavedState{" + "currentStickerSection=" + Integer.toString(currentSection) + "}";
        }
    }
}
