/*
 * Draws an intraday price chart from binary packets. setStaticData reads the stock code, name,
 * price mode, decimal places and base price, and it wipes all chart state whenever the code
 * changes. setDynamicData keeps only the current price and the high and low limits. setLineNewData
 * decodes point rows, merges them into priceData by matching times, fills zero gaps and then calls
 * recalculateLayout. recalculateLayout, which also runs from onLayout, sizes the chart rectangle,
 * computes a price range centred on the base price and posts a redraw. onDraw then paints the
 * grid, time labels, filled price line and price labels, in that order.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.PriceFormat;

public class DzhMinuteView extends View {
    private static final int LINE_COLOR = -10987432;
    private static final int PADDING = 2;
    private static Paint.FontMetrics fontMetrics = null;
    private int currentPrice;
    private int highLimit;
    private int lowLimit;
    private int dataType;
    private int prevClosePrice;
    private int decimalPlaces;
    private int topPadding;
    private int bottomPadding;
    /**
     * Number of rows in the most recent setLineNewData packet.
     */
    private int pointCount;
    /**
     * Rows of priceData filled so far. Range scanning and drawing only look at rows below this
     * index.
     */
    private int dataCount;
    /**
     * Index in priceData where the latest packet's first row was placed.
     */
    private int startIndex;
    private int height;
    private int position;
    /**
     * Vertical scale bounds set by getMaxMinData. Once data exists they are symmetric around
     * prevClosePrice, except in price mode 0 with a zero base, where they are fixed at 0 and 2.
     */
    private int maxPrice;
    private int minPrice;
    private int maxVolume;
    /**
     * Number of x positions across the chart. The line advances chartRect.width()/(totalPoints −
     * 1) per row.
     */
    private int totalPoints;
    private int width;

    private float smallFontSize;
    private float smallestFontSize;

    private int gridColor;
    private Rect chartRect;
    private Paint textPaint;    // 画文字的工具
    private Paint solidPaint;   // 画实线
    private Paint dashPaint;    // 画虚线
    private Paint linePaint;    // 画折线
    /**
     * One row per point: column 0 time, column 1 price, column 2 a second value that also counts
     * toward the price range, column 3 replaced by fillMissingData with a difference of
     * volumeData, and column 4 present only when dataType is 1.
     */
    private int[][] priceData;
    private Paint fillPaint;    // 填充
    private String stockName;
    private String stockCode;
    private int priceMode;
    private String currentPriceText;
    /**
     * Column 3 values as received, one per time slot. They are kept apart from priceData so that
     * differences between neighbouring slots can be taken after each merge.
     */
    private int[] volumeData;
    /**
     * -1 until data has been applied. After that it holds the millisecond time of the latest
     * setter call, or 1 after expireFreshTime.
     */
    private long lastFreshTime;
    private String openTimeLabel;
    private String closeTimeLabel;

    public DzhMinuteView(Context context) {
        this(context, null);
    }

    public DzhMinuteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.gridColor = LINE_COLOR;
        this.resetState();
    }

    /**
     * Needs width and height from onLayout. chartRect leaves a band of one small-font height plus
     * 4 px above for the name and prices, a band of one smallest-font height plus 4 px below for
     * time labels, and PADDING on each side. postInvalidate lets setLineNewData trigger a redraw
     * from a non-UI thread.
     */
    private void recalculateLayout() {
        this.currentPriceText = PriceFormat.formatChange(this.currentPrice, this.prevClosePrice);
        this.topPadding = this.getFontHeight(this.smallFontSize) + 0x4;
        this.bottomPadding = this.getFontHeight(this.smallestFontSize) + 0x4;
        this.chartRect = new Rect(PADDING, this.topPadding, this.width - PADDING, this.height - this.bottomPadding);
        this.getMaxMinData();
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        this.drawGrid(canvas);
        this.drawTimeLabels(canvas);
        this.drawPriceLine(canvas);
        this.drawLabels(canvas);
        canvas.restore();
    }

    /**
     * Row i is drawn at x = left + i·stepX and y = bottom − (price − minPrice)·scaleY. For
     * example, a 240 × 200 px chart with 241 points and a range of 960..1040 gives stepX 1 and
     * scaleY 2.5, so price 1000 at row 10 lands at (left+10, bottom−100). getMaxMinData keeps
     * maxPrice above minPrice whenever priceData is set, so scaleY never divides by zero.
     */
    private void drawPriceLine(Canvas canvas) {
        canvas.save();
        if(null != this.priceData && this.dataCount > 0 && this.totalPoints > 0) {
            canvas.clipRect(this.chartRect);
            Path linePath = new Path();
            Path fillPath = new Path();
            float stepX = (float)this.chartRect.width() * 1.0F / (float)(this.totalPoints - 1);
            float scaleY = (float)this.chartRect.height() * 1.0F / (float)(this.maxPrice - this.minPrice);
            linePath.moveTo((float)this.chartRect.left, (float)this.chartRect.bottom - (float)(this.priceData[0][1] - this.minPrice) * scaleY);
            fillPath.moveTo((float)this.chartRect.left, (float)this.chartRect.bottom);
            // Tracks the smallest y, which is the highest point of the line, so the gradient
            // starts at the line's peak rather than at the chart top.
            float topY = -1.0F;

            int index;
            for(index = 0; index < this.dataCount; ++index) {
                float y = (float)this.chartRect.bottom - (float)(this.priceData[index][1] - this.minPrice) * scaleY;
                linePath.lineTo((float)this.chartRect.left + (float)index * stepX, y);
                fillPath.lineTo((float)this.chartRect.left + (float)index * stepX, y);
                if(topY == -1.0F) {
                    topY = y;
                } else if(y < topY) {
                    topY = y;
                }
            }

            // Drops from the last row straight down to the bottom edge, and close() returns to the
            // bottom-left start, enclosing the area under the line.
            fillPath.lineTo((float)this.chartRect.left + (float)(this.dataCount - 1) * stepX, (float)this.chartRect.bottom);
            fillPath.close();
            this.fillPaint.setShader(new LinearGradient((float)this.chartRect.left, topY, (float)this.chartRect.left, (float)this.chartRect.bottom, -1291869696, -1308622848, Shader.TileMode.MIRROR));
            canvas.drawPath(fillPath, this.fillPaint);
            canvas.drawPath(linePath, this.linePaint);
            canvas.restore();
        }

    }

    /**
     * The top band holds the name (cut to 5 characters plus ".."), the change text at the right,
     * and the current price centred between them. Inside the chart, the max label sits at the top,
     * the min label near the bottom and the mid label halfway. Nothing is drawn without chart
     * data.
     */
    private void drawLabels(Canvas canvas) {
        if(null == this.priceData || this.dataCount <= 0 || this.totalPoints <= 0) return;
        String shortName;
        if(this.stockName.length() > 5) {
            shortName = this.stockName.substring(0, 5) + "..";
            this.drawText(shortName, (float) this.chartRect.left, 2.0F, this.smallFontSize, -1, Paint.Align.LEFT, canvas);
        } else {
            this.drawText(this.stockName, (float) this.chartRect.left, 2.0F, this.smallFontSize, -1, Paint.Align.LEFT, canvas);
        }

        // Because the range is symmetric, this works out to prevClosePrice, so the mid label marks
        // the same base price as the solid centre grid line.
        int midPrice = (this.maxPrice - this.minPrice) / 2 + this.minPrice;
        int divisor = 1;

        for(int n = 0; n < this.decimalPlaces; ++n) {
            divisor *= 10;
        }

        String maxText;
        String minText;
        String midText;
        // 价格过大时去掉小数部分显示
        if(this.decimalPlaces > 0 && String.valueOf(this.minPrice).length() > this.decimalPlaces && this.maxPrice / divisor >= 1000) {
            maxText = String.valueOf(this.maxPrice).substring(0, String.valueOf(this.maxPrice).length() - this.decimalPlaces);
            minText = String.valueOf(this.minPrice).substring(0, String.valueOf(this.minPrice).length() - this.decimalPlaces);
            midText = String.valueOf(midPrice).substring(0, String.valueOf(midPrice).length() - this.decimalPlaces);
        } else {
            maxText = PriceFormat.formatPrice(this.maxPrice, this.decimalPlaces);
            minText = PriceFormat.formatPrice(this.minPrice, this.decimalPlaces);
            midText = PriceFormat.formatPrice(midPrice, this.decimalPlaces);
        }

        // The max label uses the colour getZdColor returns for a rise, and the min label uses the
        // colour it returns for a fall.
        this.drawText(maxText, (float)this.chartRect.left, (float)this.chartRect.top, this.smallFontSize, -65536, Paint.Align.LEFT, canvas);
        // drawText takes the top of the text, so the label is raised by topPadding (one font
        // height plus 4) to keep it inside the chart.
        this.drawText(minText, (float)this.chartRect.left, (float)(this.chartRect.bottom - this.topPadding + 2), this.smallFontSize, -16711936, Paint.Align.LEFT, canvas);
        this.drawText(midText, (float)this.chartRect.left, (float)(this.chartRect.top + (this.chartRect.height() - this.topPadding) / 2 + 2), this.smallFontSize, -1, Paint.Align.LEFT, canvas);
        this.drawText(this.currentPriceText, (float)this.chartRect.right, 2.0F, this.smallFontSize, this.getZdColor(), Paint.Align.RIGHT, canvas);
        // For example, with left 2 and a name 60 px wide, nameRight is 62. With right 318 and
        // change text 56 px wide, the gap is 200 and the price is centred at x 162.
        int nameRight = this.chartRect.left + this.measureTextWidth(this.stockName.length() > 5 ? this.stockName.substring(0, 5) + ".." : this.stockName, this.smallFontSize);
        int gap = this.chartRect.right - this.measureTextWidth(this.currentPriceText, this.smallFontSize) - nameRight;
        float centerX = (float)gap / 2.0F + (float)nameRight;
        this.drawText(PriceFormat.formatPrice(this.currentPrice, this.decimalPlaces), centerX, 2.0F, this.smallFontSize, this.getZdColor(), Paint.Align.CENTER, canvas);
    }

    /**
     * Draws a solid border, then splits the chart into 4 rows and 3 columns. The centre horizontal
     * line is solid and the other inner lines are dashed, all at 0.5 px.
     */
    private void drawGrid(Canvas canvas) {
        int color = this.gridColor;
        this.drawSolidLine(canvas, (float)this.chartRect.left, (float)this.chartRect.top, (float)this.chartRect.right, (float)this.chartRect.top, 1.0F, color);
        this.drawSolidLine(canvas, (float)this.chartRect.left, (float)this.chartRect.bottom, (float)this.chartRect.right, (float)this.chartRect.bottom, 1.0F, color);
        this.drawSolidLine(canvas, (float)this.chartRect.left, (float)this.chartRect.top, (float)this.chartRect.left, (float)this.chartRect.bottom, 1.0F, color);
        this.drawSolidLine(canvas, (float)this.chartRect.right, (float)this.chartRect.top, (float)this.chartRect.right, (float)this.chartRect.bottom, 1.0F, color);
        float rowHeight = (float)this.chartRect.height() / 4.0F;
        float columnWidth = (float)this.chartRect.width() / 3.0F;
        this.drawDashedLine(canvas, (float)this.chartRect.left, (float)this.chartRect.top + rowHeight, (float)this.chartRect.right, (float)this.chartRect.top + rowHeight, 0.5F, color);
        this.drawDashedLine(canvas, (float)this.chartRect.left, (float)this.chartRect.top + 3.0F * rowHeight, (float)this.chartRect.right, (float)this.chartRect.top + 3.0F * rowHeight, 0.5F, color);
        this.drawSolidLine(canvas, (float)this.chartRect.left, (float)this.chartRect.top + 2.0F * rowHeight, (float)this.chartRect.right, (float)this.chartRect.top + 2.0F * rowHeight, 0.5F, color);
        this.drawDashedLine(canvas, (float)this.chartRect.left + columnWidth, (float)this.chartRect.top, (float)this.chartRect.left + columnWidth, (float)this.chartRect.bottom, 0.5F, color);
        this.drawDashedLine(canvas, (float)this.chartRect.left + 2.0F * columnWidth, (float)this.chartRect.top, (float)this.chartRect.left + 2.0F * columnWidth, (float)this.chartRect.bottom, 0.5F, color);
    }

    private void drawTimeLabels(Canvas canvas) {
        this.drawText(this.openTimeLabel, (float)this.chartRect.left, (float)(this.chartRect.bottom + 2), this.smallestFontSize, -1, Paint.Align.LEFT, canvas);
        this.drawText(this.closeTimeLabel, (float)this.chartRect.right, (float)(this.chartRect.bottom + 2), this.smallestFontSize, -1, Paint.Align.RIGHT, canvas);
    }

    /**
     * Callers pass the top of the text. Subtracting the negative ascent moves the baseline down by
     * the ascent height. The static fontMetrics is overwritten on every call.
     */
    private void drawText(String text, float x, float y, float textSize, int color, Paint.Align align, Canvas canvas) {
        if(this.textPaint == null) {
            this.textPaint = new Paint(1);
        }

        this.textPaint.setTextSize(textSize);
        this.textPaint.setColor(color);
        this.textPaint.setTextAlign(align);
        fontMetrics = this.textPaint.getFontMetrics();
        canvas.drawText(text, x, y - fontMetrics.ascent, this.textPaint);
    }

    private void drawSolidLine(Canvas canvas, float startX, float startY, float stopX, float stopY, float strokeWidth, int color) {
        if(this.solidPaint == null) {
            this.solidPaint = new Paint(1);
        }

        this.solidPaint.setColor(color);
        this.solidPaint.setStrokeWidth(strokeWidth);
        canvas.drawLine(startX, startY, stopX, stopY, this.solidPaint);
    }

    private void drawDashedLine(Canvas canvas,float startX, float startY, float stopX, float stopY, float strokeWidth, int color) {
        if(this.dashPaint == null) {
            this.dashPaint = new Paint(1);
        }

        // Dashes 3 px on and 3 px off, starting 3 px into the pattern. A new effect object is
        // built on each call.
        DashPathEffect effect = new DashPathEffect(new float[]{3.0F, 3.0F, 3.0F, 3.0F}, 3.0F);
        this.dashPaint.setColor(color);
        this.dashPaint.setStrokeWidth(strokeWidth);
        this.dashPaint.setAntiAlias(true);
        this.dashPaint.setPathEffect(effect);
        canvas.drawLine(startX, startY, stopX, stopY, this.dashPaint);
    }

    // 时间按HHMM编码，取小时部分
    private int getIntegerPart(int value) {
        return value / 100;
    }

    // 时间按HHMM编码，取分钟部分
    private int getFractionPart(int value) {
        return value % 100;
    }

    /**
     * Picks one colour for a rise above the base price, another for a fall and -1 when unchanged.
     * The current price, change text and max/min labels share these colours.
     */
    private int getZdColor() {
        return this.currentPrice > this.prevClosePrice ? -65536 : (this.currentPrice < this.prevClosePrice ? -16711936 : -1);
    }

    /**
     * Treats a zero in column 1, column 2 or volumeData as missing. The forward pass, from row 1,
     * copies the previous row's value into each gap and skips null rows; for example, prices 1010,
     * 0, 0, 1020 become 1010, 1010, 1010, 1020.
     */
    private void fillMissingData() {
        int i;
        try {
            for(i = 1; i < this.priceData.length - 1; ++i) {
                if(null != this.priceData[i]) {
                    if(this.priceData[i][1] == 0) {
                        this.priceData[i][1] = this.priceData[i - 1][1];
                    }

                    if(this.priceData[i][2] == 0) {
                        this.priceData[i][2] = this.priceData[i - 1][2];
                    }

                    if(this.volumeData[i] == 0) {
                        this.volumeData[i] = this.volumeData[i - 1];
                    }
                }
            }
        } catch (Exception e) {
        }

        // The backward pass copies the next row's value into remaining zeros. Because the try
        // wraps the whole loop, any exception ends this pass.
        try {
            for(i = this.priceData.length - 1; i >= 0; --i) {
                if(this.priceData[i] != null) {
                    if(this.priceData[i][1] == 0) {
                        this.priceData[i][1] = this.priceData[i + 1][1];
                    }

                    if(this.priceData[i][2] == 0) {
                        this.priceData[i][2] = this.priceData[i + 1][2];
                    }

                    if(this.volumeData[i] == 0) {
                        this.volumeData[i] = this.volumeData[i + 1];
                    }
                }
            }
        } catch (Exception e) {
        }

        // If row 0 still has no price, both of its price columns fall back to the base price.
        if(this.priceData[0][1] == 0) {
            this.priceData[0][1] = this.prevClosePrice;
            this.priceData[0][2] = this.prevClosePrice;
        }

        // Here the try sits inside the loop, so an exception, such as from a null row, skips only
        // that row. Row 0 is never visited.
        for(i = this.priceData.length - 1; i > 0; --i) {
            try {
                if(this.priceData[i][1] == 0) {
                    this.priceData[i][1] = this.prevClosePrice;
                }

                if(this.priceData[i][2] == 0) {
                    this.priceData[i][2] = this.prevClosePrice;
                }

                // For example, volumeData 500 then 530 gives column 3 the value 30.
                this.priceData[i][3] = this.volumeData[i] - this.volumeData[i - 1];
            } catch (Exception e) {
            }
        }

        this.priceData[0][3] = this.priceData[0][3];
    }

    /**
     * Scans rows below dataCount, skipping null ones. Columns 1 and 2 feed the price range and
     * column 3 feeds maxVolume. The scanned range is then replaced by a range centred on
     * prevClosePrice, and only the mode 0 branch uses the scanned values.
     */
    private void getMaxMinData() {
        if (this.priceData != null) {
            this.maxPrice = Integer.MIN_VALUE;
            this.minPrice = Integer.MAX_VALUE;
            this.maxVolume = Integer.MIN_VALUE;

            for (int i = 0; i < this.dataCount; ++i) {
                if(null == this.priceData[i]) continue;
                if (this.priceData[i][1] > this.maxPrice) {
                    this.maxPrice = this.priceData[i][1];
                }

                if (this.priceData[i][1] < this.minPrice) {
                    this.minPrice = this.priceData[i][1];
                }

                if (this.priceData[i][2] > this.maxPrice) {
                    this.maxPrice = this.priceData[i][2];
                }

                if (this.priceData[i][2] < this.minPrice) {
                    this.minPrice = this.priceData[i][2];
                }

                if (this.priceData[i][3] > this.maxVolume) {
                    this.maxVolume = this.priceData[i][3];
                }
            }

            int maxDiff;
            if (this.priceMode == 0) {
                if (this.prevClosePrice == 0) {
                    this.maxPrice = 2;
                    this.minPrice = 0;
                } else {
                    // 以昨收为中心，按最大涨跌百分比上下对称
                    maxDiff = Math.max(Math.abs(this.maxPrice - this.prevClosePrice), Math.abs(this.minPrice - this.prevClosePrice));
                    // For example, with base 1000, max 1030 and min 985, maxDiff is 30. That gives
                    // 30·100/1000 + 1 = 4 percent, an offset of 40, and a range of 960..1040. The
                    // +1 and the minimum offset of 1 keep the range non-empty.
                    maxDiff = maxDiff * 100 / this.prevClosePrice + 1;
                    int offset = Math.max(this.prevClosePrice * maxDiff / 100, 1);
                    this.maxPrice = this.prevClosePrice + offset;
                    this.minPrice = this.prevClosePrice - offset;
                }
            } else {
                // For example, with limits 1100 and 900 around base 1000, maxDiff is 100 and the
                // range is 900..1100. A maxDiff below 2 is raised to 2, so the range spans at
                // least 4 units.
                this.maxPrice = this.highLimit;
                this.minPrice = this.lowLimit;
                maxDiff = Math.max(Math.abs(this.maxPrice - this.prevClosePrice), Math.abs(this.minPrice - this.prevClosePrice));
                if (maxDiff < 2) {
                    maxDiff = 2;
                }

                maxDiff = this.prevClosePrice + maxDiff;
                this.maxPrice = maxDiff;
                this.minPrice = 2 * this.prevClosePrice - maxDiff;
            }

            if (this.maxVolume < 2) {
                this.maxVolume = 2;
            }

        }
    }

    /**
     * Rows stay null until System.arraycopy puts packet rows into them.
     */
    private void setDataLen(int dataLen)
    {
        this.priceData = new int[dataLen][];
        this.volumeData = new int[dataLen];
    }

    /**
     * Searches backwards for the latest row with the same time. It returns dataCount when none
     * matches, which means the packet is appended.
     */
    private int findStartIndex(int time) {
        for (int k = this.dataCount - 1; k >= 0; --k) {
            if (this.priceData[k][0] == time) {
                return k;
            }
        }
        return this.dataCount;
    }

    /**
     * Full line height, rounded up: ceil(descent − ascent).
     */
    private int getFontHeight(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int)Math.ceil((double)(metrics.descent - metrics.ascent));
    }

    /**
     * Width of the tight glyph bounds, or 0 for null or empty text.
     */
    private int measureTextWidth(String text, float textSize) {
        if(text != null && text.length() != 0) {
            Paint paint = new Paint(1);
            paint.setTextSize(textSize);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.width();
        } else {
            return 0;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.width = right - left;
        this.height = bottom - top;
        this.recalculateLayout();
    }

    public int getPosition() {
        return this.position;
    }

    public String getStockCode() {
        return this.stockCode == null?null:this.stockCode.trim();
    }

    public String getStockName() {
        return this.stockName == null?null:this.stockName.trim();
    }

    public long getLastFreshTime() {
        return this.lastFreshTime;
    }

    /**
     * Keeps -1 as the never-loaded marker. Any loaded view gets 1, which is older than any
     * currentTimeMillis stamp.
     */
    public void expireFreshTime() {
        if(this.lastFreshTime != -1L) {
            this.lastFreshTime = 1L;
        }

    }

    /**
     * Called from the constructor and from setStaticData when the code changes. It drops all point
     * data so drawing skips the chart, and it restores the name, labels and the default 241 points
     * (240 steps). It also reloads the font sizes and builds fresh line and fill paints. chartRect
     * is left as it was.
     */
    public void resetState() {
        this.priceData = (int[][])null;
        this.currentPriceText = "-";
        this.dataType = -1;
        this.stockName = "-";
        this.stockCode = null;
        this.dataCount = 0;
        this.pointCount = 0;
        // These defaults are replaced only by the session block in setLineNewData.
        this.openTimeLabel = "9:30";
        this.closeTimeLabel = "15:00";
        this.totalPoints = 241;
        this.lastFreshTime = -1L;
        this.startIndex = 0;
        this.position = 0;
        this.smallFontSize = this.getResources().getDimension(R.dimen.font_smaller);
        this.smallestFontSize = this.getResources().getDimension(R.dimen.font_smallest);
        this.linePaint = new Paint(1);
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.linePaint.setColor(-1);
        this.linePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Fields are read in a fixed order; skipped reads consume fields nobody uses. The state resets
     * when no code is stored yet or the code differs. On an exception, the stack trace is printed,
     * fields read before the failure stay set and lastFreshTime is not updated.
     */
    public void setStaticData(byte[] staticData) {
        if(null != staticData) {
            try {
                DataStreamReader staticDataReader = new DataStreamReader(staticData);
                String stockCode = staticDataReader.readString();
                if (this.stockCode == null || !stockCode.equals(this.stockCode)) {
                    this.resetState();
                }

                this.stockCode = stockCode;
                this.stockName = staticDataReader.readString();
                this.priceMode = staticDataReader.readByte();
                this.decimalPlaces = staticDataReader.readByte();
                staticDataReader.readUnsignedShort();
                int basePrice = staticDataReader.readRawInt();
                staticDataReader.readRawInt();
                staticDataReader.readRawInt();
                staticDataReader.readRawInt();
                int alternateBasePrice = staticDataReader.readRawInt();
                // For price modes 7, 8 and 0x11, the fifth int replaces the first as the base
                // price, unless it is 0.
                if (this.priceMode != 7 && this.priceMode != 8 && this.priceMode != 0x11) {
                    this.prevClosePrice = basePrice;
                } else if (alternateBasePrice == 0) {
                    this.prevClosePrice = basePrice;
                } else {
                    this.prevClosePrice = alternateBasePrice;
                }

                this.lastFreshTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the current price and the two limits are kept; everything else is read just to advance
     * the reader. No redraw happens here: currentPriceText and the scale pick up the new values on
     * the next recalculateLayout, from onLayout or setLineNewData.
     */
    public void setDynamicData(byte[] dynamicData) {
        if(null != dynamicData) {
            try {
                DataStreamReader dynamicDataReader = new DataStreamReader(dynamicData);
                int dataFlag = dynamicDataReader.readByte();
                this.currentPrice = dynamicDataReader.readRawInt();
                dynamicDataReader.readRawInt();
                this.highLimit = dynamicDataReader.readRawInt();
                this.lowLimit = dynamicDataReader.readRawInt();
                dynamicDataReader.readRawInt();
                dynamicDataReader.readRawInt();
                dynamicDataReader.readRawInt();
                dynamicDataReader.readRawInt();
                dynamicDataReader.readRawInt();
                // Packets flagged 1 carry three extra ints before the trailer.
                if (dataFlag == 1) {
                    dynamicDataReader.readRawInt();
                    dynamicDataReader.readRawInt();
                    dynamicDataReader.readRawInt();
                }

                dynamicDataReader.readUnsignedShort();
                // A count-prefixed list of int pairs is consumed and discarded.
                int count = dynamicDataReader.readUnsignedShort();

                for(int i = 0; i < count; ++i) {
                    dynamicDataReader.readRawInt();
                    dynamicDataReader.readRawInt();
                }

                this.lastFreshTime = System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * startIndex：新数据和原始数据的重叠下标，startIndex的原始数据已过时，startIndex后数据全部要追加；<br>
     * dataCount：已有数据点数，startIndex+新数据长度 = 新的dataCount
     */
    public synchronized void setLineNewData(byte[] lineNewData) {
        if(null != lineNewData) {
            try {
                DataStreamReader lineNewDataReader = new DataStreamReader(lineNewData);
                // The header is a type byte, two skipped bytes, position and row count; the type
                // decides whether rows have 4 or 5 columns.
                this.dataType = lineNewDataReader.readByte();
                lineNewDataReader.readByte();
                lineNewDataReader.readByte();
                this.position = lineNewDataReader.readUnsignedShort();
                this.pointCount = lineNewDataReader.readUnsignedShort();
                // The session block is read only when GlobalState.selectedRow is 2. Otherwise the
                // reader goes straight to the rows and the current totalPoints and priceData are
                // reused, so priceData must already exist; if it does not, the volumeData write
                // throws and the exception is caught below.
                if (GlobalState.selectedRow == 2) {
                    int minutes = 0;
                    int interval = lineNewDataReader.readByte();
                    int sectionCount = lineNewDataReader.readUnsignedShort();

                    for (int section = 0; section < sectionCount; ++section) {
                        int startTime = lineNewDataReader.readUnsignedShort();
                        int endTime = lineNewDataReader.readUnsignedShort();
                        int startHour = this.getIntegerPart(startTime);
                        int endHour = this.getIntegerPart(endTime);
                        int startMinute = this.getFractionPart(startTime);
                        int endMinute = this.getFractionPart(endTime);
                        int duration;
                        // Times are HHMM. For example, 930 to 1130 gives 2·60 + 0 = 120 minutes,
                        // and 2100 to 230 takes the wrap branch: (23−21)·60 + 60 + 150 = 330
                        // minutes.
                        if (startHour <= endHour) {
                            duration = (endHour - startHour) * 60 + (endMinute - startMinute);
                        } else {
                            // 跨越午夜的交易时段
                            duration = (23 - startHour) * 60 + (60 - startMinute) + (endHour * 60 + endMinute);
                        }

                        // Converts minutes to slots; for example, interval 5 turns 120 minutes
                        // into 24.
                        minutes += duration / interval;
                        // With several sections, the open label comes from the first section's
                        // start and the close label from the last section's end. A single section
                        // supplies both, e.g. 930 gives "9:30" and 1500 gives "15:00".
                        if (sectionCount > 1) {
                            if (section == 0) {
                                this.openTimeLabel =
                                        startHour + ":" + (startMinute == 0 ? "00" : startMinute + "");
                            }

                            if (section == sectionCount - 1) {
                                this.closeTimeLabel =
                                        endHour + ":" + (endMinute == 0 ? "00" : endMinute + "");
                            }
                        } else {
                            this.openTimeLabel =
                                    startHour + ":" + (startMinute == 0 ? "00" : startMinute + "");
                            this.closeTimeLabel =
                                    endHour + ":" + (endMinute == 0 ? "00" : endMinute + "");
                        }
                    }

                    if (minutes < 0) {
                        minutes = 241;
                    }

                    // Adds one slot so both ends of the session get a point; for example, 240
                    // minutes give 241 points.
                    ++minutes;
                    this.totalPoints = minutes;
                    // A size change discards all old rows and starts from an empty chart.
                    if (this.priceData == null || this.priceData.length != this.totalPoints) {
                        this.setDataLen(this.totalPoints);
                        this.dataCount = 0;
                    }
                }

                if (this.pointCount == 0) {}
                int[][] newData;

                if (this.dataType == 1) {
                    newData = new int[this.pointCount][5];
                } else {
                    newData = new int[this.pointCount][4];
                }

                for(int idx = 0; idx < newData.length; ++idx) {
                    // Read order is time, price, then the value stored in column 3, then the one
                    // stored in column 2.
                    newData[idx][0] = lineNewDataReader.readRawInt();
                    newData[idx][1] = lineNewDataReader.readRawInt();
                    newData[idx][3] = lineNewDataReader.readRawInt();
                    newData[idx][2] = lineNewDataReader.readRawInt();
                    if (this.dataType == 1) {
                        newData[idx][4] = lineNewDataReader.readRawInt();
                    }

                    // Volume slots follow the same time match used to place the rows below.
                    // Writes past totalPoints are dropped.
                    if (idx == 0 && this.dataCount != 0) {
                        this.startIndex = this.findStartIndex(newData[0][0]);
                    }
                    // The first packet fills volume slots from 0, matching where its rows are
                    // copied below.
                    if (this.dataCount == 0) {
                        this.volumeData[idx] = newData[idx][3];
                    } else if (this.startIndex + idx < this.totalPoints) {
                        this.volumeData[this.startIndex + idx] = newData[idx][3];
                    }
                }

                int length = newData.length;
                // Merges by time. For example, with dataCount 100 and the packet's first time
                // equal to row 97's, five new rows overwrite from 97 and dataCount becomes 102.
                // With no match, the rows are appended at dataCount. A copy past priceData.length
                // throws and is caught.
                if (length > 0) {
                    if (this.dataCount != 0) {
                        int firstTime = newData[0][0];
                        this.startIndex = this.dataCount;

                        for(int k = this.dataCount - 1; k >= 0; --k) {
                            if(this.priceData[k][0] == firstTime) {
                                this.startIndex = k;
                                break;
                            }
                        }
                        System.arraycopy(newData, 0, this.priceData, this.startIndex, length);
                        this.dataCount = this.startIndex + length;
                        this.fillMissingData();
                    } else {
                        System.arraycopy(newData, 0, this.priceData, 0, length);
                        this.dataCount = length;
                        this.fillMissingData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even when decoding threw, so the view redraws with whatever state was reached.
            this.lastFreshTime = System.currentTimeMillis();
            this.recalculateLayout();
        }
    }
}
