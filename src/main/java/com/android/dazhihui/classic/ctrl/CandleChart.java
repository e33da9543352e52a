/*
 * Draws a candlestick chart of daily rows inside a screen rectangle, with a price axis strip on
 * the left and up to two marked rows labelled by name. setSource fixes the geometry, setMarks
 * supplies label names and packed date codes, and setData matches those codes to rows, then calls
 * layout to work out how many bars fit and which row starts the view so the newest rows are shown.
 * draw paints the grid, computes the visible price range in drawPriceAxis and only then places
 * bars in drawCandles, which needs that range. Each row holds a date code in column 0 and four
 * prices in columns 1 to 4.
 */
package com.android.dazhihui.classic.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;

public class CandleChart {
    /**
     * Rows from setData: column 0 is matched against mark dates, column 2 feeds the range maximum,
     * column 3 the minimum, and column 1 compared with column 4 decides whether a bar is rising.
     */
    private int[][] data;
    /**
     * Row index matched for each mark, or -1 when that mark was not found; null when no mark
     * matched at all, which turns labels off.
     */
    private int[] markRows;
    private String[] markNames;
    private int[] markCodes;
    private int decimals;

    public int top;
    public int width;
    public int height;
    public int left;
    public ScreenRect bounds;

    private int maxValue;
    private int minValue;
    private Canvas labelCanvas;
    private Paint axisPaint;
    private boolean labelShown;
    /**
     * Horizontal offset of the wick inside a bar slot, derived from barStep in layout.
     */
    private int barCenterOffset;
    /**
     * First data row drawn; rows before it scroll off to the left.
     */
    private int startIndex;
    private Bitmap labelBitmap;
    private int visibleCount;
    private int plotWidth;
    /**
     * Pixel width of one bar slot, set to 9 in the constructor.
     */
    private int barStep;
    private Paint labelPaint;
    /**
     * Box of the first label drawn in the current pass, as x, y, width, height, used to keep a
     * second label from overlapping it.
     */
    private int[] labelRect;
    /**
     * Width of the left price axis strip: four text heights plus 3 pixels.
     */
    private int axisWidth;

    public CandleChart() {
        this.bounds = null;
        this.markCodes = null;
        this.markNames = null;
        this.labelShown = false;
        this.labelRect = new int[4];
        this.axisPaint = new Paint(1);
        this.barStep = 9;
        this.maxValue = 0;
        this.minValue = 0;
        this.labelPaint = new Paint(1);
    }

    public void setSource(ScreenRect sourceRect) {
        this.width = sourceRect.getWidth();
        this.height = sourceRect.getHeight();
        this.left = sourceRect.getX();
        this.top = sourceRect.getY();
        this.bounds = sourceRect;
    }

    /**
     * Needs setMarks to have supplied non-null codes whenever data is non-empty, since markCodes
     * is read without a check. A null array is ignored; an empty array keeps the previous rows but
     * still re-runs layout.
     */
    public void setData(int[][] data, int decimals) {
        if (data == null) {
            return;
        }
        this.decimals = decimals;
        if (data.length > 0) {
            // At most two marks are matched against the rows
            int markCount;
            if (this.markCodes.length > 2) {
                markCount = 2;
            } else {
                markCount = this.markCodes.length;
            }
            this.markRows = new int[markCount];
            Arrays.fill(this.markRows, -1);
            String[] markNames = new String[markCount];
            for (int i = 0; i < markCount; i++) {
                // Mark codes are formatted as text so they can be compared as strings with the
                // formatted row dates.
                markNames[i] = UrlRouter.formatPackedDate(this.markCodes[i]);
            }
            int found = 0;
            for (int row = 0; row < data.length; row++) {
                String code = PriceFormat.formatTradeDate(data[row][0]);
                for (int j = 0; j < markNames.length; j++) {
                    // A row is assigned to the first mark whose date it equals, and the row scan
                    // stops early once as many matches as marks have been counted.
                    if (code.equals(markNames[j])) {
                        this.markRows[j] = row;
                        found++;
                        break;
                    }
                }
                if (found >= markCount) {
                    break;
                }
            }
            // With no match, the label pass in drawCandles is skipped entirely.
            if (found == 0) {
                this.markRows = null;
            }
            this.data = data;
        }
        layout();
    }

    /**
     * Derives the bar layout from width and the global text height. For example, with counterH 12
     * and width 300, axisWidth is 51, plotWidth 248, visibleCount 248 / 9 = 27 and barCenterOffset
     * 3; with 40 rows startIndex becomes 13, so the last 27 rows fill the plot.
     */
    public void layout() {
        this.axisWidth = (GlobalState.counterH * 4) + 3;
        this.plotWidth = (this.width - this.axisWidth) - 1;
        this.visibleCount = this.plotWidth / this.barStep;
        this.barCenterOffset = (this.barStep / 2) - 1;
        if (this.data != null) {
            this.startIndex = Math.max(0, this.data.length - this.visibleCount);
        }
        this.axisPaint.setTextSize((float) GlobalState.counterH);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        // Background reaches one pixel above and one below the bounds.
        BitmapLoader.fillBackground(this.left, this.top - 1, this.width, this.height + 2, canvas);
        drawGrid(canvas);
        // Without data only the empty grid is painted.
        if (this.data == null) {
            canvas.restore();
            return;
        }
        // Must run before drawCandles because it sets maxValue and minValue, which toY divides by.
        drawPriceAxis(canvas);
        drawCandles(canvas);
        canvas.restore();
    }

