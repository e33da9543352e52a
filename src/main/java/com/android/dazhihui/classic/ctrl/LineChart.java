/*
 * Draws one price line across a screen rectangle, scaled symmetrically around a base value, with
 * one optional time mark labelled on the line. Callers set geometry with setSource and call
 * setMarks, setBaseValue and setPointCount before setData, since setData reads the first mark code
 * and the point count and fixGaps falls back to the base value. draw paints the grid, computes the
 * range in drawPriceAxis, then drawSeries plots the first pointCount rows, each with a time code
 * in column 0 and a price in column 1. X spacing uses the whole array length, so fewer points than
 * rows leave the right part empty.
 */
package com.android.dazhihui.classic.ctrl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;

public class LineChart {
    private int[][] data;
    /**
     * Number of leading rows plotted; zero makes draw show only the grid.
     */
    private int pointCount;

    private int decimals;

    public int top;
    public int width;
    public int height;
    public int left;
    public ScreenRect bounds;

    private int maxValue;
    private int minValue;
    /**
     * Centre of the vertical scale and fallback for missing prices.
     */
    private int baseValue;
    private Canvas labelCanvas;
    private Paint axisPaint;
    private Bitmap labelBitmap;
    private int[] markCodes;
    private String[] markNames;
    private Paint labelPaint;
    /**
     * Row whose time matches the first mark, or -1 when no label is drawn.
     */
    private int markIndex;
    /**
     * Starts true and is only ever set false, in draw, after which axis labels stay on the left.
     */
    private boolean labelOnRight;

    public LineChart() {
        this.bounds = null;
        this.pointCount = 0;
        this.markCodes = null;
        this.markNames = null;
        this.markIndex = -1;
        this.labelOnRight = true;
        this.axisPaint = new Paint(1);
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
        this.axisPaint.setTextSize((float) GlobalState.counterH);
    }

    public void setMarks(String[] names, int[] codes) {
        this.markCodes = codes;
        this.markNames = names;
    }

