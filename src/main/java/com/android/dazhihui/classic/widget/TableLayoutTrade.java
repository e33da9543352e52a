/*
 * Draws a scrollable stock-trade table straight onto the canvas and handles its gestures. The
 * table has a header strip, an optional region row, a frozen first column and data cells that
 * scroll on both axes. addRows formats incoming rows, widens the columns, recomputes the scroll
 * limits and checks whether more pages exist. onTouchEvent turns drags into offset changes and
 * flings. computeScroll, which dispatchDraw calls each frame, advances a running fling.
 * clampOffsets recomputes the visible row window and asks the host WindowsManager for another
 * page. setHeaders must run before addRows and setStockName, and setRect must run before any
 * scrolling, because they build cellBounds and contentRect.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.util.VelocityTracker2;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

import java.lang.reflect.Array;
import java.util.Vector;

/**
 * The shared scroll state is offsetX and offsetY. They are 0 at the origin and become negative as
 * content moves left or up. firstRow and lastRow hold the rows that the current offsetY puts
 * inside contentRect.
 */
public class TableLayoutTrade extends ViewGroup
{
    /**
     * Full-width strip of headerHeight at the top, holding the column labels. handleClick uses it
     * to detect sort taps.
     */
    private ScreenRect headerRect;
    /**
     * Region row below the header. It is built only when hasHeaderRow is true, and drawRegion
     * returns early while it is null.
     */
    private ScreenRect titleRect;
    /**
     * Area for the data rows. setRect rebuilds it, and clampOffsets divides its height into rows,
     * so setRect must run before any scrolling.
     */
    private ScreenRect contentRect;

    private int left;
    private int top;
    private int width;
    private int height;
    private int headerHeight;
    private int rowHeight;
    private int subHeaderHeight;
    /**
     * Horizontal content shift in pixels, kept between minOffsetX and maxOffsetX (0). Data cells
     * and header labels are drawn at left + offsetX + the column start.
     */
    protected int offsetX;
    /**
     * Vertical content shift in pixels, usually between minOffsetYLimit and maxOffsetY. It goes
     * above 0 only while checkMoreData has opened an extra loading row above the first row.
     */
    protected int offsetY;
    private int columnStep;
    private int itemNum;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * Rows that fit in contentRect plus one or two for partial rows (see setRect). loadNextPage
     * compares it with the 50-row buffer limit.
     */
    private int visibleRows;
    private ScreenRect rect;

    private float downX;
    private float downY;

    /**
     * One {start, width} pair per header column, in pixels relative to the table's left edge
     * before offsetX. setHeaders creates it, and setColumWidth only widens it.
     */
    private int[][] cellBounds;
    /**
     * True while a page request is outstanding. clampOffsets sets it and makes no further request
     * until setLoadingMore clears it. While it is true, drawData paints the loading row.
     */
    private boolean loadingMore;
    private VelocityTracker2 velocityHelper;
    private int flingThreshold;
    /**
     * Fling deceleration in px/s². With density 2 and the standard scroll friction 0.015 it is 2 ×
     * 160 × 386.0878 × 0.015 ≈ 1853 px/s².
     */
    private final float deceleration;
    private int startX;
    private int startY;
    private int finalX;
    private int finalY;
    private int minOffsetX;
    private int maxOffsetX;
    private int minOffsetYLimit;
    private int maxOffsetY;
    /**
     * Fling position that updateFling produces. computeScroll copies it into offsetX and offsetY.
     */
    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float timeScale;
    private float deltaX;
    private float deltaY;
    /**
     * One of dirUp, dirDown, dirLeft or dirRight, or 0 for none. Both drags (scrollBy) and flings
     * set it. clampOffsets reads it to decide whether a page load at the top or the bottom may
     * start.
     */
    private int flingDir;
    private float interpolateScale;