    public void setMarks(String[] names, int[] codes) {
        this.markCodes = codes;
        this.markNames = names;
    }

    private void drawGrid(Canvas canvas) {
        BitmapLoader.fillRect(this.left, this.top, this.width, this.height, -16777216, canvas);
        BitmapLoader.strokeRect(this.left, this.top, this.width, this.height, -4194304, canvas);
        BitmapLoader.linePaint.setColor(-4194304);
        // Solid vertical line separating the axis strip from the plot area.
        BitmapLoader.drawSlantLine((this.left + this.axisWidth) - 1, this.top, (this.left + this.axisWidth) - 1, this.top + this.height, canvas);
        BitmapLoader.linePaint.setColor(-6291456);
        int leftStart = this.left + this.axisWidth;
        int rightStart = this.left + this.width;
        // Dotted guides at one quarter, one half and three quarters of the height, one dot every 3
        // pixels, across the plot area only.
        int[] ys = new int[]{this.top + (this.height / 4), this.top + (this.height / 2), this.top + ((this.height * 3) / 4)};
        for (int y : ys) {
            for (int x = leftStart + 1; x < rightStart - 1; x += 3) {
                BitmapLoader.drawSlantLine(x, y, x, y, canvas);
            }
        }
    }

    private void drawCandles(Canvas canvas) {
        canvas.save();
        // Reset so the first label of this pass records its box for overlap checks.
        this.labelShown = false;
        canvas.clipRect(this.left, this.top, this.left + this.width, this.top + this.height);
        for (int idx = this.startIndex; idx < this.data.length; idx++) {
            // x is relative to left and already skips the axis strip, so bar k after startIndex
            // starts at axisWidth + k * barStep.
            int x = this.axisWidth + (idx - this.startIndex) * this.barStep;
            // A row is rising when column 1 does not exceed column 4; each case gets its own
            // colour and body style.
            boolean isUp = this.data[idx][1] <= this.data[idx][4];
            int color = isUp ? -65536 : -16711681;
            BitmapLoader.mainPaint.setColor(color);
            BitmapLoader.linePaint.setColor(color);
            int[] stick = new int[4];
            for (int i = 0; i < 4; i++) {
                // stick holds the y offsets from top for columns 1 to 4, in that order.
                stick[i] = toY(this.data[idx][i + 1] - this.minValue, this.maxValue - this.minValue);
            }
            // Two strokes through the slot centre, column 1 to column 3 and column 2 to column 4,
            // together span from the column 2 level down to the column 3 level.
            BitmapLoader.drawSlantLine((this.left + x) + this.barCenterOffset, this.top + stick[0], (this.left + x) + this.barCenterOffset, this.top + stick[2], canvas);
            BitmapLoader.drawSlantLine((this.left + x) + this.barCenterOffset, this.top + stick[1], (this.left + x) + this.barCenterOffset, this.top + stick[3], canvas);
            if (isUp) {
                // Rising bars are an outline whose top is the column 4 level, one pixel narrower
                // than a falling bar and never under 1 pixel wide.
                int bodyWidth = this.barStep - 2;
                if (bodyWidth <= 0) {
                    bodyWidth = 1;
                }
                BitmapLoader.strokeRect(this.left + x, this.top + stick[3], bodyWidth, stick[0] - stick[3], color, canvas);
            } else {
                // Falling bars are a filled block from the column 1 level down to the column 4
                // level, both end rows included.
                BitmapLoader.fillRect(this.left + x, this.top + stick[0], this.barStep - 1, (stick[3] - stick[0]) + 1, color, canvas);
            }
        }
        if (this.markRows != null) {
            int markDrawn = 0;
            // Labels come in a second pass so they sit over every bar; a mark whose row lies
            // before startIndex is not drawn.
            for (int i = this.startIndex; i < this.data.length; i++) {
                int markIdx = 0;
                while (markIdx < this.markRows.length) {
                    if (i == this.markRows[markIdx]) {
                        int x = this.axisWidth + (i - this.startIndex) * this.barStep;
                        boolean isUp = this.data[i][1] <= this.data[i][4];
                        int[] stick = new int[4];
                        for (int j = 0; j < 4; j++) {
                            stick[j] = toY(this.data[i][j + 1] - this.minValue, this.maxValue - this.minValue);
                        }
                        int labelX;
                        int labelY;
                        // The label is anchored at the top of the body: the column 4 level for
                        // rising bars, column 1 for falling ones.
                        if (isUp) {
                            labelX = this.left + x;
                            labelY = this.top + stick[3];
                        } else {
                            labelX = this.left + x;
                            labelY = this.top + stick[0];
                        }
                        // Pulls the label up so its full text height stays inside the bottom edge.
                        if (GlobalState.counterH + labelY > this.top + this.height) {
                            labelY = (this.top + this.height) - GlobalState.counterH;
                        }
                        drawLabel(this.markNames[markIdx], (this.barStep / 2) + labelX, labelY, canvas);
                        markDrawn++;
                    }
                    markIdx++;
                }
                // Stops once every mark has been drawn; an unmatched mark keeps -1 and never
                // matches, so the scan then runs to the last row.
                if (markDrawn >= this.markRows.length) {
                    break;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Renders one label as a translucent box with text on a new bitmap. The dash goes before the
     * text, or after it with the box moved left by its width when it would cross the right edge,
     * so the dash stays on the bar's side.
     */
    private void drawLabel(String text, int x, int y, Canvas canvas) {
        int width = BitmapLoader.measureTextWidth("--" + text, GlobalState.counterH);
        if (x + width > this.left + this.width) {
            text = text + "--";
            x -= width;
        } else {
            text = "--" + text;
        }
        width = BitmapLoader.measureTextWidth(text, GlobalState.counterH);
        // Shift the second label when it would overlap the first one
        if (this.labelShown && BitmapLoader.intersects(this.labelRect[0], this.labelRect[1], this.labelRect[2], this.labelRect[3], x, y, width, GlobalState.counterH)) {
            // Moves the second label just below the first, or just above it when below would cross
            // the bottom edge.
            y = this.labelRect[1] + GlobalState.counterH;
            if (GlobalState.counterH + y > this.top + this.height) {
                y = this.labelRect[1] - GlobalState.counterH;
            }
        }
        // The bitmap is 4 pixels taller than the shaded rectangle drawn into it and is placed 2
        // pixels above y.
        this.labelBitmap = Bitmap.createBitmap(width, GlobalState.counterH + 4, Bitmap.Config.ARGB_4444);
        this.labelCanvas = new Canvas(this.labelBitmap);
        this.labelPaint.setColor(-16777216);
        this.labelPaint.setAlpha(128);
        this.labelPaint.setStyle(Paint.Style.FILL);
        this.labelCanvas.drawRect(0.0f, 0.0f, (float) width, (float) GlobalState.counterH, this.labelPaint);
        int baselineY = (GlobalState.counterH - BitmapLoader.textOffset) + 2;
        this.labelPaint.setTextSize((float) GlobalState.counterH);
        this.labelPaint.setTextAlign(Paint.Align.LEFT);
        this.labelPaint.setColor(-256);
        this.labelCanvas.drawText(text, 0.0f, (float) (baselineY + 0), this.labelPaint);
        if (!this.labelShown) {
            this.labelShown = true;
            this.labelRect[0] = x;
            this.labelRect[1] = y;
            this.labelRect[2] = width;
            this.labelRect[3] = GlobalState.counterH;
        }
        if (this.labelBitmap != null) {
            BitmapLoader.drawBitmap(this.labelBitmap, x, y - 2, canvas);
        }
    }

    /**
     * Only visible rows count, so the vertical scale fits what is on screen.
     */
    private void drawPriceAxis(Canvas canvas) {
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        for (int idx = this.startIndex; idx < this.data.length; idx++) {
            if (this.data[idx][2] > this.maxValue) {
                this.maxValue = this.data[idx][2];
            }
            if (this.data[idx][3] < this.minValue) {
                this.minValue = this.data[idx][3];
            }
        }
        // Widens a range under 4 downwards so toY never divides by zero and the axis steps differ;
        // max 1000 and min 998 become 1000 and 996.
        if (this.maxValue - this.minValue < 4) {
            this.minValue = this.maxValue - 4;
        }
        drawAxisLabels(canvas, this.maxValue, this.minValue, this.decimals, false);
    }

    /**
     * Computes five evenly spaced levels from maxVal to minVal but draws only the inner three, in
     * one colour, skipping negatives. With 1000 and 996 they read 999, 998 and 997, right-aligned
     * against the axis strip.
     */
    private void drawAxisLabels(Canvas canvas, int maxVal, int minVal, int decimals, boolean colored) {
        for (int i = 0; i < 5; i++) {
            int value = maxVal - ((i * (maxVal - minVal)) / 4);
            if (value >= 0 && i != 0 && i != 4) {
                int y = (this.top + 2) + ((i * ((this.height - GlobalState.counterH) - 4)) / 4);
                String text = PriceFormat.formatPrice(value, decimals);
                int color;
                if (colored) {
                    if (i < 2) {
                        color = 16711680;
                    } else if (i == 2) {
                        color = -1;
                    } else {
                        color = -16711936;
                    }
                } else {
                    color = -65536;
                }
                this.axisPaint.setColor(color);
                BitmapLoader.drawText(text, (this.left + this.axisWidth) - 3, y, Paint.Align.RIGHT, canvas, this.axisPaint);
            }
        }
    }

    // Maps a value within the range to a y offset, larger values higher up
    private int toY(int value, int range) {
        // With height 101, a value of 25 in a range of 100 gives 100 - 25 = 75; value 0 maps to
        // the bottom row and a value equal to range maps to 0.
        return ((this.height - 1) - (((this.height - 1) * value) / range));
    }
}
