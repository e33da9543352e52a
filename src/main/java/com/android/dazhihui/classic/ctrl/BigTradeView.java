/*
 * Draws a two-sided comparison of buy and sell orders split into four size classes, with two
 * further per-side counts shown at the end. Callers supply data through setmAmount, setBuyInfo,
 * setSellInfo and setstockBigTrade. setstockBigTrade turns the size shares into pie angles and
 * per-size amounts, setRect derives row and pie sizes from the font and display width, and onDraw
 * picks one of two layouts by windowsManager.screenMode. The first layout is a header, a four-row
 * table, a pie with legends on both sides and a footer; the second is a compact eight-row
 * half-width table. All drawing reads the shared tradeCounts array, so amount must be set before
 * setstockBigTrade runs.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;

public class BigTradeView extends BaseControlView {
    /**
     * Four colors, one per size class from largest to smallest; index 0 also colors the buy-side
     * header and table text.
     */
    private int[] buyColors;
    private String buyText;
    private int buyCount;
    private int legendBox;
    private int pieSize;
    /**
     * Legend labels, one per size class, in the same order as the color arrays.
     */
    private String[] sizeLabels;
    private int[] sellColors;
    private String sellText;
    private int sellCount;
    /**
     * Replaced by setstockBigTrade. Buy sizes are read from indexes 2, 1, 0, 10 and sell sizes
     * from 5, 4, 3, 11, largest first, so a supplied array needs at least 12 entries.
     */
    private int[] tradeCounts;
    /**
     * Eight amounts alternating buy (even index) and sell (odd index), from the largest size class
     * down to the smallest; filled only by setstockBigTrade.
     */
    private int[] tradeAmounts;
    private int[] flowFunds;
    /**
     * Total that the per-size shares are applied to; read only inside setstockBigTrade.
     */
    private int amount;
    private int rowHeight;
    /**
     * Vertical distance between legend rows, set in setRect.
     */
    private int rowStep;
    /**
     * Slice angles in degrees, 0-3 for buy and 4-7 for sell; stays null until setstockBigTrade
     * runs, and drawPie draws nothing while it is null.
     */
    private float[] arcAngles;

    public BigTradeView(Context context, WindowsManager windowManager) {
        super(context);
        
        pieSize = 0;
        legendBox = 0;
        tradeCounts = new int[16];
        flowFunds = new int[14];
        tradeAmounts = new int[8];
        amount = 0;
        buyCount = 0;
        sellCount = 0;
        buyText = "";
        sellText = "";
        sellColors = new int[] {
                -16711936, -16334272, -16214510, -15439610
        };
        buyColors = new int[] {
                -59368, -4046782, -8574165, -6994379
        };
        sizeLabels = new String[] {
                "特", "大", "中", "小"
        };
    
    }

    /**
     * Must be called before setstockBigTrade, because the amounts are computed there; a later
     * change has no effect until the next setstockBigTrade call.
     */
    public void setmAmount(int mAmount) {
        amount = mAmount;
    }

    @Override
    public void setRect(ScreenRect screenRect) {
        super.setRect(screenRect);
        // Zeroed after the base call so the screenMode 0 layout is measured from the view's own
        // origin.
        left = 0;
        top = 0;
        rowHeight = PriceFormat.fontSize + 4;
        // The pie diameter scales with GlobalState.displayWidth and is 192 px at 480; for example, 720
        // gives 288.
        pieSize = (int) (GlobalState.displayWidth / 480F * 192F);
        legendBox = PriceFormat.fontSize;
        // Spreads four legend boxes over the pie height; with fontSize 20 and pieSize 192, (192 -
        // 80) / 3 = 37, plus 20 gives 57, so boxes sit at 0, 57, 114 and 171 and the last ends at
        // 191.
        rowStep = (pieSize - legendBox * 4) / 3;
        // When four boxes are taller than the pie, the step falls back to the box height and the
        // boxes stack with no gap.
        if (rowStep < 0)
            rowStep = 0;
        rowStep += PriceFormat.fontSize;
    }

    private void drawContent(Canvas canvas) {
        if (windowsManager.screenMode == 0) {
            // Top of the footer row: the header row, four table rows, the pie, and 4 px of padding
            // above and 4 px below the pie.
            int i = top + rowHeight * 5 + 8 + pieSize;
            canvas.save();
            BitmapLoader.fillBackground(left, top, width, height + 1, canvas);
            BitmapLoader.mainPaint.setColor(-65536);
            // Frames the header row, the four-row table and the footer row separately.
            BitmapLoader.strokeRect(left, top + 1, width - 1, rowHeight + 1, canvas);
            BitmapLoader.strokeRect(left, top + rowHeight, width - 1, rowHeight * 4, canvas);
            BitmapLoader.strokeRect(left, i, width - 1, rowHeight, canvas);
            // Quarter-width column boundaries; k splits the buy half on the left from the sell
            // half on the right.
            int j = width / 4;
            int k = j * 2;
            int l = j * 3;
            BitmapLoader.linePaint.setColor(-65536);
            // The half-width line runs through the header, but the quarter lines start below it,
            // so the header has only two cells.
            BitmapLoader.drawSlantLine(left + j, top + rowHeight, left + j, top + rowHeight * 5,
                    canvas);
            BitmapLoader.drawSlantLine(left + k, top, left + k, top + rowHeight * 5, canvas);
            BitmapLoader.drawSlantLine(left + l, top + rowHeight, left + l, top + rowHeight * 5,
                    canvas);
            BitmapLoader.drawSlantLine(left + j, i, left + j, rowHeight + i, canvas);
            BitmapLoader.drawSlantLine(left + k, i, left + k, rowHeight + i, canvas);
            BitmapLoader.drawSlantLine(left + l, i, left + l, rowHeight + i, canvas);
            // dotted row separators
            for (int i1 = left + 1; i1 < (left + width) - 1; i1 += 3) {
                BitmapLoader.drawSlantLine(i1, top + rowHeight * 2, i1, top + rowHeight * 2, canvas);
                BitmapLoader.drawSlantLine(i1, top + rowHeight * 3, i1, top + rowHeight * 3, canvas);
                BitmapLoader.drawSlantLine(i1, top + rowHeight * 4, i1, top + rowHeight * 4, canvas);
            }

            // y of the current text row, 2 px inside its cell; it advances by rowHeight per row.
            int k1 = top + 2;
            BitmapLoader.thirdPaint.setColor(buyColors[0]);
            String s = (new StringBuilder()).append("\u5171").append(buyCount)
                    .append("\u5355").toString();
            String s1 = (new StringBuilder()).append(buyText).append("\u624B/\u5355")
                    .toString();
            String s3 = (new StringBuilder()).append("\u5171").append(sellCount)
                    .append("\u5355").toString();
            String s5 = (new StringBuilder()).append(sellText).append("\u624B/\u5355")
                    .toString();
            int k2 = BitmapLoader.measureTextWidth(s, PriceFormat.fontSize);
            int l2 = k2 + BitmapLoader.measureTextWidth(s1, PriceFormat.fontSize);
            int i3 = BitmapLoader.measureTextWidth(s3, PriceFormat.fontSize);
            int j3 = i3 + BitmapLoader.measureTextWidth(s5, PriceFormat.fontSize);
            // Each label-and-value pair must fit in half the width minus 9 px (4 px of left
            // padding and 5 px of right padding).
            if (l2 <= (k - 9) && j3 <= (k - 9)) {
                PriceFormat.drawText(canvas, s, left + 4, k1, 20);
                PriceFormat.drawText(canvas, s1, (left + k) - 5, k1, 24);
                BitmapLoader.thirdPaint.setColor(sellColors[0]);
                PriceFormat.drawText(canvas, s3, left + 4 + k, k1, 20);
                PriceFormat.drawText(canvas, s5, (left + width) - 6, k1, 24);
            } else {
                // number of characters that do not fit, rounded up for the wider side
                int lenTmp = 0;
                if (l2 - (k - 9) < 0) 
                    lenTmp = 0;
                else                     
                    lenTmp = l2 - (k - 9);
                // Overflow in whole characters, using the width of one CJK character as the unit.
                // For example, 50 px of overflow with a 20 px character gives 2, and because 2.5 >
                // 2 the check below rounds it up to 3.
                int lenfont  = (int)lenTmp / BitmapLoader.measureTextWidth("共", PriceFormat.fontSize);
                
                if ( l2 > j3) {
                    float f;
                    if (l2 - (k - 9) < 0)
                        f = 0.0F;
                    else
                        f = l2 - (k - 9);
                    if (f / (float) BitmapLoader.measureTextWidth("共", PriceFormat.fontSize) > lenfont)
                        lenfont++;
                } else {
                    // The sell side is wider or equal, so its overflow sets the count instead.
                    if (j3 - (k - 9) < 0)
                        lenTmp = 0;
                    else                     
                        lenTmp = j3 - (k- 9) ;
                    lenfont = lenTmp / BitmapLoader.measureTextWidth("共", PriceFormat.fontSize);
                    if ((float) lenTmp / (float) BitmapLoader.measureTextWidth("共", PriceFormat.fontSize) > lenfont)
                        lenfont++;
                }
                // All four header strings get the same count, so both halves are treated alike.
                PriceFormat.drawFittedString(canvas, s, left + 4, k1, 20, lenfont);
                PriceFormat.drawFittedString(canvas, s1, (left + k) - 5, k1, 24, lenfont);
                BitmapLoader.thirdPaint.setColor(sellColors[0]);
                PriceFormat.drawFittedString(canvas, s3, left + 4 + k, k1, 20, lenfont);
                PriceFormat.drawFittedString(canvas, s5, (left + width) - 6, k1, 24, lenfont);
            }
            
            
            k1 += rowHeight;
            // Each label is centered in its quarter column by assuming every character is fontSize
            // wide (4 characters here, 3 in the rows below). Each value is placed at the middle of
            // the next quarter column, j + (k - j) / 2.
            BitmapLoader.thirdPaint.setColor(buyColors[0]);
            String s2 = "特大买单";
            PriceFormat.drawText(canvas, s2, left + 1
                    + (j - PriceFormat.fontSize * 4) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[0]);
            PriceFormat.drawText(canvas, s2, left + j + (k - j)
                    / 2, k1, 17);
            BitmapLoader.thirdPaint.setColor(sellColors[0]);
            s2 = "特大卖单";
            PriceFormat.drawText(canvas, s2, left + 1 + k
                    + (j - PriceFormat.fontSize * 4) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[1]);
            PriceFormat.drawText(canvas, s2, left + l + (k - j)
                    / 2, k1, 17);
            k1 += rowHeight;
            BitmapLoader.thirdPaint.setColor(buyColors[0]);
            s2 = "大买单";
            PriceFormat.drawText(canvas, s2, left + 1
                    + (j - PriceFormat.fontSize * 3) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[2]);
            PriceFormat.drawText(canvas, s2, left + j + (k - j)
                    / 2, k1, 17);
            BitmapLoader.thirdPaint.setColor(sellColors[0]);
            s2 = "大卖单";
            PriceFormat.drawText(canvas, s2, left + 1 + k
                    + (j - PriceFormat.fontSize * 3) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[3]);
            PriceFormat.drawText(canvas, s2, left + l + (k - j)
                    / 2, k1, 17);
            k1 += rowHeight;
            BitmapLoader.thirdPaint.setColor(buyColors[0]);
            s2 = "中买单";
            PriceFormat.drawText(canvas, s2, left + 1
                    + (j - PriceFormat.fontSize * 3) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[4]);
            PriceFormat.drawText(canvas, s2, left + j + (k - j)
                    / 2, k1, 17);
            BitmapLoader.thirdPaint.setColor(sellColors[0]);
            s2 = "中卖单";
            PriceFormat.drawText(canvas, s2, left + 1 + k
                    + (j - PriceFormat.fontSize * 3) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[5]);
            PriceFormat.drawText(canvas, s2, left + l + (k - j)
                    / 2, k1, 17);
            k1 += rowHeight;
            BitmapLoader.thirdPaint.setColor(buyColors[0]);
            s2 = "小买单";
            PriceFormat.drawText(canvas, s2, left + 1
                    + (j - PriceFormat.fontSize * 3) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[6]);
            PriceFormat.drawText(canvas, s2, left + j + (k - j)
                    / 2, k1, 17);
            BitmapLoader.thirdPaint.setColor(sellColors[0]);
            s2 = "小卖单";
            PriceFormat.drawText(canvas, s2, left + 1 + k
                    + (j - PriceFormat.fontSize * 3) / 2, k1, 20);
            s2 = String.valueOf(tradeAmounts[7]);
            PriceFormat.drawText(canvas, s2, left + l + (k - j)
                    / 2, k1, 17);
            // Moves past the last table row plus a 4 px gap to the top of the pie.
            k1 += rowHeight + 4;
            // i2 is the free margin on each side of the pie. With width 480 and pie 192 it is 144,
            // so each legend is 140 px wide: the buy legend runs from 4 to 144, where the pie
            // begins, and the sell legend from 340 to 480.
            int i2 = width - pieSize;
            i2 >>= 1;
            int k3 = left + i2;
            int j4 = i2 - 4;
            drawPie(canvas, k3, k1);
            drawLegend(canvas, left + 4, (width - j4), k1, j4);
            // Moves past the pie and a 4 px gap to the footer row, which matches the footer frame
            // drawn at i.
            k1 += 4 + pieSize;
            BitmapLoader.thirdPaint.setColor(-44460);
            s2 = "机构吃货";
            PriceFormat.drawText(canvas, s2, left + 1 + (j - PriceFormat.fontSize * 4)
                    / 2, k1, 20);
            StringBuffer stringbuffer = new StringBuffer();
            // A zero count is shown as "--" instead of a number with its unit.
            if (tradeCounts[6] == 0)
                stringbuffer.append("--");
            else
                stringbuffer.append(tradeCounts[6]).append("笔");
            PriceFormat.drawText(canvas, stringbuffer.toString(), left + j
                    + (k - j) / 2, k1, 17);
            BitmapLoader.thirdPaint.setColor(-11337902);
            s2 = "机构吐货";
            PriceFormat.drawText(canvas, s2, left + 1 + k + (j - PriceFormat.fontSize * 4)
                    / 2, k1, 20);
            stringbuffer = new StringBuffer();
            if (tradeCounts[7] == 0)
                stringbuffer.append("--");
            else
                stringbuffer.append(tradeCounts[7]).append("笔");
            PriceFormat.drawText(canvas, stringbuffer.toString(), left + l
                    + (k - j) / 2, k1, 17);
            canvas.restore();
        } else {
            // Sized from GlobalState values: the area is half of screenWidth wide, and its height is
            // split into eight rows of i1 / 8.
            int i = GlobalState.mainMenuBgBitmap.getHeight();
            int j = GlobalState.scalePercent * 32 / 100;
            int k = i + j;
            // Half the screen width minus one.
            int l = GlobalState.screenWidth >> 1;
            l--;
            int i1 = GlobalState.screenHeight - GlobalState.mainMenuBgBitmap.getHeight();
            i1 -= GlobalState.scalePercent * 32 / 100;
            int j1 = i1 / 8;
            canvas.save();
            BitmapLoader.fillBackground(1, k, l, i1, canvas);
            BitmapLoader.mainPaint.setColor(-65536);
            BitmapLoader.strokeRect(1, k, l - 1, i1, canvas);
            i = l / 2;
            BitmapLoader.linePaint.setColor(-65536);
            // The vertical line splits the label column from the value column. The horizontal line
            // at half height separates the four buy rows from the four sell rows, which is why the
            // dotted rows skip row 4.
            BitmapLoader.drawSlantLine(1 + i, k, 1 + i, k + i1, canvas);
            BitmapLoader.drawSlantLine(1, (i1 / 2) + k, 1 + l, (i1 / 2) + k, canvas);
            for (j = 2; j < (1 + l) - 1; j += 3) {
                BitmapLoader.drawSlantLine(j, k + j1, j, k + j1, canvas);
            }

            for (j = 2; j < (1 + l) - 1; j += 3) {
                BitmapLoader.drawSlantLine(j, k + j1 * 2, j, k + j1 * 2, canvas);
            }

            for (j = 2; j < (1 + l) - 1; j += 3) {
                BitmapLoader.drawSlantLine(j, k + j1 * 3, j, k + j1 * 3, canvas);
            }

            for (j = 2; j < (1 + l) - 1; j += 3) {
                BitmapLoader.drawSlantLine(j, k + j1 * 5, j, k + j1 * 5, canvas);
            }

            for (j = 2; j < (1 + l) - 1; j += 3) {
                BitmapLoader.drawSlantLine(j, k + j1 * 6, j, k + j1 * 6, canvas);
            }

            for (j = 2; j < (1 + l) - 1; j += 3) {
                BitmapLoader.drawSlantLine(j, k + j1 * 7, j, k + j1 * 7, canvas);
            }

            // Text sits 6 px below each row line.
            k += 6;
            BitmapLoader.thirdPaint.setColor(-65536);
            String s4 = "特大买单";
            // Labels go at a quarter of the width and values at three quarters, the centres of the
            // two columns.
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            // Buy sizes use indexes 2, 1 and 0, largest first, matching the pie and the legend.
            s4 = PriceFormat.formatVolume(tradeCounts[2]);
            PriceFormat.drawText(canvas, s4, (l * 3) / 4 + 1, k, 17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-113084);
            s4 = "大买单";
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            s4 = PriceFormat.formatVolume(tradeCounts[1]);
            PriceFormat.drawText(canvas, s4, (l * 3) / 4 + 1, k, 17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-96375);
            s4 = "中买单";
            PriceFormat.drawText(canvas, s4, (l * 1) / 4 + 1, k, 17);
            s4 = PriceFormat.formatVolume(tradeCounts[0]);
            PriceFormat.drawText(canvas, s4, (l * 3) / 4 + 1, k, 17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-44460);
            s4 = "机构吃货";
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            StringBuffer s6 = new StringBuffer();
            // This layout reads index 8 and, below, index 9; the screenMode 0 footer reads 6 and
            // 7.
            if(tradeCounts[8] == 0)
                s6.append("--");
             else
                s6.append(tradeCounts[8]).append("笔");
            PriceFormat.drawText(canvas, s6.toString(), (l * 3) / 4 + 1, k,
                    17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-16711936);
            s4 = "特大卖单";
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            s4 = PriceFormat.formatVolume(tradeCounts[5]);
            PriceFormat.drawText(canvas, s4, (l * 3) / 4 + 1, k, 17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-12386490);
            s4 = "大卖单";
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            s4 = PriceFormat.formatVolume(tradeCounts[4]);
            PriceFormat.drawText(canvas, s4, (l * 3) / 4 + 1, k, 17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-7733623);
            s4 = "中卖单";
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            s4 = PriceFormat.formatVolume(tradeCounts[3]);
            PriceFormat.drawText(canvas, s4, (l * 3) / 4 + 1, k, 17);
            k += j1;
            BitmapLoader.thirdPaint.setColor(-11337902);
            s4 = "机构吐货";
            PriceFormat.drawText(canvas, s4, l / 4 + 1, k, 17);
            StringBuffer s7 = new StringBuffer();
            if(tradeCounts[9] == 0)
                s7.append("--");
              else
                s7.append(tradeCounts[9]).append("笔");
            PriceFormat.drawText(canvas, s7.toString(), 1 + (l * 3) / 4, k,
                    17);
            canvas.restore();
        }
    }

    /**
     * x1 and x2 are the left edges of the buy and sell legend columns, y is their top and x11 is
     * the column width; values are right-aligned at x + x11. Rows step by rowStep in the same
     * index order and colors as the pie slices. The text size set on the shared mainPaint stays
     * changed after return.
     */
    public void drawLegend(Canvas canvas, int x1, int x2, int y, int x11) {
        BitmapLoader.mainPaint.setTextSize(PriceFormat.fontSize - 3);
        int j = y;
        BitmapLoader.mainPaint.setColor(buyColors[0]);
        BitmapLoader.fillRect(x1, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[0], x1 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[2]), x1 + x11,
                j, Paint.Align.RIGHT, canvas);
        j += rowStep;
        BitmapLoader.mainPaint.setColor(buyColors[1]);
        BitmapLoader.fillRect(x1, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[1], x1 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[1]), x1 + x11,
                j, Paint.Align.RIGHT, canvas);
        j += rowStep;
        BitmapLoader.mainPaint.setColor(buyColors[2]);
        BitmapLoader.fillRect(x1, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[2], x1 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[0]), x1 + x11,
                j, Paint.Align.RIGHT, canvas);
        j += rowStep;
        BitmapLoader.mainPaint.setColor(buyColors[3]);
        BitmapLoader.fillRect(x1, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[3], x1 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        // The smallest buy class reads index 10, matching drawPie and the angle setup.
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[10]),x1 + x11, j, Paint.Align.RIGHT, canvas);
        // Restarts at the top for the sell column.
        j = y;
        BitmapLoader.mainPaint.setColor(sellColors[0]);
        BitmapLoader.fillRect(x2, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[0], x2 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[5]), x2 + x11, j,
                Paint.Align.RIGHT, canvas);
        j += rowStep;
        BitmapLoader.mainPaint.setColor(sellColors[1]);
        BitmapLoader.fillRect(x2, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[1], x2 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[4]), x2 + x11, j,
                Paint.Align.RIGHT, canvas);
        j += rowStep;
        BitmapLoader.mainPaint.setColor(sellColors[2]);
        BitmapLoader.fillRect(x2, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[2], x2 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[3]), x2 + x11, j,
                Paint.Align.RIGHT, canvas);
        j += rowStep;
        BitmapLoader.mainPaint.setColor(sellColors[3]);
        BitmapLoader.fillRect(x2, j, legendBox, legendBox, canvas);
        BitmapLoader.drawText(sizeLabels[3], x2 + legendBox + 2, j, Paint.Align.LEFT, canvas);
        BitmapLoader.drawText(PriceFormat.formatVolume(tradeCounts[11]), x2 + x11,
                j, Paint.Align.RIGHT, canvas);
    }

    /**
     * j and k are the top-left corner of the pieSize square. On each half, every slice starts
     * where the previous one ended, and a slice whose count is not positive is skipped without
     * moving the start.
     */
    public void drawPie(Canvas canvas, int j, int k) {
        if (arcAngles != null) {
            // buy slices run counter-clockwise from the top, sell slices clockwise
            float f = 270F;
            BitmapLoader.mainPaint.setStyle(Paint.Style.FILL);
            RectF rectf = new RectF(j, k, j + pieSize, k + pieSize);
            if (tradeCounts[2] > 0) {
                float f1 = 0.0F - arcAngles[0];
                BitmapLoader.mainPaint.setColor(buyColors[0]);
                canvas.drawArc(rectf, f, f1, true, BitmapLoader.mainPaint);
                float f3 = f + f1;
                f = f3;
            }
            if (tradeCounts[1] > 0) {
                float f2 = 0.0F - arcAngles[1];
                BitmapLoader.mainPaint.setColor(buyColors[1]);
                canvas.drawArc(rectf, f, f2, true, BitmapLoader.mainPaint);
                f += f2;
            }
            if (tradeCounts[0] > 0) {
                float f1 = 0.0F - arcAngles[2];
                BitmapLoader.mainPaint.setColor(buyColors[2]);
                canvas.drawArc(rectf, f, f1, true, BitmapLoader.mainPaint);
                f += f1;
            }
            if (tradeCounts[10] > 0) {
                float f2 = 0.0F - arcAngles[3];
                BitmapLoader.mainPaint.setColor(buyColors[3]);
                canvas.drawArc(rectf, f, f2, true, BitmapLoader.mainPaint);
                f += f2;
            }
            // -90 is the same top point as 270, and positive sweeps fill the right half, beside
            // the sell legend.
            f = -90F;
            if (tradeCounts[5] > 0) {
                float f1 = arcAngles[4];
                BitmapLoader.mainPaint.setColor(sellColors[0]);
                canvas.drawArc(rectf, -90F, f1, true, BitmapLoader.mainPaint);
                f += f1;
            }
            if (tradeCounts[4] > 0) {
                float f2 = arcAngles[5];
                BitmapLoader.mainPaint.setColor(sellColors[1]);
                canvas.drawArc(rectf, f, f2, true, BitmapLoader.mainPaint);
                f += f2;
            }
            if (tradeCounts[3] > 0) {
                float f1 = arcAngles[6];
                BitmapLoader.mainPaint.setColor(sellColors[2]);
                canvas.drawArc(rectf, f, f1, true, BitmapLoader.mainPaint);
                f += f1;
            }
            if (tradeCounts[11] > 0) {
                float f2 = arcAngles[7];
                BitmapLoader.mainPaint.setColor(sellColors[3]);
                canvas.drawArc(rectf, f, f2, true, BitmapLoader.mainPaint);
                f += f2;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
    }

    /**
     * Stores the array itself, which later drawing reads. Counts at the size indexes are shares in
     * 1/10000: integer division by 100 truncates to whole percent, and multiplying by 1.8 maps 100
     * percent to 180 degrees. For example, 2550 becomes 25, which becomes 45.0 degrees.
     */
    public void setstockBigTrade(int[] aiBigTrade) {
        tradeCounts = aiBigTrade;
        arcAngles = new float[8];
        arcAngles[0] = (tradeCounts[2] / 100) * 1.8F;
        arcAngles[1] = (tradeCounts[1] / 100) * 1.8F;
        arcAngles[2] = (tradeCounts[0] / 100) * 1.8F;
        arcAngles[3] = (tradeCounts[10] / 100) * 1.8F;
        // the last non-empty slice takes the rest of the half circle
        for(int i = 3; i >= 0; i--) {
            if(arcAngles[i] > 0.0F) {
                float f = 180F;
                for(int i1 = i - 1; i1 >= 0; i1--)
                    f -= arcAngles[i1];

                arcAngles[i] = f;
                break;
            }
        }

        arcAngles[4] = (tradeCounts[5] / 100) * 1.8F;
        arcAngles[5] = (tradeCounts[4] / 100) * 1.8F;
        arcAngles[6] = (tradeCounts[3] / 100) * 1.8F;
        arcAngles[7] = (tradeCounts[11] / 100) * 1.8F;
        // The same adjustment for the sell half, limited to indexes 4-7.
        for(int j = 7; j >= 4; j--) {
            if(arcAngles[j] > 0.0F) {
                float f1 = 180F;
                for(int j1 = j - 1; j1 >= 4; j1--)
                    f1 -= arcAngles[j1];

                arcAngles[j] = f1;
                break;
            }
        }

        // With amount 5000 and shares 2000, 3000 and 1000, the three larger classes get 1000, 1500
        // and 500. The smallest class is the remainder, 2000, rather than a share of its own
        // count, so each side always sums to amount.
        tradeAmounts[0] = scaleAmount(amount, tradeCounts[2]);
        tradeAmounts[2] = scaleAmount(amount, tradeCounts[1]);
        tradeAmounts[4] = scaleAmount(amount, tradeCounts[0]);
        tradeAmounts[6] = amount - tradeAmounts[0] - tradeAmounts[2] - tradeAmounts[4];
        tradeAmounts[1] = scaleAmount(amount, tradeCounts[5]);
        tradeAmounts[3] = scaleAmount(amount, tradeCounts[4]);
        tradeAmounts[5] = scaleAmount(amount, tradeCounts[3]);
        tradeAmounts[7] = amount - tradeAmounts[1] - tradeAmounts[3] - tradeAmounts[5];
        // Debug output of the eight size shares in drawing order, then the total amount.
        UrlRouter.logDebug((new StringBuilder()).append("=== ").append(tradeCounts[2]).append(" ").append(tradeCounts[1])
                .append(" ").append(tradeCounts[0]).append(" ").append(tradeCounts[10]).append(" ").append(tradeCounts[5])
                .append(" ").append(tradeCounts[4]).append(" ").append(tradeCounts[3]).append(" ").append(tradeCounts[11])
                .toString());
        UrlRouter.logDebug((new StringBuilder()).append("======").append(amount).toString());
    }

    /**
     * The count and text shown in the right half of the header.
     */
    public void setSellInfo(int i, String s) {
        sellCount = i;
        sellText = s;
    }

    /**
     * The count and text shown in the left half of the header.
     */
    public void setBuyInfo(int i, String s) {
        buyCount = i;
        buyText = s;
    }

    public void setFlowFund(int[] ai) {
        flowFunds = ai;
    }

    // share given in 1/10000 of the total
    private int scaleAmount(long l, int i) {
        // The product is taken in long so that large values do not overflow int; for example,
        // 1,000,000 times 10000 is 10^10. It is divided by 10000 with truncation before the cast
        // back to int.
        return (int) ((l * i) / 10000L);
    }

}
