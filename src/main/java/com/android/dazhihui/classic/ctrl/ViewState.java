/*
 * Draws a quote side panel for one instrument on a Canvas, choosing the layout from the type and
 * mode fields: a quote summary, two futures panels, an order book, a price ladder with first-level
 * order queues, a detail grid, a tick table or an order-size summary. Callers push data through
 * setters that only store array references, and onDraw reads them on each pass, skipping a layout
 * whose data is still null. setRect must run before drawing because it derives headerHeight and
 * the row heights every layout uses. updateDetailTexts turns raw futures integers into the
 * valueTexts and altTexts arrays the futures panels print.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;

/**
 * Takes its geometry (left, top, width, height, rect, windowsManager) from BaseControlView. It
 * also sets colors and text sizes on the static paints of BitmapLoader, so those settings persist
 * into later draws that use the same paints. Label and value methods come in matching pairs that
 * walk the same yOffset sequence, so their rows line up only while both keep the same row height
 * and the same separator steps.
 */
public class ViewState extends BaseControlView {
    /**
     * For the first-level arrays, entry 0 is the price text printed beside the circled 1 and entry
     * 1 is the order count, either "-" or an integer string. The queue arrays hold one text per
     * queued order, in the order they are laid into the grid.
     */
    private String[] buyFirstTexts;
    private String[] buyQueueTexts;
    /**
     * Price and volume pairs per level: entry idx*2 holds the price text and idx*2+1 the volume,
     * so each text array is twice as long as its color array. drawFirstQueue reads buyTexts[1] as
     * the volume of the buy level next to the middle.
     */
    private String[] buyTexts;
    private int[] buyColors;
    private String[] sellFirstTexts;
    private String[] sellQueueTexts;
    /**
     * Sell levels are listed top-down, with the last index nearest the middle. drawFirstQueue
     * reads sellTexts[19] and sellColors[9] as that middle row, so the mode 1 path needs ten sell
     * levels.
     */
    private String[] sellTexts;
    private int[] sellColors;

    /**
     * Height of the tab strip. The detail grid, order book, tick table and tab separator start at
     * top + headerHeight. It stays 0 until setRect runs.
     */
    private int headerHeight = 0;
    /**
     * Each row height defaults to one text line plus two pixels until setRect replaces it.
     * detailRowHeight spaces the mode 2 grid, quoteRowHeight the type 0 and futures panels, and
     * tradeRowHeight the mode 5 summary.
     */
    private int detailRowHeight = PriceFormat.fontHeight + 2;
    private int quoteRowHeight = PriceFormat.fontHeight + 2;
    private int tradeRowHeight = PriceFormat.fontHeight + 2;
    /**
     * Selects the branch in onDraw: 0 is the quote summary, 7, 8 and 17 are the futures panels,
     * and any other value uses the multi-mode layouts. The constructor starts it at 1.
     */
    private int type = 0;
    /**
     * Picks the layout within a branch. The multi-mode branch draws content only for 0 to 3 and 5,
     * and the futures branch only for 0 and 1.
     */
    private int mode = 0;
    private int market = 0;
    /**
     * Thirteen value texts, each with one color, read by index 0 to 12 in drawQuoteValues and
     * drawDualValues. A null quoteValues suppresses the type 0 panel and, in the multi-mode
     * branch, everything beyond the frame including the tabs.
     */
    private String[] quoteValues = null;
    private int[] quoteColors = null;
    /**
     * Order book data for mode 0. orderColors has one entry per level, its first half the sell
     * levels and its second half the buy levels, and orderTexts holds a price and volume pair per
     * level. levelNumerals has five entries, so each half may hold at most five levels.
     */
    private String[] orderTexts = null;
    private int[] orderColors = null;
    /**
     * Vertical gap between order book rows. setOrderData sets it from the full height, but
     * drawOrderBook recomputes it from the space below the header before each use.
     */
    private int orderGap = 0;
    /**
     * One row per trade, each a time, price and volume text. tradeColors1 colors the price and
     * tradeColors2 the volume of the same row, so both need at least as many entries as tradeRows.
     */
    private String[][] tradeRows = (String[][]) null;
    private int[] tradeColors1 = null;
    private int[] tradeColors2 = null;
    /**
     * Fourteen value texts printed by drawOrderSummary in mode 5; the last eight are followed by a
     * 笔 suffix.
     */
    private String[] sixModeValues = null;
    /**
     * Raw futures integers read by updateDetailTexts. Index 1 is the decimal count passed to every
     * price format. Index 7 is preferred over 3 as the base for colors and changes. Indices 4 and
     * 5 fill the last two alt rows, and index 6 is the base of the 日增 row.
     */
    private int[] futureStaticValues = null;
    /**
     * Filled by updateDetailTexts with fifteen entries each. drawFlowValuesA prints valueTexts in
     * mode 0 and drawFlowValuesB prints altTexts in mode 1. Several slots hold the same text in
     * both arrays, for example the current price and the first order rows.
     */
    public String[] valueTexts = null;
    public int[] valueColors = null;
    public String[] altTexts = null;
    public int[] altColors = null;
    /**
     * Per-level gap of the price ladder. It is computed in drawSellLadder and reused by
     * drawBuyLadder, so the sell ladder must be drawn first within the same pass.
     */
    private int ladderRowHeight = 0;
    /**
     * Width of the ladder column, set by setRect. In screenMode 0 it is one column at the right
     * edge; otherwise there is one column on each side of the center line.
     */
    private int sideWidth = 0;
    /**
     * Gap between queue text lines. drawFirstQueue resets it to 1 before each search and then
     * grows it to the largest whole-pixel gap that still fits the row count.
     */
    private int ladderLineCount = 1;
    /**
     * Vertical shift added to the frame, grid, ladders and queues; setRect resets it to 0.
     */
    private int scrollY = 0;
    /**
     * Three header tab labels, each given a third of the width.
     */
    private String[] tabNames = {"盘", "详", "明"};
    private String[] levelNumerals = {"一", "二", "三", "四", "五"};
    /**
     * Anti-aliased paint (flag 1 is Paint.ANTI_ALIAS_FLAG) for text drawn through
     * BitmapLoader.drawText; the constructor sets its text size.
     */
    private Paint paint = new Paint(1);
    /**
     * Empty until setStockCode is called. A code starting with "HK" makes onDraw draw a single tab
     * instead of the three-tab strip.
     */
    private String stockCode = "";
    /**
     * Four colors per side, indexed by order-size tier in drawOrderSummary, from 0 for the 特大 tier
     * to 3 for the 小 tier. The same color is used for a tier's label and its count.
     */
    private int[] sellOrderColors = {-16711936, -16334272, -16214510, -15439610};
    private int[] buyOrderColors = {-59368, -4046782, -8574165, -6994379};

    /**
     * Starts in mode 0 of the multi-mode branch (type 1) and sizes the shared paint to
     * GlobalState.counterC.
     */
    public ViewState(Context context) {
        super(context);
        mode = 0;

        type = 1;
        paint.setTextSize(GlobalState.counterC);
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String code) {
        stockCode = code;
    }

    /**
     * Must run before the first draw and again after any resize. Each row height is one text line
     * plus an even share of the height left after all text lines, and each divisor is the number
     * of gaps that layout stacks.
     */
    @Override
    public void setRect(ScreenRect screenRect) {
        super.setRect(screenRect);
        // The header is one pixel taller than the tab bitmap, so GlobalState.minuteBgBitmap must be
        // loaded before the first layout.
        headerHeight = GlobalState.minuteBgBitmap.getHeight() + 1;
        // screenMode 0 stacks the detail grid in one column of 13 rows; otherwise it uses two
        // columns of 7 rows. sideWidth is 130 percent of GlobalState.widthPercent in the first
        // case and 105 percent of GlobalState.chartBottomMargin in the second.
        if (windowsManager.screenMode == 0) {
            // Thirteen text lines and sixteen gaps: drawTradeGrid starts one gap down and adds two
            // separator gaps, so 16 * detailRowHeight − 3 * fontHeight fills the space. With
            // rect.height 400, headerHeight 31 and fontHeight 20, (400 − 31 − 260) / 16 = 6,
            // giving a row height of 26.
            detailRowHeight = (rect.height - headerHeight - PriceFormat.fontHeight * 13) / 16;
            detailRowHeight += PriceFormat.fontHeight;
            sideWidth = GlobalState.widthPercent * 130 / 100;
        } else {
            // Seven text lines and ten gaps for the two-column grid. With rect.height 400,
            // headerHeight 31 and fontHeight 20, (400 − 31 − 140) / 10 = 22, giving a row height
            // of 42.
            detailRowHeight = (rect.height - headerHeight - PriceFormat.fontHeight * 7) / 10;
            detailRowHeight += PriceFormat.fontHeight;
            sideWidth = GlobalState.chartBottomMargin * 105 / 100;
        }

        // drawOrderSummary stacks fourteen labels with four extra gaps, 18 gaps in all, and does
        // not subtract the header. With rect.height 400 and fontHeight 20, (400 − 280) / 18 = 6,
        // so rows are 26 pixels apart.
        tradeRowHeight = (rect.height - PriceFormat.fontHeight * 14) / 18;
        tradeRowHeight += PriceFormat.fontHeight;
        // Thirteen lines and sixteen gaps, as in the quote and futures panels, which also start at
        // top rather than below the header. With rect.height 400 and fontHeight 20, (400 − 260) /
        // 16 = 8, giving a row height of 28.
        quoteRowHeight = (rect.height - PriceFormat.fontHeight * 13) / 16;
        quoteRowHeight += PriceFormat.fontHeight;
        // Drops any shift from an earlier layout, so the frame and ladders start at top after a
        // resize.
        scrollY = 0;
    }

