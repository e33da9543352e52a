/*
 * Draws a scrollable two-series chart. Each data row gets a blue bar from primaryData column 1, a
 * yellow bar from secondaryData column 1 when stockType is 1, a line point from column 2 of the
 * array stockType selects, and a date label under the column. onLayout fixes the plot geometry,
 * and once data is present initOffset scrolls to the newest rows. onDraw then renders the grid,
 * the bars and line, and the crosshair, in that order. Touch events go through updateDragState and
 * onTouchEvent to move scrollOffset; a long press routed through the GestureDetector calls
 * showCrosshair, which reports an absolute row index to the parent InterestView.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;

public class InterestTrendChart extends View implements GestureDetector.OnGestureListener {
    private InterestView fatherNode;
    private Drawable blueDrawable;
    private Drawable yellowDrawable;
    /**
     * Set at construction and cleared by initOffset only once the array it needs is present, so
     * each later onLayout redoes the geometry and initial offset until then.
     */
    private boolean needsInit;
    private ScreenRect region;
    private int timeLabelY;
    private int plotWidth;
    private int plotHeight;
    /**
     * Rows are indexed [row][column]: column 0 is a number whose digits 4 to 7 become the date
     * label, column 1 feeds the bar scale, and column 2 feeds the line scale.
     */
    private int[][] primaryData;
    /**
     * Same row layout as primaryData; when stockType is 1 its column 2 drives the line and its
     * column 1 draws the yellow bars.
     */
    private int[][] secondaryData;
    private int cPrecision;
    private int dPrecision;
    private int plotTop;
    private Paint textPaint;
    private int originX;
    /**
     * Left edge of the right-hand label column, where the line-scale values are drawn.
     */
    private int labelX;
    private int plotLeft;
    private int barWidth;
    private int barSpacing;
    /**
     * Width of one row on screen: two bars side by side plus one gap, split half before and half
     * after the pair.
     */
    private int elementWidth;
    private int leftLabelWidth;
    private int rightLabelWidth;
    /**
     * Crosshair position relative to the first visible row, not an index into the data arrays.
     */
    private int selectedIndex;
    /**
     * Copied from plotLeft by initOffset and zero until then, which onLongPress uses to ignore
     * presses made before initialisation.
     */
    private int dataStartX;
    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    protected GestureDetector gestureDetector;
    private boolean dragFlag;
    private int unitWidth;
    /**
     * Number of whole rows that fit in plotWidth; together with scrollOffset it bounds every loop
     * in drawChart.
     */
    private int visibleCount;
    /**
     * Chooses the array that supplies date labels: 0 for primaryData, 1 for secondaryData; any
     * other value leaves the labels blank.
     */
    private int dataType;
    /**
     * Row count given by setDataInfo; this, not the array lengths, bounds scrolling and the
     * drawing loop.
     */
    private int totalCount;
    /**
     * Index of the first visible row.
     */
    private int scrollOffset;
    /**
     * When 1, the line and the yellow bars come from secondaryData; otherwise the line comes from
     * primaryData.
     */
    private int stockType;
    // Remaining frames for which the crosshair line stays visible.
    private int crosshairFrames;
    /**
     * Direction codes assigned in the constructor; only SCROLL_LEFT and SCROLL_RIGHT change the
     * offset.
     */
    private int SCROLL_NONE;
    private int SCROLL_UP;
    private int SCROLL_DOWN;
    private int SCROLL_RIGHT;
    private int SCROLL_LEFT;
    private int scrollDirection;
    private Paint linePaint;
    private String logTag;
    /**
     * True from ACTION_UP until the next DOWN or MOVE; while it is true, each drawCrosshair call
     * uses up one crosshair frame.
     */
    private boolean touchReleased;

    public InterestTrendChart(Context context) {
        this(context, null, 0);
    }

    public InterestTrendChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterestTrendChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.logTag = "ITC";
        this.elementWidth = 0;
        this.barWidth = 10;
        this.barSpacing = 0;
        this.unitWidth = 0;
        this.dragFlag = false;
        this.SCROLL_NONE = 0;
        this.SCROLL_UP = 1;
        this.SCROLL_DOWN = 2;
        this.SCROLL_RIGHT = 3;
        this.SCROLL_LEFT = 4;
        this.textPaint = new Paint(1);
        this.linePaint = new Paint();
        // Both label columns are sized from sample strings measured in GlobalState.counterF, so
        // onLayout can reserve fixed space on each side of the plot.
        this.rightLabelWidth = BitmapLoader.measureTextWidth("8.888", GlobalState.counterF);
        this.leftLabelWidth = BitmapLoader.measureTextWidth("88888", GlobalState.counterF);
        this.crosshairFrames = 0;
        // onTouchEvent passes every event to this detector, which reports long presses to
        // onLongPress.
        this.gestureDetector = new GestureDetector(this);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.yellowDrawable = BitmapLoader.loadDrawable(getResources(), R.drawable.shape_rect_yellow);
        this.blueDrawable = BitmapLoader.loadDrawable(getResources(), R.drawable.shape_rect_blue);
        this.needsInit = true;
    }

    /**
     * Recomputes geometry when the bounds change or initialisation is pending. With plotWidth 300:
     * unitWidth and barWidth are 20, barSpacing is (300 - 200) / 5 = 20, elementWidth is 60 and
     * visibleCount is 5. Because barWidth is a fifteenth of plotWidth, ten bars take two thirds of
     * the width and the rest is shared out as five gaps.
     */
    @Override // android.view.View
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || this.needsInit) {
            this.originX = 0;
            this.plotLeft = this.originX + this.leftLabelWidth + 1;
            this.labelX = (this.originX + right) - left;
            this.labelX -= this.rightLabelWidth + 1;
            this.plotWidth = this.labelX - this.plotLeft;
            this.plotTop = 0;
            // A bottom strip of counterH plus two pixels is kept for the date labels drawn at
            // timeLabelY.
            this.plotHeight = (bottom - top) - GlobalState.counterH;
            this.plotHeight -= 2;
            this.timeLabelY = this.plotTop + this.plotHeight + 2;
            // Drag detection only counts moves inside this rectangle, which is one pixel wider
            // than the plot on each side.
            this.region = new ScreenRect(this.plotLeft - 1, this.plotTop, this.plotWidth + 2, this.plotHeight);
            this.unitWidth = this.plotWidth / 15;
            this.barWidth = this.unitWidth;
            this.barSpacing = (this.plotWidth - (this.barWidth * 10)) / 5;
            if (this.barSpacing < 0) {
                this.barSpacing = 0;
            }
            this.elementWidth = this.barWidth * 2;
            this.elementWidth += this.barSpacing;
            UrlRouter.logDebug("init = " + this.plotWidth + ";mEle_Space = " + this.barSpacing + ";mEle_Width = " + this.elementWidth);
            this.visibleCount = this.plotWidth / this.elementWidth;
            // Must follow the visibleCount assignment, because the initial offset leaves the last
            // visibleCount rows in view.
            initOffset();
        }
    }

    public int getRectWidth() {
        return this.plotWidth;
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        drawGrid(canvas);
        drawChart(canvas);
        drawCrosshair(canvas);
    }

    /**
     * Decides whether the gesture is a drag. A MOVE while already dragging returns true without
     * rechecking. Otherwise DOWN stores the start point, UP or CANCEL clears the flag, and a MOVE
     * inside region becomes a drag once its larger displacement from the stored point exceeds the
     * system touch slop. A MOVE outside region clears the flag.
     */
    public boolean updateDragState(MotionEvent event) {
        boolean bReturn = true;
        int action = event.getAction();
        if (action != 2 || !this.dragFlag) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Masking with 255 strips the pointer index, so multi-touch actions fall into the same
            // cases.
            switch (action & 255) {
                case 0:
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    this.dragFlag = false;
                    break;
                case 1:
                case 3:
                    this.dragFlag = false;
                    break;
                case 2:
                    if (this.region.contains(x, y)) {
                        int xDiff = (int) Math.abs(x - this.lastTouchX);
                        int yDiff = (int) Math.abs(y - this.lastTouchY);
                        if (xDiff > yDiff) {
                            if (xDiff > this.touchSlop) {
                                this.dragFlag = true;
                                break;
                            }
                        } else if (xDiff <= yDiff && yDiff > this.touchSlop) {
                            this.dragFlag = true;
                            break;
                        }
                    } else {
                        this.dragFlag = false;
                        break;
                    }
                    break;
            }
            return this.dragFlag;
        }
        return bReturn;
    }

    /**
     * A DOWN carrying edge flags is refused, so it is not consumed; every other event is consumed
     * and also passed to gestureDetector.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        boolean bReturn = false;
        int action = event.getAction();
        if (action != 0 || event.getEdgeFlags() == 0) {
            bReturn = true;
            int x = (int) event.getX();
            int y = (int) event.getY();
            this.gestureDetector.onTouchEvent(event);
            switch (action & 255) {
                case 0:
                    // A new touch stops the crosshair countdown, and a crosshair still shown jumps
                    // to the touch point.
                    this.touchReleased = false;
                    updateDragState(event);
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                    if (this.crosshairFrames > 0) {
                        showCrosshair(x, y);
                        break;
                    }
                    break;
                case 1:
                    // Lets drawCrosshair begin counting crosshair frames down.
                    this.touchReleased = true;
                    this.dragFlag = false;
                    break;
                case 2:
                    this.touchReleased = false;
                    updateDragState(event);
                    if (this.dragFlag) {
                        int movedX = x;
                        int movedY = y;
                        // Deltas are measured from the previous MOVE, because lastTouchX and
                        // lastTouchY are replaced just below.
                        int deltaX = (int) (movedX - this.lastTouchX);
                        int deltaY = (int) (movedY - this.lastTouchY);
                        this.lastTouchX = movedX;
                        this.lastTouchY = movedY;
                        int absDeltaX = Math.abs(deltaX);
                        int absDeltaY = Math.abs(deltaY);
                        int maxScroll = 0;
                        // maxScroll stays 0 when every row fits, which pins scrollOffset at 0.
                        if (this.totalCount - this.visibleCount > 0) {
                            maxScroll = this.totalCount - this.visibleCount;
                        }
                        UrlRouter.logError(this.logTag, "deltaX = " + deltaX + ";ShowLineTime = " + this.crosshairFrames);
                        // While the crosshair is visible, dragging moves it instead of scrolling.
                        if (this.crosshairFrames > 0) {
                            showCrosshair(movedX, movedY);
                            break;
                        } else if (absDeltaY < absDeltaX) {
                            if (deltaX > 0 && this.scrollOffset - 1 <= 0) {
                                this.scrollOffset = 0;
                                this.scrollDirection = this.SCROLL_NONE;
                                break;
                            } else if (deltaX < 0 && this.scrollOffset + 1 >= maxScroll) {
                                this.scrollOffset = maxScroll;
                                this.scrollDirection = this.SCROLL_NONE;
                                break;
                            } else {
                                scrollChart(deltaX, 0);
                                break;
                            }
                        }
                    }
                    break;
            }
        }
        return bReturn;
    }

    /**
     * Turns a signed delta into a one-row step. onTouchEvent passes scrollY 0, so a positive
     * scrollX (finger moving right) yields SCROLL_LEFT and shows the previous row, while a
     * negative one shows the next row. A zero scrollX does nothing.
     */
    public void scrollChart(int scrollX, int scrollY) {
        if (scrollX != 0) {
            if (scrollY > 0) {
                this.scrollDirection = this.SCROLL_DOWN;
            } else if (scrollY < 0) {
                this.scrollDirection = this.SCROLL_UP;
            } else if (scrollX > 0) {
                this.scrollDirection = this.SCROLL_LEFT;
            } else {
                this.scrollDirection = this.SCROLL_RIGHT;
            }
            UrlRouter.logError(this.logTag, "scrollBy = " + this.scrollDirection);
            if (this.scrollDirection == this.SCROLL_LEFT) {
                setOffset(this.scrollOffset - 1);
            } else if (this.scrollDirection == this.SCROLL_RIGHT) {
                setOffset(this.scrollOffset + 1);
            }
        }
    }

    /**
     * Stores the new first visible row without range checks; onTouchEvent applies the bounds
     * before it scrolls.
     */
    public void setOffset(int offset) {
        if (this.scrollOffset != offset) {
            this.scrollOffset = offset;
            UrlRouter.logError(this.logTag, "offset = " + this.scrollOffset);
        }
    }

    /**
     * A null or empty array is ignored, so the earlier data and precision stay in place;
     * cPrecision formats the right-hand labels unless stockType is 1.
     */
    public void setPrimaryData(int[][] netValue, int precision) {
        if (netValue != null && netValue.length != 0) {
            this.primaryData = netValue;
            this.cPrecision = precision;
        }
    }

    /**
     * Follows the same rule as setPrimaryData; dPrecision formats the right-hand labels when
     * stockType is 1.
     */
    public void setSecondaryData(int[][] netValue, int precision) {
        if (netValue != null && netValue.length != 0) {
            this.secondaryData = netValue;
            this.dPrecision = precision;
        }
    }

    public void setDataInfo(int position, int total) {
        this.dataType = position;
        this.totalCount = total;
    }

    public void setStockType(int type) {
        this.stockType = type;
    }

    public void setFatherNode(InterestView parent) {
        this.fatherNode = parent;
    }

    /**
     * Restarts the 30-frame crosshair and maps x to a visible row: with dataStartX 41 and
     * elementWidth 60, x 200 gives (200 - 41) / 60 = 2. Integer division truncates toward zero, so
     * points up to nearly one element left of dataStartX already give 0. maxLeft is the last
     * visible row, which is lower when totalCount is below visibleCount. Past that row the method
     * returns without notifying the parent; otherwise the parent receives scrollOffset plus
     * selectedIndex.
     */
    public void showCrosshair(int x, int y) {
        this.crosshairFrames = 30;
        int maxLeft;
        if (this.totalCount < this.visibleCount) {
            maxLeft = (this.totalCount - this.scrollOffset) - 1;
        } else {
            maxLeft = this.visibleCount - 1;
        }
        this.selectedIndex = (x - this.dataStartX) / this.elementWidth;
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        } else if (this.selectedIndex > maxLeft) {
            // Touch beyond the last item hides the crosshair.
            this.selectedIndex = maxLeft;
            this.crosshairFrames = 0;
            return;
        }
        this.fatherNode.setDetailMsg(this.scrollOffset + this.selectedIndex);
        UrlRouter.logError(this.logTag, "index=" + this.selectedIndex + "ShowLineTime = " + this.crosshairFrames);
    }

    /**
     * Runs only while needsInit is set and scrolls so the newest rows fill the view: 20 rows with
     * visibleCount 5 give offset 15, and fewer rows than fit give 0. The array checked follows
     * stockType; if it is still null the flag stays set and a later onLayout retries. dataStartX
     * is set either way.
     */
    public void initOffset() {
        if (this.needsInit) {
            if (this.stockType == 1) {
                if (this.secondaryData != null) {
                    this.scrollOffset = Math.max(0, this.secondaryData.length - this.visibleCount);
                    this.needsInit = false;
                }
            } else if (this.primaryData != null) {
                this.scrollOffset = Math.max(0, this.primaryData.length - this.visibleCount);
                this.needsInit = false;
            }
            this.dataStartX = this.plotLeft;
            UrlRouter.logError(this.logTag, "offset = " + this.scrollOffset);
        }
    }

    /**
     * Draws the plot border and three dotted lines at a quarter, a half and three quarters of
     * plotHeight, close to the heights of drawChart's middle labels. Each dot is a zero-length
     * line, placed every 3 pixels.
     */
    public void drawGrid(Canvas canvas) {
        BitmapLoader.mainPaint.setColor(-9671572);
        BitmapLoader.strokeRect(this.plotLeft, this.plotTop + 1, this.plotWidth, this.plotHeight, canvas);
        BitmapLoader.linePaint.setColor(-9671572);
        int[] drawArr = {this.plotTop + (this.plotHeight / 4), this.plotTop + (this.plotHeight / 2), this.plotTop + ((this.plotHeight * 3) / 4)};
        for (int i = 0; i < drawArr.length; i++) {
            int h = drawArr[i];
            for (int w = this.plotLeft + 1; w < this.plotLeft + this.plotWidth; w += 3) {
                BitmapLoader.drawSlantLine(w, h, w, h, canvas);
            }
        }
    }

    /**
     * The line's x matches the line-point x in drawChart, at the seam between a row's two bars.
     * crosshairFrames falls by one per draw only after the finger lifts, so the line lasts 30
     * draws after release; the clamp keeps the count from going negative.
     */
    public void drawCrosshair(Canvas canvas) {
        if (this.crosshairFrames > 0) {
            this.linePaint.setColor(-9671572);
            int x = this.dataStartX + (this.selectedIndex * this.elementWidth) + (this.barSpacing >> 1) + this.barWidth;
            canvas.drawLine(x, this.plotTop + 1, x, this.plotTop + this.plotHeight, this.linePaint);
        }
        if (this.touchReleased) {
            this.crosshairFrames--;
        }
        if (this.crosshairFrames < 0) {
            this.crosshairFrames = 0;
        }
    }

    /**
     * Works in three passes. It finds the line scale from column 2 of the array stockType picks,
     * then the bar scale from column 1 of both arrays, then draws bars, line points and date
     * labels for each visible row before the axis labels. Only rows from scrollOffset up to
     * scrollOffset plus visibleCount, capped at the array length, shape the scales, so the scales
     * change as the chart scrolls.
     */
    public void drawChart(Canvas canvas) {
        int c_MAX = 0;
        int c_MIN = 0;
        int precisi = this.cPrecision;
        if (this.stockType == 1) {
            if (this.secondaryData != null && this.secondaryData.length != 0) {
                // The first visible row seeds both min and max, so the range need not include
                // zero.
                int dataCount = this.visibleCount + this.scrollOffset > this.secondaryData.length ? this.secondaryData.length : this.visibleCount + this.scrollOffset;
                for (int todayIndex = this.scrollOffset; todayIndex < dataCount; todayIndex++) {
                    if (todayIndex == this.scrollOffset) {
                        c_MIN = this.secondaryData[todayIndex][2];
                        c_MAX = c_MIN;
                    } else {
                        if (this.secondaryData[todayIndex][2] > c_MAX) {
                            c_MAX = this.secondaryData[todayIndex][2];
                        }
                        if (this.secondaryData[todayIndex][2] < c_MIN) {
                            c_MIN = this.secondaryData[todayIndex][2];
                        }
                    }
                }
            }
            precisi = this.dPrecision;
        } else if (this.primaryData != null && this.primaryData.length != 0) {
            int dataCount2 = this.visibleCount + this.scrollOffset > this.primaryData.length ? this.primaryData.length : this.visibleCount + this.scrollOffset;
            for (int todayPos = this.scrollOffset; todayPos < dataCount2; todayPos++) {
                if (todayPos == this.scrollOffset) {
                    c_MIN = this.primaryData[todayPos][2];
                    c_MAX = c_MIN;
                } else {
                    if (this.primaryData[todayPos][2] > c_MAX) {
                        c_MAX = this.primaryData[todayPos][2];
                    }
                    if (this.primaryData[todayPos][2] < c_MIN) {
                        c_MIN = this.primaryData[todayPos][2];
                    }
                }
            }
        }
        int d_MAX;
        int d_MIN;
        // d_MAX and d_MIN start at 0 in both branches; they are filled from column 1 below.
        if (this.primaryData == null && this.secondaryData == null) {
            c_MAX = 0;
            c_MIN = 0;
            d_MAX = 0;
            d_MIN = 0;
        } else {
            d_MIN = 0;
            d_MAX = 0;
        }
        // Line scale: 10% headroom above and below, never under zero.
        int c_TOP = c_MAX + ((int) (c_MAX * 0.1d));
        int c_BOTTOM = c_MIN - ((int) (c_MIN * 0.1d));
        if (c_BOTTOM < 0) {
            c_BOTTOM = 0;
        }
        // Three evenly spaced mid values: c_MAX 200 and c_MIN 100 give top 220 and bottom 90, then
        // 155, 187 and 122, with shifts halving the sums.
        int c_LINE2 = (c_TOP + c_BOTTOM) >> 1;
        int c_LINE1 = (c_TOP + c_LINE2) >> 1;
        int c_LINE3 = (c_BOTTOM + c_LINE2) >> 1;
        // luoji stays 1 when there is no secondary data, which tells the primary loop to seed min
        // and max from its first row; at 0 the primary rows widen the secondary range instead.
        int luoji = 1;
        if (this.secondaryData != null && this.secondaryData.length != 0) {
            int dataCount3 = this.visibleCount + this.scrollOffset > this.secondaryData.length ? this.secondaryData.length : this.visibleCount + this.scrollOffset;
            for (int todayPos2 = this.scrollOffset; todayPos2 < dataCount3; todayPos2++) {
                if (todayPos2 == this.scrollOffset) {
                    d_MIN = this.secondaryData[todayPos2][1];
                    d_MAX = d_MIN;
                } else {
                    if (this.secondaryData[todayPos2][1] > d_MAX) {
                        d_MAX = this.secondaryData[todayPos2][1];
                    }
                    if (this.secondaryData[todayPos2][1] < d_MIN) {
                        d_MIN = this.secondaryData[todayPos2][1];
                    }
                }
            }
            luoji = 0;
        }
        if (this.primaryData != null && this.primaryData.length != 0) {
            int dataCount4 = this.visibleCount + this.scrollOffset > this.primaryData.length ? this.primaryData.length : this.visibleCount + this.scrollOffset;
            for (int todayPos3 = this.scrollOffset; todayPos3 < dataCount4; todayPos3++) {
                if (todayPos3 != this.scrollOffset || luoji == 0) {
                    if (this.primaryData[todayPos3][1] > d_MAX) {
                        d_MAX = this.primaryData[todayPos3][1];
                    }
                    if (this.primaryData[todayPos3][1] < d_MIN) {
                        d_MIN = this.primaryData[todayPos3][1];
                    }
                } else {
                    d_MIN = this.primaryData[todayPos3][1];
                    d_MAX = d_MIN;
                }
            }
        }
        // Bar scale: 10% headroom above and below, never under zero.
        int d_TOP = d_MAX + ((int) (d_MAX * 0.1d));
        int d_BOTTOM = d_MIN - ((int) (d_MIN * 0.1d));
        if (d_BOTTOM < 0) {
            d_BOTTOM = 0;
        }
        int d_LINE2 = (d_TOP + d_BOTTOM) >> 1;
        int d_LINE1 = (d_TOP + d_LINE2) >> 1;
        int d_LINE3 = (d_BOTTOM + d_LINE2) >> 1;
        Path path = new Path();
        canvas.save();
        // The first clip spans the plot and the date strip below it, so bars and labels are cut at
        // the plot sides while the labels under the plot still show.
        BitmapLoader.clipRect(this.plotLeft, this.plotTop, this.plotWidth, this.timeLabelY + GlobalState.counterH, canvas);
        // The loop is bounded by totalCount rather than by the array lengths.
        int dataCount5 = this.visibleCount + this.scrollOffset > this.totalCount ? this.totalCount : this.visibleCount + this.scrollOffset;
        int logicIndex = dataCount5 - 1;
        for (int todayPos4 = this.scrollOffset; todayPos4 <= logicIndex; todayPos4++) {
            int todayIndex2 = todayPos4 - this.scrollOffset;
            int originX = this.plotLeft + (this.elementWidth * todayIndex2);
            if (this.stockType == 1 && this.secondaryData != null) {
                // The line point sits at the seam between the row's blue and yellow bars.
                int startX = originX + (this.barSpacing >> 1) + this.barWidth;
                // valueToY receives the value above the scale bottom and the span of the scale.
                int top = valueToY(this.secondaryData[todayPos4][2] - c_BOTTOM, c_TOP - c_BOTTOM);
                if (todayIndex2 == 0) {
                    path.moveTo(startX, this.plotTop + 1 + top);
                } else {
                    path.lineTo(startX, this.plotTop + 1 + top);
                }
                int top2 = valueToY(this.secondaryData[todayPos4][1] - d_BOTTOM, d_TOP - d_BOTTOM);
                int startX_q = originX + (this.barSpacing >> 1) + this.barWidth;
                // The yellow bar sits right of the seam and runs from secondary column 1 down to
                // the plot bottom.
                this.yellowDrawable.setBounds(new Rect(startX_q, this.plotTop + 1 + top2, startX_q + this.barWidth, this.plotTop + this.plotHeight));
                this.yellowDrawable.draw(canvas);
                // A path holding only a moveTo strokes nothing, so a lone row is drawn as a point.
                if (dataCount5 == 1) {
                    this.linePaint.setStyle(Paint.Style.STROKE);
                    this.linePaint.setStrokeWidth(2.0f);
                    this.linePaint.setColor(-65536);
                    canvas.drawPoint(startX_q, this.plotTop + 1 + top, this.linePaint);
                }
            } else if (this.stockType != 1 && this.primaryData != null) {
                int startX2 = originX + (this.barSpacing >> 1) + this.barWidth;
                int top3 = valueToY(this.primaryData[todayPos4][2] - c_BOTTOM, c_TOP - c_BOTTOM);
                if (todayIndex2 == 0) {
                    path.moveTo(startX2, this.plotTop + 1 + top3);
                } else {
                    path.lineTo(startX2, this.plotTop + 1 + top3);
                }
                if (dataCount5 == 1) {
                    this.linePaint.setStyle(Paint.Style.STROKE);
                    this.linePaint.setStrokeWidth(2.0f);
                    this.linePaint.setColor(-65536);
                    canvas.drawPoint(startX2, this.plotTop + 1 + top3, this.linePaint);
                }
            }
            if (this.primaryData != null) {
                int top4 = valueToY(this.primaryData[todayPos4][1] - d_BOTTOM, d_TOP - d_BOTTOM);
                // The blue bar sits left of the seam, comes from primary column 1, and is drawn
                // for every stockType whenever primaryData is set.
                int startX3 = originX + (this.barSpacing >> 1);
                this.blueDrawable.setBounds(new Rect(startX3, this.plotTop + 1 + top4, startX3 + this.barWidth, this.plotTop + this.plotHeight));
                this.blueDrawable.draw(canvas);
            }
            String strDate = "";
            if (this.dataType == 0 && this.primaryData != null && todayPos4 < this.primaryData.length) {
                // Digits 4 to 7 of column 0 become the label; for example 12345678 gives 56/78.
                String strDate2 = String.valueOf(this.primaryData[todayPos4][0]).substring(4, 8);
                strDate = strDate2.substring(0, 2) + "/" + strDate2.substring(2);
            } else if (this.dataType == 1 && this.secondaryData != null && todayPos4 < this.secondaryData.length) {
                String strDate3 = String.valueOf(this.secondaryData[todayPos4][0]).substring(4, 8);
                strDate = strDate3.substring(0, 2) + "/" + strDate3.substring(2);
            }
            this.textPaint.setTextSize(GlobalState.counterH);
            this.textPaint.setColor(-1);
            // The label is centred within the row's elementWidth.
            BitmapLoader.drawText(strDate, originX + ((this.elementWidth - BitmapLoader.measureTextWidth(strDate, this.textPaint)) >> 1), this.timeLabelY, Paint.Align.LEFT, canvas, this.textPaint);
        }
        canvas.restore();
        canvas.save();
        // The second clip covers only the plot, so the line does not cross into the date strip.
        BitmapLoader.clipRect(this.plotLeft, this.plotTop, this.plotWidth, this.plotHeight, canvas);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(2.0f);
        this.linePaint.setColor(-65536);
        canvas.drawPath(path, this.linePaint);
        canvas.restore();
        int topLabelY = this.plotTop;
        this.textPaint.setColor(-1);
        this.textPaint.setTextSize(PriceFormat.fontSize);
        // When the formatted top value is at least as wide as the right column, every axis label
        // is drawn at counterH size instead.
        int textWidth = BitmapLoader.measureTextWidth(PriceFormat.formatPrice(c_TOP, precisi), PriceFormat.fontSize);
        if (textWidth >= this.rightLabelWidth) {
            this.textPaint.setTextSize(GlobalState.counterH);
        }
        // Left labels show the bar scale as raw integers; right labels show the line scale
        // formatted with the active precision.
        BitmapLoader.drawText("" + d_TOP, this.plotLeft, topLabelY, Paint.Align.RIGHT, canvas, this.textPaint);
        BitmapLoader.drawText(PriceFormat.formatPrice(c_TOP, precisi), this.labelX, topLabelY, Paint.Align.LEFT, canvas, this.textPaint);
        int line1Y = topLabelY + (this.plotHeight / 4);
        BitmapLoader.drawText("" + d_LINE1, this.plotLeft, line1Y, Paint.Align.RIGHT, canvas, this.textPaint);
        BitmapLoader.drawText(PriceFormat.formatPrice(c_LINE1, precisi), this.labelX, line1Y, Paint.Align.LEFT, canvas, this.textPaint);
        int line2Y = line1Y + (this.plotHeight / 4);
        BitmapLoader.drawText("" + d_LINE2, this.plotLeft, line2Y, Paint.Align.RIGHT, canvas, this.textPaint);
        BitmapLoader.drawText(PriceFormat.formatPrice(c_LINE2, precisi), this.labelX, line2Y, Paint.Align.LEFT, canvas, this.textPaint);
        int line3Y = line2Y + (this.plotHeight / 4);
        BitmapLoader.drawText("" + d_LINE3, this.plotLeft, line3Y, Paint.Align.RIGHT, canvas, this.textPaint);
        BitmapLoader.drawText(PriceFormat.formatPrice(c_LINE3, precisi), this.labelX, line3Y, Paint.Align.LEFT, canvas, this.textPaint);
        // The bottom labels are raised by one text height so they stay inside the plot.
        int bottomLabelY = (int) (line3Y + ((this.plotHeight / 4) - this.textPaint.getTextSize()));
        BitmapLoader.drawText("" + d_BOTTOM, this.plotLeft, bottomLabelY, Paint.Align.RIGHT, canvas, this.textPaint);
        BitmapLoader.drawText(PriceFormat.formatPrice(c_BOTTOM, precisi), this.labelX, bottomLabelY, Paint.Align.LEFT, canvas, this.textPaint);
    }

    /**
     * Turns a value measured from the scale bottom into a pixel offset from the plot top, keeping
     * two pixels spare. With plotHeight 102, value 45 and range 130: 100 - 100 * 45 / 130 = 100 -
     * 34 = 66. A zero range becomes 1, so flat data does not divide by zero.
     */
    private int valueToY(int value, int height) {
        if (height == 0) {
            height = 1;
        }
        return (this.plotHeight - 2) - (((this.plotHeight - 2) * value) / height);
    }

    /**
     * These listener callbacks do nothing; onLongPress is the only one that acts.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Shows the crosshair for a press inside the plot's horizontal span once initOffset has set
     * dataStartX; the detector passes the DOWN event, which the action check expects.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        int action = e.getAction();
        int x = (int) e.getX();
        int y = (int) e.getY();
        UrlRouter.logDebug("x=" + x + ";y=" + y);
        if (action == 0 && this.dataStartX != 0 && x >= this.dataStartX && x <= this.plotLeft + this.plotWidth) {
            showCrosshair(x, y);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