    /**
     * Unit vector of the fling velocity. fling and updateFling use it to project the scalar fling
     * distance onto each axis.
     */
    private float cosAngle = 0;
    private float sinAngle = 1;
    private boolean dragging = false;
    /**
     * First and last row indexes that touch contentRect. lastRow may exceed dataSize - 1, which
     * signals that the area past the buffered rows is visible.
     */
    private int firstRow = 0;
    private int lastRow = 0;
    private int spare = 0;
    private int minOffsetY = 0;
    /**
     * 1-based index of the highlighted row, with 0 meaning none. Drags and flings reset it to 0.
     */
    private int selectedRow = 0;
    /**
     * Display index of the sort column. drawHeader gives it the pressed background and an arrow
     * when that column is clickable.
     */
    private int headColumn = 0;
    private int arrowWidth = 6;
    private int arrowHeight = 10;
    /**
     * Absolute positions of the first and last buffered rows within the totalCount rows of the
     * whole result. addRows derives them from sendId.
     */
    private int beginId;
    private int endId;
    /**
     * 0 is an interpolated scroll toward the setFinalX and setFinalY targets, 1 is a fling, and 2
     * is a touch that went down and may become a click on release.
     */
    private int scrollMode;
    /**
     * Read from style attribute 5 and true by default. Only when it is false do checkMoreData
     * report more pages and addRows trim the buffer to 50 rows.
     */
    private boolean scrollable;
    private int dirUp = 1;
    private int dirDown = 2;
    private int dirLeft = 3;
    private int dirRight = 4;
    /**
     * 0 is the full table with horizontal dragging. 1 is collapsed, showing only the header with a
     * right-pointing marker. 2 is expanded, with a downward marker and vertically scrolling rows.
     * Tapping the frozen header cell toggles between 1 and 2.
     */
    private int kind;
    private String[] headers = null;
    /**
     * data, colors and codes are parallel per row: the cell strings, the per-cell colours and the
     * raw code from the row's last column. addRows changes all three together.
     */
    private Vector<String[]> data = null;
    private Vector<int[]> colors = null;
    private Vector<String> codes = null;
    private Vector<Integer> ids = null;
    private String[] fields = null;
    private String[] regionData = null;
    private int[] regionColors = null;
    private String regionCode = null;
    private int[][][] d3Color = null;
    private int[] d3Ids = null;
    /**
     * Maps a display column index to a data column index. When it is null, the columns show in
     * data order and visibleCols equals colCount.
     */
    private byte[] colOrder = null;
    /**
     * Indexed by data column. A true entry lets a header tap on that column call onSortChanged.
     */
    private boolean[] canClick = null;
    private int visibleCols = 0;
    private String stockName = "股票名称";
    private Drawable cellDrawable = null;
    private NinePatch pressedPatch;
    private Bitmap highlightBitmap = null;
    private Bitmap pressedBitmap = null;
    private Bitmap loadingBitmap = null;
    private Bitmap ascArrow = null;
    private Bitmap descArrow = null;
    private boolean hasMoreBelow = false;
    /**
     * Off-screen bitmap the same size as the scaled spinner. drawLoading redraws it rotated on
     * each frame through loadingCanvas.
     */
    private Bitmap loadingFrame = null;
    private Canvas loadingCanvas = null;
    /**
     * Cached data.size(). updateLayoutRanges and clearData refresh it, so it can lag behind data
     * until one of them runs.
     */
    private int dataSize = 0;
    private int colCount = 0;
    /**
     * Row count of the last page that addRows received. loadNextPage and loadPreviousPage shift
     * offsetY by this many rows.
     */
    private int newRows = 0;
    private int totalCount = 0;
    /**
     * When true, the first column shows the name with the row's last column (the code) on a second
     * line below it. The code column is then skipped as a regular column.
     */
    private boolean hasTwoRow = true;
    /**
     * 3 appends a page at the bottom and 2 inserts it at the top. clampOffsets sets it before
     * requesting a page, and addRows uses it to place the rows.
     */
    private int loadMode = 3;
    private Context context;
    private WindowsManager windowsManager;
    private Rect titleBounds = null;
    private boolean headerPressed = false;
    private boolean hasHeaderRow = false;
    private boolean finished;
    private float startVelocity;
    private float flingScale;
    /**
     * Spinner rotation in degrees. It advances 30 degrees each time drawLoading runs, so 12 frames
     * make a full turn.
     */
    int loadingAngle = 0;
    private int bgResId;
    private Drawable bgDrawable = null;
    private int cellResId;
    private boolean hasMoreAbove = false;
    /**
     * Sum of the widths of the columns that updateLayoutRanges counts. It is compared with width
     * to find how far the table can scroll left.
     */
    private int totalWidth = 0;
    private NinePatch highlightPatch;
    /**
     * 0 draws the ascending arrow next to the sort column label. Any other value draws the
     * descending arrow.
     */
    private int turn;
    /**
     * Absolute index of the first row of the requested page. addRows needs it in mode 1 to derive
     * beginId and endId.
     */
    private int sendId;
    private Paint textPaint;
    private Paint boldPaint;
    private Paint bitmapPaint;
    /**
     * A single Toast that showRangeToast cancels and refills, so repeated range messages replace
     * each other instead of queueing.
     */
    private Toast toast;

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        setRect(new ScreenRect(0, 0, r - l, b - t));
    }

    /**
     * The context is cast to WindowsManager, so it must be one. Click, sort and paging events go
     * to it as callbacks.
     */
    public TableLayoutTrade(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.windowsManager = (WindowsManager) this.context;
        // Attributes are read by index: 5 is scrollable, 7 is the frozen header label, 0 is an
        // optional background and 2 is the header cell drawable.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
        this.scrollable = a.getBoolean(5, true);
        this.stockName = a.getString(7);
        this.bgResId = a.getResourceId(0, 0);
        this.cellResId = a.getResourceId(2, R.drawable.shape08);
        a.recycle();
        // Based on the physical deceleration that the platform scroller uses. fling divides by it
        // to get duration and distance.
        this.deceleration = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * ViewConfiguration.getScrollFriction();
        this.textPaint = new Paint(1);
        this.textPaint.setTextSize((float) GlobalState.counterG);
        this.boldPaint = new Paint(1);
        this.boldPaint.setTextSize((float) GlobalState.counterC);
        this.boldPaint.setFakeBoldText(true);
        this.bitmapPaint = new Paint();
        final ViewConfiguration configuration = ViewConfiguration.get(this.context);
        final float density = context.getResources().getDisplayMetrics().density;
        // Both are in pixels per second. At density 2 the fling threshold is (int)(100 + 0.5) =
        // 100 and the velocity cap is 8000.
        this.flingThreshold = (int) (50.0f * density + 0.5f);
        this.maxFlingVelocity = (int) (4000.0f * density + 0.5f);
        this.touchSlop = configuration.getScaledTouchSlop();
        // Fixed column step.
        this.columnStep = GlobalState.counterG * 4 + 10;
        this.rowHeight = GlobalState.rowHeight;
        this.headerHeight = GlobalState.headerHeight;
        // The region row gets the same height as a data row.
        this.subHeaderHeight = this.rowHeight;
        this.currX = 0;
        this.currY = 0;
        this.data = new Vector<String[]>();
        this.colors = new Vector<int[]>();
        this.codes = new Vector<String>();
        this.ids = new Vector<Integer>();
        // Created once with empty text. showRangeToast sets the text before each show.
        this.toast = Toast.makeText(this.context, "", 0);
        // Must come after rowHeight and cellResId are set, because the spinner is scaled by
        // rowHeight and the header drawable comes from cellResId.
        this.initBitmaps();
    }

    public TableLayoutTrade(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableLayoutTrade(final Context context) {
        this(context, null, 0);
    }

    public void initBitmaps() {
        // Both bitmaps must carry nine-patch chunks, because they are wrapped in NinePatch objects
        // below and stretched over row and cell rectangles.
        this.highlightBitmap = BitmapLoader.loadBitmap(this.windowsManager.getResources(), R.drawable.highlight_pressed);
        this.pressedBitmap = BitmapLoader.loadBitmap(this.windowsManager.getResources(), R.drawable.btn4_down);
        this.cellDrawable = BitmapLoader.loadDrawable(this.windowsManager.getResources(), this.cellResId);
        if (this.bgResId != 0) {
            this.bgDrawable = BitmapLoader.loadDrawable(this.windowsManager.getResources(), this.bgResId);
        }
        this.highlightPatch = new NinePatch(this.highlightBitmap, this.highlightBitmap.getNinePatchChunk(), null);
        this.pressedPatch = new NinePatch(this.pressedBitmap, this.pressedBitmap.getNinePatchChunk(), null);
        this.ascArrow = BitmapLoader.loadBitmap(this.windowsManager.getResources(), R.drawable.zfpx_arrow);
        this.descArrow = BitmapLoader.loadBitmap(this.windowsManager.getResources(), R.drawable.dfpx_arrow);
        this.loadingBitmap = BitmapLoader.loadBitmap(this.windowsManager.getResources(), R.drawable.loading);
        // The spinner art is scaled so it fits a row. With rowHeight 45 the factor is 45 / 30 =
        // 1.5.
        final float scale = this.rowHeight / 30.0f;
        this.loadingBitmap = BitmapLoader.scaleBitmap(this.loadingBitmap, scale, scale);
        this.loadingFrame = Bitmap.createBitmap(this.loadingBitmap.getWidth(), this.loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        (this.loadingCanvas = new Canvas(this.loadingFrame)).drawBitmap(this.loadingBitmap, 0.0f, 0.0f, this.bitmapPaint);
        this.loadingCanvas.save(31);
        this.loadingCanvas.restore();
    }

    /**
     * Recomputes the scroll limits from the current rows and cellBounds, then pulls offsetX back
     * into range. offsetY is left for clampOffsets. With no rows it returns before anything
     * changes, so the earlier limits stay in force.
     */
    public void updateLayoutRanges() {
        int visibleHeight = 0;
        if (this.data == null || this.data.size() == 0) {
            return;
        }
        // The column count comes from the first row, so every row is expected to have at least
        // that many cells.
        this.colCount = this.data.elementAt(0).length;
        this.dataSize = this.data.size();
        if (this.colOrder == null) {
            this.visibleCols = this.colCount;
        }
        // The two-row layout sums visibleCols columns. The single-row layout's loop runs up to and
        // including visibleCols. Both loops stop at the end of cellBounds.
        if (this.hasTwoRow) {
            this.totalWidth = 0;
            if (this.colOrder == null) {
                for (int i = 0; i < this.visibleCols && i < this.cellBounds.length; ++i) {
                    this.totalWidth += this.cellBounds[i][1];
                }
            } else {
                for (int i = 0; i < this.visibleCols; ++i) {
                    final byte col = this.colOrder[i];
                    if (col < this.cellBounds.length) {
                        this.totalWidth += this.cellBounds[col][1];
                    }
                }
            }
        } else {
            this.totalWidth = 0;
            if (this.colOrder == null) {
                for (int i = 0; i <= this.visibleCols && i < this.cellBounds.length; ++i) {
                    this.totalWidth += this.cellBounds[i][1];
                }
            } else {
                for (int i = 0; i <= this.visibleCols; ++i) {
                    if (i < this.cellBounds.length) {
                        final byte col = this.colOrder[i];
                        if (col < this.cellBounds.length) {
                            this.totalWidth += this.cellBounds[col][1];
                        }
                    }
                }
            }
        }
        // Total pixel height of all buffered rows. shouldIntercept also uses it to ignore moves
        // below the last row when the content fits.
        this.contentHeight = this.rowHeight * this.dataSize;
        this.maxOffsetX = 0;
        // With left 0, width 480 and totalWidth 700, minOffsetX is -220, so offsetX ranges from
        // -220 to 0. When the columns fit, both limits are 0 and the table cannot scroll
        // horizontally.
        if (this.totalWidth > this.width) {
            this.minOffsetX = this.left - (this.totalWidth - this.width);
        } else {
            this.minOffsetX = this.maxOffsetX;
        }
        this.maxOffsetY = 0;
        // Before the first layout contentRect is null and the visible height counts as 0, so the
        // whole content height counts as scrollable.
        if (this.contentRect != null) {
            visibleHeight = this.contentRect.getHeight();
        }
        // With 20 rows of 40 px (800) and a visible height of 600, minOffsetYLimit is -200.
        if (this.contentHeight > visibleHeight) {
            this.minOffsetYLimit = 0 - (this.contentHeight - visibleHeight);
        } else {
            this.minOffsetYLimit = this.maxOffsetY;
        }
        if (this.offsetX > this.maxOffsetX) {
            this.offsetX = this.maxOffsetX;
        } else if (this.offsetX < this.minOffsetX) {
            this.offsetX = this.minOffsetX;
        }
    }

    /**
     * Derives every region from the given rectangle and headerHeight. It runs on each layout, so
     * the rectangles are rebuilt on each size change.
     */
    public void setRect(final ScreenRect screenRect) {
        this.rect = screenRect;
        this.left = this.rect.x;
        this.top = this.rect.y;
        this.width = this.rect.width;
        this.height = this.rect.height;
        this.headerRect = new ScreenRect(this.left, this.top, this.width, this.headerHeight);
        this.contentRect = new ScreenRect(this.left, this.top + this.headerHeight, this.width, this.height - this.headerHeight);
        this.titleBounds = new Rect(this.left, this.top, this.left + this.width, this.top + this.headerHeight);
        // A content height of 600 with rows of 40 gives 15 + 1 = 16 rows. A height of 610 leaves a
        // partial row and gives 15 + 2 = 17.
        if (this.contentRect.height % this.rowHeight == 0) {
            this.visibleRows = this.contentRect.height / this.rowHeight + 1;
        } else {
            this.visibleRows = this.contentRect.height / this.rowHeight + 2;
        }
        // When the region row is on, it takes one row's height from the top of the content area,
        // and visibleRows is recomputed for the smaller area.
        if (this.hasHeaderRow) {
            this.titleRect = new ScreenRect(this.left, this.top + this.headerHeight, this.width, this.subHeaderHeight);
            this.contentRect = new ScreenRect(this.left, this.top + this.headerHeight + this.subHeaderHeight, this.width, this.height - this.headerHeight - this.subHeaderHeight);
            if (this.contentRect.height % this.rowHeight == 0) {
                this.visibleRows = this.contentRect.height / this.rowHeight + 1;
            } else {
                this.visibleRows = this.contentRect.height / this.rowHeight + 2;
            }
        }
    }

    public void setItemNum(final int itemNum) {
        this.itemNum = itemNum;
    }

    /**
     * Must follow updateLayoutRanges. When the flags are set, it widens the vertical limits by one
     * row at the bottom or top to make room for the loading row. A second call without a fresh
     * updateLayoutRanges would widen them again.
     */
    public void checkMoreData() {
        this.hasMoreBelow = false;
        this.hasMoreAbove = false;
        if (!this.scrollable) {
            // With endId 49 and totalCount 120, rows remain past the buffer, so hasMoreBelow is
            // set.
            if (this.endId < this.totalCount - 1) {
                this.hasMoreBelow = true;
            }
            if (this.beginId > 0) {
                this.hasMoreAbove = true;
            }
        }
        if (this.hasMoreBelow) {
            this.minOffsetYLimit -= this.rowHeight;
        }
        if (this.hasMoreAbove) {
            this.maxOffsetY += this.rowHeight;
        }
        // Recomputes the visible rows with the new limits. If flingDir still points toward an edge
        // that now has more data, this can start a page request at once.
        clampOffsets();
    }

    @Override
    public void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        // bgDrawable is loaded only when bgResId is non-zero, so this check also keeps a null
        // drawable from being used.
        if (this.bgResId != 0) {
            this.bgDrawable.setBounds(new Rect(0, 0, this.width, this.height));
            this.bgDrawable.draw(canvas);
        }
        drawHeader(canvas);
        if (kind == 0 || kind == 2) {
            drawData(canvas);
            drawRegion(canvas);
            this.computeScroll();
        }
    }

    /**
     * Draws the region row. Its first cell stays fixed at the left edge, and the other cells shift
     * with offsetX, clipped to the right of the frozen column. When headerPressed is set, the row
     * gets the highlight background.
     */
    public void drawRegion(final Canvas canvas) {
        if (this.titleRect == null || this.regionData == null || this.cellBounds == null || this.width == 0 || this.height == 0) {
            return;
        }
        canvas.save();
        if (this.headerPressed) {
            final int rowTop = this.titleRect.getY();
            final RectF rowBounds = new RectF(this.left, rowTop, this.width, rowTop + this.titleRect.getHeight());
            this.highlightPatch.draw(canvas, rowBounds);
        }
        final int clipLeft = this.left + this.cellBounds[0][1];
        final int clipRight = this.left + this.width;
        final int regionTop = this.titleRect.getY();
        final int regionBottom = regionTop + this.titleRect.getHeight();
        this.drawCell(canvas, this.cellBounds[0][1], this.regionData[0], this.left, regionTop, 1, this.regionColors[0]);
        final Rect bounds = new Rect(clipLeft, regionTop, clipRight, regionBottom);
        canvas.clipRect(bounds);
        // The loop stops before the last regionData entry. Cells are placed by cellBounds of the
        // same index.
        for (int col = 1; col < this.regionData.length && col < this.regionData.length - 1; ++col) {
            final String text = this.regionData[col];
            final int color = this.regionColors[col];
            this.drawCell(canvas, this.cellBounds[col][1], text, this.left + this.offsetX + this.cellBounds[col][0], regionTop, 1, color);
        }
        canvas.restore();
        // mainPaint is shared, so the stroke width is set to 2 for the separator under the region
        // row and then put back to 1.
        BitmapLoader.mainPaint.setStrokeWidth(2.0f);
        BitmapLoader.drawSlantLine(this.left, regionBottom, this.width, regionBottom, -7829368, canvas);
        BitmapLoader.mainPaint.setStrokeWidth(1.0f);
    }

    /**
     * Also paints the selected-row highlight, the frozen first column of every visible row and the
     * horizontal separators. dispatchDraw calls it before drawData, so the highlight sits under
     * the cell text.
     */
    public void drawHeader(final Canvas canvas) {
        if (this.width == 0 || this.height == 0 || this.cellBounds == null) {
            return;
        }
        final int offsetX = this.offsetX;
        final int offsetY = this.offsetY;
        if (this.kind == 0 || kind == 2) {
            if (this.data != null && !this.headerPressed && this.dataSize > 0 && this.selectedRow > 0 && this.selectedRow <= this.data.size()) {
                // selectedRow is 1-based. With contentTop 50, rowHeight 40, selectedRow 3 and
                // offsetY -30, the highlight top is 50 + 80 - 30 = 100.
                final int rowTop = this.contentRect.getY() + (this.rowHeight * (this.selectedRow - 1) + offsetY);
                final float rowLeft = this.left;
                final float rowRight = this.width;
                final float rowBottom = rowTop + this.rowHeight;
                final RectF rowBounds = new RectF(rowLeft, rowTop, rowRight, rowBottom);
                this.highlightPatch.draw(canvas, rowBounds);
            }
        } else if (kind == 2) {
            BitmapLoader.fillRect(this.left, this.top, this.width, this.height, -16777216, canvas);
        }
        this.cellDrawable.setBounds(this.titleBounds);
        this.cellDrawable.draw(canvas);
        // Header labels are clipped to start right after the frozen column, so labels scrolled
        // left slide under it instead of over it.
        final int clipLeft = this.cellBounds[0][1];
        final int clipRight = clipLeft + this.width;
        final int top = this.top;
        final int clipBottom = top + this.headerHeight;
        if (this.kind != 1) {
            final Rect clipBounds = new Rect(clipLeft, top, clipRight, clipBottom);
            canvas.save();
            canvas.clipRect(clipBounds);
            textPaint.setFakeBoldText(false);
            // Starts at 1 because the frozen column's header is stockName, drawn further down. In
            // two-row mode without colOrder, the last header, the code column, is skipped.
            for (int index = 1; index < this.headers.length; ++index) {
                if (this.hasTwoRow && this.colOrder == null && index >= this.headers.length - 1) {
                    break;
                }
                if (index >= this.headers.length) {
                    break;
                }
                String text;
                if (colOrder != null) {
                    // The label text comes through colOrder, but the x position below uses
                    // cellBounds at the display index.
                    text = headers[colOrder[index]];
                } else {
                    text = headers[index];
                }
                textPaint.setColor(-1);
                final int textWidth = BitmapLoader.measureTextWidth(text, textPaint);
                int x;
                // A sortable sort column gets the pressed background. Its label is left-aligned 2
                // px in so the direction arrow fits right after the text. Every other label is
                // centered in its column.
                if (headColumn == index) {
                    int col = headColumn;
                    if (colOrder != null) {
                        col = colOrder[headColumn];
                    }
                    if (this.canClick != null && this.canClick[col]) {
                        final float cellLeft = this.left + offsetX + this.cellBounds[col][0];
                        final float cellTop = this.top;
                        final float cellRight = this.left + offsetX + this.cellBounds[col][0] + this.cellBounds[col][1];
                        final float cellBottom = this.top + this.headerHeight;
                        final RectF cellRect = new RectF(cellLeft, cellTop, cellRight, cellBottom);
                        this.pressedPatch.draw(canvas, cellRect);
                        x = this.left + offsetX + this.cellBounds[index][0] + 2;
                        if (this.turn == 0) {
                            BitmapLoader.drawBitmap(this.ascArrow, textWidth + x + 2, this.top + (this.headerHeight - this.ascArrow.getHeight() >> 1), canvas);
                        } else {
                            BitmapLoader.drawBitmap(this.descArrow, textWidth + x + 2, this.top + (this.headerHeight - this.descArrow.getHeight() >> 1), canvas);
                        }
                    } else {
                        x = this.left + offsetX + this.cellBounds[index][0] + (this.cellBounds[index][1] - textWidth >> 1);
                    }
                } else {
                    // Centered placement. In Java, - binds tighter than >>, so with a column at
                    // {100, 80}, text width 40, left 0 and offsetX -20, x = -20 + 100 + (80 - 40)
                    // / 2 = 100.
                    x = this.left + offsetX + this.cellBounds[index][0] + (this.cellBounds[index][1] - textWidth >> 1);
                }
                // (headerHeight - counterG) >> 1 halves the space left over by the text height,
                // centering the label vertically in the header.
                BitmapLoader.drawText(text, x, this.top + (this.headerHeight - GlobalState.counterG >> 1), Paint.Align.LEFT, canvas, textPaint);
            }
            canvas.restore();
        }
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setColor(-1);
        // Collapsed view: the marker triangle points right, and its three vertices are the
        // top-left, bottom-left and middle-right of a size × size box.
        if (this.kind == 1) {
            final RectF nameBounds = new RectF(this.left, this.top, this.left + this.cellBounds[0][1] + 8, this.top + this.headerHeight);
            this.pressedPatch.draw(canvas, nameBounds);
            // The marker is 5/9 of the text size. With counterG 18 that is 18 × 5 / 9 = 10 px.
            final int size = GlobalState.counterG * 5 / 9;
            // Centers the marker, a 2 px gap and the label together within the frozen column width
            // plus 8.
            final int markX = this.left + (this.cellBounds[0][1] + 8 - 2 - size - BitmapLoader.measureTextWidth(this.stockName, this.textPaint) >> 1);
            final int markY = this.top + (this.rowHeight - size >> 1);
            BitmapLoader.mainPaint.setColor(-25600);
            BitmapLoader.fillTriangle(markX, markY, markX, markY + size, markX + size, markY + (size >> 1), canvas);
            BitmapLoader.drawText(this.stockName, markX + size + 2, this.top + (this.headerHeight - GlobalState.counterG >> 1), Paint.Align.LEFT, canvas, this.textPaint);
        } else if (this.kind == 2) {
            final RectF nameBounds = new RectF(this.left, this.top, this.left + this.cellBounds[0][1] + 8, this.top + this.headerHeight);
            this.pressedPatch.draw(canvas, nameBounds);
            final int size = GlobalState.counterG * 5 / 9;
            final int markX = this.left + (this.cellBounds[0][1] + 8 - 2 - size - BitmapLoader.measureTextWidth(this.stockName, this.textPaint) >> 1);
            final int markY = this.top + (this.rowHeight - size >> 1);
            BitmapLoader.mainPaint.setColor(-25600);
            // Expanded view: the same marker is drawn pointing down.
            BitmapLoader.fillTriangle(markX, markY, markX + size, markY, markX + (size >> 1), markY + size, canvas);
            BitmapLoader.drawText(this.stockName, markX + size + 2, this.top + (this.headerHeight - GlobalState.counterG >> 1), Paint.Align.LEFT, canvas, this.textPaint);
        } else {
            // Full table: the frozen column label is centered over the first column.
            BitmapLoader.drawText(this.stockName, this.left + this.cellBounds[0][1] / 2, this.top + (this.headerHeight - GlobalState.counterG >> 1), Paint.Align.CENTER, canvas, this.textPaint);
        }
        // Collapsed view stops here, so no rows or separators are drawn under the header.
        if (this.data == null || this.data.size() == 0 || this.kind == 1) {
            return;
        }
        final int nameLeft = this.left;
        final int nameRight = this.left + this.cellBounds[0][1];
        final int contentTop = this.contentRect.getY();
        final int bottom = this.top + this.height;
        final Rect nameClip = new Rect(nameLeft, contentTop, nameRight, bottom);
        canvas.save();
        canvas.clipRect(nameClip);
        // lastRow can point past the buffered rows when the loading row or empty space shows, so
        // it is capped at dataSize - 1 before rows are indexed.
        int lastVisible = this.lastRow;
        if (lastVisible > dataSize - 1) {
            lastVisible = dataSize - 1;
        }
        for (int row = firstRow; row <= lastVisible && row < dataSize; ++row) {
            if (this.data.elementAt(row).length > 0) {
                final String name = this.data.elementAt(row)[0];
                final int color = this.colors.elementAt(row)[0];
                // The row's last cell, the code, is shown as a second line under the name in the
                // two-row layout, always in the same fixed colour.
                final String code = this.data.elementAt(row)[this.colCount - 1];
                if (!this.hasTwoRow) {
                    // The row top is contentTop + offsetY + rowHeight × row. Frozen cells ignore
                    // offsetX, so they stay put during horizontal scrolling.
                    this.drawCell(canvas, this.cellBounds[0][1], name, this.left, contentTop + offsetY + this.rowHeight * row, 1, color);
                } else {
                    this.drawTwoRowCell(canvas, this.cellBounds[0][1], name, code, this.left, contentTop + offsetY + this.rowHeight * row, 1, color, -1184275);
                }
            }
        }
        canvas.restore();
        final Rect lineClip = new Rect(this.left, contentTop, this.left + this.width, bottom);
        canvas.save();
        canvas.clipRect(lineClip);
        // Draws a separator at the bottom edge of each visible row, clipped to the content area so
        // lines scrolled above it do not cover the header.
        for (int row = firstRow; row <= lastVisible && lastVisible >= 0; ++row) {
            BitmapLoader.drawSlantLine(this.left, contentTop + offsetY + this.rowHeight * (row + 1), this.width, contentTop + offsetY + this.rowHeight * (row + 1), -12303292, canvas);
        }
        canvas.restore();
    }

    /**
     * Draws columns 1 and up for rows firstRow to lastRow, clipped to the right of the frozen
     * column and below the header. It then draws any loading rows and the two scroll-hint arrows
     * at the top corners.
     */
    public void drawData(final Canvas canvas) {
        if (this.data == null || this.data.size() == 0 || this.width == 0 || this.height == 0) {
            return;
        }
        canvas.save();
        final int clipLeft = this.cellBounds[0][1];
        final int clipRight = clipLeft + this.width;
        final int contentTop = this.contentRect.getY();
        final int bottom = this.top + this.height;
        final Rect clipBounds = new Rect(clipLeft, contentTop, clipRight, bottom);
        canvas.clipRect(clipBounds);
        final int x = this.offsetX;
        final int y = this.offsetY;
        for (int col = 1; col < this.headers.length; ++col) {
            if (col != 0) {
                if (this.hasTwoRow) {
                    if (this.colOrder == null) {
                        // In two-row mode without colOrder, the loop ends before column
                        // visibleCols - 1, so the code column is not drawn as its own column.
                        if (col >= this.visibleCols - 1) {
                            break;
                        }
                    }
                }
                for (int row = this.firstRow; row <= this.lastRow && row < this.dataSize; ++row) {
                    if (this.data.elementAt(row).length > 0) {
                        String text;
                        int color;
                        int cellWidth;
                        // Text, colour and width come from the mapped data column, while the x
                        // start uses cellBounds at the display index col.
                        if (this.colOrder != null) {
                            text = this.data.elementAt(row)[this.colOrder[col]];
                            color = this.colors.elementAt(row)[this.colOrder[col]];
                            cellWidth = this.cellBounds[this.colOrder[col]][1];
                        } else {
                            text = this.data.elementAt(row)[col];
                            color = this.colors.elementAt(row)[col];
                            cellWidth = this.cellBounds[col][1];
                        }
                        // With contentTop 50, offsetY -130, rowHeight 40 and row 4, the cell top
                        // is 50 - 130 + 160 = 80.
                        this.drawCell(canvas, cellWidth, text, this.left + x + this.cellBounds[col][0], contentTop + y + this.rowHeight * row, 1, color);
                    }
                }
            }
        }
        canvas.restore();
        // Loading rows are drawn after the clip is restored, in the extra row that checkMoreData
        // added to the scroll range. The bottom one shows once lastRow reaches past the buffer,
        // and the top one when the content is pulled down from row 0.
        if (this.loadingMore) {
            if (this.hasMoreBelow && this.lastRow >= this.dataSize) {
                this.drawLoading(canvas, this.left, contentTop + y + this.rowHeight * this.dataSize);
                BitmapLoader.drawSlantLine(this.left, contentTop + y + this.rowHeight * (this.dataSize + 1), this.width, contentTop + y + this.rowHeight * (this.dataSize + 1), -256, canvas);
            }
            if (this.hasMoreAbove && this.offsetY > 0 && this.firstRow == 0) {
                this.drawLoading(canvas, this.left, contentTop + y - this.rowHeight);
                BitmapLoader.drawSlantLine(this.left, contentTop + y, this.width, contentTop + y, -256, canvas);
            }
        }
        // The hint arrows are drawn on every frame at fixed spots: pointing right at the right
        // edge and pointing left just after the frozen column.
        this.drawArrow(1, this.left + this.width - this.arrowWidth, this.top + 1, this.arrowWidth, this.arrowHeight, canvas);
        this.drawArrow(0, this.left + this.cellBounds[0][1] + 1, this.top + 1, this.arrowWidth, this.arrowHeight, canvas);
    }

    // direction 0 points left, anything else points right
    private void drawArrow(final int direction, final int x, final int y, final int w, final int h, final Canvas canvas) {
        // The triangle fits the w × h box, inset by 1 px, with its tip at the box's vertical
        // middle.
        if (direction == 0) {
            final int midY = y + h / 2;
            final int rightX = x + w;
            BitmapLoader.mainPaint.setColor(-16711681);
            BitmapLoader.fillTriangle(x + 1, midY, rightX, y + 1, rightX, y + h - 1, canvas);
        } else {
            final int midY = h / 2 + y;
            BitmapLoader.mainPaint.setColor(-16711681);
            BitmapLoader.fillTriangle(x + w - 1, midY, x + 1, y + 1, x + 1, y + h - 1, canvas);
        }
    }

    /**
     * align 1 centers the text on the cell, 8 right-aligns it at the cell's end, and any other
     * value left-aligns it at x. The row's top padding is half of rowHeight minus the text size.
     * textPaint is shared and left bold, so callers that need regular text reset it themselves.
     */
    private void drawCell(final Canvas canvas, final int cellWidth, final String text, final int x, final int y, final int align, final int color) {
        if (text == null) {
            return;
        }
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setColor(color);
        if (align == 1) {
            BitmapLoader.drawText(text, x + cellWidth / 2, y + (this.rowHeight - GlobalState.counterG) / 2, Paint.Align.CENTER, canvas, this.textPaint);
        } else if (align == 8) {
            BitmapLoader.drawText(text, x + cellWidth, y + (this.rowHeight - GlobalState.counterG) / 2, Paint.Align.RIGHT, canvas, this.textPaint);
        } else {
            BitmapLoader.drawText(text, x, y + (this.rowHeight - GlobalState.counterG) / 2, Paint.Align.LEFT, canvas, this.textPaint);
        }
    }

    private void drawTwoRowCell(final Canvas canvas, final int cellWidth, final String text, final String subText, final int x, final int y, final int align, final int color, final int subColor) {
        if (text == null || subText == null) {
            return;
        }
        this.textPaint.setFakeBoldText(false);
        this.textPaint.setColor(color);
        this.boldPaint.setColor(subColor);
        final int centerX = x + cellWidth / 2;
        BitmapLoader.drawText(text, centerX, y + 4, Paint.Align.CENTER, canvas, this.textPaint);
        BitmapLoader.drawText(subText, centerX, this.rowHeight + y - 4 - GlobalState.counterC, Paint.Align.CENTER, canvas, this.boldPaint);
    }

    /**
     * Each call clears the frame to transparent, redraws the spinner rotated about its center and
     * advances the angle. Repeated frames therefore animate it without extra state. The label is
     * placed just right of the spinner.
     */
    private void drawLoading(final Canvas canvas, final int x, final int y) {
        canvas.save();
        this.textPaint.setColor(-1);
        BitmapLoader.drawText("载入中...", this.loadingBitmap.getWidth() + x, (this.rowHeight - GlobalState.counterG >> 1) + y, Paint.Align.LEFT, canvas, this.textPaint);
        this.loadingFrame.eraseColor(0);
        this.loadingCanvas.save();
        this.loadingCanvas.rotate(this.loadingAngle, this.loadingFrame.getWidth() / 2, this.loadingFrame.getHeight() / 2);
        this.loadingAngle = (this.loadingAngle + 30) % 360;
        this.loadingCanvas.drawBitmap(this.loadingBitmap, 0.0f, 0.0f, this.bitmapPaint);
        this.loadingCanvas.restore();
        canvas.drawBitmap(this.loadingFrame, (float) x, (float) y, this.bitmapPaint);
        canvas.restore();
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final int getDuration() {
        return this.duration;
    }

    public final int getCurrX() {
        return this.currX;
    }

    public final int getCurrY() {
        return this.currY;
    }

    public float getCurrVelocity() {
        return this.startVelocity - this.deceleration * this.elapsedTime() / 2000.0f;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final int getFinalX() {
        return this.finalX;
    }

    public final int getFinalY() {
        return this.finalY;
    }

    /**
     * Returns false once the animation has finished, and true while it runs and on the frame it
     * ends. Only in the latter case does computeScroll copy currX and currY into the offsets.
     */
    public boolean updateFling() {
        if (this.finished) {
            return false;
        }
        final int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        if (elapsed < this.duration) {
            switch (this.scrollMode) {
                case 0: {
                    final float progress = this.interpolate(elapsed * this.timeScale);
                    this.currX = this.startX + Math.round(this.deltaX * progress);
                    this.currY = Math.round(progress * this.deltaY) + this.startY;
                    break;
                }
                case 1: {
                    // These edge checks look at the offsets applied on the previous frame. A fling
                    // that already reached a limit in its own direction stops at once, and
                    // vertical ones show the range toast.
                    if (this.offsetX >= this.maxOffsetX && this.flingDir == this.dirRight) {
                        this.offsetX = this.maxOffsetX;
                        this.clampOffsets();
                        this.finishScroll();
                        return false;
                    }
                    if (this.offsetX <= this.minOffsetX && this.flingDir == this.dirLeft) {
                        this.offsetX = this.minOffsetX;
                        this.clampOffsets();
                        this.finishScroll();
                        return false;
                    }
                    if (this.offsetY <= this.minOffsetYLimit && this.flingDir == this.dirUp) {
                        this.offsetY = this.minOffsetYLimit;
                        this.clampOffsets();
                        this.finishScroll();
                        this.showRangeToast();
                        return false;
                    }
                    if (this.offsetY >= this.maxOffsetY && this.flingDir == this.dirDown) {
                        this.offsetY = this.maxOffsetY;
                        this.clampOffsets();
                        this.finishScroll();
                        this.showRangeToast();
                        return false;
                    }
                    // Distance is v·t − a·t²/2. With v 2000, a 1853 and t 0.5 s, that is 1000 −
                    // 232 ≈ 768 px along the fling direction, clamped to the scroll limits.
                    final float seconds = elapsed / 1000.0f;
                    final float distance = this.startVelocity * seconds - seconds * (this.deceleration * seconds) / 2.0f;
                    this.currX = this.startX + Math.round(this.cosAngle * distance);
                    this.currX = Math.min(this.currX, this.maxOffsetX);
                    this.currX = Math.max(this.currX, this.minOffsetX);
                    this.currY = Math.round(distance * this.sinAngle) + this.startY;
                    this.currY = Math.min(this.currY, this.maxOffsetY);
                    this.currY = Math.max(this.currY, this.minOffsetYLimit);
                    break;
                }
                default:
                    break;
            }
        } else {
            // At the end the position jumps to the precomputed target. Only vertical flings report
            // the visible range.
            if (this.flingDir == this.dirUp || this.flingDir == this.dirDown) {
                this.showRangeToast();
            }
            this.currX = this.finalX;
            this.currY = this.finalY;
            this.finished = true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (this.updateFling()) {
            final int offsetX = this.offsetX;
            final int offsetY = this.offsetY;
            final int currX = this.getCurrX();
            final int currY = this.getCurrY();
            if (currX != offsetX || currY != offsetY) {
                this.offsetX = currX;
                this.offsetY = currY;
                this.clampOffsets();
            }
            this.postInvalidate();
        }
    }

    /**
     * The dominant axis picks flingDir. Negative velocityY, from the finger moving up, gives dirUp
     * and moves the offsets toward minOffsetYLimit. onTouchEvent passes one zero component, so its
     * flings move along a single axis.
     */
    public void fling(final int startX, final int startY, final int velocityX, final int velocityY) {
        this.scrollMode = 1;
        this.finished = false;
        final float startVelocity = (float) Math.hypot(velocityX, velocityY);
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (velocityX < 0) {
                this.flingDir = this.dirLeft;
            } else {
                this.flingDir = this.dirRight;
            }
        } else if (velocityY < 0) {
            this.flingDir = this.dirUp;
        } else {
            this.flingDir = this.dirDown;
        }
        this.startVelocity = startVelocity;
        // Duration is the time needed to decelerate to rest. With v 2000 and a 1853, that is 1000
        // × 2000 / 1853 ≈ 1079 ms.
        this.duration = (int) (1000.0f * startVelocity / this.deceleration);
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        // Zero velocity would divide by zero, so the direction falls back to 1. Duration is then
        // 0, and the fling ends on the next update.
        this.cosAngle = ((startVelocity == 0.0f) ? 1.0f : (velocityX / startVelocity));
        this.sinAngle = ((startVelocity != 0.0f) ? (velocityY / startVelocity) : 1.0f);
        // Stopping distance v² / (2a). With v 2000 and a 1853 that is about 1079 px. The target is
        // then clamped, so a fling never aims past the scroll limits.
        final int distance = (int) (startVelocity * startVelocity / (2.0f * this.deceleration));
        this.finalX = Math.round(distance * this.cosAngle) + startX;
        this.finalX = Math.min(this.finalX, this.maxOffsetX);
        this.finalX = Math.max(this.finalX, this.minOffsetX);
        this.finalY = Math.round(distance * this.sinAngle) + startY;
        this.finalY = Math.min(this.finalY, this.maxOffsetY);
        this.finalY = Math.max(this.finalY, this.minOffsetYLimit);
    }

    private float interpolate(float input) {
        input *= this.interpolateScale;
        if (input < 1.0f) {
            input -= 1.0f - (float) Math.exp(-input);
        } else {
            final float exp = (float) Math.exp(1.0f - input);
            input = (1.0f - exp) * (1.0f - 0.36787945f) + 0.36787945f;
        }
        return input * this.flingScale;
    }

    /**
     * Stops the animation by marking it finished without changing offsetX or offsetY. Clearing
     * flingDir stops a later clampOffsets from starting a page load in a stale direction.
     */
    public void finishScroll() {
        this.currX = this.finalX;
        this.currY = this.finalY;
        this.finished = true;
        this.flingDir = 0;
    }

    /**
     * Returns vertically to the first row and keeps the horizontal position. finalY is zeroed
     * first, so the finished position agrees with the new offset.
     */
    public void resetOffset() {
        this.finalY = 0;
        this.offsetY = 0;
        this.finishScroll();
        this.clampOffsets();
    }

    /**
     * Empties all four row vectors. The scroll limits stay as they were, because
     * updateLayoutRanges returns early when no rows remain.
     */
    public void clearData() {
        if (this.data != null) {
            this.data.removeAllElements();
            this.colors.removeAllElements();
            this.codes.removeAllElements();
            this.ids.removeAllElements();
            this.dataSize = 0;
        }
    }

    public int elapsedTime() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
    }

    /**
     * Used with scrollMode 0: it moves the target and recomputes the delta from startX. It
     * restarts the animation without resetting startTime.
     */
    public void setFinalX(final int finalX) {
        this.finalX = finalX;
        this.deltaX = this.finalX - this.startX;
        this.finished = false;
    }

    public void setFinalY(final int finalY) {
        this.finalY = finalY;
        this.deltaY = this.finalY - this.startY;
        this.finished = false;
    }

    @Override
    public void scrollTo(final int offsetX, final int offsetY) {
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            this.scrollMode = 0;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.clampOffsets();
        }
    }

    @Override
    public void scrollBy(final int dx, final int dy) {
        // Vertical deltas take priority in setting the direction. A zero delta on both axes counts
        // as dirLeft. The direction matters because clampOffsets uses it to decide whether to
        // request a page.
        if (dy > 0) {
            this.flingDir = this.dirDown;
        } else if (dy < 0) {
            this.flingDir = this.dirUp;
        } else if (dx > 0) {
            this.flingDir = this.dirRight;
        } else {
            this.flingDir = this.dirLeft;
        }
        this.scrollTo(this.offsetX + dx, this.offsetY + dy);
    }

    /**
     * Not the framework intercept hook. onTouchEvent calls it to decide whether the gesture is a
     * drag, and the result is kept in dragging.
     */
    public boolean shouldIntercept(final MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && this.dragging) {
            return true;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (action & 0xFF) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = x;
                this.downY = y;
                // A touch that lands during a fling counts as a drag at once, so stopping a fling
                // never ends in a row click.
                this.dragging = !this.isFinished();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                this.dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // When the content fits (both vertical limits equal), moves below the last row
                // never start a drag.
                if (this.minOffsetYLimit == this.maxOffsetY && y > this.contentRect.getY() + this.contentHeight) {
                    this.dragging = false;
                    break;
                }
                final int dx = (int) Math.abs(x - this.downX);
                final int dy = (int) Math.abs(y - this.downY);
                if (dx > dy) {
                    // Horizontal drags start only in the full table (kind 0). Vertical drags start
                    // in any kind once the move exceeds the touch slop.
                    if (this.kind == 0 && dx > this.touchSlop) {
                        this.dragging = true;
                        break;
                    }
                } else if (dx <= dy && dy > this.touchSlop) {
                    this.dragging = true;
                }
                break;
            }
            default:
                break;
        }
        return this.dragging;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        // A down event on a screen edge is refused, so none of the following events reach this
        // view.
        if (motionEvent.getAction() == 0 && motionEvent.getEdgeFlags() != 0) {
            return false;
        }
        if (this.velocityHelper == null) {
            this.velocityHelper = VelocityTracker2.obtain();
        }
        this.velocityHelper.addMovement(motionEvent);
        final int action = motionEvent.getAction();
        final float x = motionEvent.getX();
        final float y = motionEvent.getY();
        // Events outside the table rectangle are consumed without effect. rect comes from layout,
        // so nothing is handled before the first layout.
        if (!this.rect.contains((int) x, (int) y)) {
            return true;
        }
        switch (action & 0xFF) {
            case 0: {
                this.shouldIntercept(motionEvent);
                if (!this.isFinished()) {
                    // A touch during a fling stops it where it is. scrollMode 2 then marks a
                    // possible click until a drag starts.
                    this.finishScroll();
                }
                this.scrollMode = 2;
                this.downX = x;
                this.downY = y;
                break;
            }
            case 1: {
                if (this.dragging) {
                    final VelocityTracker2 velocityTracker = this.velocityHelper;
                    // Velocities in px/s, capped at maxFlingVelocity. An upward flick measured at
                    // -3000 exceeds the 100 px/s threshold at density 2 and becomes fling(offsetX,
                    // offsetY, 0, -3000).
                    velocityTracker.computeVelocity(1000, this.maxFlingVelocity);
                    final int velocityX = (int) velocityTracker.getXVelocity();
                    final int velocityY = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (Math.abs(velocityX) > this.flingThreshold) {
                            this.fling(this.offsetX, this.offsetY, velocityX, 0);
                        }
                    } else if (Math.abs(velocityY) > this.flingThreshold) {
                        this.fling(this.offsetX, this.offsetY, 0, velocityY);
                    }
                    this.dragging = false;
                    if (this.velocityHelper != null) {
                        this.velocityHelper.recycle();
                        this.velocityHelper = null;
                    }
                    // Any drag clears the row highlight.
                    this.selectedRow = 0;
                    // A vertical drag that ended without a fling reports the visible range right
                    // away. A fling reports it when it stops.
                    if (this.scrollMode != 1 && (this.flingDir == this.dirDown || this.flingDir == this.dirUp)) {
                        this.showRangeToast();
                    }
                } else if (this.scrollMode == 2) {
                    this.handleClick((int) x, (int) y);
                }
                this.dragging = false;
                break;
            }
            case 2: {
                this.shouldIntercept(motionEvent);
                if (this.dragging) {
                    // Deltas are measured from the previous move, because downX and downY are
                    // updated on every move.
                    final int dx = (int) (-this.downX + x);
                    final int dy = (int) (-this.downY + y);
                    this.downX = x;
                    this.downY = y;
                    if (Math.abs(dx) >= Math.abs(dy)) {
                        // At a limit the offset is pinned, and clampOffsets runs while the
                        // previous drag direction is still set. That lets a drag which keeps
                        // pushing at the end trigger a page load before flingDir is cleared.
                        if (this.offsetX + dx >= this.maxOffsetX && dx >= 0) {
                            this.offsetX = this.maxOffsetX;
                            this.clampOffsets();
                            this.flingDir = 0;
                        } else if (this.offsetX + dx <= this.minOffsetX && dx < 0) {
                            this.offsetX = this.minOffsetX;
                            this.clampOffsets();
                            this.flingDir = 0;
                        } else {
                            this.scrollBy(dx, 0);
                        }
                    } else if (this.offsetY + dy >= this.maxOffsetY && dy >= 0) {
                        this.offsetY = this.maxOffsetY;
                        this.clampOffsets();
                        this.flingDir = 0;
                    } else if (this.offsetY + dy <= this.minOffsetYLimit && dy < 0) {
                        this.offsetY = this.minOffsetYLimit;
                        this.clampOffsets();
                        this.flingDir = 0;
                    } else {
                        this.scrollBy(0, dy);
                    }
                    this.selectedRow = 0;
                    break;
                }
                break;
            }
            default:
                break;
        }
        this.postInvalidate();
        return true;
    }

    /**
     * Maps a tap to a sort request, a region tap or a row selection in the full table. In the
     * other kinds it toggles collapse or selects a row. Redrawing is left to onTouchEvent's
     * postInvalidate.
     */
    public void handleClick(final int x, final int y) {
        if (this.kind == 0) {
            if (this.headerRect.contains(x, y)) {
                if (x > this.cellBounds[0][1]) {
                    // The header column comes from the drawn column bounds. An x exactly on a
                    // column start belongs to the column on its left.
                    this.headColumn = 0;
                    for (int i = 1; i < this.cellBounds.length; ++i) {
                        // With left 0, offsetX -50 and column starts 0, 100, 180, 260, a tap at x
                        // 200 gives 250. That is past 180 but not 260, so headColumn is 2.
                        if (x - this.left - this.offsetX > this.cellBounds[i][0]) {
                            this.headColumn = i;
                        }
                    }
                } else {
                    this.headColumn = 0;
                }
                this.onColumnClick();
                this.headerPressed = false;
            } else if (this.titleRect != null && this.titleRect.contains(x, y)) {
                this.headerPressed = true;
                this.windowsManager.onRegionClicked();
            } else if (this.contentRect.contains(x, y)) {
                final int relativeY = y - this.contentRect.getY();
                // Gives a 1-based row. With relativeY 100 and offsetY -30 the position is 130,
                // which with rows of 40 is row 3 + 1 = 4. An exact boundary such as 120 gives 3,
                // so a boundary pixel belongs to the row above.
                if ((relativeY - this.offsetY) % this.rowHeight == 0) {
                    this.selectedRow = (relativeY - this.offsetY) / this.rowHeight;
                } else {
                    this.selectedRow = (relativeY - this.offsetY) / this.rowHeight + 1;
                }
                this.headerPressed = false;
                this.windowsManager.onRowClicked();
            }
        } else if (this.headerRect.contains(x, y)) {
            // Only a tap on the frozen header cell toggles between the collapsed (1) and expanded
            // (2) views. Other header taps only clear headerPressed.
            if (x <= this.cellBounds[0][1]) {
                if (this.kind == 1) {
                    this.kind = 2;
                } else {
                    this.kind = 1;
                }
            }
            this.headerPressed = false;
        } else if (this.kind == 2 && this.contentRect.contains(x, y)) {
            final int relativeY = y - this.contentRect.getY();
            if ((relativeY - this.offsetY) % this.rowHeight == 0) {
                this.selectedRow = (relativeY - this.offsetY) / this.rowHeight;
            } else {
                this.selectedRow = (relativeY - this.offsetY) / this.rowHeight + 1;
            }
            this.headerPressed = false;
            this.windowsManager.onRowClicked();
        }
    }

    public void onColumnClick() {
        // The frozen column (0) and indexes at or past visibleCols never sort. The index is mapped
        // through colOrder before canClick is checked.
        if (this.canClick != null && this.headColumn > 0 && this.headColumn < this.visibleCols) {
            int col;
            if (this.colOrder != null) {
                col = this.colOrder[this.headColumn];
            } else {
                col = this.headColumn;
            }
            if (this.canClick[col]) {
                this.windowsManager.onSortChanged(col);
            }
        }
    }

    /**
     * Does not limit the offsets. It derives firstRow and lastRow from offsetY, and when the
     * loading row comes into view in the current direction it asks the host for a page.
     */
    public void clampOffsets() {
        if (this.offsetY > 0) {
            this.firstRow = 0;
        } else {
            // With offsetY -130 and rows of 40, firstRow is 3. A positive offsetY, with the
            // content pulled down, keeps firstRow at 0.
            this.firstRow = Math.abs(this.offsetY) / this.rowHeight;
        }
        // lastRow is the last row touching the visible area. With a height of 600 and offsetY
        // -130, 730 / 40 = 18. An exact multiple such as 720 gives 18 - 1 = 17.
        if ((this.contentRect.height - this.offsetY) % this.rowHeight == 0) {
            this.lastRow = (this.contentRect.height - this.offsetY) / this.rowHeight - 1;
        } else {
            this.lastRow = (this.contentRect.height - this.offsetY) / this.rowHeight + 1 - 1;
        }
        if (!this.loadingMore) {
            if (this.hasMoreBelow && this.lastRow >= this.dataSize) {
                // Only an upward movement starts a bottom load. The offset is pinned to the limit
                // that includes the loading row, and the fling stops so it does not go on during
                // the request.
                if (this.flingDir == this.dirUp) {
                    this.loadingMore = true;
                    this.loadMode = 3;
                    this.windowsManager.onPageScroll(this.loadMode);
                    this.offsetY = this.minOffsetYLimit;
                    this.finishScroll();
                    this.showRangeToast();
                }
            } else if (this.hasMoreAbove && this.offsetY > 0 && this.firstRow == 0 && this.flingDir == this.dirDown) {
                this.loadingMore = true;
                this.loadMode = 2;
                this.windowsManager.onPageScroll(this.loadMode);
                this.offsetY = this.maxOffsetY;
                this.finishScroll();
                this.showRangeToast();
            }
        }
    }

    public void showRangeToast() {
        this.toast.cancel();
        // Shows a 1-based absolute range. With beginId 50, firstRow 3 and lastRow 18 it shows 54
        // to 69. When totalCount is 60, the upper bound shows 60.
        final int first = this.beginId + this.firstRow + 1;
        final int last = this.beginId + this.lastRow + 1;
        int shownLast;
        if (last > this.totalCount) {
            shownLast = this.totalCount;
        } else {
            shownLast = last;
        }
        this.toast.setText("当前显示:" + first + " ~ " + shownLast + " 总共: " + this.totalCount);
        this.toast.show();
    }

    public void setFields(final String[] fields) {
        this.fields = fields;
    }

    /**
     * Widens each column to its widest cell text, and its region text, plus 12 px of padding. Each
     * column's start is recomputed as the previous start plus width. Columns only grow, so narrow
     * pages never shrink them. Every row must have at least as many cells as there are headers.
     */
    private void setColumWidth(final String[][] array) {
        if (this.cellBounds != null) {
            for (int i = 0; i < this.headers.length; ++i) {
                for (int j = 0; j < array.length; ++j) {
                    final int textWidth = BitmapLoader.measureTextWidth(array[j][i], this.textPaint) + 12;
                    final int[] cell = this.cellBounds[i];
                    int start;
                    if (i == 0) {
                        this.cellBounds[i][0] = (start = 0);
                    } else {
                        // Column i - 1 was fully widened on the previous outer pass, so this start
                        // already reflects its final width for this batch.
                        start = this.cellBounds[i - 1][0] + this.cellBounds[i - 1][1];
                    }
                    cell[0] = start;
                    this.cellBounds[i][1] = ((this.cellBounds[i][1] > textWidth) ? this.cellBounds[i][1] : textWidth);
                    if (this.regionData != null && i < this.regionData.length) {
                        final int regionWidth = BitmapLoader.measureTextWidth(this.regionData[i], this.textPaint) + 12;
                        final int[] regionCell = this.cellBounds[i];
                        int regionStart;
                        if (i == 0) {
                            this.cellBounds[i][0] = (regionStart = 0);
                        } else {
                            regionStart = this.cellBounds[i - 1][0] + this.cellBounds[i - 1][1];
                        }
                        regionCell[0] = regionStart;
                        this.cellBounds[i][1] = ((this.cellBounds[i][1] > regionWidth) ? this.cellBounds[i][1] : regionWidth);
                    }
                }
                Log.w("tableCtrl", "mCellWidth[i] = " + this.cellBounds[i][0] + ";" + this.cellBounds[i][1]);
            }
        }
    }

    /**
     * In mode 1, rows are added as a new page: appended when loadMode is 3, inserted at the front
     * when it is 2. Any other mode overwrites the rows at the start of the buffer. Afterwards
     * widths, scroll limits, row ids and page flags are refreshed, and a redraw is posted.
     */
    public void addRows(final int mode, final String[][] array, final int[][] rowColors) {
        if (array == null || array.length == 0) {
            return;
        }
        if (mode == 1 && !this.scrollable) {
            this.newRows = array.length;
            // keep at most 50 rows in memory
            if (this.dataSize + this.newRows > 50) {
                // Appending drops newRows rows from the front. Prepending drops rows from the end,
                // going from index dataSize - 1 down to just above keep. With dataSize 50 and
                // newRows 20, keep is 29 and 20 rows go.
                if (this.loadMode == 3) {
                    for (int i = 0; i < this.newRows; ++i) {
                        this.data.removeElementAt(0);
                        this.colors.removeElementAt(0);
                        this.codes.removeElementAt(0);
                    }
                } else if (this.loadMode == 2) {
                    int keep;
                    if (this.dataSize - 1 - this.newRows > 0) {
                        keep = this.dataSize - 1 - this.newRows;
                    } else {
                        keep = 0;
                    }
                    for (int j = this.dataSize - 1; j > keep; --j) {
                        this.data.removeElementAt(this.data.size() - 1);
                        this.colors.removeElementAt(this.colors.size() - 1);
                        this.codes.removeElementAt(this.codes.size() - 1);
                    }
                }
            }
        }
        for (int k = 0; k < array.length; ++k) {
            // The code is read before the last cell is stripped below, so codes keeps the raw
            // value while the cell shows the stripped form.
            final String code = array[k][array[0].length - 1];
            // Trims the name one character at a time until it fits the first column, but never
            // below 4 characters.
            while (BitmapLoader.measureTextWidth(array[k][0], GlobalState.counterG) > this.cellBounds[0][1] && array[k][0].length() > 4) {
                array[k][0] = array[k][0].substring(0, array[k][0].length() - 1);
            }
            // A first-cell colour of -1 gets a trailing asterisk on the name in the two-row
            // layout.
            if (rowColors[k][0] == -1 && this.hasTwoRow) {
                array[k][0] += "*";
            }
            if (array[k][array[0].length - 1].length() > 2) {
                array[k][array[0].length - 1] = UrlRouter.stripMarketPrefix(array[k][array[0].length - 1]);
            }
            if (mode == 1) {
                // fields[l] names the field shown in column l. Columns whose ids match the listed
                // values are reformatted by TradeSession before storing.
                if (this.fields != null) {
                    for (int l = 0; l < this.fields.length; ++l) {
                        if (this.fields[l].equals("1026")) {
                            if (l < array[k].length) {
                                array[k][l] = TradeSession.formatField1026(array[k][l]);
                            }
                        } else if (this.fields[l].equals("1028")) {
                            if (l < array[k].length) {
                                array[k][l] = TradeSession.formatField1028(array[k][l]);
                            }
                        } else if (this.fields[l].equals("1214")) {
                            if (l < array[k].length) {
                                array[k][l] = TradeSession.formatField1214(array[k][l]);
                            }
                        } else if (this.fields[l].equals("1193")) {
                            if (l < array[k].length) {
                                array[k][l] = TradeSession.formatField1193(array[k][l]);
                            }
                        } else if (this.fields[l].equals("1021") && l < array[k].length) {
                            array[k][l] = TradeSession.formatField1021(array[k][l]);
                        }
                    }
                }
                if (this.loadMode == 3) {
                    this.data.add(array[k]);
                    this.colors.add(rowColors[k]);
                    this.codes.add(code);
                } else if (this.loadMode == 2) {
                    // Inserting row k at index k keeps the new page in its own order at the front
                    // of the buffer.
                    this.data.add(k, array[k]);
                    this.colors.add(k, rowColors[k]);
                    this.codes.add(k, code);
                }
            } else {
                // Vector.set needs an existing row at index k, so this mode can only overwrite
                // rows already buffered.
                this.data.set(k, array[k]);
                this.colors.set(k, rowColors[k]);
                this.codes.set(k, code);
            }
        }
        this.setColumWidth(array);
        // Refreshes dataSize, so the id arithmetic below sees the size after this batch.
        this.updateLayoutRanges();
        if (mode == 1) {
            if (this.loadMode == 3) {
                // Appending with sendId 50 and 20 rows gives endId 69. With 50 rows buffered,
                // beginId is 69 - 50 + 1 = 20.
                this.endId = this.sendId + array.length - 1;
                if (this.dataSize > 0) {
                    this.beginId = this.endId - this.dataSize + 1;
                } else {
                    this.beginId = 0;
                }
            } else {
                // Prepending with sendId 10 and 50 buffered rows gives beginId 10 and endId 59.
                this.beginId = this.sendId;
                this.endId = this.beginId + this.dataSize - 1;
            }
        }
        this.checkMoreData();
        this.postInvalidate();
    }

    /**
     * Rebuilds cellBounds from scratch, with each width being the label plus the sort-arrow width
     * plus 12 px. A 48 px label and a 10 px arrow give 70, so the columns start at 0, 70 and so
     * on. This drops any widths grown earlier and needs initBitmaps to have loaded ascArrow.
     */
    public void setHeaders(final String[] headers) {
        this.headers = headers;
        this.cellBounds = (int[][]) Array.newInstance(Integer.TYPE, this.headers.length, 2);
        for (int i = 0; i < this.headers.length; ++i) {
            final int cellWidth = BitmapLoader.measureTextWidth(this.headers[i], this.textPaint) + this.ascArrow.getWidth() + 12;
            final int[] cell = this.cellBounds[i];
            int start;
            if (i == 0) {
                this.cellBounds[i][0] = (start = 0);
            } else {
                start = this.cellBounds[i - 1][0] + this.cellBounds[i - 1][1];
            }
            cell[0] = start;
            this.cellBounds[i][1] = cellWidth;
        }
    }

    public void setHasTwoRow(final boolean hasTwoRow) {
        this.hasTwoRow = hasTwoRow;
    }

    public void setMoreInfo(final boolean b) {
    }

    public void setScroll(final boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setCanClick(final boolean[] canClick) {
        this.canClick = canClick;
    }

    /**
     * Trims the frozen header label like the row names, down to 4 characters at least. It reads
     * cellBounds, so setHeaders must run first.
     */
    public void setStockName(String stockName) {
        while (BitmapLoader.measureTextWidth(stockName, GlobalState.counterG) > this.cellBounds[0][1] && stockName.length() > 4) {
            stockName = stockName.substring(0, stockName.length() - 1);
        }
        this.stockName = stockName;
    }

    public void setAllLength(final int totalCount) {
        this.totalCount = totalCount;
    }

    public void setKind(final int kind) {
        this.kind = kind;
    }

    /**
     * The host calls this to end or start a load. clampOffsets sends no new page request until it
     * is cleared.
     */
    public void setLoadingMore(final boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    private String[][][] d3Data = null;

    public String[][][] getD3Data() {
        return this.d3Data;
    }

    public int[][][] getD3Color() {
        return this.d3Color;
    }

    public int[] getD3Ids() {
        return this.d3Ids;
    }

    /**
     * Converts the 1-based selectedRow to an index into the buffered rows, giving -1 when nothing
     * is selected.
     */
    public int getSelection() {
        return this.selectedRow - 1;
    }

    public Vector<String[]> getData() {
        return this.data;
    }

    public Vector<int[]> getColors() {
        return this.colors;
    }

    public Vector<String> getCode() {
        return this.codes;
    }

    public Vector<Integer> getIds() {
        return this.ids;
    }

    public String[] getHeaders() {
        return this.headers;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    public String[] getRegionData() {
        return this.regionData;
    }

    public int getDataLen() {
        return this.dataSize;
    }

    public int getBeginId() {
        return this.beginId;
    }

    public int getSendId() {
        return this.sendId;
    }

    public int getEndId() {
        return this.endId;
    }

    /**
     * After an append that trimmed the front, adding newRows × rowHeight keeps the rows that were
     * on screen in place. With 20 new rows of 40 px, offsetY grows by 800. It runs only once
     * firstRow has reached 50 - visibleRows.
     */
    public void loadNextPage() {
        if (this.firstRow >= 50 - this.visibleRows) {
            this.offsetY += this.newRows * this.rowHeight;
            this.clampOffsets();
        }
    }

    /**
     * Prepending newRows rows pushes the existing rows down by that many rows. Subtracting the
     * same height keeps them where they were on screen.
     */
    public void loadPreviousPage() {
        this.offsetY -= this.newRows * this.rowHeight;
        this.clampOffsets();
    }

    /**
     * With endId 69 and totalCount 70, the last row is already buffered and this returns false.
     */
    public boolean hasMoreData() {
        return this.endId < this.totalCount - 1;
    }

    /**
     * Must be set before a mode-1 addRows, because the page's absolute ids are derived from it.
     */
    public void setSendId(final int sendId) {
        this.sendId = sendId;
    }

    public void setTurn(final int turn) {
        this.turn = turn;
    }

    public void setHeadColum(final int headColum) {
        this.headColumn = headColum;
    }

    public void setVisible(final boolean b) {
    }

    /**
     * Pixel height of all buffered rows, set in updateLayoutRanges.
     */
    private int contentHeight = 0;
}