    /**
     * Only 0, 7, 8 and 17 have their own branches in onDraw; every other value falls to the
     * multi-mode layouts.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * A mode the current branch does not handle leaves only the frame on screen, plus the tabs in
     * the multi-mode branch.
     */
    public void setMode(int type) {
        mode = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    /**
     * Keeps the caller's arrays, not copies, so later changes to them show on the next draw.
     * quoteColors must cover every index read from quoteValues.
     */
    public void setQuoteData(String[] texts, int[] colors) {
        quoteValues = texts;
        quoteColors = colors;
    }

    /**
     * A null colors array leaves the previous data untouched, texts included. The gap spreads half
     * the levels over the full height: with height 300, ten colors and fontHeight 20, (300 − 100)
     * / 6 = 33. drawOrderBook later replaces this value.
     */
    public void setOrderData(String[] texts, int[] colors) {
        if (colors != null) {
            orderTexts = texts;
            orderColors = colors;
            orderGap = (height - orderColors.length / 2 * PriceFormat.fontHeight)
                    / (orderColors.length / 2 + 1);
        }
    }

    /**
     * texts1 and colors1 become the buy side, and texts2 and colors2 the sell side. drawSellLadder
     * also reads buyColors, so both sides should be set together.
     */
    public void setBuySellData(String[] texts1, int[] colors1, String[] texts2,
                               int[] colors2) {
        buyTexts = texts1;
        buyColors = colors1;
        sellTexts = texts2;
        sellColors = colors2;
    }

    /**
     * The arguments arrive sell side first: sell first-level texts, sell queue, buy first-level
     * texts, buy queue. drawFirstQueue skips a side whose first-level texts are null, and skips a
     * queue grid while that queue is null.
     */
    public void setQueueData(String[] texts1, String[] texts2, String[] texts3,
                             String[] texts4) {
        sellFirstTexts = texts1;
        sellQueueTexts = texts2;
        buyFirstTexts = texts3;
        buyQueueTexts = texts4;
    }

    /**
     * tradeRows is held by reference, and drawTickTable may overwrite a row's time text inside it.
     */
    public void setTradeData(String[][] texts, int[] colors1, int[] colors2) {
        tradeRows = texts;
        tradeColors1 = colors1;
        tradeColors2 = colors2;
    }

    /**
     * Read only by drawOrderSummary, which draws just the labels while this is null.
     */
    public void setModeSixData(String[] texts) {
        sixModeValues = texts;
    }

    /**
     * Must be set before updateDetailTexts, which does nothing while this is null.
     */
    public void setFutureStaticData(int[] data) {
        futureStaticValues = data;
    }

    /**
     * Builds the fifteen-row text and color arrays for both futures panels. tradeData must hold at
     * least 13 entries, and orderData is read as price and volume pairs. All four arrays are
     * replaced with new ones on each call rather than updated in place.
     */
    public void updateDetailTexts(int[] tradeData, int[] orderData) {
        if (futureStaticValues != null) {
            valueTexts = new String[15];
            altTexts = new String[15];
            valueColors = new int[15];
            altColors = new int[15];
            // tradeData[0] goes to the 最新 row of both panels, and every price color below compares
            // against prevClose.
            int currentPrice = tradeData[0];
            // The base price is futureStaticValues[7], printed under 前结, unless it is 0; then
            // futureStaticValues[3], printed under 昨收 in panel B, is used instead.
            int prevClose = futureStaticValues[7] == 0 ? futureStaticValues[3]
                    : futureStaticValues[7];
            // Indices 4 and 5 print as single rows after the two pairs, so both panels show the
            // current price and its two-argument change there.
            altTexts[4] = valueTexts[4] = PriceFormat.formatPrice(currentPrice,
                    futureStaticValues[1]);
            altColors[4] = valueColors[4] = PriceFormat.getPriceColor(currentPrice,
                    prevClose);
            altTexts[5] = valueTexts[5] = PriceFormat.formatChange(currentPrice,
                    prevClose);
            altColors[5] = valueColors[5] = valueColors[4];
            // The 涨跌 row of panel A uses the three-argument formatChange with the decimal count,
            // while the same slot in panel B is the 最高 row and takes tradeData[2] as a price.
            valueTexts[6] = PriceFormat.formatChange(currentPrice,
                    prevClose, futureStaticValues[1]);
            valueColors[6] = valueColors[5];
            altTexts[6] = PriceFormat.formatPrice(tradeData[2],
                    futureStaticValues[1]);
            altColors[6] = PriceFormat.getPriceColor(tradeData[2], prevClose);
            altTexts[7] = PriceFormat.formatPrice(tradeData[3],
                    futureStaticValues[1]);
            altColors[7] = PriceFormat.getPriceColor(tradeData[3], prevClose);
            // The 昨收 row of panel B prints futureStaticValues[3] uncolored, even when prevClose
            // comes from index 7.
            altTexts[8] = PriceFormat.formatPrice(futureStaticValues[3],
                    futureStaticValues[1]);
            altColors[8] = -1;
            // 振幅 is the high−low range measured against prevClose. For example, tradeData[2] =
            // 5200 and tradeData[3] = 5000 pass a range of 200.
            altTexts[9] = PriceFormat.formatAmplitude(tradeData[2] - tradeData[3],
                    prevClose);
            altColors[9] = -1;
            // tradeData[4] fills the 总手 row of panel A and is also the minuend of the 外盘
            // difference below.
            valueTexts[8] = String.valueOf(tradeData[4]);
            valueColors[8] = -174;
            altTexts[11] = String.valueOf(tradeData[6]);
            altColors[11] = -16711936;
            // 外盘 is derived rather than received: total minus 内盘. So tradeData[4] = 1000 and
            // tradeData[6] = 400 print 600.
            int diff = tradeData[4] - tradeData[6];
            altTexts[12] = String.valueOf(diff);
            altColors[12] = -65536;
            // tradeData[7] prints under 现手, and tradeData[8], formatted as a price, under 均价.
            valueTexts[9] = String.valueOf(tradeData[7]);
            valueColors[9] = -174;
            valueTexts[7] = PriceFormat.formatPrice(tradeData[8],
                    futureStaticValues[1]);
            valueColors[7] = -1;
            // These locals print where their indices place them in panel A. tradeData[9] goes
            // under 结算 as a price, tradeData[10] under 持仓 as a volume, and tradeData[11] under 增仓.
            // tradeData[10] also feeds 日增 as a change against futureStaticValues[6] with 0
            // decimals.
            int high = tradeData[9];
            int low = tradeData[10];
            int open = tradeData[11];
            valueTexts[13] = PriceFormat.formatPrice(high,
                    futureStaticValues[1]);
            valueColors[13] = -1;
            valueTexts[10] = PriceFormat.formatVolume(low);
            valueColors[10] = -1;
            valueTexts[11] = PriceFormat.formatVolume(open);
            valueColors[11] = -1;
            valueTexts[12] = PriceFormat.formatChange(low,
                    futureStaticValues[6], 0);
            valueColors[12] = -1;
            // The 量比 row of panel B always uses two decimals, not the instrument decimals in
            // futureStaticValues[1].
            altTexts[10] = PriceFormat.formatPrice(tradeData[12], 2);
            altColors[10] = -1;
            // half is a quarter of orderData.length. With ten price and volume pairs (20 ints) it
            // is 5: pair last = 4, at indices 8 and 9, fills the 卖出 row, and pair half = 5, at 10
            // and 11, fills the 买入 row. The reads need at least four ints.
            int half = orderData.length >> 2;
            int last = half - 1;
            altTexts[0] = valueTexts[0] = PriceFormat.formatPrice(
                    orderData[last * 2], futureStaticValues[1]);
            valueColors[0] = altColors[0] = PriceFormat.getPriceColor(
                    orderData[last * 2], prevClose);
            altTexts[1] = valueTexts[1] = String
                    .valueOf(orderData[last * 2 + 1]);
            altColors[1] = valueColors[1] = -256;
            altTexts[2] = valueTexts[2] = PriceFormat.formatPrice(
                    orderData[half * 2], futureStaticValues[1]);
            valueColors[2] = altColors[2] = PriceFormat.getPriceColor(
                    orderData[half * 2], prevClose);
            altTexts[3] = valueTexts[3] = String
                    .valueOf(orderData[half * 2 + 1]);
            altColors[3] = valueColors[3] = -256;
            // 前结 in panel A, and 涨停 and 跌停 in panel B, print futureStaticValues 7, 4 and 5
            // directly.
            valueTexts[14] = PriceFormat.formatPrice(futureStaticValues[7],
                    futureStaticValues[1]);
            valueColors[14] = -1;
            altTexts[13] = PriceFormat.formatPrice(futureStaticValues[4],
                    futureStaticValues[1]);
            altColors[13] = -65536;
            altTexts[14] = PriceFormat.formatPrice(futureStaticValues[5],
                    futureStaticValues[1]);
            altColors[14] = -16711936;
        }
    }

    /**
     * Touch input is accepted and ignored; the view only draws.
     */
    @Override
    public void onTouchDown(int x, int y) {
    }

    @Override
    public void onTouchUp(int x, int y) {
    }

    @Override
    public void onTouchMove(int x, int y) {
    }

    /**
     * Draws the frame first, then the layout for the current type and mode. The shared
     * BitmapLoader.mainPaint is given its text size here, before any layout draws with it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BitmapLoader.mainPaint.setTextSize(GlobalState.cacheLimit);
        drawFrame(canvas);
        // Type 0 draws only in mode 0, and only once quoteValues has arrived; otherwise the frame
        // is all that shows.
        if (type == 0) {
            if (quoteValues != null && mode == 0) {
                drawQuoteLabels(canvas);
                drawQuoteValues(canvas);
            }
        } else if (type == 7 || type == 8 || type == 17) {
            // The futures layouts draw their labels even without data. The value methods return
            // early while valueTexts or altTexts are null, and modes other than 0 and 1 draw
            // nothing.
            switch (mode) {
                case 0:
                    drawFlowPanelA(canvas);
                    drawFlowValuesA(canvas);
                    break;
                case 1:
                    drawFlowPanelB(canvas);
                    drawFlowValuesB(canvas);
                    break;
            }
        } else if (quoteValues != null) {
            // The switch and tabs below run only once quoteValues is set, even for modes that read
            // other arrays.
            switch (mode) {
                case 0:
                    drawMidLine(canvas);
                    drawOrderBook(canvas);
                    break;
                case 1:
                    // The grid, both ladders and the queues make up mode 1. drawSellLadder must
                    // run before drawBuyLadder because it computes ladderRowHeight.
                    drawGridLines(canvas);
                    drawSellLadder(canvas);
                    drawBuyLadder(canvas);
                    drawFirstQueue(canvas);
                    break;
                case 2:
                    drawTradeGrid(canvas);
                    drawDualValues(canvas);
                    break;
                case 3:
                    drawTickTable(canvas);
                    break;
                case 5:
                    drawOrderSummary(canvas);
                    break;
            }
            // Codes starting with HK get a single tab labeled 详 in the first slot instead of the
            // three-tab strip.
            if (stockCode.startsWith("HK")) {
                drawHkTab(canvas, "详");
            } else {
                drawTabs(canvas);
            }
        }
    }

    /**
     * Modes 1 and 5 have no tab strip; their layouts start at top.
     */
    private void drawTabs(Canvas canvas) {
        if (mode != 1 && mode != 5) {
            for (int i = 0; i < tabNames.length; ++i) {
                // Tab 0 is highlighted in mode 0, and tab i > 0 when mode is i + 1, so mode 2
                // lights tab 1 and mode 3 lights tab 2. The background bitmap is stretched to a
                // third of the width, starting one pixel right of the tab's third.
                if ((i == 0 && mode == 0) || (i > 0 && i == mode - 1)) {
                    int xOffset = left + width / 3 * i + 1;
                    if (xOffset < left)
                        xOffset = left;
                    Rect src = new Rect(0, 0, GlobalState.minuteBgBitmap.getWidth(),
                            GlobalState.minuteBgBitmap.getHeight());
                    Rect dst = new Rect(xOffset, top + 1, xOffset + width / 3,
                            top + 1 + GlobalState.minuteBgBitmap.getHeight());
                    BitmapLoader.drawBitmap(GlobalState.minuteBgBitmap, src, dst, canvas);
                }
                String text = tabNames[i];
                int x = left + width / 3 * i;
                // Each label is centered in its third, at x + width / 6, one pixel above the
                // separator.
                PriceFormat.drawTextAligned(canvas, text, x + width / 6, top
                        + headerHeight - 1, -1, 33);
            }
            // Separator along the bottom of the header, ending two pixels short of the right edge
            // like the frame.
            BitmapLoader.drawSlantLine(left, top + headerHeight, left + width - 2,
                    top + headerHeight, -10000537, canvas);
        }
    }

    /**
     * Draws only the first tab slot, highlighted and carrying the given label; modes 1 and 5 skip
     * it, as in drawTabs.
     */
    private void drawHkTab(Canvas canvas, String tabLabel) {
        if (mode != 1 && mode != 5) {
            int xOffset = left + 1;
            Rect src = new Rect(0, 0, GlobalState.minuteBgBitmap.getWidth(),
                    GlobalState.minuteBgBitmap.getHeight());
            Rect dst = new Rect(xOffset, top + 1, xOffset + width / 3, top + 1
                    + GlobalState.minuteBgBitmap.getHeight());
            BitmapLoader.drawBitmap(GlobalState.minuteBgBitmap, src, dst, canvas);
            PriceFormat.drawTextAligned(canvas, tabLabel, left + width / 6, top
                    + headerHeight - 1, -1, 33);
            BitmapLoader.drawSlantLine(left, top + headerHeight, left + width - 2,
                    top + headerHeight, -10000537, canvas);
        }
    }

    /**
     * The outline is moved down by scrollY and shortened by the same amount, so its bottom edge
     * stays at top + height − 1.
     */
    private void drawFrame(Canvas canvas) {
        BitmapLoader.strokeRect(left, top + scrollY, width - 2, height - 1 - scrollY,
                -10000537, canvas);
    }

    /**
     * Labels for the type 0 panel in groups of six, four and three rows with a dotted separator
     * between groups. It follows the same yOffset steps as drawQuoteValues so labels and values
     * share rows. After the first six rows, each step returns once yOffset passes height, so a
     * short view drops the lower rows.
     */
    private void drawQuoteLabels(Canvas canvas) {
        paint.setColor(-1);
        // The first row sits one gap below top, since quoteRowHeight − fontHeight is exactly the
        // gap.
        int yOffset = quoteRowHeight - PriceFormat.fontHeight;
        BitmapLoader.drawText("今开", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        BitmapLoader.drawText("涨跌", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        BitmapLoader.drawText("涨幅", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        BitmapLoader.drawText("成交额", left + 1, top + yOffset, Paint.Align.LEFT, canvas,
                paint);
        yOffset += quoteRowHeight;
        BitmapLoader.drawText("最高", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        BitmapLoader.drawText("最低", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        // These static paints are shared, so the color stays set for later users after this method
        // returns.
        BitmapLoader.mainPaint.setColor(-10000537);
        BitmapLoader.linePaint.setColor(-10000537);
        // The separator is built by calling drawSlantLine with the same start and end point at
        // every third x across the width.
        int xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("总市值", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("流通市", left + 1, top + yOffset, Paint.Align.LEFT, canvas,
                paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("均价", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("加权均价", left + 1, top + yOffset, Paint.Align.LEFT, canvas,
                paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.mainPaint.setColor(-10000537);
        xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("上涨", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        // Counts in the last three rows end with 家 at the right edge; drawQuoteValues right-aligns
        // those values a fontHeight further left to leave room for it.
        BitmapLoader.drawText("家", left + width - PriceFormat.fontHeight - 2, top + yOffset,
                Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("平盘", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        BitmapLoader.drawText("家", left + width - PriceFormat.fontHeight - 2, top + yOffset,
                Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.drawText("下跌", left + 1, top + yOffset, Paint.Align.LEFT, canvas, paint);
        BitmapLoader.drawText("家", left + width - PriceFormat.fontHeight - 2, top + yOffset,
                Paint.Align.LEFT, canvas, paint);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
    }

    /**
     * Mode 2 labels. In screenMode 0 they stack in one column on the same 13-row plan that
     * drawDualValues follows. Otherwise a dotted vertical line at the center splits them into two
     * columns, with each right label sharing a row with a left one. Each checked step returns once
     * yOffset passes height.
     */
    private void drawTradeGrid(Canvas canvas) {
        int yOffset;
        if (windowsManager.screenMode == 0) {
            yOffset = detailRowHeight - PriceFormat.fontHeight;
            BitmapLoader.drawText("今开", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            BitmapLoader.drawText("均价", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            BitmapLoader.drawText("涨跌", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            BitmapLoader.drawText("涨幅", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            BitmapLoader.drawText("总手", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            BitmapLoader.drawText("现手", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.linePaint.setColor(-10000537);
            int xOffset = 1;
            for (; xOffset < width - 1; xOffset += 3)
                BitmapLoader.drawSlantLine(xOffset + left, yOffset + top + headerHeight, xOffset
                        + left, yOffset + top + headerHeight, canvas);
            yOffset += detailRowHeight - PriceFormat.fontHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("换手", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("量比", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("内盘", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("外盘", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.mainPaint.setColor(-10000537);
            xOffset = 1;
            for (; xOffset < width - 1; xOffset += 3)
                BitmapLoader.drawSlantLine(xOffset + left, yOffset + top + headerHeight, xOffset
                        + left, yOffset + top + headerHeight, canvas);
            yOffset += detailRowHeight - PriceFormat.fontHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("最高", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("最低", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.drawText("昨收", left + 1, top + headerHeight + yOffset,
                    Paint.Align.LEFT, canvas, paint);
        } else {
            // Dotted vertical divider, one point every third y, from just below the header to two
            // pixels above the bottom.
            BitmapLoader.linePaint.setColor(-10000537);
            yOffset = top + headerHeight + 1;
            for (; yOffset < top + height - 2; yOffset += 3)
                BitmapLoader.drawSlantLine(left + (width >> 1), yOffset, left + (width >> 1),
                        yOffset, canvas);
            // Rows pair 最新 with 涨跌 and 均价 with 涨幅, then 总手 with 换手, 现手 with 量比, 内盘 with 最高 and 外盘
            // with 最低, and 昨收 stands alone, matching the value pairs in drawDualValues.
            yOffset = detailRowHeight - PriceFormat.fontHeight;
            PriceFormat.drawText(canvas, "最新", left + 1, top + headerHeight + yOffset, 20);
            PriceFormat.drawText(canvas, "涨跌", left + (width >> 1) + 1, top + headerHeight
                    + yOffset, 20);
            yOffset += detailRowHeight;
            PriceFormat.drawText(canvas, "均价", left + 1, top + headerHeight + yOffset, 20);
            PriceFormat.drawText(canvas, "涨幅", left + (width >> 1) + 1, top + headerHeight
                    + yOffset, 20);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.linePaint.setColor(-10000537);
            int xOffset = 1;
            for (; xOffset < width - 1; xOffset += 3)
                BitmapLoader.drawSlantLine(xOffset + left, yOffset + top + headerHeight, xOffset
                        + left, yOffset + top + headerHeight, canvas);
            yOffset += detailRowHeight - PriceFormat.fontHeight;
            if (yOffset > height)
                return;
            PriceFormat.drawText(canvas, "总手", left + 1, top + headerHeight + yOffset, 20);
            PriceFormat.drawText(canvas, "换手", left + (width >> 1) + 1, top + headerHeight
                    + yOffset, 20);
            yOffset += detailRowHeight;
            PriceFormat.drawText(canvas, "现手", left + 1, top + headerHeight + yOffset, 20);
            PriceFormat.drawText(canvas, "量比", left + (width >> 1) + 1, top + headerHeight
                    + yOffset, 20);
            yOffset += detailRowHeight;
            if (yOffset > height)
                return;
            BitmapLoader.linePaint.setColor(-10000537);
            xOffset = 1;
            for (; xOffset < width - 1; xOffset += 3)
                BitmapLoader.drawSlantLine(left + xOffset, top + headerHeight + yOffset, left
                        + xOffset, top + headerHeight + yOffset, canvas);
            yOffset += detailRowHeight - PriceFormat.fontHeight;
            if (yOffset > height)
                return;
            PriceFormat.drawText(canvas, "内盘", left + 1, top + headerHeight + yOffset, 20);
            PriceFormat.drawText(canvas, "最高", left + (width >> 1) + 1, top + headerHeight
                    + yOffset, 20);
            yOffset += detailRowHeight;
            PriceFormat.drawText(canvas, "外盘", left + 1, top + headerHeight + yOffset, 20);
            PriceFormat.drawText(canvas, "最低", left + (width >> 1) + 1, top + headerHeight
                    + yOffset, 20);
            yOffset += detailRowHeight;
            PriceFormat.drawText(canvas, "昨收", left + 1, top + headerHeight + yOffset, 20);
        }
    }

    /**
     * Values for the type 0 panel, right-aligned four pixels inside the right edge on the same
     * rows as drawQuoteLabels. quoteValues and quoteColors need at least 13 entries.
     */
    private void drawQuoteValues(Canvas canvas) {
        if (quoteValues == null) {
            return;
        }
        int yOffset = quoteRowHeight - PriceFormat.fontHeight;
        int xOffset = 0;
        for (; xOffset < 6; ++xOffset) {
            paint.setColor(quoteColors[xOffset]);
            // Row 3, labeled 成交额, gets a unit: strings of seven or more characters go through
            // formatAmount and end in 亿, and shorter ones print unchanged with 万.
            if (xOffset == 3) {
                if (quoteValues[xOffset].length() >= 7) {
                    BitmapLoader.drawText(formatAmount(quoteValues[xOffset])
                            + "亿", left + width - 4, top + yOffset,
                            Paint.Align.RIGHT, canvas, paint);
                } else {
                    BitmapLoader.drawText(quoteValues[xOffset] + "万", left + width - 4, top
                            + yOffset, Paint.Align.RIGHT, canvas, paint);
                }
            } else {
                BitmapLoader.drawText(quoteValues[xOffset], left + width - 4, top + yOffset,
                        Paint.Align.RIGHT, canvas, paint);
            }
            yOffset += quoteRowHeight;
        }
        // Skips the separator gap, matching the extra step drawQuoteLabels takes after each group.
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        xOffset = 6;
        for (; xOffset < 10; ++xOffset) {
            paint.setColor(quoteColors[xOffset]);
            BitmapLoader.drawText(quoteValues[xOffset], left + width - 4, top + yOffset,
                    Paint.Align.RIGHT, canvas, paint);
            yOffset += quoteRowHeight;
        }
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        xOffset = 10;
        for (; xOffset < 13; ++xOffset) {
            paint.setColor(quoteColors[xOffset]);
            // The last three values end a fontHeight further left, leaving room for the 家 suffix
            // drawn by drawQuoteLabels.
            BitmapLoader.drawText(quoteValues[xOffset], left + width - PriceFormat.fontHeight - 4,
                    top + yOffset, Paint.Align.RIGHT, canvas, paint);
            yOffset += quoteRowHeight;
        }
    }

    /**
     * Horizontal line at the middle of the area below the header, between the sell and buy halves
     * of drawOrderBook.
     */
    private void drawMidLine(Canvas canvas) {
        canvas.drawLine(left + 1, top + headerHeight + (height - headerHeight)
                / 2, left + width - 2, top + headerHeight + (height - headerHeight)
                / 2, BitmapLoader.mainPaint);
    }

    /**
     * Mode 0 order book. The upper half lists sell levels with the highest number on top, and the
     * lower half lists buy levels from 一 downward. Each row shows its level label and volume in a
     * fixed grey and the price in the level's own color, two character widths right of the label.
     */
    private void drawOrderBook(Canvas canvas) {
        if (orderColors != null) {
            canvas.save();
            BitmapLoader.fillBackground(left, top, width, height, canvas);
            int xOffset = left + 4;
            // Five rows share half of the area below the header. With height 300, headerHeight 31
            // and fontHeight 20, orderGap = (134 − 100) / 5 = 6 and yGap = (134 − 100 − 24) / 2 =
            // 5, which centers the block; yGap is kept at least 1.
            orderGap = ((height - headerHeight) / 2 - PriceFormat.fontHeight * 5) / 5;
            int yGap = (((height - headerHeight) / 2 - PriceFormat.fontHeight * 5 - orderGap * 4) / 2);
            if (yGap <= 0)
                yGap = 1;
            for (int i = 0; i < orderColors.length / 2; ++i) {
                paint.setColor(-4144960);
                // Sell labels count down: with ten colors, i = 0 reads levelNumerals[4], and the
                // row nearest the middle reads levelNumerals[0].
                BitmapLoader.drawText(
                        "卖"
                                + levelNumerals[orderColors.length / 2 - i - 1],
                        xOffset, top + headerHeight + (orderGap + PriceFormat.fontHeight) * i + yGap,
                        Paint.Align.LEFT, canvas, paint);
                BitmapLoader.drawText(
                        (new StringBuilder(String.valueOf(orderTexts[i * 2 + 1])))
                                .toString(), left + width - 4, top + headerHeight
                                + (orderGap + PriceFormat.fontHeight) * i + yGap, Paint.Align.RIGHT,
                        canvas, paint);
                paint.setColor(orderColors[i]);
                BitmapLoader.drawText(orderTexts[i * 2], PriceFormat.charWidth * 2 + xOffset + 2,
                        top + headerHeight + (orderGap + PriceFormat.fontHeight) * i + yGap,
                        Paint.Align.LEFT, canvas, paint);
            }
            // Buy rows are offset from height / 2 by (j − 5) rows. With ten colors the first buy
            // row, j = 5, sits at the middle plus yGap less eight pixels, and its label comes from
            // levelNumerals[0].
            for (int j = orderColors.length / 2; j < orderColors.length; ++j) {
                paint.setColor(-4144960);
                BitmapLoader.drawText("买"
                                + levelNumerals[j
                                - orderColors.length / 2
                                + 1 - 1], xOffset, top + headerHeight + height
                                / 2 + (orderGap + PriceFormat.fontHeight) * (j - 5) + yGap - 8,
                        Paint.Align.LEFT, canvas, paint);
                BitmapLoader.drawText(
                        (new StringBuilder(String.valueOf(orderTexts[j * 2 + 1])))
                                .toString(),
                        left + width - 4,
                        top + headerHeight + height / 2 + (orderGap + PriceFormat.fontHeight)
                                * (j - 5) + yGap - 8, Paint.Align.RIGHT, canvas,
                        paint);
                paint.setColor(orderColors[j]);
                BitmapLoader.drawText(orderTexts[j * 2], PriceFormat.charWidth * 2 + xOffset + 2,
                        top + headerHeight + height / 2 + (orderGap + PriceFormat.fontHeight)
                                * (j - 5) + yGap - 8,
                        Paint.Align.LEFT, canvas, paint);
            }
            canvas.restore();
        }
    }

    /**
     * Frame lines for mode 1. In screenMode 0, two verticals enclose the column holding the 卖/买
     * and 盘 labels of the right ladder, a full-width line splits the sell and buy halves, and two
     * shorter lines a text line above and below the middle frame the first-level rows of
     * drawFirstQueue. Otherwise, verticals at the center and at sideWidth on either side divide
     * the queues from the ladders, with a title line and a second line below it.
     */
    private void drawGridLines(Canvas canvas) {
        canvas.save();
        BitmapLoader.fillBackground(left, top, width, height, canvas);
        BitmapLoader.linePaint.setColor(-10000537);
        if (windowsManager.screenMode == 0) {
            BitmapLoader.drawSlantLine(left + width - sideWidth + 2 + PriceFormat.fontHeight, top + scrollY,
                    left + width - sideWidth + 2 + PriceFormat.fontHeight, top + height - 1, canvas);
            BitmapLoader.drawSlantLine(left + width - sideWidth, top + scrollY, left + width
                    - sideWidth, top + height - 1, canvas);
            BitmapLoader.drawSlantLine(left + 1, top + height / 2 + scrollY, left + width - 2, top
                    + height / 2 + scrollY, canvas);
            BitmapLoader.drawSlantLine(left + 1, top + height / 2 - PriceFormat.fontHeight - 2 + scrollY,
                    left + width - sideWidth, top + height / 2 - PriceFormat.fontHeight - 2 + scrollY,
                    canvas);
            BitmapLoader.drawSlantLine(left + 1, top + height / 2 + PriceFormat.fontHeight + 3 + scrollY,
                    left + width - sideWidth, top + height / 2 + PriceFormat.fontHeight + 3 + scrollY,
                    canvas);
        } else {
            BitmapLoader.drawSlantLine(left + width / 2, top + scrollY, left + width / 2, top
                    + height - 1, canvas);
            BitmapLoader.drawSlantLine(left + width / 2 - sideWidth, top + scrollY + 2 + PriceFormat.fontHeight,
                    left + width / 2 - sideWidth, top + height - 1, canvas);
            BitmapLoader.drawSlantLine(left + width / 2 + sideWidth, top + scrollY + 2 + PriceFormat.fontHeight,
                    left + width / 2 + sideWidth, top + height - 1, canvas);
            BitmapLoader.drawSlantLine(left + 1, top + scrollY + 2 + PriceFormat.fontHeight, left + width - 2,
                    top + scrollY + 2 + PriceFormat.fontHeight, canvas);
            BitmapLoader.drawSlantLine(left + 1, top + scrollY + (PriceFormat.fontHeight + 2) * 2,
                    left + width / 2 - sideWidth, top + scrollY + (PriceFormat.fontHeight + 2) * 2, canvas);
            BitmapLoader.drawSlantLine(left + width / 2 + sideWidth, top + scrollY + (PriceFormat.fontHeight + 2) * 2,
                    left + width - 2, top + scrollY + (PriceFormat.fontHeight + 2) * 2, canvas);
        }
        canvas.restore();
    }

    /**
     * Sell side of the mode 1 ladder. It does nothing while sellColors is null, but once that is
     * set it also reads buyColors.length, so buyColors must be set too. In screenMode 0 the ladder
     * fills the top half of the right column; in the other mode it fills the column left of
     * center, below a 卖盘 title.
     */
    private void drawSellLadder(Canvas canvas) {
        if (sellColors != null) {
            canvas.save();
            BitmapLoader.fillBackground(left, top, width, height, canvas);

            if (windowsManager.screenMode == 0) {
                int xOffset = left + width - sideWidth;
                int yOffset = top + 2 + scrollY;
                int halfWidth = sideWidth;
                int halfHeight = (height - 2) / 2;
                // Row gap for the levels. With height 402, five levels and fontHeight 20,
                // halfHeight = 200 and (200 − 100 − 4) / 5 = 19. Row idx is drawn at
                // ladderRowHeight * idx + ladderRowHeight / 2 + fontHeight * idx, so rows fall at
                // 9, 48, 87 and so on below yOffset.
                ladderRowHeight = (halfHeight - buyColors.length * PriceFormat.fontHeight - 4)
                        / buyColors.length;
                BitmapLoader.mainPaint.setColor(-10000537);
                BitmapLoader.linePaint.setColor(-10000537);
                BitmapLoader.drawSlantLine(xOffset + 2 + PriceFormat.charWidth, yOffset,
                        xOffset + 2 + PriceFormat.charWidth, yOffset + halfHeight - 1, canvas);
                // The vertical label 卖 盘 is spread over the half: pitch is a fifth of the height
                // left after four text lines, and 盘 sits two pitches and one line below 卖.
                int pitch = (halfHeight - PriceFormat.fontHeight * 4) / 5;
                int labelOffset = PriceFormat.fontHeight * 2 + pitch;
                PriceFormat.drawText(canvas, "卖", xOffset + 1, yOffset + labelOffset, 20);
                PriceFormat.drawText(canvas, "盘", xOffset + 1,
                        pitch * 2 + PriceFormat.fontHeight + labelOffset + yOffset, 20);
                int textX = xOffset + 4 + PriceFormat.charWidth * 2;
                for (int idx = 0; idx < sellColors.length; ++idx) {
                    paint.setColor(-4144960);
                    // Level numbers count down from the level count, so the row next to the middle
                    // is 1.
                    String t = "" + (sellColors.length - idx);
                    BitmapLoader.drawText(
                            t,
                            textX,
                            yOffset + ladderRowHeight * idx + ladderRowHeight
                                    / 2 + PriceFormat.fontHeight * idx, Paint.Align.RIGHT, canvas,
                            paint);
                    t = "" + sellTexts[idx * 2 + 1];
                    labelOffset = yOffset + ladderRowHeight * idx
                            + ladderRowHeight / 2;
                    BitmapLoader.drawText(t, xOffset + halfWidth - 4,
                            labelOffset + PriceFormat.fontHeight * idx,
                            Paint.Align.RIGHT, canvas, paint);
                    paint.setColor(sellColors[idx]);
                    t = sellTexts[idx * 2];
                    labelOffset = textX + PriceFormat.charWidth - 6;
                    int y2 = yOffset + ladderRowHeight * idx + ladderRowHeight
                            / 2;
                    BitmapLoader.drawText(t, labelOffset, y2 + PriceFormat.fontHeight * idx,
                            Paint.Align.LEFT, canvas, paint);
                }
            } else {
                // Two-column mode: the sell ladder takes the sideWidth column left of center. It
                // starts three pixels below top, uses the full height less two, and its title
                // consumes one text line.
                int xOffset = left + width / 2 - sideWidth;
                int yOffset = top + 3 + scrollY;
                int halfWidth = sideWidth;
                int halfHeight = height - 2;
                // One extra text line is subtracted for the title. With height 402, five levels
                // and fontHeight 20, (400 − 120 − 4) / 5 = 55.
                ladderRowHeight = (halfHeight - (buyColors.length + 1) * PriceFormat.fontHeight - 4)
                        / buyColors.length;
                int labelOffset = (halfHeight - PriceFormat.fontHeight * 4) / 5
                        + PriceFormat.fontHeight * 2;
                PriceFormat.drawText(canvas, "卖盘", width >> 2, yOffset, 17);
                yOffset += PriceFormat.fontHeight + 2;

                int textX = xOffset + 1 + PriceFormat.charWidth;
                for (int idx = 0; idx < sellColors.length; ++idx) {
                    BitmapLoader.thirdPaint.setColor(-4144960);
                    String t = "" + (sellColors.length - idx);
                    PriceFormat.drawText(canvas, t, textX, ladderRowHeight * idx + yOffset
                            + PriceFormat.fontHeight * idx, 24);
                    PriceFormat.drawText(canvas, "" + sellTexts[idx * 2 + 1], xOffset
                            + halfWidth - 4, ladderRowHeight * idx + yOffset
                            + PriceFormat.fontHeight * idx, 24);
                    BitmapLoader.thirdPaint.setColor(sellColors[idx]);
                    PriceFormat.drawText(canvas, sellTexts[idx * 2], PriceFormat.charWidth + textX - 6,
                            ladderRowHeight * idx + yOffset + PriceFormat.fontHeight * idx, 20);
                }
            }
            canvas.restore();
        }
    }

    /**
     * Buy side of the mode 1 ladder, mirroring drawSellLadder below the middle with levels
     * numbered from 1 upward. It reuses the ladderRowHeight computed by drawSellLadder instead of
     * computing its own.
     */
    private void drawBuyLadder(Canvas canvas) {
        if (buyColors != null) {
            canvas.save();
            BitmapLoader.fillBackground(left, top, width, height, canvas);

            if (windowsManager.screenMode == 0) {
                int halfHeight = (height - 2) / 2;
                int xOffset = left + width - sideWidth;
                // Starts three pixels below the middle line, so the first buy row sits just under
                // it.
                int yOffset = top + halfHeight + 3 + scrollY;
                int pitch = sideWidth;
                int labelOffset = (halfHeight - PriceFormat.fontHeight * 4) / 5;
                int tmp = PriceFormat.fontHeight * 2 + labelOffset;
                PriceFormat.drawText(canvas, "买", xOffset + 1, yOffset + tmp, 20);

                tmp = tmp + labelOffset * 2 + PriceFormat.fontHeight;
                PriceFormat.drawText(canvas, "盘", xOffset + 1, yOffset + tmp, 20);

                int textX = xOffset + 4 + PriceFormat.fontHeight * 2;
                tmp = 0;
                for (; tmp < buyColors.length; ++tmp) {
                    paint.setColor(-4144960);
                    // Level numbers rise from 1, which is the row next to the middle.
                    String t = "" + (tmp + 1);
                    BitmapLoader.drawText(t, textX,
                            yOffset + ladderRowHeight * tmp + ladderRowHeight
                                    / 2 + PriceFormat.fontHeight * tmp, Paint.Align.RIGHT, canvas,
                            paint);
                    t = "" + buyTexts[tmp * 2 + 1];
                    int y = yOffset + ladderRowHeight * tmp + ladderRowHeight
                            / 2;
                    BitmapLoader.drawText(t, xOffset + pitch - 4, y + PriceFormat.fontHeight * tmp,
                            Paint.Align.RIGHT, canvas, paint);
                    paint.setColor(buyColors[tmp]);
                    t = buyTexts[tmp * 2];
                    y = textX + PriceFormat.charWidth - 6;
                    int y2 = yOffset + ladderRowHeight * tmp + ladderRowHeight
                            / 2;
                    BitmapLoader.drawText(t, y, y2 + PriceFormat.fontHeight * tmp,
                            Paint.Align.LEFT, canvas, paint);
                }
            } else {
                // Two-column mode: the buy ladder takes the sideWidth column right of center, with
                // its 买盘 title at three quarters of the width.
                int halfHeight = height - 2;
                int xOffset = left + width / 2;
                int yOffset = top + 3 + scrollY;
                int pitch = sideWidth;
                int labelOffset = (halfHeight - PriceFormat.fontHeight * 4) / 5
                        + PriceFormat.fontHeight * 2;
                PriceFormat.drawText(canvas, "买盘", (width >> 2) * 3, yOffset, 17);
                yOffset += PriceFormat.fontHeight + 2;
                int textX = xOffset + 1 + PriceFormat.fontHeight;
                int tmp = 0;
                for (; tmp < buyColors.length; ++tmp) {
                    BitmapLoader.thirdPaint.setColor(-4144960);
                    PriceFormat.drawText(canvas, "" + (tmp + 1), textX,
                            ladderRowHeight * tmp + yOffset + PriceFormat.fontHeight * tmp, 24);
                    PriceFormat.drawText(canvas, "" + buyTexts[tmp * 2 + 1], xOffset
                            + pitch - 4, ladderRowHeight * tmp + yOffset
                            + PriceFormat.fontHeight * tmp, 24);
                    BitmapLoader.thirdPaint.setColor(buyColors[tmp]);
                    PriceFormat.drawText(canvas, buyTexts[tmp * 2], PriceFormat.charWidth + textX - 6,
                            ladderRowHeight * tmp + yOffset + PriceFormat.fontHeight * tmp, 20);
                }
            }
            canvas.restore();
        }
    }

    /**
     * Draws the first sell and first buy levels and their order queues in the area beside the
     * ladder. Each side shows a circled 1, the price, the level volume in a middle column and the
     * order count, then a volume-per-order ratio and a grid of queue texts. A queue too long for
     * the grid ends in an ellipsis.
     */
    private void drawFirstQueue(Canvas canvas) {
        int yOffset = top + scrollY;
        canvas.save();
        BitmapLoader.fillBackground(left, yOffset, width, height, canvas);
        BitmapLoader.mainPaint.setColor(-14277082);
        // screenMode 0: the area left of the ladder column is split at its middle, sell above and
        // buy below, and both queue grids build outward from that middle line.
        if (windowsManager.screenMode == 0) {
            int halfWidth = width - sideWidth;
            int halfHeight = height - 2;
            int sellX = halfWidth / 2 + left;
            // Bold titles centered in each half, drawn first so the numbers paint over them.
            int sellY = yOffset + (halfHeight / 2 - GlobalState.queueTitleTextSize >> 1);
            Paint p = new Paint(1);
            p.setTextSize(GlobalState.queueTitleTextSize);
            p.setColor(-14079703);
            p.setFakeBoldText(true);
            BitmapLoader.drawText("卖 一", sellX, sellY, Paint.Align.CENTER, canvas, p);
            int buyX = halfWidth / 2 + left;
            int buyY = halfHeight / 2 + yOffset;
            BitmapLoader.drawText("买 一", buyX,
                    (halfHeight / 2 - GlobalState.queueTitleTextSize >> 1) + buyY,
                    Paint.Align.CENTER, canvas, p);
            BitmapLoader.linePaint.setColor(-10000537);
            BitmapLoader.drawSlantLine(left, halfHeight / 2 + yOffset, left + halfWidth - 2,
                    halfHeight / 2 + yOffset, canvas);

            if (sellFirstTexts != null) {
                ladderLineCount = 1;
                // Finds the largest line gap that fits. rows assumes a gap of 1, then the gap
                // grows while rows lines and rows + 1 gaps still fit, and the last step is undone.
                // With halfHeight / 2 = 100 and fontHeight 20, rows = 100 / 21 = 4; gaps 1 to 4
                // fit and 5 does not, so ladderLineCount = 4, padding = 0 and step = 24.
                int rows = halfHeight / 2 / (ladderLineCount + PriceFormat.fontHeight);
                while (halfHeight / 2 - ladderLineCount * (rows + 1)
                        - PriceFormat.fontHeight * rows >= 0)
                    ++ladderLineCount;
                --ladderLineCount;
                int padding = (halfHeight / 2 - ladderLineCount * (rows + 1)
                        - PriceFormat.fontHeight * rows) / 2;
                int step = ladderLineCount + PriceFormat.fontHeight;
                // The row next to the middle is the last sell level, so its color and volume come
                // from sellColors[9] and sellTexts[19]; this needs ten sell levels.
                BitmapLoader.thirdPaint.setColor(sellColors[9]);
                // The circled 1 marks the first level: a full 360-degree arc one text line plus a
                // pixel wide, around the digit.
                PriceFormat.drawText(canvas, "1", left + 6,
                        halfHeight / 2 + yOffset - step + 2, 20);
                BitmapLoader.mainPaint.setColor(sellColors[9]);
                BitmapLoader.strokeArc(left + 3,
                        halfHeight / 2 + yOffset - step + PriceFormat.fontHeight / 2 - 7,
                        PriceFormat.fontHeight + 1, PriceFormat.fontHeight + 1, 0, 360, canvas);
                PriceFormat.drawText(canvas, sellFirstTexts[0], left + PriceFormat.charWidth + 4,
                        halfHeight / 2 + yOffset - step + 2, 20);
                BitmapLoader.thirdPaint.setColor(-174);
                // Middle column for the level volume: halfway through the width left after six
                // characters and one text line, plus five characters. The volume is then shifted
                // left by half its own width so it is centered there.
                int xx = left + (halfWidth - PriceFormat.charWidth * 6 - PriceFormat.fontHeight) / 2
                        + PriceFormat.charWidth * 5;
                PriceFormat.drawText(canvas, sellTexts[19],
                        xx - sellTexts[19].length() * PriceFormat.charWidth / 2,
                        halfHeight / 2 + yOffset - step + 2, 20);
                BitmapLoader.thirdPaint.setColor(-7697782);
                PriceFormat.drawText(canvas, sellFirstTexts[1],
                        left + halfWidth - 6 - PriceFormat.fontHeight,
                        halfHeight / 2 + yOffset - step + 2, 24);
                PriceFormat.drawText(canvas, "笔", left + halfWidth - 3 - PriceFormat.fontHeight,
                        halfHeight / 2 + yOffset - step + 2, 20);
                // Volume per order, formatted by formatRatio and followed by 手 / 笔, on the row
                // farthest above the middle.
                PriceFormat.drawText(canvas, formatRatio(sellTexts[19], sellFirstTexts[1]),
                        left + halfWidth - PriceFormat.fontHeight * 2 - 4 - PriceFormat.charWidth,
                        halfHeight / 2 + yOffset - rows * step - padding + 2, 24);
                PriceFormat.drawText(canvas, "手",
                        left + halfWidth - PriceFormat.fontHeight * 2 - 2 - PriceFormat.charWidth,
                        halfHeight / 2 + yOffset - rows * step - padding, 20);
                PriceFormat.drawText(canvas, "/", left + halfWidth - PriceFormat.fontHeight - 3,
                        halfHeight / 2 + yOffset - rows * step - padding + 2, 24);
                PriceFormat.drawText(canvas, "笔", left + halfWidth - PriceFormat.fontHeight - 2,
                        halfHeight / 2 + yOffset - rows * step - padding, 20);
                if (sellQueueTexts != null) {
                    // perRow queue texts of three characters each fit across. The grid holds (rows
                    // − 1) * perRow slots, because the first-level line takes one row.
                    int perRow = halfWidth / (PriceFormat.charWidth * 3);
                    for (int idx = 0; idx < (rows - 1) * perRow; ++idx) {
                        // Slot idx goes to column idx % perRow and grid row idx / perRow, with
                        // grid rows climbing from two steps above the middle. With perRow = 6, idx
                        // 7 lands in the second column of the second row.
                        int x = left - 5 + (idx % perRow + 1) * (halfWidth / perRow);
                        int y = yOffset - padding + halfHeight / 2 + 2
                                - (idx / perRow % rows + 2) * step;
                        // Once the queue runs out, "..." is drawn only if the order count in
                        // sellFirstTexts[1] is larger than the entries received. That text must
                        // then parse as an integer unless it is "-".
                        if (idx >= sellQueueTexts.length) {
                            if (!sellFirstTexts[1].equals("-") && Integer.parseInt(sellFirstTexts[1]) > idx) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-16711936);
                        // A queue that nearly or fully fills the grid is cut short: texts go into
                        // all but the last three slots, and the third-last slot shows an ellipsis.
                        // With 18 slots and 20 texts, indices 0 to 14 print, 15 shows ..., and 16
                        // and 17 stay empty. Shorter queues print every text.
                        if (sellQueueTexts.length >= (rows - 1) * perRow - 1) {
                            if (idx < (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, sellQueueTexts[idx], x, y, 24);
                            } else if (idx == (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                        } else {
                            PriceFormat.drawText(canvas, sellQueueTexts[idx], x, y, 24);
                        }
                    }
                }
            }
            // The buy side mirrors the sell side below the middle line. Its first row sits
            // ladderLineCount below that line, the ratio goes on the lowest row, and grid rows
            // count downward; buyTexts[1] and buyColors[0] supply the level next to the middle.
            if (buyFirstTexts != null) {
                ladderLineCount = 1;
                int rows = halfHeight / 2 / (ladderLineCount + PriceFormat.fontHeight);
                while (halfHeight / 2 - ladderLineCount * (rows + 1)
                        - PriceFormat.fontHeight * rows >= 0)
                    ++ladderLineCount;
                --ladderLineCount;
                int padding = (halfHeight / 2 - ladderLineCount * (rows + 1)
                        - PriceFormat.fontHeight * rows) / 2;
                int step = ladderLineCount + PriceFormat.fontHeight;
                BitmapLoader.thirdPaint.setColor(buyColors[0]);
                PriceFormat.drawText(canvas, "1", left + 6,
                        halfHeight / 2 + yOffset + ladderLineCount + 2, 20);
                BitmapLoader.mainPaint.setColor(buyColors[0]);
                BitmapLoader.strokeArc(left + 3,
                        halfHeight / 2 + yOffset - 7 + ladderLineCount + PriceFormat.fontHeight / 2,
                        PriceFormat.fontHeight + 1, PriceFormat.fontHeight + 1, 0, 360, canvas);
                PriceFormat.drawText(canvas, buyFirstTexts[0], left + PriceFormat.charWidth + 4,
                        halfHeight / 2 + yOffset + ladderLineCount + 2, 20);
                BitmapLoader.thirdPaint.setColor(-174);
                int xx = left + (halfWidth - PriceFormat.charWidth * 6 - PriceFormat.fontHeight) / 2
                        + PriceFormat.charWidth * 5;
                PriceFormat.drawText(canvas, buyTexts[1],
                        xx - buyTexts[1].length() * PriceFormat.charWidth / 2,
                        halfHeight / 2 + yOffset + ladderLineCount + 2, 20);
                BitmapLoader.thirdPaint.setColor(-7697782);
                PriceFormat.drawText(canvas, buyFirstTexts[1],
                        left + halfWidth - 6 - PriceFormat.fontHeight,
                        halfHeight / 2 + yOffset + ladderLineCount + 2, 24);
                PriceFormat.drawText(canvas, "笔", left + halfWidth - 3 - PriceFormat.fontHeight,
                        halfHeight / 2 + yOffset + ladderLineCount + 2, 20);
                PriceFormat.drawText(canvas, formatRatio(buyTexts[1], buyFirstTexts[1]),
                        left + halfWidth - PriceFormat.fontHeight * 2 - 4 - PriceFormat.charWidth,
                        halfHeight / 2 + yOffset + (rows - 1) * step + padding + 5, 24);
                PriceFormat.drawText(canvas, "手",
                        left + halfWidth - PriceFormat.fontHeight * 2 - 2 - PriceFormat.charWidth,
                        halfHeight / 2 + yOffset + (rows - 1) * step + padding + 3, 20);
                PriceFormat.drawText(canvas, "/", left + halfWidth - PriceFormat.fontHeight - 3,
                        halfHeight / 2 + yOffset + (rows - 1) * step + padding + 5, 24);
                PriceFormat.drawText(canvas, "笔", left + halfWidth - PriceFormat.fontHeight - 2,
                        halfHeight / 2 + yOffset + (rows - 1) * step + padding + 3, 20);
                if (buyQueueTexts != null) {
                    int perRow = halfWidth / (PriceFormat.charWidth * 3);
                    for (int idx = 0; idx < (rows - 1) * perRow; ++idx) {
                        int x = left - 5 + (idx % perRow + 1) * (halfWidth / perRow);
                        // Grid row r sits r + 1 steps below the first-level line, plus three
                        // pixels.
                        int y = yOffset + padding + halfHeight / 2 + 2
                                + (idx / perRow % rows + 1) * step + 3;
                        if (idx >= buyQueueTexts.length) {
                            if (!buyFirstTexts[1].equals("-") && Integer.parseInt(buyFirstTexts[1]) > idx) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-44462);
                        if (buyQueueTexts.length >= (rows - 1) * perRow - 1) {
                            if (idx < (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, buyQueueTexts[idx], x, y, 24);
                            } else if (idx == (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                        } else {
                            PriceFormat.drawText(canvas, buyQueueTexts[idx], x, y, 24);
                        }
                    }
                }
            }
        } else {// two columns bottom
            // Two-column mode: each queue area is half the width less sideWidth, sell on the left
            // and buy on the right of the central ladder columns. Each area grows downward from a
            // title line one text height tall.
            int halfWidth = width / 2 - sideWidth;
            int halfHeight = height - 2 - PriceFormat.fontHeight;
            int sellX = halfWidth / 2 + left;
            int titleY = yOffset + (halfHeight - GlobalState.queueTitleTextSize >> 1);
            Paint p = new Paint(1);
            p.setTextSize(GlobalState.queueTitleTextSize);
            p.setColor(-14079703);
            p.setFakeBoldText(true);
            BitmapLoader.drawText("卖 一", sellX, titleY, Paint.Align.CENTER, canvas, p);
            // Adding halfWidth and two sideWidths to sellX reaches the center of the right area,
            // left + width / 2 + sideWidth + halfWidth / 2, up to integer rounding.
            BitmapLoader.drawText("买 一", sideWidth * 2 + sellX + halfWidth, titleY,
                    Paint.Align.CENTER, canvas, p);
            if (sellFirstTexts != null) {
                ladderLineCount = 1;
                // Same gap search as the stacked layout, but over the full height less the title
                // line, so each column gets more rows.
                int rows = halfHeight / (ladderLineCount + PriceFormat.fontHeight);
                int baseY = top + scrollY + PriceFormat.fontHeight + 2;
                while (halfHeight - ladderLineCount * (rows + 1) - PriceFormat.fontHeight * rows >= 0)
                    ++ladderLineCount;
                --ladderLineCount;
                int padding = (halfHeight - ladderLineCount * (rows + 1)
                        - PriceFormat.fontHeight * rows) / 2;
                int step = ladderLineCount + PriceFormat.fontHeight;
                BitmapLoader.thirdPaint.setColor(sellColors[9]);
                PriceFormat.drawText(canvas, "1", left + 6, ladderLineCount + baseY + 2, 20);
                BitmapLoader.mainPaint.setColor(sellColors[9]);
                BitmapLoader.strokeArc(left + 3, baseY - 7 + ladderLineCount + PriceFormat.fontHeight / 2,
                        PriceFormat.fontHeight + 1, PriceFormat.fontHeight + 1, 0, 360, canvas);
                PriceFormat.drawText(canvas, sellFirstTexts[0], left + PriceFormat.charWidth + 5,
                        ladderLineCount + baseY + 2, 20);
                BitmapLoader.thirdPaint.setColor(-174);
                int xx = left + PriceFormat.charWidth + 5 + PriceFormat.charWidth * 2
                        + PriceFormat.charWidth / 2;
                // Here the level volume starts three and a half characters in at a fixed position
                // rather than being centered.
                PriceFormat.drawText(canvas, sellTexts[19], xx, ladderLineCount + baseY + 2, 20);
                BitmapLoader.thirdPaint.setColor(-7697782);
                PriceFormat.drawText(canvas, sellFirstTexts[1],
                        left + halfWidth - 6 - PriceFormat.fontHeight, ladderLineCount + baseY + 2, 24);
                PriceFormat.drawText(canvas, "笔", left + halfWidth - 3 - PriceFormat.fontHeight,
                        ladderLineCount + baseY + 2, 20);
                // The ratio row sits at the bottom, rows − 1 steps below the first-level line.
                PriceFormat.drawText(canvas, formatRatio(sellTexts[19], sellFirstTexts[1]),
                        left + halfWidth - PriceFormat.fontHeight * 2 - 4 - PriceFormat.charWidth,
                        (rows - 1) * step + baseY + padding + 2, 24);
                PriceFormat.drawText(canvas, "手",
                        left + halfWidth - PriceFormat.fontHeight * 2 - 2 - PriceFormat.charWidth,
                        (rows - 1) * step + baseY + padding, 20);
                PriceFormat.drawText(canvas, "/", left + halfWidth - PriceFormat.fontHeight - 3,
                        (rows - 1) * step + baseY + padding + 2, 24);
                PriceFormat.drawText(canvas, "笔", left + halfWidth - PriceFormat.fontHeight - 2,
                        (rows - 1) * step + baseY + padding, 20);
                if (sellQueueTexts != null) {
                    int perRow = halfWidth / (PriceFormat.charWidth * 3);
                    for (int idx = 0; idx < (rows - 1) * perRow; ++idx) {
                        int x = left - 5 + (idx % perRow + 1) * (halfWidth / perRow);
                        // Grid rows count downward from one step below the first-level line.
                        int y = baseY + padding + 2 + (idx / perRow % rows + 1) * step;
                        if (idx >= sellQueueTexts.length) {
                            if (!sellFirstTexts[1].equals("-") && Integer.parseInt(sellFirstTexts[1]) > idx) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-16711936);
                        if (sellQueueTexts.length >= (rows - 1) * perRow - 1) {
                            if (idx < (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, sellQueueTexts[idx], x, y, 24);
                            } else if (idx == (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                        } else {
                            PriceFormat.drawText(canvas, sellQueueTexts[idx], x, y, 24);
                        }
                    }
                }
            }

            if (buyFirstTexts != null) {
                // The buy area starts right of the buy ladder column, at the center plus
                // sideWidth.
                int xStart = left + width / 2 + sideWidth;
                ladderLineCount = 1;
                int rows = halfHeight / (ladderLineCount + PriceFormat.fontHeight);
                int baseY = top + scrollY + PriceFormat.fontHeight + 2;
                while (halfHeight - ladderLineCount * (rows + 1) - PriceFormat.fontHeight * rows >= 0)
                    ++ladderLineCount;
                --ladderLineCount;
                int padding = (halfHeight - ladderLineCount * (rows + 1)
                        - PriceFormat.fontHeight * rows) / 2;
                int step = ladderLineCount + PriceFormat.fontHeight;
                BitmapLoader.thirdPaint.setColor(buyColors[0]);
                PriceFormat.drawText(canvas, "1", xStart + 6, ladderLineCount + baseY + 2, 20);
                BitmapLoader.mainPaint.setColor(buyColors[0]);
                BitmapLoader.strokeArc(xStart + 3, baseY - 7 + ladderLineCount + PriceFormat.fontHeight / 2,
                        PriceFormat.fontHeight + 1, PriceFormat.fontHeight + 1, 0, 360, canvas);
                PriceFormat.drawText(canvas, buyFirstTexts[0], PriceFormat.charWidth + xStart + 5,
                        ladderLineCount + baseY + 2, 20);
                BitmapLoader.thirdPaint.setColor(-174);
                int xx = PriceFormat.charWidth + xStart + 5 + PriceFormat.charWidth * 2
                        + PriceFormat.charWidth / 2;
                PriceFormat.drawText(canvas, buyTexts[1], xx, ladderLineCount + baseY + 2, 20);
                BitmapLoader.thirdPaint.setColor(-7697782);
                PriceFormat.drawText(canvas, buyFirstTexts[1],
                        xStart + halfWidth - 6 - PriceFormat.fontHeight, ladderLineCount + baseY + 2, 24);
                PriceFormat.drawText(canvas, "笔", xStart + halfWidth - 3 - PriceFormat.fontHeight,
                        ladderLineCount + baseY + 2, 20);
                PriceFormat.drawText(canvas, formatRatio(buyTexts[1], buyFirstTexts[1]),
                        xStart + halfWidth - PriceFormat.fontHeight * 2 - 4 - PriceFormat.charWidth,
                        (rows - 1) * step + baseY + padding + 2, 24);
                PriceFormat.drawText(canvas, "手",
                        xStart + halfWidth - PriceFormat.fontHeight * 2 - 2 - PriceFormat.charWidth,
                        (rows - 1) * step + baseY + padding, 20);
                PriceFormat.drawText(canvas, "/", xStart + halfWidth - PriceFormat.fontHeight - 3,
                        (rows - 1) * step + baseY + padding + 2, 24);
                PriceFormat.drawText(canvas, "笔", xStart + halfWidth - PriceFormat.fontHeight - 2,
                        (rows - 1) * step + baseY + padding, 20);
                if (buyQueueTexts != null) {
                    int perRow = halfWidth / (PriceFormat.charWidth * 3);
                    for (int idx = 0; idx < (rows - 1) * perRow; ++idx) {
                        int x = xStart - 5 + (idx % perRow + 1) * (halfWidth / perRow);
                        int y = baseY + padding + 2 + (idx / perRow % rows + 1) * step;
                        if (idx >= buyQueueTexts.length) {
                            if (!buyFirstTexts[1].equals("-") && Integer.parseInt(buyFirstTexts[1]) > idx) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-44462);
                        if (buyQueueTexts.length >= (rows - 1) * perRow - 1) {
                            if (idx < (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, buyQueueTexts[idx], x, y, 24);
                            } else if (idx == (rows - 1) * perRow - 3) {
                                PriceFormat.drawText(canvas, "...", x, y, 24);
                            }
                        } else {
                            PriceFormat.drawText(canvas, buyQueueTexts[idx], x, y, 24);
                        }
                    }
                }
            }
        }
        // Restores the save taken at the top, whichever layout ran.
        canvas.restore();
    }

    /**
     * Divides s1 by s2 with one decimal of fixed point, as i = s1 * 10 / s2. "125"/"10" gives 125
     * and prints 12.5; "3"/"4" gives 7 and prints 0.7; "5000"/"4" gives 12500, above 999, and
     * prints 1250 with no decimal. Either argument "-", or a divisor of "0", returns "-". Any
     * other non-integer text makes parseInt throw NumberFormatException.
     */
    private String formatRatio(String s1, String s2) {
        if (s1.equals("-") || s2.equals("-") || s2.equals("0"))
            return "-";
        int i = Integer.parseInt(s1) * 10 / Integer.parseInt(s2);
        if (i > 999) {
            return String.valueOf(i / 10);
        } else if (i > 9) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(i / 10).append(".").append(i % 10);
            return buffer.toString();
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append("0.").append(i);
            return buffer.toString();
        }
    }

    /**
     * Mode 2 values, placed on the rows drawTradeGrid labels. In screenMode 0, indices 0 to 12 run
     * down one column, right-aligned at the right edge. Otherwise each row puts index idx in the
     * left half and idx + 2 in the right half, giving 0/2, 1/3, 4/6, 5/7, 8/10, 9/11 and 12 alone.
     */
    private void drawDualValues(Canvas canvas) {
        if (quoteValues != null) {
            int topY;
            int yOffset;
            if (windowsManager.screenMode == 0) {
                topY = top + headerHeight;
                yOffset = detailRowHeight - PriceFormat.fontHeight;
                int idx = 0;
                for (; idx < 6; ++idx) {
                    paint.setColor(quoteColors[idx]);
                    BitmapLoader.drawText(quoteValues[idx], left + width - 4, topY + yOffset,
                            Paint.Align.RIGHT, canvas, paint);
                    yOffset += detailRowHeight;
                }
                yOffset += detailRowHeight - PriceFormat.fontHeight;
                idx = 6;
                for (; idx < 10; ++idx) {
                    paint.setColor(quoteColors[idx]);
                    BitmapLoader.drawText(quoteValues[idx], left + width - 4, topY + yOffset,
                            Paint.Align.RIGHT, canvas, paint);
                    yOffset += detailRowHeight;
                }
                yOffset += detailRowHeight - PriceFormat.fontHeight;
                idx = 10;
                for (; idx < 13; ++idx) {
                    paint.setColor(quoteColors[idx]);
                    BitmapLoader.drawText(quoteValues[idx], left + width - 4, topY + yOffset,
                            Paint.Align.RIGHT, canvas, paint);
                    yOffset += detailRowHeight;
                }
            } else {
                topY = top;
                int val = topY + headerHeight;
                yOffset = detailRowHeight - PriceFormat.fontHeight;
                int idx = 0;
                for (; idx < 2; ++idx) {
                    BitmapLoader.thirdPaint.setColor(quoteColors[idx]);
                    PriceFormat.drawText(canvas, quoteValues[idx], left + (width >> 1) - 2, val
                            + yOffset, 24);
                    BitmapLoader.thirdPaint.setColor(quoteColors[idx + 2]);
                    PriceFormat.drawText(canvas, quoteValues[idx + 2], left + width - 2, val
                            + yOffset, 24);
                    yOffset += detailRowHeight;
                }
                yOffset += detailRowHeight - PriceFormat.fontHeight;
                idx = 4;
                for (; idx < 6; ++idx) {
                    BitmapLoader.thirdPaint.setColor(quoteColors[idx]);
                    PriceFormat.drawText(canvas, quoteValues[idx], left + (width >> 1) - 2, val
                            + yOffset, 24);
                    BitmapLoader.thirdPaint.setColor(quoteColors[idx + 2]);
                    PriceFormat.drawText(canvas, quoteValues[idx + 2], left + width - 2, val
                            + yOffset, 24);
                    yOffset += detailRowHeight;
                }
                yOffset += detailRowHeight - PriceFormat.fontHeight;
                idx = 8;
                for (; idx < 10; ++idx) {
                    BitmapLoader.thirdPaint.setColor(quoteColors[idx]);
                    PriceFormat.drawText(canvas, quoteValues[idx], left + (width >> 1) - 2, val
                            + yOffset, 24);
                    BitmapLoader.thirdPaint.setColor(quoteColors[idx + 2]);
                    PriceFormat.drawText(canvas, quoteValues[idx + 2], left + width - 2, val
                            + yOffset, 24);
                    yOffset += detailRowHeight;
                }
                // Index 12, under 昨收, is the only value without a partner and goes in the left
                // column.
                BitmapLoader.thirdPaint.setColor(quoteColors[12]);
                PriceFormat.drawText(canvas, quoteValues[12], left + (width >> 1) - 2, val
                        + yOffset, 24);
            }
        }
    }

    private void drawTickTable(Canvas canvas) {
        int tableTop = top + headerHeight;
        BitmapLoader.mainPaint.setColor(-10000537);
        PriceFormat.drawText(canvas, "时", left + 1 + PriceFormat.fontHeight, tableTop + 2, 20);
        PriceFormat.drawText(canvas, "价", left + 1 + width / 2, tableTop + 2, 17);
        PriceFormat.drawText(canvas, "量", left + width - 1, tableTop + 2, 24);
        // The header line sits two pixels plus one text line and its two-pixel gap below the table
        // top; rows start three pixels under it.
        int lineOffset = 2 + (PriceFormat.fontHeight + 2);
        canvas.drawLine(left + 1, tableTop + lineOffset, left + width - 2, tableTop
                + lineOffset, BitmapLoader.mainPaint);
        int rowOffset = lineOffset + 3;
        if (tradeRows != null && tradeRows.length != 0) {
            int available = height - rowOffset - headerHeight;
            int rowGap = 7;
            // Fits as many rows as possible, then spreads the slack. visibleRows assumes a 7-pixel
            // gap, and rowGap grows while visibleRows lines and visibleRows − 1 gaps still fit.
            // With available = 300 and fontHeight 20, visibleRows = 11; gaps 7 and 8 fit, with 10
            // and 0 pixels spare, and 9 does not, so rows are 8 pixels apart.
            int visibleRows = available / (PriceFormat.fontHeight + 7);
            int length = tradeRows.length;
            while (available - (visibleRows - 1) * rowGap - PriceFormat.fontHeight * visibleRows >= 0)
                ++rowGap;
            int gap = rowGap - 1;
            int first;
            // Shows the newest rows: with 30 trades and 11 visible rows, rows 19 to 29 are drawn.
            // With fewer trades than visible rows, drawing starts at 0.
            if (length - visibleRows > 0) {
                first = length - visibleRows;
            } else {
                first = 0;
            }
            int t = first;
            // walk back to the nearest row whose time column has at least four characters
            while (tradeRows[t][0].length() < 4 && --t >= 0) {
            }
            // If the walk back found a row whose time text is longer than four characters, that
            // text is written into the first visible row of the caller's array, so the top row
            // carries the fuller time. If no row was found, t ends at −1 and nothing changes.
            if (t >= 0 && tradeRows[t][0].length() > 4) {
                tradeRows[first][0] = tradeRows[t][0];
            }

            for (int row = first; row < visibleRows + first; ++row) {
                if (row < tradeRows.length) {
                    // Time texts shorter than four characters are drawn in another color and
                    // indented by one character; longer ones start at the left edge.
                    if (tradeRows[row][0].length() < 4) {
                        paint.setColor(-256);
                        BitmapLoader.drawText(tradeRows[row][0], left + 2 + PriceFormat.charWidth * 1,
                                tableTop + rowOffset, Paint.Align.LEFT, canvas, paint);
                    } else {
                        paint.setColor(-4144960);
                        BitmapLoader.drawText(tradeRows[row][0], left + 2, tableTop + rowOffset,
                                Paint.Align.LEFT, canvas, paint);
                    }
                    paint.setColor(tradeColors1[row]);
                    // The price column starts three counterC units in, which is the text size
                    // given to paint in the constructor.
                    BitmapLoader.drawText(tradeRows[row][1], left + 2 + GlobalState.counterC * 3,
                            tableTop + rowOffset, Paint.Align.LEFT, canvas, paint);
                    paint.setColor(tradeColors2[row]);
                    BitmapLoader.drawText(tradeRows[row][2], left + width - 4, tableTop + rowOffset,
                            Paint.Align.RIGHT, canvas, paint);
                    rowOffset = PriceFormat.fontHeight + gap + rowOffset;
                }
            }
        }
    }

    /**
     * Mode 5 summary: labels in groups of two, two, two and eight, separated by dotted lines, then
     * the sixModeValues on the same rows. The eight order-tier rows alternate buy and sell, with
     * label and value colored by tier from buyOrderColors and sellOrderColors. Without
     * sixModeValues only the labels are drawn.
     */
    private void drawOrderSummary(Canvas canvas) {
        int yOffset = tradeRowHeight - PriceFormat.fontHeight;
        PriceFormat.drawText(canvas, "总卖", left + 1, top + yOffset, 20);
        yOffset += tradeRowHeight;
        PriceFormat.drawText(canvas, "均价", left + 1, top + yOffset, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.mainPaint.setColor(-65536);
        BitmapLoader.linePaint.setColor(-10000537);
        int xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += tradeRowHeight - PriceFormat.fontHeight;
        PriceFormat.drawText(canvas, "总买", left + 1, top + yOffset, 20);
        yOffset += tradeRowHeight;
        PriceFormat.drawText(canvas, "均价", left + 1, top + yOffset, 20);
        yOffset += tradeRowHeight;
        for (xOffset = 1; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += tradeRowHeight - PriceFormat.fontHeight;
        PriceFormat.drawText(canvas, "ddx", left + 1, top + yOffset, 20);
        yOffset += tradeRowHeight;
        PriceFormat.drawText(canvas, "单数差", left + 1, top + yOffset, 20);
        yOffset += tradeRowHeight;
        for (xOffset = 1; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += tradeRowHeight - PriceFormat.fontHeight;
        PriceFormat.drawTextAligned(canvas, "特大买单", left + 1, top + yOffset, buyOrderColors[0],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "特大卖单", left + 1, top + yOffset, sellOrderColors[0],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "大买单", left + 1, top + yOffset, buyOrderColors[1],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "大卖单", left + 1, top + yOffset, sellOrderColors[1],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "中买单", left + 1, top + yOffset, buyOrderColors[2],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "中卖单", left + 1, top + yOffset, sellOrderColors[2],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "小买单", left + 1, top + yOffset, buyOrderColors[3],
                20);
        yOffset += tradeRowHeight;
        PriceFormat.drawTextAligned(canvas, "小卖单", left + 1, top + yOffset, sellOrderColors[3],
                20);
        if (sixModeValues == null)
            return;
        // Restarts at the first row. Each jump of tradeRowHeight plus one gap skips a separator,
        // keeping values level with their labels.
        yOffset = tradeRowHeight - PriceFormat.fontHeight;
        BitmapLoader.thirdPaint.setColor(-256);
        PriceFormat.drawText(canvas, sixModeValues[0], left + width - 4, top + yOffset, 24);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(-11337902);
        PriceFormat.drawText(canvas, sixModeValues[1], left + width - 4, top + yOffset, 24);
        yOffset += tradeRowHeight + (tradeRowHeight - PriceFormat.fontHeight);
        BitmapLoader.thirdPaint.setColor(-256);
        PriceFormat.drawText(canvas, sixModeValues[2], left + width - 4, top + yOffset, 24);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(-44460);
        PriceFormat.drawText(canvas, sixModeValues[3], left + width - 4, top + yOffset, 24);
        yOffset += tradeRowHeight + (tradeRowHeight - PriceFormat.fontHeight);
        BitmapLoader.thirdPaint.setColor(-1);
        PriceFormat.drawText(canvas, sixModeValues[4], left + width - 4, top + yOffset, 24);
        yOffset += tradeRowHeight;
        PriceFormat.drawText(canvas, sixModeValues[5], left + width - 4, top + yOffset, 24);
        yOffset += tradeRowHeight + (tradeRowHeight - PriceFormat.fontHeight);
        BitmapLoader.thirdPaint.setColor(buyOrderColors[0]);
        // Tier counts end a fontHeight plus six pixels from the right edge, so the 笔 suffix fits
        // after them.
        PriceFormat.drawText(canvas, sixModeValues[6], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(sellOrderColors[0]);
        PriceFormat.drawText(canvas, sixModeValues[7], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(buyOrderColors[1]);
        PriceFormat.drawText(canvas, sixModeValues[8], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(sellOrderColors[1]);
        PriceFormat.drawText(canvas, sixModeValues[9], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(buyOrderColors[2]);
        PriceFormat.drawText(canvas, sixModeValues[10], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(sellOrderColors[2]);
        PriceFormat.drawText(canvas, sixModeValues[11], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(buyOrderColors[3]);
        PriceFormat.drawText(canvas, sixModeValues[12], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, top + yOffset
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
        yOffset += tradeRowHeight;
        BitmapLoader.thirdPaint.setColor(sellOrderColors[3]);
        PriceFormat.drawText(canvas, sixModeValues[13], left + width - 6 - PriceFormat.fontHeight,
                top + yOffset, 24);
        PriceFormat.drawText(canvas, "笔", left + width - 4 - PriceFormat.fontHeight, yOffset + top
                - (PriceFormat.fontHeight - PriceFormat.fontHeight) / 2, 20);
    }

    /**
     * Labels for futures mode 0 in groups of four, five and four rows; the first two rows carry
     * two values each, as laid out by drawFlowValuesA. As in drawQuoteLabels, each step after the
     * fourth row returns once yOffset passes height.
     */
    private void drawFlowPanelA(Canvas canvas) {
        int yOffset = quoteRowHeight - PriceFormat.fontHeight;
        PriceFormat.drawText(canvas, "卖出", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        PriceFormat.drawText(canvas, "买入", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        PriceFormat.drawText(canvas, "最新", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        PriceFormat.drawText(canvas, "涨幅", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.mainPaint.setColor(-10000537);
        BitmapLoader.linePaint.setColor(-10000537);
        int xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "涨跌", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "均价", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "总手", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "现手", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "持仓", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.mainPaint.setColor(-10000537);
        xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "增仓", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "日增", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "结算", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "前结", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
    }

    /**
     * Prints valueTexts on the label rows of drawFlowPanelA. The first loop covers indices 0 to 5
     * in four rows. Steps 0 and 1 each print a pair (0 with 1, then 2 with 3), the first of each
     * pair two characters left of the second. Steps 2 and 3 print nothing, since those entries
     * went out with the pairs, and steps 4 and 5 print one value each.
     */
    private void drawFlowValuesA(Canvas canvas) {
        if (valueTexts == null)
            return;
        int yOffset = quoteRowHeight - PriceFormat.fontHeight;
        int xOffset = 0;
        while (xOffset < 6) {
            if (xOffset < 2) {
                BitmapLoader.thirdPaint.setColor(valueColors[xOffset * 2]);
                PriceFormat.drawText(canvas, valueTexts[xOffset * 2],
                        left + width - 4 - PriceFormat.charWidth * 2, top + yOffset, 24);
                BitmapLoader.thirdPaint.setColor(valueColors[xOffset * 2 + 1]);
                PriceFormat.drawText(canvas, valueTexts[xOffset * 2 + 1], left + width - 4, top
                        + yOffset, 24);
                yOffset += quoteRowHeight;
            } else if (xOffset >= 4) {
                BitmapLoader.thirdPaint.setColor(valueColors[xOffset]);
                PriceFormat.drawText(canvas, valueTexts[xOffset], left + width - 4, top + yOffset, 24);
                yOffset += quoteRowHeight;
            }
            xOffset++;
        }
        // After the separator gap, indices 6 to 10 fill five rows and 11 to 14 fill four, so
        // valueTexts and valueColors need the fifteen entries updateDetailTexts builds.
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        xOffset = 6;
        while (xOffset < 11) {
            BitmapLoader.thirdPaint.setColor(valueColors[xOffset]);
            PriceFormat.drawText(canvas, valueTexts[xOffset], left + width - 4, top + yOffset, 24);
            yOffset += quoteRowHeight;
            xOffset++;
        }
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        xOffset = 11;
        while (xOffset < 15) {
            BitmapLoader.thirdPaint.setColor(valueColors[xOffset]);
            PriceFormat.drawText(canvas, valueTexts[xOffset], left + width - 4, top + yOffset, 24);
            yOffset += quoteRowHeight;
            xOffset++;
        }
    }

    /**
     * Labels for futures mode 1 on the same row plan as drawFlowPanelA. Only the rows after the
     * first separator differ, and drawFlowValuesB fills them from altTexts.
     */
    private void drawFlowPanelB(Canvas canvas) {
        int yOffset = quoteRowHeight - PriceFormat.fontHeight;
        PriceFormat.drawText(canvas, "卖出", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        PriceFormat.drawText(canvas, "买入", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        PriceFormat.drawText(canvas, "最新", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        PriceFormat.drawText(canvas, "涨幅", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.mainPaint.setColor(-10000537);
        BitmapLoader.linePaint.setColor(-10000537);
        int xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "最高", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "最低", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "昨收", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "振幅", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "量比", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        BitmapLoader.mainPaint.setColor(-10000537);
        xOffset = 1;
        for (; xOffset < width - 1; xOffset += 3)
            BitmapLoader.drawSlantLine(left + xOffset, top + yOffset, left + xOffset, top
                    + yOffset, canvas);
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "内盘", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "外盘", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "涨停", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
        PriceFormat.drawText(canvas, "跌停", left + 1, top + yOffset, 20);
        yOffset += quoteRowHeight;
        if (yOffset > height)
            return;
    }

    /**
     * Same placement as drawFlowValuesA, reading altTexts and altColors. A null altTexts draws
     * nothing; otherwise altColors must be non-null with fifteen entries.
     */
    private void drawFlowValuesB(Canvas canvas) {
        if (altTexts == null)
            return;
        int yOffset = quoteRowHeight - PriceFormat.fontHeight;
        int xOffset = 0;
        while (xOffset < 6) {
            if (xOffset < 2) {
                BitmapLoader.thirdPaint.setColor(altColors[xOffset * 2]);
                PriceFormat.drawText(canvas, altTexts[xOffset * 2],
                        left + width - 4 - PriceFormat.charWidth * 2, top + yOffset, 24);
                BitmapLoader.thirdPaint.setColor(altColors[xOffset * 2 + 1]);
                PriceFormat.drawText(canvas, altTexts[xOffset * 2 + 1], left + width - 4, top
                        + yOffset, 24);
                yOffset += quoteRowHeight;
            } else if (xOffset >= 4) {
                BitmapLoader.thirdPaint.setColor(altColors[xOffset]);
                PriceFormat.drawText(canvas, altTexts[xOffset], left + width - 4, top + yOffset, 24);
                yOffset += quoteRowHeight;
            }
            xOffset++;
        }
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        xOffset = 6;
        while (xOffset < 11) {
            BitmapLoader.thirdPaint.setColor(altColors[xOffset]);
            PriceFormat.drawText(canvas, altTexts[xOffset], left + width - 4, top + yOffset, 24);
            yOffset += quoteRowHeight;
            xOffset++;
        }
        yOffset += quoteRowHeight - PriceFormat.fontHeight;
        xOffset = 11;
        while (xOffset < 15) {
            BitmapLoader.thirdPaint.setColor(altColors[xOffset]);
            PriceFormat.drawText(canvas, altTexts[xOffset], left + width - 4, top + yOffset, 24);
            yOffset += quoteRowHeight;
            xOffset++;
        }
    }

    /**
     * Shortens an amount string of at least seven characters by dropping its last four characters.
     * If fewer than six remain, it adds a decimal point and the following characters up to
     * position six. "1234567" becomes "123.456", "123456789" becomes "12345.6" and "1234567890"
     * becomes "123456".
     */
    private String formatAmount(String amount) {
        int len = amount.length();
        StringBuffer sb = new StringBuffer(amount);
        sb.delete(len - 4, len);
        int trimmedLength = sb.length();
        if (trimmedLength < 6) {
            sb.append(".");
            sb.append(amount.substring(trimmedLength, 6));
        }
        return sb.toString();
    }
}