    public void setBaseValue(int baseValue) {
        this.baseValue = baseValue;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    /**
     * Only the first mark code is used, so setMarks must supply at least one code whenever
     * pointCount is positive; if several rows match, the last wins. With pointCount zero the array
     * is neither stored nor cleaned.
     */
    public void setData(int[][] data, int decimals) {
        if (data == null) {
            return;
        }
        this.decimals = decimals;
        if (this.pointCount > 0) {
            String mark0 = UrlRouter.formatPackedClock(this.markCodes[0]);
            for (int i = 0; i < this.pointCount; i++) {
                if (mark0.equals(PriceFormat.formatTime(data[i][0]))) {
                    this.markIndex = i;
                }
            }
            this.data = data;
            fixGaps();
        }
    }

    // Fills non-positive values from neighbouring points, falling back to the base value
    private void fixGaps() {
        // A forward pass copies the previous price into rows 1 to length - 2, a backward pass
        // copies the next price into rows length - 2 down to 0, and rows still non-positive get
        // baseValue. For example, prices 0, 5, 0, 7, 0 with base 6 become 0, 5, 5, 7, 0, then 5,
        // 5, 5, 7, 0, then 5, 5, 5, 7, 6. An exception, such as a null neighbour row, silently
        // ends that pass.
        try {
            for (int i = 1; i < this.data.length - 1; i++) {
                if (this.data[i] != null && this.data[i][1] <= 0) {
                    this.data[i][1] = this.data[i - 1][1];
                }
            }
        } catch (Exception e) {
        }
        try {
            for (int i = this.data.length - 2; i >= 0; i--) {
                if (this.data[i] != null && this.data[i][1] <= 0) {
                    this.data[i][1] = this.data[i + 1][1];
                }
            }
        } catch (Exception e2) {
        }
        if (this.data[0][1] <= 0) {
            this.data[0][1] = this.baseValue;
        }
        // Catching per row lets a null row be skipped while the others still get the base value.
        for (int idx = this.data.length - 1; idx > 0; idx--) {
            try {
                if (this.data[idx][1] <= 0) {
                    this.data[idx][1] = this.baseValue;
                }
            } catch (Exception e3) {
            }
        }
    }

    public void draw(Canvas canvas) {
        canvas.save();
        BitmapLoader.fillBackground(this.left, this.top - 1, this.width, this.height + 2, canvas);
        drawGrid(canvas);
        if (this.pointCount == 0) {
            canvas.restore();
            return;
        }
        // A non-null middle row moves the axis labels to the left edge.
        if (this.data[this.data.length / 2] != null) {
            this.labelOnRight = false;
        }
        drawPriceAxis(canvas);
        drawSeries(canvas);
        canvas.restore();
    }

    private void drawGrid(Canvas canvas) {
        BitmapLoader.mainPaint.setColor(-4194304);
        BitmapLoader.strokeRect(this.left, this.top, this.width, this.height, canvas);
        BitmapLoader.linePaint.setColor(-4194304);
        // Solid line at mid height, where the base value falls once the range is centred on it.
        BitmapLoader.drawSlantLine(this.left, (this.height / 2) + this.top, (this.width + this.left) - 1, (this.height / 2) + this.top, canvas);
        int[] ys = new int[]{this.top + (this.height / 4), this.top + (this.height / 2), this.top + ((this.height * 3) / 4)};
        int leftStart = this.left;
        int rightStart = this.left + this.width;
        for (int y : ys) {
            for (int x = leftStart + 1; x < rightStart - 1; x += 3) {
                BitmapLoader.drawSlantLine(x, y, x, y, canvas);
            }
        }
        // Dotted vertical line at the horizontal midpoint, one dot every 3 pixels.
        int x0 = this.left + (this.width / 2);
        int y0 = this.top + 1;
        int y1 = this.top + this.height;
        for (int y = y0; y <= y1; y += 3) {
            BitmapLoader.drawSlantLine(x0, y, x0, y, canvas);
        }
    }

    private void drawPriceAxis(Canvas canvas) {
        this.maxValue = Integer.MIN_VALUE;
        this.minValue = Integer.MAX_VALUE;
        // Only the first pointCount rows count towards the scale.
        for (int idx = 0; idx < this.pointCount; idx++) {
            if (this.data[idx][1] > this.maxValue) {
                this.maxValue = this.data[idx][1];
            }
            if (this.data[idx][1] < this.minValue) {
                this.minValue = this.data[idx][1];
            }
        }
        // Keep the range symmetric around the base value
        int delta = Math.max(Math.abs(this.maxValue - this.baseValue), Math.abs(this.minValue - this.baseValue));
        // A minimum half range of 2 keeps toY's divisor at least 4 when every price equals the
        // base. Base 1000 with prices from 995 to 1012 gives delta 12 and a scale of 988 to 1012.
        if (delta < 2) {
            delta = 2;
        }
        this.maxValue = this.baseValue + delta;
        this.minValue = this.baseValue - delta;
        drawAxisLabels(canvas, this.maxValue, this.minValue, this.decimals, true);
    }

    private void drawAxisLabels(Canvas canvas, int maxVal, int minVal, int decimals, boolean colored) {
        // All five levels are drawn unless negative; for 988 to 1012 they read 1012, 1006, 1000,
        // 994, 988, with the top two, the middle one and the bottom two in three colours.
        for (int i = 0; i < 5; i++) {
            int value = maxVal - ((i * (maxVal - minVal)) / 4);
            if (value >= 0) {
                // y is relative to top here; top is added when drawing.
                int y = 2 + ((i * ((this.height - GlobalState.counterH) - 4)) / 4);
                String text = PriceFormat.formatPrice(value, decimals);
                if (colored) {
                    int color;
                    if (i < 2) {
                        color = -65536;
                    } else if (i == 2) {
                        color = -1;
                    } else {
                        color = -16711936;
                    }
                    this.axisPaint.setColor(color);
                } else {
                    this.axisPaint.setColor(-65536);
                }
                if (this.labelOnRight) {
                    BitmapLoader.drawText(text, (this.left + this.width) - 3, y + this.top, Paint.Align.RIGHT, canvas, this.axisPaint);
                } else {
                    BitmapLoader.drawText(text, this.left + 2, y + this.top, Paint.Align.LEFT, canvas, this.axisPaint);
                }
            }
        }
    }

    private void drawSeries(Canvas canvas) {
        // Starting at x 0 on the first point's level makes the first segment a single dot, so the
        // line begins at point 0.
        int y0 = toY(this.data[0][1] - this.minValue, this.maxValue - this.minValue);
        int x0 = 0;
        for (int j = 0; j < this.pointCount; j++) {
            // Spacing divides by data.length, not pointCount; width 300 with 240 rows puts point
            // 119 at x 148.
            int x1 = (this.width * j) / this.data.length;
            int y1 = toY(this.data[j][1] - this.minValue, this.maxValue - this.minValue);
            BitmapLoader.drawSlantLine(x0 + this.left, this.top + y0, this.left + x1, this.top + y1, -1, canvas);
            x0 = x1;
            y0 = y1;
        }
        if (this.markIndex < 0) {
            return;
        }
        // x is relative to left here, which is why the right-edge check compares against width.
        int x = (this.width * this.markIndex) / this.data.length;
        int y = this.top + toY(this.data[this.markIndex][1] - this.minValue, this.maxValue - this.minValue);
        if (GlobalState.counterH + y > this.top + this.height) {
            y = (this.top + this.height) - GlobalState.counterH;
        }
        String text = "--" + this.markNames[0];
        int width = BitmapLoader.measureTextWidth(text, GlobalState.counterH);
        // Put the label left of the point when it would run past the right edge
        if (x + width > this.width) {
            text = this.markNames[0] + "--";
            width = BitmapLoader.measureTextWidth(text, GlobalState.counterH);
            x -= width;
        }
        // A new bitmap is made on every draw; it is 4 pixels taller than the shaded box and placed
        // at y with no offset.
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
        if (this.labelBitmap != null) {
            BitmapLoader.drawBitmap(this.labelBitmap, this.left + x, y, canvas);
        }
    }

    // Maps a value within the range to a y offset, larger values higher up
    private int toY(int value, int range) {
        // With height 101 and a range of 24 (988 to 1012), price 1000 gives value 12 and y 100 -
        // 50 = 50, the mid line.
        return ((this.height - 1) - (((this.height - 1) * value) / range));
    }
}
