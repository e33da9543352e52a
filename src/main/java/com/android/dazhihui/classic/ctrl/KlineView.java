/*
 * Draws a stock candlestick chart: a header with price and name, a price pane with candles and
 * moving averages, and a lower pane that shows volume or one indicator picked by mode. setRect
 * must run first, because it sets every pane offset and hit rectangle that drawing and touch
 * handling read. setKlineData decodes a binary batch of bars, merges it with the rows already held
 * (replace, prepend older rows, or overwrite the tail) and recomputes the indicator arrays; the
 * DDX, DDY, DDZ, SUPL and BS setters store extra series next to those rows. In onDraw, drawScale
 * runs before the other draw steps because it sets the visible price and volume range they all
 * scale against. Touch, arrow and key handlers change startIndex, selectedIndex and candleWidth,
 * which pick the visible window, the crosshair row and the zoom level.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.KlineScreen;

import java.util.Vector;

/**
 * Layout uses the left, top, width, height, rect and windowsManager members, which this class does
 * not declare; windowsManager is cast to KlineScreen for navigation, menus and loading older data.
 */
public class KlineView extends BaseControlView {
    /**
     * Anti-aliased paint (flag 1) shared by all instances; the static drawText sets its size and
     * alignment, callers set its colour just before each call, and drawDDZ switches it to fill
     * style.
     */
    private static Paint sharedPaint = new Paint(1);
    /**
     * Static, so every KlineView shares one label; updatePeriodLabel writes it from kind and
     * drawDateLabels prints it when screenMode is not 0.
     */
    public static String periodLabel = "";
    /**
     * Pixels per 10000 SUPL units, recomputed by drawSUPL on each draw from the visible value
     * range.
     */
    int scaleFactor;
    /**
     * Touch area that spans both panes, from topHeight down to the bottom of the volume pane;
     * volumeRect lies inside it, so onTouchDown checks volumeRect within a mainRect hit to tell a
     * lower-pane tap from a price-pane tap.
     */
    private ScreenRect mainRect;
    private ScreenRect volumeRect;
    private int currentPrice;
    /**
     * Reference price for price colours, the header arrow and the volume colour of row 0.
     */
    private int closePrice;
    private int highPrice;
    private int lowPrice;
    private int dragOffset;
    /**
     * True when the latest setKlineData batch started before the first held row; the DDX, DDY,
     * DDZ, SUPL and BS setters read it to decide whether to prepend their own batch.
     */
    private boolean addedHead;
    /**
     * Bar period code: updatePeriodLabel maps 1 to 5 and 7 to 9 to labels, and only 7 makes
     * setKlineData apply exright adjustment.
     */
    private int kind;
    private String equipCode;
    /**
     * Chooses the lower pane in onDraw: 0 volume, 1 MACD, 2 KDJ, 3 RSI, 4 BIAS, 5 CCI, 6 WR, 7
     * volume plus BOLL bands on the price pane, 8 DMA, 9 DDX, 10 DDY, 11 DDZ, 12 SUPL, 13 BS text;
     * 100 draws only the header.
     */
    private int mode;
    /**
     * True for intraday bars: date keys go through formatPackedTime and applyExright returns
     * without adjusting.
     */
    private boolean isMin;
    private String equipName;
    private int stockType;
    private int decimals;
    /**
     * One row per bar: [0] date key, [1] to [4] the values drawn as open, high, low and close, [5]
     * volume / 10000, [6] decoded amount / 100, [7] an extra value read only when dataType is 1.
     * These rows may be exright-adjusted; rawKlineData keeps the decoded ones.
     */
    private int[][] klineData;
    private long[] volumeData;
    /**
     * Per row, one moving average of close for each periodDays entry; entries stay 0 until that
     * period has enough rows.
     */
    private int[][] maValues;
    /**
     * Same layout as maValues, averaging volumeData instead of close.
     */
    private long[][] maVolumeValues;
    /**
     * This and the layout fields below are set by setRect relative to the view's own origin, so
     * drawing code adds left and top.
     */
    private int leftMargin;
    private int chartWidth;
    private int topBarHeight;
    private int topHeight;
    private int mainChartHeight;
    private int volumeTop;
    private int volumeHeight;
    /**
     * Candles that fit into chartWidth at the current candleWidth.
     */
    private int visibleCount;
    /**
     * Row index of the leftmost visible candle; scrolling, zoom and setIndex keep it between 0 and
     * length - visibleCount.
     */
    private int startIndex;
    /**
     * Offset from a candle's left edge to its centre line, candleWidth / 2 - 1; indicator lines
     * and the crosshair use it so they pass through candle centres.
     */
    private int barOffset;
    /**
     * Row count of the latest replace or prepend batch, not the total; setSuplData sizes its
     * arrays by it.
     */
    private int dataCount;
    private int leftBoxWidth;
    private int rightBoxWidth;
    private int minuteBtnWidth;
    private int minuteGap;
    private int minuteHalfWidth;
    /**
     * Per row the middle, upper and lower band in ten times the price unit; rows 0 to 25 are 0.
     */
    private int[][] bollValues;
    private int touchY;
    private int touchX;
    /**
     * First byte of the kline stream; 1 means each row carries an eighth value and drawInfoRows
     * uses labels2 and its second layout.
     */
    private int dataType;
    /**
     * The exright tables set by setExrightData are index-aligned: event k has exrightDates[k],
     * exrightRatios[k] and exrightCashes[k]. The interval tests in applyExright assume ascending
     * dates.
     */
    private int[] exrightRatios;
    private int[] exrightCashes;
    private int[] exrightDates;
    /**
     * 1 for each row whose date key equals an event date; drawCandles draws a mark above those
     * rows.
     */
    private int[] exrightFlags;
    /**
     * 0 leaves prices as decoded, 1 and 2 pick the two adjustment directions in applyExright;
     * drawCandles shapes the event marks by it.
     */
    private int exrightMode;
    /**
     * Date key of the last row of the first loaded batch; mode-1 adjustment leaves the row with
     * this key unchanged.
     */
    private int nowPosition;
    /**
     * Set true on touch up and false on touch down or move; drawInfoRows counts delayTime down
     * only while it is true, so the readout stays up while a finger rests on the chart.
     */
    private boolean touching;
    /**
     * Decoded, unadjusted rows that applyExright builds from, so switching exright mode never
     * adjusts an already adjusted value.
     */
    private int[][] rawKlineData;
    private long[] rawVolumeData;
    /**
     * Header texts used in place of high and low prices for stock types other than 0, 7, 8 and 17.
     */
    private String lowText;
    private String highText;
    /**
     * Per row the 10-minus-50 average difference and its 10-row average.
     */
    private int[][] dmaValues;
    /**
     * Per row Williams %R over 14 and over 28 rows.
     */
    private int[][] wrValues;
    /**
     * Hit rectangles in absolute coordinates: the arrows scroll, leftButton and rightButton switch
     * neighbours, and the two minute buttons exist only when screenMode is not 0.
     */
    public ScreenRect leftArrow;
    public ScreenRect rightArrow;
    public ScreenRect leftButton;
    public ScreenRect rightButton;
    public ScreenRect minuteButtonA;
    public ScreenRect minuteButtonB;
    /**
     * While true, setKlineData and the series setters replace held data rather than merge;
     * resetView sets it and nothing in this class clears it.
     */
    public boolean initialLoad;
    /**
     * True while setKlineData decodes, and from the moment scrollBy asks for older rows until the
     * next setKlineData; scrollBy ignores input meanwhile.
     */
    public boolean isReadingData;
    /**
     * Frames left for the crosshair and side readout: setIndex sets 30, drawInfoRows counts it
     * down after touch up, and 0 hides both.
     */
    public int delayTime;
    Paint textPaint = new Paint(1);
    private String title = "";
    /**
     * Moving-average periods; index 1 also sets the row margin in getSize and the width test in
     * drawInfoBar.
     */
    private int[] periodDays = { 5, 10, 20, 30 };
    String[] labels1 = null;
    String[] labels2 = null;
    /**
     * One line colour per period, in periodDays order.
     */
    private int[] maColors = { -1, -256, -65281, -16711936 };
    /**
     * Pixel width of one candle: starts at 6 and zoomIn or zoomOut step it by 2 within 2 to 10.
     */
    private int candleWidth = 6;
    /**
     * Selected candle relative to startIndex; -1 means none and -100 means cleared by scrolling,
     * and every reader skips both.
     */
    private int selectedIndex = -1;
    /**
     * Visible price range, rewritten by drawScale on each frame and read by every later draw step.
     */
    private int maxPrice = 0;
    private int minPrice = 0;
    private long maxVolume = 0L;
    private String[] dateStrings = null;
    private int spareCount = 0;
    /**
     * Per row the short EMA, long EMA, DIFF, DEA and histogram, all in ten times the price unit.
     */
    private int[][] macdValues = null;
    private int macdMax = 0;
    private int macdMin = 0;
    /**
     * Per row K, D and J on a 0 to 10000 scale; J can leave that range.
     */
    private int[][] kdjValues = null;
    /**
     * Per row the RSI over 6, 12 and 24 changes on a 0 to 1000 scale.
     */
    private int[][] rsiValues = null;
    /**
     * Per row the per-mille deviation of close from its 6, 12 and 24 row average.
     */
    private int[][] biasValues = null;
    private int biasMax = 0;
    private int biasMin = 0;
    /**
     * One CCI value per row, ten times the usual scale.
     */
    private int[] cciValues = null;
    private int cciMax = 0;
    private int cciMin = 0;
    private int ddxMax = 0;
    private int ddxMin = 0;
    private int ddyMax = 0;
    private int ddyMin = 0;
    private int ddzMin = 0;
    private int ddzMax = 0;
    /**
     * Indexed [series][row]; setDdxData fills only series 0, the other three rows stay 0.
     */
    private int[][] ddxValues = null;
    private int[][] ddyValues = null;
    /**
     * Series 0 holds the value and series 1 the band thickness used by drawDDZ.
     */
    private int[][] ddzValues = null;
    /**
     * SUPL arrays are right-aligned with klineData on first load; suplFlags holds absolute
     * row-to-row differences that drawSUPL writes, and suplStep the largest visible one.
     */
    private int[] suplDays = null;
    private int suplCount = 0;
    private int[] suplValues = null;
    private int[] suplFlags = null;
    private int suplMin = 0;
    private int suplMax = 0;
    private int suplStep = 0;
    /**
     * Per signal row four prices and one level value, shown by drawBsSignal.
     */
    private int[][] bsDetails = null;
    /**
     * Per signal row three 0 or 1 flags decoded from one byte.
     */
    private int[][] bsSignals = null;
    /**
     * Element 0 holds the first date key of the earliest batch, updated on first load and on each
     * prepend.
     */
    private Vector<Integer> positions = new Vector<>();
    /**
     * X offset of indicator readouts below the lower pane: 0 when screenMode is 0, otherwise the
     * width of the 60-minute label plus 10 so readouts clear the period label.
     */
    public int labelWidth = 0;
    private String labelCurrent = "";
    private String labelTotalVolume = "";
    private String labelHigh = "";
    private String labelLow = "";
    /**
     * Figure that drawInfoRows combines with a row's volume through formatRatio; 0 shows "-".
     */
    private long totalVolume = 0L;
    private Resources resources;
    /**
     * Frames left to show the tip bitmap; onDraw counts it down and turns GlobalState.showTip off
     * at 0.
     */
    private int tipCounter;
    private Bitmap tipBitmap;
    private String noExRightText;

    /**
     * Loads resources once: the tip bitmap, all label strings and the two info-row label arrays;
     * layout waits for setRect.
     */
    public KlineView(final Context context) {
        super(context);
        this.resources = context.getResources();
        this.tipCounter = 30;
        // The tip bitmap is scaled to GlobalState.scaleBase / GlobalState.density in both
        // dimensions.
        this.tipBitmap = BitmapLoader.loadScaledBitmap(this.resources, R.drawable.tip1, GlobalState.scaleBase / GlobalState.density, GlobalState.scaleBase / GlobalState.density);
        this.noExRightText = context.getString(R.string.noexright);
        this.title = this.resources.getString(R.string.klinetrend);
        // Writes the static label, so a newly built view resets the label that other instances
        // share.
        KlineView.periodLabel = this.resources.getString(R.string.kline_day);
        this.labels1 = this.resources.getStringArray(R.array.klinectrl_label1);
        this.labels2 = this.resources.getStringArray(R.array.klinectrl_label2);
        this.labelCurrent = this.resources.getString(R.string.xianshou);
        this.labelTotalVolume = this.resources.getString(R.string.zongshou);
        this.labelHigh = this.resources.getString(R.string.zuigao);
        this.labelLow = this.resources.getString(R.string.zuidi);
    }

    /**
     * Lays out every pane and hit rectangle from the view size; drawing and touch handling read
     * these fields, so this must run first. It also resets mode to 0 and isMin to false.
     */
    @Override
    public void setRect(final ScreenRect rect) {
        super.setRect(rect);
        this.dragOffset = 0;
        // The price-label column is five fontSize characters plus 3 px; with fontSize 12 it is 63
        // px.
        this.leftMargin = PriceFormat.fontSize * 5 + 3;
        this.chartWidth = this.width - this.leftMargin - 1;
        this.topBarHeight = GlobalState.titleBarHeight;
        // screenMode 0 keeps a title bar plus one text row for MA values above the chart; other
        // modes give the header 36% of the screen height.
        if (windowsManager.screenMode == 0) {
            this.topHeight = this.topBarHeight + 6 + PriceFormat.fontHeight;
        }
        else {
            this.topHeight = GlobalState.screenHeight * 36 / 100;
        }
        // The price pane takes two thirds of what is left after the header and the bottom text
        // row. Example: height 400, topHeight 60, fontHeight 15 gives 320 * 2 / 3 = 213, so
        // volumeTop is 274 and volumeHeight is 106.
        this.mainChartHeight = (this.height - this.topHeight - PriceFormat.fontHeight - 5) * 2 / 3;
        this.volumeTop = this.topHeight + this.mainChartHeight + 1;
        this.volumeHeight = this.height - this.volumeTop - PriceFormat.fontHeight - 5;
        // With the example above the rectangle is 320 px tall, covering both panes.
        this.mainRect = new ScreenRect(this.left + this.leftMargin, this.top + this.topHeight, this.chartWidth, this.volumeTop + this.volumeHeight - this.topHeight);
        this.volumeRect = new ScreenRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight);
        // Both arrows sit at the right edge, centred on the border between the panes, with the
        // left arrow 6 px to the left of the right one.
        final int arrowTop = this.top + this.volumeTop - GlobalState.leftArrowBitmap.getHeight() / 2;
        final int rightArrowX = this.width - GlobalState.rightArrowBitmap.getWidth();
        final int leftArrowX = rightArrowX - GlobalState.leftArrowBitmap.getWidth() - 6;
        this.leftArrow = new ScreenRect(leftArrowX, arrowTop, GlobalState.leftArrowBitmap.getWidth(), GlobalState.leftArrowBitmap.getHeight());
        this.rightArrow = new ScreenRect(rightArrowX, arrowTop, GlobalState.rightArrowBitmap.getWidth(), GlobalState.rightArrowBitmap.getHeight());
        // headerUnit scaled to 1.2 and 2.0 gives the price box and the name box widths used in
        // screenMode 0.
        this.leftBoxWidth = GlobalState.headerUnit * 120 / 100;
        this.rightBoxWidth = GlobalState.headerUnit * 200 / 100;
        if (windowsManager.screenMode == 0) {
            // In screenMode 0 the prev and next buttons sit at the two ends of the name box, just
            // right of the price box.
            this.leftButton = new ScreenRect(this.left + this.leftBoxWidth + 4, this.top, GlobalState.prevButtonBitmap.getWidth(), this.topBarHeight);
            this.rightButton = new ScreenRect(this.left + this.leftBoxWidth + this.rightBoxWidth - 4 - GlobalState.nextButtonBitmap.getWidth(), this.top, GlobalState.nextButtonBitmap.getWidth(), this.topBarHeight);
            this.minuteButtonA = null;
            this.minuteButtonB = null;
            // The three price backgrounds share one bounds rectangle so drawHeader can draw
            // whichever matches the price colour.
            GlobalState.flatPriceBg.setBounds(this.left, this.top + 1, this.left + this.leftBoxWidth, this.top + this.topBarHeight - 2);
            GlobalState.downPriceBg.setBounds(this.left, this.top + 1, this.left + this.leftBoxWidth, this.top + this.topBarHeight - 2);
            GlobalState.upPriceBg.setBounds(this.left, this.top + 1, this.left + this.leftBoxWidth, this.top + this.topBarHeight - 2);
            this.labelWidth = 0;
        }
        else {
            // In the wide header, headerWidth (2.3 header units) holds the buttons, name and
            // prices, and the two minute buttons follow it side by side.
            final int headerWidth = GlobalState.headerUnit * 230 / 100;
            this.minuteBtnWidth = GlobalState.headerUnit * 45 / 100;
            // minuteGap is half the header minus 4 px and two button widths, the space between the
            // prev and next buttons where name and code go; minuteHalfWidth is the half right of
            // that, used for the price texts.
            this.minuteGap = (headerWidth >> 1) - 4 - (GlobalState.prevButtonBitmap.getWidth() << 1);
            this.minuteHalfWidth = headerWidth >> 1;
            this.leftButton = new ScreenRect(this.left + 2, this.top, GlobalState.prevButtonBitmap.getWidth(), this.topHeight);
            this.rightButton = new ScreenRect(this.left + 2 + this.minuteGap + GlobalState.prevButtonBitmap.getWidth(), this.top, GlobalState.nextButtonBitmap.getWidth(), this.topHeight);
            final int buttonAX = headerWidth + this.left;
            final int buttonBX = this.minuteBtnWidth + buttonAX;
            this.minuteButtonA = new ScreenRect(buttonAX, this.top, this.minuteBtnWidth, this.topHeight);
            this.minuteButtonB = new ScreenRect(buttonBX, this.top, this.minuteBtnWidth, this.topHeight);
            GlobalState.headerBg.setBounds(this.left, this.top, this.left + GlobalState.screenWidth, this.top + this.topHeight);
            // Leaves room for the widest period label so indicator readouts drawn at labelWidth do
            // not cover it.
            this.labelWidth = BitmapLoader.measureTextWidth(this.resources.getString(R.string.kline_60min), PriceFormat.fontHeight) + 10;
        }
        // A new layout starts in volume mode with day-style dates until the owner sets otherwise.
        this.mode = 0;
        this.isMin = false;
    }

    public void setStockType(final int stockType) {
        this.stockType = stockType;
    }

    public void setClose(final int closePrice) {
        this.closePrice = closePrice;
    }

    public void setPrice(final int currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setHighLow(final int highPrice, final int lowPrice) {
        this.highPrice = highPrice;
        this.lowPrice = lowPrice;
    }

    public void setTexts(final String lowText, final String highText) {
        this.lowText = lowText;
        this.highText = highText;
    }

    /**
     * Changing the period updates the shared label and requests a redraw through postInvalidate,
     * which may be called off the UI thread.
     */
    public void setKind(final int kind) {
        this.kind = kind;
        this.updatePeriodLabel();
        this.postInvalidate();
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setIsMin(final boolean isMin) {
        this.isMin = isMin;
    }

    public void setPosition(final Vector<Integer> positions) {
        this.positions = positions;
    }

    /**
     * Absolute y of the top of the price pane.
     */
    public int getFrameRectTop() {
        return this.top + this.topHeight;
    }

    public int getH1() {
        return this.mainChartHeight;
    }

    public ScreenRect getLeftArrow() {
        return this.leftArrow;
    }

    public ScreenRect getRightArrow() {
        return this.rightArrow;
    }

    public int getMode() {
        return this.mode;
    }

    public Vector<Integer> getPosition() {
        return this.positions;
    }

    public int getNowPosition() {
        return this.nowPosition;
    }

    /**
     * Fits the window to a row count: visibleCount = chartWidth / candleWidth and the window ends
     * at the last of count rows. Example: chartWidth 300, candleWidth 6, count 120 gives 50
     * visible, barOffset 2 and startIndex 70.
     */
    private void updateWindow(final int count) {
        this.visibleCount = this.chartWidth / this.candleWidth;
        this.barOffset = this.candleWidth / 2 - 1;
        if (this.klineData != null) {
            // startIndex only changes once rows exist; with fewer rows than slots it stays 0.
            this.startIndex = Math.max(0, count - this.visibleCount);
        }
    }

    /**
     * Returns to the default zoom and sets initialLoad, so the next setKlineData and series
     * setters replace rather than merge.
     */
    public void resetView() {
        this.candleWidth = 6;
        this.updateWindow(this.dataCount);
        this.initialLoad = true;
    }

    /**
     * Same zoom reset as resetView, without touching initialLoad.
     */
    public void resetCandleWidth() {
        this.candleWidth = 6;
        this.updateWindow(this.dataCount);
    }

    public void setStockInfo(final String equipCode, final String equipName) {
        this.equipCode = equipCode;
        this.equipName = equipName;
    }

    /**
     * Stores the tables only; applyExright reads them on the next load of kind 7 or on
     * recomputeAll.
     */
    public void setExrightData(final int exrightMode, final int[] exrightDates, final int[] exrightRatios, final int[] exrightCashes) {
        this.exrightMode = exrightMode;
        this.exrightDates = exrightDates;
        this.exrightRatios = exrightRatios;
        this.exrightCashes = exrightCashes;
    }

    /**
     * Decodes a batch: one type byte, an unsigned short row count, then per row a date key, four
     * prices, an encoded volume, an encoded amount and, for type 1, one more int. The batch
     * replaces, prepends to or overwrites the tail of the held rows, then the indicators are
     * recomputed. Callers that scroll left rely on it to clear isReadingData.
     */
    public void setKlineData(final byte[] data, final int decimals, final int exrightMode) {
        this.exrightMode = exrightMode;
        // Null or empty input only clears isReadingData; held rows and indicators stay as they
        // were.
        if (data != null && data.length > 0) {
            UrlRouter.logDebug("set data begin");
            this.isReadingData = true;
            final DataStreamReader reader = new DataStreamReader(data);
            this.decimals = decimals;
            this.dataType = reader.readByte();
            final int count = reader.readUnsignedShort();
            this.addedHead = false;
            // A count of 0 skips the merge and the moving averages, but the other indicators below
            // are still recomputed from the held rows.
            if (count > 0) {
                final int[][] klines = new int[count][8];
                final long[] volumes = new long[count];
                final String[] dates = new String[count];
                for (int i = 0; i < count; ++i) {
                    klines[i][0] = reader.readRawInt();
                    // The first key of the batch decides the merge: earlier than the held first
                    // key means older rows to prepend, otherwise the batch overlaps or extends the
                    // tail.
                    if (i == 0 && this.klineData != null) {
                        UrlRouter.logDebug(klines[i][0] + "------" + this.klineData[0][0]);
                        if (klines[i][0] >= this.klineData[0][0]) {
                            UrlRouter.logDebug("all ready have this data");
                            this.addedHead = false;
                        }
                        else {
                            UrlRouter.logDebug("add data on head");
                            this.addedHead = true;
                        }
                    }
                    // positions[0] follows the earliest key loaded, set on first load and on each
                    // prepend.
                    if (i == 0 && (this.addedHead || this.klineData == null)) {
                        if (this.positions.size() < 1) {
                            this.positions.add(new Integer(klines[i][0]));
                        }
                        else {
                            this.positions.set(0, new Integer(klines[i][0]));
                        }
                    }
                    else if (this.klineData == null && i == count - 1) {
                        this.nowPosition = klines[i][0];
                    }
                    dates[i] = Integer.toString(klines[i][0]);
                    UrlRouter.logDebug("day[" + i + "]=" + dates[i]);
                    // Intraday rows keep a formatted time string instead of the raw key.
                    if (this.isMin) {
                        dates[i] = UrlRouter.formatPackedTime(klines[i][0]);
                    }
                    klines[i][1] = reader.readRawInt();
                    klines[i][2] = reader.readRawInt();
                    klines[i][3] = reader.readRawInt();
                    klines[i][4] = reader.readRawInt();
                    // The decoded volume is kept whole in volumes and stored in units of 10000 in
                    // column 5; column 6 holds the decoded amount in units of 100.
                    volumes[i] = PriceFormat.decodeLong(reader.readRawInt());
                    klines[i][5] = (int)(volumes[i] / 10000L);
                    klines[i][6] = (int)(PriceFormat.decodeLong(reader.readRawInt()) / 100L);
                    // Column 7 is read only for type 1 streams, so the row layout changes with
                    // dataType and the reader must match it.
                    if (this.dataType == 1) {
                        klines[i][7] = reader.readRawInt();
                    }
                }
                // First load or reset: the batch becomes the whole data set and rawKlineData
                // shares the same arrays until applyExright gives klineData its own.
                if (this.klineData == null || this.initialLoad) {
                    UrlRouter.logDebug("isReset");
                    this.dataCount = count;
                    this.klineData = klines;
                    this.volumeData = volumes;
                    this.dateStrings = dates;
                    this.rawKlineData = klines;
                    this.rawVolumeData = volumes;
                    // Only kind 7 is adjusted on load; other kinds show decoded prices.
                    if (this.kind == 7) {
                        this.applyExright(exrightMode);
                    }
                    this.updateWindow(count);
                    // With fewer than 26 rows the zero-fill in computeBoll runs past the array
                    // end; the catch absorbs it and leaves an all-zero band array, so BOLL draws
                    // nothing.
                    try {
                        this.computeBoll();
                    }
                    catch (Exception ex) {}
                    try {
                        this.computeWR();
                    }
                    catch (Exception ex) {}
                    try {
                        this.computeDMA();
                    }
                    catch (Exception ex) {}
                }
                else if (this.addedHead) {
                    UrlRouter.logDebug("isAddData");
                    this.dataCount = count;
                    final int length = this.klineData.length;
                    final int[][] mergedKlines = new int[length + count][];
                    // The merged arrays hold references to the same row arrays, so the rows are
                    // shared, not duplicated.
                    System.arraycopy(klines, 0, mergedKlines, 0, count);
                    System.arraycopy(this.klineData, 0, mergedKlines, count, length);
                    final long[] mergedVolumes = new long[length + count];
                    System.arraycopy(volumes, 0, mergedVolumes, 0, count);
                    System.arraycopy(this.volumeData, 0, mergedVolumes, count, length);
                    final String[] mergedDates = new String[length + count];
                    System.arraycopy(dates, 0, mergedDates, 0, count);
                    System.arraycopy(this.dateStrings, 0, mergedDates, count, length);
                    final int rawLength = this.rawKlineData.length;
                    final int[][] mergedRawKlines = new int[rawLength + count][];
                    System.arraycopy(klines, 0, mergedRawKlines, 0, count);
                    System.arraycopy(this.rawKlineData, 0, mergedRawKlines, count, rawLength);
                    final long[] mergedRawVolumes = new long[rawLength + count];
                    System.arraycopy(volumes, 0, mergedRawVolumes, 0, count);
                    System.arraycopy(this.rawVolumeData, 0, mergedRawVolumes, count, rawLength);
                    this.klineData = mergedKlines;
                    this.volumeData = mergedVolumes;
                    this.dateStrings = mergedDates;
                    this.rawKlineData = mergedRawKlines;
                    this.rawVolumeData = mergedRawVolumes;
                    if (this.kind == 7) {
                        this.applyExright(exrightMode);
                    }
                    // The window is fitted to the batch size, not the total, so it ends at the
                    // last new row. Example: 120 held rows, 80 older rows, 50 visible: startIndex
                    // becomes 30 and the view ends just before the row that was first.
                    this.updateWindow(count);
                    try {
                        this.computeBoll();
                    }
                    catch (Exception ex) {}
                    try {
                        this.computeWR();
                    }
                    catch (Exception ex) {}
                    try {
                        this.computeDMA();
                    }
                    catch (Exception ex) {}
                }
                else {
                    UrlRouter.logDebug("refresh");
                    final int firstDate = klines[0][0];
                    int keep = this.klineData.length;
                    // Searches from the end for the held row with the batch's first key; if none
                    // matches, keep stays at the full length and the batch is appended. Example:
                    // held keys 101 to 110, batch 110 and 111 gives 11 rows; batch starting 111
                    // gives 12.
                    for (int j = this.klineData.length - 1; j >= 0; --j) {
                        if (this.klineData[j][0] == firstDate) {
                            keep = j;
                            break;
                        }
                    }
                    final int[][] mergedKlines = new int[keep + count][];
                    System.arraycopy(this.klineData, 0, mergedKlines, 0, keep);
                    System.arraycopy(klines, 0, mergedKlines, keep, count);
                    final long[] mergedVolumes = new long[keep + count];
                    System.arraycopy(this.volumeData, 0, mergedVolumes, 0, keep);
                    System.arraycopy(volumes, 0, mergedVolumes, keep, count);
                    final int[][] mergedRawKlines = new int[keep + count][];
                    System.arraycopy(this.rawKlineData, 0, mergedRawKlines, 0, keep);
                    System.arraycopy(klines, 0, mergedRawKlines, keep, count);
                    final long[] mergedRawVolumes = new long[keep + count];
                    System.arraycopy(this.rawVolumeData, 0, mergedRawVolumes, 0, keep);
                    System.arraycopy(volumes, 0, mergedRawVolumes, keep, count);
                    this.klineData = mergedKlines;
                    this.volumeData = mergedVolumes;
                    this.rawKlineData = mergedRawKlines;
                    this.rawVolumeData = mergedRawVolumes;
                }
                // Moving averages are rebuilt over all rows, not only the new ones, because each
                // average spans earlier rows.
                this.computeMovingAverages();
            }
            // These run for every non-empty input, even a zero-count batch, and need at least one
            // held row since each seeds from row 0.
            this.computeMACD();
            this.computeKDJ();
            this.computeRSI();
            this.computeBias();
            this.computeCCI();
            this.updatePeriodLabel();
            this.isReadingData = false;
            UrlRouter.logDebug("set data end");
        }
        else {
            this.isReadingData = false;
        }
    }

    /**
     * Maps kind to the shared period label; codes not listed, such as 6, leave the previous label
     * in place.
     */
    public void updatePeriodLabel() {
        switch (this.kind) {
            case 1: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_1min);
                break;
            }
            case 2: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_5min);
                break;
            }
            case 3: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_15min);
                break;
            }
            case 4: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_30min);
                break;
            }
            case 5: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_60min);
                break;
            }
            case 7: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_day);
                break;
            }
            case 8: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_week);
                break;
            }
            case 9: {
                KlineView.periodLabel = this.resources.getString(R.string.kline_month);
                break;
            }
            default:
                break;
        }
    }

    public void setTotalVol(final long totalVolume) {
        this.totalVolume = totalVolume;
    }

    /**
     * Reads an unsigned short count, then per entry a date key and a short value into series 0.
     * Merging follows the kline batch: prepend when addedHead, replace on first or reset load, and
     * otherwise keep what is held and drop the batch.
     */
    public void setDdxData(final byte[] data, final int unused) {
        if (data != null) {
            final DataStreamReader reader = new DataStreamReader(data);
            final int count = reader.readUnsignedShort();
            if (count > 0) {
                final int[] days = new int[count];
                final int[][] values = new int[4][count];
                for (int i = 0; i < count; ++i) {
                    days[i] = reader.readRawInt();
                    UrlRouter.logDebug("ddx day[" + i + "] = " + days[i]);
                    // Only series 0 is filled; series 1 to 3 stay 0 and drawDDX reads only series
                    // 0.
                    values[0][i] = reader.readShort();
                }
                // With data held and no reset, only a prepending kline batch is matched; any other
                // batch is read and discarded.
                if (this.ddxValues != null && !this.initialLoad) {
                    if (this.ddxValues != null && this.addedHead) {
                        final int length = this.ddxValues[0].length;
                        final int[][] merged = new int[4][length + count];
                        for (int j = 0; j < merged.length; ++j) {
                            System.arraycopy(values[j], 0, merged[j], 0, count);
                            System.arraycopy(this.ddxValues[j], 0, merged[j], count, length);
                        }
                        this.ddxValues = merged;
                    }
                }
                else if (this.klineData.length > count) {
                    final int[][] padded = new int[4][this.klineData.length];
                    final int padding = this.klineData.length - count;
                    final int[][] zeros = new int[4][padding];
                    for (int j = 0; j < padded.length; ++j) {
                        System.arraycopy(zeros[j], 0, padded[j], 0, padding);
                        System.arraycopy(values[j], 0, padded[j], padding, count);
                    }
                    this.ddxValues = padded;
                }
                else {
                    this.ddxValues = values;
                }
            }
        }
    }

    /**
     * Same format and merge rules as setDdxData, filling ddyValues.
     */
    public void setDdyData(final byte[] data, final int unused) {
        if (data != null) {
            final DataStreamReader reader = new DataStreamReader(data);
            final int count = reader.readUnsignedShort();
            if (count > 0) {
                final int[] days = new int[count];
                final int[][] values = new int[4][count];
                for (int i = 0; i < count; ++i) {
                    days[i] = reader.readRawInt();
                    values[0][i] = reader.readShort();
                }
                if (this.ddyValues != null && !this.initialLoad) {
                    if (this.ddyValues != null && this.addedHead) {
                        final int length = this.ddyValues[0].length;
                        final int[][] merged = new int[4][length + count];
                        for (int j = 0; j < merged.length; ++j) {
                            System.arraycopy(values[j], 0, merged[j], 0, count);
                            System.arraycopy(this.ddyValues[j], 0, merged[j], count, length);
                        }
                        this.ddyValues = merged;
                    }
                }
                else if (this.klineData.length > count) {
                    final int[][] padded = new int[4][this.klineData.length];
                    final int padding = this.klineData.length - count;
                    final int[][] zeros = new int[4][padding];
                    for (int j = 0; j < padded.length; ++j) {
                        System.arraycopy(zeros[j], 0, padded[j], 0, padding);
                        System.arraycopy(values[j], 0, padded[j], padding, count);
                    }
                    this.ddyValues = padded;
                }
                else {
                    this.ddyValues = values;
                }
            }
        }
    }

    /**
     * Like setDdxData, but each entry carries a 24-bit value into series 0 and a byte into series
     * 1, which drawDDZ uses as band thickness.
     */
    public void setDdzData(final byte[] data, final int unused) {
        if (data != null) {
            final DataStreamReader reader = new DataStreamReader(data);
            final int count = reader.readUnsignedShort();
            if (count > 0) {
                final int[] days = new int[count];
                final int[][] values = new int[2][count];
                for (int i = 0; i < count; ++i) {
                    days[i] = reader.readRawInt();
                    UrlRouter.logDebug("ddz day[" + i + "] = " + days[i]);
                    values[0][i] = reader.readInt24();
                    values[1][i] = reader.readByte();
                }
                if (this.ddzValues != null && !this.initialLoad) {
                    if (this.ddzValues != null && this.addedHead) {
                        final int length = this.ddzValues[0].length;
                        final int[][] merged = new int[2][length + count];
                        for (int j = 0; j < merged.length; ++j) {
                            System.arraycopy(values[j], 0, merged[j], 0, count);
                            System.arraycopy(this.ddzValues[j], 0, merged[j], count, length);
                        }
                        this.ddzValues = merged;
                    }
                }
                else if (this.klineData.length > count) {
                    final int[][] padded = new int[2][this.klineData.length];
                    final int padding = this.klineData.length - count;
                    final int[][] zeros = new int[2][padding];
                    for (int j = 0; j < padded.length; ++j) {
                        System.arraycopy(zeros[j], 0, padded[j], 0, padding);
                        System.arraycopy(values[j], 0, padded[j], padding, count);
                    }
                    this.ddzValues = padded;
                }
                else {
                    this.ddzValues = values;
                }
            }
        }
    }

    /**
     * Reads up to dataCount entries of date key and short value; arrays are sized by dataCount,
     * entries past count stay 0, and entries past dataCount are not read. Merging and padding
     * follow the other series setters, and suplCount tracks the stored length.
     */
    public void setSuplData(final byte[] data, final int unused) {
        if (data != null) {
            final DataStreamReader reader = new DataStreamReader(data);
            final int count = reader.readUnsignedShort();
            if (count > 0) {
                final int[] days = new int[this.dataCount];
                final int[] values = new int[this.dataCount];
                this.suplMax = 0;
                this.suplMin = 0;
                this.suplStep = 0;
                int[] diffs;
                // diffs is only a placeholder filled with zeros here; drawSUPL writes the real
                // differences into suplFlags when it draws.
                if (count > 1) {
                    diffs = new int[this.dataCount - 1];
                }
                else {
                    diffs = new int[1];
                }
                for (int i = 0; i < this.dataCount; ++i) {
                    if (i < count) {
                        days[i] = reader.readRawInt();
                        UrlRouter.logDebug("supl day[" + i + "] = " + days[i]);
                        values[i] = reader.readShort();
                    }
                    else {
                        values[i] = 0;
                    }
                }
                // With data held and no reset, a prepend puts the whole dataCount-sized arrays in
                // front and adds count to suplCount; any other batch is discarded.
                if (this.suplValues != null && !this.initialLoad) {
                    if (this.suplValues != null && this.addedHead) {
                        final int length = this.suplValues.length;
                        final int[] mergedValues = new int[values.length + length];
                        System.arraycopy(values, 0, mergedValues, 0, values.length);
                        System.arraycopy(this.suplValues, 0, mergedValues, values.length, length);
                        final int daysLength = this.suplDays.length;
                        final int[] mergedDays = new int[days.length + daysLength];
                        System.arraycopy(days, 0, mergedDays, 0, days.length);
                        System.arraycopy(this.suplDays, 0, mergedDays, days.length, daysLength);
                        final int diffsLength = this.suplFlags.length;
                        final int[] mergedDiffs = new int[diffs.length + diffsLength];
                        System.arraycopy(diffs, 0, mergedDiffs, 0, diffs.length);
                        System.arraycopy(this.suplFlags, 0, mergedDiffs, diffs.length, diffsLength);
                        this.suplDays = mergedDays;
                        this.suplValues = mergedValues;
                        this.suplFlags = mergedDiffs;
                        this.suplCount += count;
                    }
                }
                else {
                    // Padding copies only the first count entries, right-aligned with klineData,
                    // and suplCount becomes the kline row count.
                    if (this.klineData.length > count) {
                        final int[] paddedDays = new int[this.klineData.length];
                        final int padding = this.klineData.length - count;
                        final int[] zeros = new int[padding];
                        System.arraycopy(zeros, 0, paddedDays, 0, padding);
                        System.arraycopy(days, 0, paddedDays, padding, count);
                        this.suplDays = paddedDays;
                        final int[] paddedValues = new int[this.klineData.length];
                        System.arraycopy(zeros, 0, paddedValues, 0, padding);
                        System.arraycopy(values, 0, paddedValues, padding, count);
                        this.suplValues = paddedValues;
                        this.suplCount = this.klineData.length;
                    }
                    else {
                        this.suplDays = days;
                        this.suplValues = values;
                        this.suplCount = count;
                    }
                    this.suplFlags = diffs;
                }
            }
        }
    }

    /**
     * Each entry is a flag byte whose bits 1, 2 and 4 become three 0 or 1 signals, followed by
     * four ints and a short of detail. Merging prepends on addedHead and replaces on first or
     * reset load; there is no padding, so row i matches kline row i only when both series have the
     * same length.
     */
    public void setBsData(final byte[] data, final int unused) {
        if (data != null) {
            final DataStreamReader reader = new DataStreamReader(data);
            final int count = reader.readUnsignedShort();
            final int[][] signals = new int[count][3];
            final int[][] details = new int[count][5];
            UrlRouter.logDebug("count = " + count);
            for (int i = 0; i < count; ++i) {
                final int flags = reader.readByte();
                signals[i][0] = ((flags & 1) != 0) ? 1 : 0;
                signals[i][1] = ((flags & 2) != 0) ? 1 : 0;
                signals[i][2] = ((flags & 4) != 0) ? 1 : 0;
                details[i][0] = reader.readRawInt();
                details[i][1] = reader.readRawInt();
                details[i][2] = reader.readRawInt();
                details[i][3] = reader.readRawInt();
                details[i][4] = reader.readShort();
            }
            if (this.bsSignals != null && !this.initialLoad) {
                if (this.bsSignals != null && this.addedHead) {
                    final int length = this.bsSignals.length;
                    final int[][] mergedSignals = new int[signals.length + length][3];
                    System.arraycopy(signals, 0, mergedSignals, 0, signals.length);
                    System.arraycopy(this.bsSignals, 0, mergedSignals, signals.length, length);
                    final int detailsLength = this.bsDetails.length;
                    final int[][] mergedDetails = new int[details.length + detailsLength][5];
                    System.arraycopy(details, 0, mergedDetails, 0, details.length);
                    System.arraycopy(this.bsDetails, 0, mergedDetails, details.length, detailsLength);
                    this.bsSignals = mergedSignals;
                    this.bsDetails = mergedDetails;
                }
            }
            else {
                this.bsSignals = signals;
                this.bsDetails = details;
            }
        }
    }

    /**
     * Builds klineData and volumeData from the raw copies for an exright mode and marks the rows
     * that fall on an event date. Does nothing without events or for intraday rows, and leaves
     * noExRightText set to the label for the mode.
     */
    private void applyExright(final int exrightMode) {
        if (this.exrightDates != null && this.exrightDates.length != 0) {
            this.exrightMode = exrightMode;
            if (!this.isMin) {
                // Every row is copied before adjusting, so the raw rows are never changed and any
                // mode can be applied again later.
                final int[][] adjusted = new int[this.rawKlineData.length][8];
                final long[] adjustedVolumes = new long[this.rawVolumeData.length];
                for (int i = 0; i < this.rawKlineData.length; ++i) {
                    if (i < adjustedVolumes.length) {
                        adjustedVolumes[i] = this.rawVolumeData[i];
                    }
                    for (int j = 0; j < this.rawKlineData[0].length; ++j) {
                        adjusted[i][j] = this.rawKlineData[i][j];
                    }
                }
                final int[] flags = new int[adjusted.length];
                for (int i = 0; i < adjusted.length; ++i) {
                    final int date = adjusted[i][0];
                    // Mode 1 scales rows before each event: rows before the first event use factor
                    // 0, and rows strictly between events k-1 and k use factor k. Rows on an event
                    // date, on or after the last event, or keyed nowPosition stay unchanged.
                    // Example with events at keys 200 and 300: key 150 uses factor 0, key 250
                    // factor 1, keys 200, 300 and 350 are untouched.
                    if (exrightMode == 1) {
                        this.noExRightText = windowsManager.getString(R.string.exrightprevious);
                        if (date != this.nowPosition) {
                            for (int k = 0; k < this.exrightDates.length; ++k) {
                                if (date == this.exrightDates[k]) {
                                    flags[i] = 1;
                                    UrlRouter.logDebug("t=" + date);
                                }
                                if (k == 0 && date < this.exrightDates[k]) {
                                    // Ratios are in units of 1/10000 and cash is scaled by 100, so
                                    // ratio 10000 and cash 0 leave a price as is. Example: price
                                    // 1000, ratio 9000, cash 50 gives 9005000 / 10000 = 900, and
                                    // volume 900 becomes 900 * 10000 / 9000 = 1000.
                                    adjusted[i][1] = (adjusted[i][1] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjusted[i][2] = (adjusted[i][2] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjusted[i][3] = (adjusted[i][3] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjusted[i][4] = (adjusted[i][4] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjustedVolumes[i] = adjustedVolumes[i] * 10000L / this.exrightRatios[k];
                                }
                                else if (k > 0 && date > this.exrightDates[k - 1] && date < this.exrightDates[k]) {
                                    adjusted[i][1] = (adjusted[i][1] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjusted[i][2] = (adjusted[i][2] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjusted[i][3] = (adjusted[i][3] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjusted[i][4] = (adjusted[i][4] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                    adjustedVolumes[i] = adjustedVolumes[i] * 10000L / this.exrightRatios[k];
                                }
                            }
                        }
                    }
                    else if (exrightMode == 2) {
                        this.noExRightText = windowsManager.getString(R.string.exrightnext);
                        for (int k = 0; k < this.exrightDates.length; ++k) {
                            if (date == this.exrightDates[k]) {
                                flags[i] = 1;
                                UrlRouter.logDebug("t=" + date);
                            }
                            if (k == this.exrightDates.length - 1 && date >= this.exrightDates[k]) {
                                adjusted[i][1] = (adjusted[i][1] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjusted[i][2] = (adjusted[i][2] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjusted[i][3] = (adjusted[i][3] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjusted[i][4] = (adjusted[i][4] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjustedVolumes[i] = adjustedVolumes[i] * 10000L / this.exrightRatios[k];
                            }
                            else if (k < this.exrightDates.length - 1 && date >= this.exrightDates[k] && date < this.exrightDates[k + 1]) {
                                adjusted[i][1] = (adjusted[i][1] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjusted[i][2] = (adjusted[i][2] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjusted[i][3] = (adjusted[i][3] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjusted[i][4] = (adjusted[i][4] * this.exrightRatios[k] + this.exrightCashes[k] * 100) / 10000;
                                adjustedVolumes[i] = adjustedVolumes[i] * 10000L / this.exrightRatios[k];
                            }
                        }
                    }
                    else {
                        for (int k = 0; k < this.exrightDates.length; ++k) {
                            if (date == this.exrightDates[k]) {
                                flags[i] = 1;
                            }
                        }
                        this.noExRightText = windowsManager.getString(R.string.noexright);
                    }
                }
                // Mode 0 restores the raw values: new outer arrays, but the row arrays are the raw
                // ones, so in-place edits of klineData rows reach rawKlineData as well.
                if (exrightMode == 0) {
                    this.klineData = new int[this.rawKlineData.length][];
                    System.arraycopy(this.rawKlineData, 0, this.klineData, 0, this.rawKlineData.length);
                    this.volumeData = new long[this.rawVolumeData.length];
                    System.arraycopy(this.rawVolumeData, 0, this.volumeData, 0, this.rawVolumeData.length);
                }
                else {
                    this.klineData = adjusted;
                    this.volumeData = adjustedVolumes;
                }
                this.exrightFlags = flags;
            }
        }
    }

    /**
     * Rolling sums give each average in one pass per period: add the new close and, once the
     * window is full, subtract the close that left it.
     */
    private void computeMovingAverages() {
        this.maValues = new int[this.klineData.length][this.periodDays.length];
        for (int i = 0; i < this.periodDays.length; ++i) {
            int sum = 0;
            for (int j = 0; j < this.klineData.length; ++j) {
                if (j >= this.periodDays[i]) {
                    sum -= this.klineData[j - this.periodDays[i]][4];
                }
                sum += this.klineData[j][4];
                if (j >= this.periodDays[i] - 1) {
                    // Only full windows are written, so min(j + 1, period) is always the period
                    // here; the mean is passed in tenths. Example: closes 100, 102, 104, 106, 108
                    // over period 5 give 5200 / 5 = 1040 for roundTenth.
                    this.maValues[j][i] = PriceFormat.roundTenth(sum * 10 / Math.min(j + 1, this.periodDays[i]));
                }
            }
        }
        this.maVolumeValues = new long[this.klineData.length][this.periodDays.length];
        for (int i = 0; i < this.periodDays.length; ++i) {
            long sum = 0L;
            for (int j = 0; j < this.klineData.length; ++j) {
                if (j >= this.periodDays[i]) {
                    sum -= this.volumeData[j - this.periodDays[i]];
                }
                sum += this.volumeData[j];
                if (j >= this.periodDays[i] - 1) {
                    // Volume averages are plain means with no tenths scaling.
                    this.maVolumeValues[j][i] = sum / Math.min(j + 1, this.periodDays[i]);
                }
            }
        }
    }

    /**
     * Rebuilds adjusted data for a new exright mode, whatever the kind, then recomputes every
     * indicator in the same order as setKlineData; applyExright still returns early for intraday
     * rows or no events.
     */
    public void recomputeAll(final int exrightMode) {
        this.applyExright(exrightMode);
        this.computeMovingAverages();
        try {
            this.computeBoll();
        }
        catch (Exception ex) {}
        try {
            this.computeWR();
        }
        catch (Exception ex) {}
        try {
            this.computeDMA();
        }
        catch (Exception ex) {}
        this.computeMACD();
        this.computeKDJ();
        this.computeRSI();
        this.computeBias();
        this.computeCCI();
        this.updatePeriodLabel();
    }

    /**
     * Per row the 10-row minus 50-row average of close, plus a 10-row average of that difference.
     * Both averages are 0 for rows before 50 and the signal is 0 before 60, so every averaged
     * difference comes from a full window. Example: at row 60 the signal averages differences 51
     * to 60.
     */
    private void computeDMA() {
        this.dmaValues = new int[this.klineData.length][2];
        for (int i = 0; i < this.klineData.length; ++i) {
            int shortAverage;
            if (i < 50) {
                shortAverage = 0;
            }
            else {
                int sum = 0;
                // Integer division truncates each average; the difference is in plain price units.
                for (int j = i - 10 + 1; j <= i; ++j) {
                    sum += this.klineData[j][4];
                }
                shortAverage = sum / 10;
            }
            int longAverage;
            if (i < 50) {
                longAverage = 0;
            }
            else {
                int sum = 0;
                for (int k = i - 50 + 1; k <= i; ++k) {
                    sum += this.klineData[k][4];
                }
                longAverage = sum / 50;
            }
            final int difference = shortAverage - longAverage;
            this.dmaValues[i][0] = difference;
            if (i < 60) {
                this.dmaValues[i][1] = 0;
            }
            else {
                int sum = 0;
                for (int l = i - 10 + 1; l <= i; ++l) {
                    sum += this.dmaValues[l][0];
                }
                this.dmaValues[i][1] = sum / 10;
            }
        }
    }

    /**
     * Williams %R over 14 and 28 bars, scaled by 10000: (highest high - close) * 10000 / (highest
     * high - lowest low). Rows before 14 and 28 stay 0. Example: high 120, low 100, close 110
     * gives 5000. A window whose high equals its low gives 0.
     */
    private void computeWR() {
        this.wrValues = new int[this.klineData.length][2];
        for (int i = 0; i < this.klineData.length; ++i) {
            // Rows 0 to 13 keep 0 because their 14-row window would start before row 0.
            if (i < 14) {
                this.wrValues[i][0] = 0;
            }
            else {
                int low = 100000;
                int high = 0;
                // The window is the 14 rows ending at i, rows i-13 through i.
                for (int j = i - 14 + 1; j <= i; ++j) {
                    if (high < this.klineData[j][2]) {
                        high = this.klineData[j][2];
                    }
                    if (low > this.klineData[j][3]) {
                        low = this.klineData[j][3];
                    }
                }
                // Integer division truncates: high 130, low 100, close 120 gives 10 * 10000 / 30 =
                // 3333.
                this.wrValues[i][0] = (high == low) ? 0 : (high - this.klineData[i][4]) * 10000 / (high - low);
            }
            if (i < 28) {
                this.wrValues[i][1] = 0;
            }
            else {
                int low = 100000;
                int high = 0;
                // The 28-row value repeats the scan over rows i-27 through i with fresh bounds.
                for (int k = i - 28 + 1; k <= i; ++k) {
                    if (high < this.klineData[k][2]) {
                        high = this.klineData[k][2];
                    }
                    if (low > this.klineData[k][3]) {
                        low = this.klineData[k][3];
                    }
                }
                this.wrValues[i][1] = (high == low) ? 0 : (high - this.klineData[i][4]) * 10000 / (high - low);
            }
        }
    }

    /**
     * Bands are the 26-row mean of close plus and minus two standard deviations, all kept in ten
     * times the price unit so one extra digit survives integer division.
     */
    private void computeBoll() {
        this.bollValues = new int[this.klineData.length][3];
        // Rows 0 to 25 are zeroed; the first computed row is 26, whose window covers rows 1 to 26.
        for (int i = 0; i < 26; ++i) {
            this.bollValues[i][0] = 0;
            this.bollValues[i][1] = 0;
            this.bollValues[i][2] = 0;
        }
        for (int i = 26; i < this.klineData.length; ++i) {
            long sum = 0L;
            for (int k = i - 26 + 1; k <= i; ++k) {
                sum += (long) this.klineData[k][4];
            }
            // middle is ten times the 26-row mean; 26 closes of 1000 give 10000.
            final int middle = (int)(10L * sum / 26);
            long squares = 0L;
            for (int l = i - 26 + 1; l <= i; ++l) {
                // Squares are taken on ten-times values, so they are in hundredths of the squared
                // price unit.
                squares += (long) ((this.klineData[l][4] * 10 - middle) * (this.klineData[l][4] * 10 - middle));
            }
            final int positive = (squares > 0L) ? 1 : 0;
            // Multiplying by 100 before the root gives the deviation in hundredths. Example: 13
            // closes of 990 and 13 of 1010 give squares 260000, then 1000000 after * 100 / 26, and
            // a root of 1000.
            int deviation = (int) Math.sqrt(Math.abs(squares) * 100L / 26);
            if (positive == 0) {
                deviation *= -1;
            }
            // 2 * deviation / 10 converts back to tenths: the example gives upper 10200 and lower
            // 9800, two tens of the price unit from the middle. When squares is 0 the deviation is
            // 0 either way.
            final int upper = 2 * deviation / 10 + middle;
            final int lower = middle - deviation * 2 / 10;
            this.bollValues[i][0] = middle;
            this.bollValues[i][1] = upper;
            this.bollValues[i][2] = lower;
        }
    }

    /**
     * Runs both EMAs, DIFF, DEA and the histogram row by row, each from the previous row, in ten
     * times the price unit; it needs at least one row because row 0 seeds everything.
     */
    private void computeMACD() {
        this.macdValues = new int[this.klineData.length][5];
        // Both EMAs start at ten times the first close, so DIFF, DEA and the histogram of row 0
        // are 0.
        this.macdValues[0][0] = this.klineData[0][4] * 10;
        this.macdValues[0][1] = this.klineData[0][4] * 10;
        this.macdValues[0][2] = this.macdValues[0][0] - this.macdValues[0][1];
        this.macdValues[0][3] = this.macdValues[0][2] * 10;
        this.macdValues[0][4] = this.macdValues[0][2] - this.macdValues[0][3];
        for (int i = 1; i < this.klineData.length; ++i) {
            // (prev * 11 + 2 * value) / 13 is an EMA with weight 2/13 and the long one uses 2/27.
            // Example: prev 10000, close 1013 gives 130260 / 13 = 10020 for the short EMA and
            // 270260 / 27 = 10009 for the long one, so DIFF is 11.
            final int shortEma = (this.macdValues[i - 1][0] * 11 + this.klineData[i][4] * 10 * 2) / 13;
            final int longEma = (this.macdValues[i - 1][1] * 25 + this.klineData[i][4] * 10 * 2) / 27;
            final int diff = shortEma - longEma;
            // DEA weights the new DIFF by 2/10; with the example and a previous DEA of 0 it is 22
            // / 10 = 2.
            final int dea = (this.macdValues[i - 1][3] * 8 + diff * 2) / 10;
            this.macdValues[i][0] = shortEma;
            this.macdValues[i][1] = longEma;
            this.macdValues[i][2] = diff;
            this.macdValues[i][3] = dea;
            // The histogram is twice DIFF minus DEA: (11 - 2) * 2 = 18 in the example.
            this.macdValues[i][4] = (diff - dea) * 2;
        }
    }

    /**
     * K and D start at 5000 (the middle of the 0 to 10000 scale) and are smoothed by one third
     * each row from the raw stochastic value.
     */
    private void computeKDJ() {
        this.kdjValues = new int[this.klineData.length][3];
        this.kdjValues[0][0] = 5000;
        this.kdjValues[0][1] = 5000;
        this.kdjValues[0][2] = 5000;
        int high = 0;
        int low = 0;
        for (int i = 1; i < this.klineData.length; ++i) {
            // The high and low come from up to 9 rows ending at i; the i - j test shortens the
            // window near the start, and j == 0 seeds both from row i.
            for (int j = 0; j < 9; ++j) {
                if (j == 0) {
                    low = this.klineData[i - j][3];
                    high = this.klineData[i - j][2];
                }
                if (i - j >= 0) {
                    if (low > this.klineData[i - j][3]) {
                        low = this.klineData[i - j][3];
                    }
                    if (high < this.klineData[i - j][2]) {
                        high = this.klineData[i - j][2];
                    }
                }
            }
            final int distance = this.klineData[i][4] - low;
            int range = high - low;
            // A flat window has range 0, which is set to 1 so the division below stays defined.
            if (range == 0) {
                range = 1;
            }
            // rsv places close within the window range on the 0 to 10000 scale.
            final int rsv = distance * 10000 / range;
            final int previousK = this.kdjValues[i - 1][0] * 2 / 3;
            // Example: high 120, low 100, close 110 gives rsv 5000; with previous K and D at 5000,
            // K is 1666 + 3333 = 4999, D is 3333 + 1666 = 4999 and J is 3 * 4999 - 2 * 4999 =
            // 4999.
            final int k = rsv / 3 + previousK;
            final int d = this.kdjValues[i - 1][1] * 2 / 3 + k / 3;
            this.kdjValues[i][0] = k;
            this.kdjValues[i][1] = d;
            this.kdjValues[i][2] = k * 3 - d * 2;
        }
    }

    /**
     * For each row, walks back over up to 24 close-to-close changes and snapshots running gains
     * and losses after 6, 12 and 24 of them; each RSI is gains * 1000 / (gains + losses).
     */
    private void computeRSI() {
        int gain6 = 0;
        int gain12 = 0;
        int gain24 = 0;
        int loss6 = 0;
        int loss12 = 0;
        int loss24 = 0;
        this.rsiValues = new int[this.klineData.length][3];
        this.rsiValues[0][0] = 0;
        this.rsiValues[0][1] = 0;
        this.rsiValues[0][2] = 0;
        for (int i = 1; i < this.klineData.length; ++i) {
            int losses = 0;
            int gains = 0;
            // The i - j > 0 test stops at row 1, so early rows use fewer changes than their
            // period.
            for (int j = 0; j < 24 && i - j > 0; ++j) {
                final int change = this.klineData[i - j][4] - this.klineData[i - j - 1][4];
                if (change > 0) {
                    gains += change;
                }
                else {
                    // Falls and zero changes add to losses as negative values; Math.abs turns the
                    // sum positive below.
                    losses += change;
                }
                // The snapshots overwrite the shared counters, and j = 0 always runs for i >= 1,
                // so no value carries over from the previous row.
                if (j < 6) {
                    loss6 = Math.abs(losses);
                    gain6 = gains;
                }
                if (j < 12) {
                    loss12 = Math.abs(losses);
                    gain12 = gains;
                }
                if (j < 24) {
                    loss24 = Math.abs(losses);
                    gain24 = gains;
                }
            }
            if (gain6 + loss6 == 0) {
                this.rsiValues[i][0] = 0;
            }
            else {
                // Example: last six changes +2, +2, -1, +1, -2, +2 give gains 7 and losses 3, so
                // 7000 / 10 = 700.
                this.rsiValues[i][0] = gain6 * 1000 / (gain6 + loss6);
            }
            if (gain12 + loss12 == 0) {
                this.rsiValues[i][1] = 0;
            }
            else {
                this.rsiValues[i][1] = gain12 * 1000 / (gain12 + loss12);
            }
            if (gain24 + loss24 == 0) {
                this.rsiValues[i][2] = 0;
            }
            else {
                this.rsiValues[i][2] = gain24 * 1000 / (gain24 + loss24);
            }
        }
    }

    /**
     * For each row, averages up to 6, 12 and 24 closes ending at i and stores how far close sits
     * from each average, in per mille.
     */
    private void computeBias() {
        this.biasValues = new int[this.klineData.length][3];
        this.biasValues[0][0] = 0;
        this.biasValues[0][1] = 0;
        this.biasValues[0][2] = 0;
        int average24 = 0;
        int average12 = 0;
        int average6 = 0;
        for (int i = 1; i < this.klineData.length; ++i) {
            final int close = this.klineData[i][4];
            int sum = 0;
            // The i - j > 0 test leaves row 0 out of every average.
            for (int j = 0; j < 24 && i - j > 0; ++j) {
                sum += this.klineData[i - j][4];
                if (j < 6) {
                    average6 = sum / (j + 1);
                }
                if (j < 12) {
                    average12 = sum / (j + 1);
                }
                if (j < 24) {
                    average24 = sum / (j + 1);
                }
            }
            // Example: close 110 with a 6-row average of 100 gives 10 * 1000 / 100 = 100.
            this.biasValues[i][0] = (close - average6) * 1000 / average6;
            this.biasValues[i][1] = (close - average12) * 1000 / average12;
            this.biasValues[i][2] = (close - average24) * 1000 / average24;
        }
    }

    /**
     * For each row, takes the mean of up to 14 closes, the mean absolute deviation of those closes
     * from it, and compares the bar's typical price (high + low + close) / 3 with the mean.
     */
    private void computeCCI() {
        this.cciValues = new int[this.klineData.length];
        int meanDeviation = 0;
        int average = 0;
        for (int i = 0; i < this.klineData.length; ++i) {
            int sum = 0;
            // Near the start the window shrinks to the rows that exist; average keeps its last
            // value.
            for (int j = 0; j < 14 && i - j >= 0; ++j) {
                sum += this.klineData[i - j][4];
                average = sum / (j + 1);
            }
            int deviationSum = 0;
            for (int k = 0; k < 14 && i - k >= 0; ++k) {
                deviationSum += Math.abs(average - this.klineData[i - k][4]);
                meanDeviation = deviationSum / (k + 1);
            }
            final int typicalPrice = (this.klineData[i][2] + this.klineData[i][3] + this.klineData[i][4]) / 3;
            this.cciValues[i] = 0;
            if (meanDeviation != 0) {
                // 2000 / 3 equals 10 / 0.015, so results are ten times the usual scale. Example:
                // typical 103, mean 100, deviation 2 gives 3 * 2000 / 3 / 2 = 1000; deviation 0
                // leaves 0.
                this.cciValues[i] = (typicalPrice - average) * 2000 / 3 / meanDeviation;
            }
        }
    }

    public boolean hasNoData() {
        return this.klineData == null;
    }

    /**
     * Draws the whole view: mode 100 gives the header only; otherwise grid and header, then, if
     * rows exist, drawScale first because it sets the price and volume range every later step
     * reads. The lower pane is picked by mode, the crosshair and readouts go on top, and the
     * arrows and tip come last.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left, this.top, this.width, this.height, canvas);
        BitmapLoader.fillRect(this.left, this.top, this.width, this.height, -16777216, canvas);
        if (this.mode == 100) {
            this.drawHeader(canvas);
        }
        else {
            this.drawGrid(canvas);
            this.drawHeader(canvas);
            // Without rows only the grid and header are drawn and super.onDraw is not called.
            if (this.klineData == null) {
                canvas.restore();
            }
            else {
                this.drawScale(canvas);
                this.drawCandles(canvas);
                this.drawMA(canvas);
                this.drawDateLabels(canvas);
                // Mode 7 draws volume averages plus BOLL bands; modes 13 and 100 draw no
                // lower-pane chart here.
                if (this.mode == 0) {
                    this.drawVolumeMA(canvas);
                }
                else if (this.mode == 1) {
                    this.drawMACD(canvas);
                }
                else if (this.mode == 2) {
                    this.drawKDJ(canvas);
                }
                else if (this.mode == 3) {
                    this.drawRSI(canvas);
                }
                else if (this.mode == 4) {
                    this.drawBias(canvas);
                }
                else if (this.mode == 5) {
                    this.drawCCI(canvas);
                }
                else if (this.mode == 9) {
                    this.drawDDX(canvas);
                }
                else if (this.mode == 10) {
                    this.drawDDY(canvas);
                }
                else if (this.mode == 11) {
                    this.drawDDZ(canvas);
                }
                else if (this.mode == 12) {
                    this.drawSUPL(canvas);
                }
                else if (this.mode == 6) {
                    this.drawWR(canvas);
                }
                else if (this.mode == 8) {
                    this.drawDMA(canvas);
                }
                else if (this.mode == 7) {
                    this.drawVolumeMA(canvas);
                    this.drawBoll(canvas);
                }
                this.drawSelection(canvas);
                this.drawInfoRows(canvas);
                // The BS text is drawn after drawInfoRows and fills the lower pane over anything
                // drawn there before.
                if (this.mode == 13) {
                    this.drawBsSignal(canvas);
                }
                this.drawArrows(canvas);
                // The tip shows on the first 30 frames with data in screenMode 0 and switches off
                // GlobalState.showTip when done, so other views stop showing it.
                if (windowsManager.screenMode == 0 && this.tipCounter > 0 && GlobalState.showTip) {
                    final int tipWidth = this.tipBitmap.getWidth();
                    final int tipHeight = this.tipBitmap.getHeight();
                    // Subtraction binds tighter than the shift, so this is (screenWidth -
                    // tipWidth) / 2, centring the tip on screen.
                    final int tipX = GlobalState.screenWidth - tipWidth >> 1;
                    final int tipY = this.top + (this.height - tipHeight >> 1);
                    BitmapLoader.clipRect(tipX, tipY, tipWidth, tipHeight, canvas);
                    BitmapLoader.drawBitmap(this.tipBitmap, tipX, tipY, canvas);
                    this.tipCounter--;
                    if (this.tipCounter <= 0) {
                        GlobalState.showTip = false;
                    }
                }
                canvas.restore();
                super.onDraw(canvas);
            }
        }
    }

    /**
     * Draws the chart frame, the pane divider, the price-label column divider and dotted guide
     * lines.
     */
    private void drawGrid(final Canvas canvas) {
        BitmapLoader.fillRect(this.left, this.top, this.width, this.height, -16777216, canvas);
        BitmapLoader.strokeRect(this.left, this.top + this.topHeight - 1, this.width - 1, this.mainChartHeight + 2 + this.volumeHeight, -10000537, canvas);
        BitmapLoader.linePaint.setColor(-10000537);
        BitmapLoader.drawSlantLine(this.left, this.top + this.volumeTop - 1, this.left + this.width - 1, this.top + this.volumeTop - 1, canvas);
        BitmapLoader.drawSlantLine(this.left + this.leftMargin - 1, this.top + this.topHeight, this.left + this.leftMargin - 1, this.top + this.volumeTop + this.volumeHeight, canvas);
        // Guides at a quarter, half and three quarters of the price pane and half of the volume
        // pane, matching the price and volume labels.
        final int[] rows = { this.top + this.topHeight + this.mainChartHeight / 4, this.top + this.topHeight + this.mainChartHeight / 2, this.top + this.topHeight + this.mainChartHeight * 3 / 4, this.top + this.volumeTop + this.volumeHeight / 2 };
        for (int i = 0; i < rows.length; ++i) {
            final int y = rows[i];
            // A one-pixel segment every 3 px makes each guide dotted.
            for (int x = this.left + this.leftMargin + 1; x < this.width - 1; x += 3) {
                BitmapLoader.drawSlantLine(x, y, x, y, canvas);
            }
        }
    }

    /**
     * Each arrow bitmap is drawn inside its own save, clip and restore so neither clip affects the
     * other drawing.
     */
    private void drawArrows(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.rightArrow.x, this.rightArrow.y, this.rightArrow.width, this.rightArrow.height, canvas);
        BitmapLoader.drawBitmap(GlobalState.rightArrowBitmap, this.rightArrow.x, this.rightArrow.y, canvas);
        canvas.restore();
        canvas.save();
        BitmapLoader.clipRect(this.leftArrow.x, this.leftArrow.y, this.leftArrow.width, this.leftArrow.height, canvas);
        BitmapLoader.drawBitmap(GlobalState.leftArrowBitmap, this.leftArrow.x, this.leftArrow.y, canvas);
        canvas.restore();
    }

    /**
     * Draws the crosshair while delayTime is positive: a vertical line through the selected
     * candle's centre and a horizontal line at its close.
     */
    private void drawSelection(final Canvas canvas) {
        if (this.delayTime > 0 && this.maValues != null && this.selectedIndex != -1 && this.selectedIndex != -100) {
            final int offsetX = this.leftMargin + this.selectedIndex * this.candleWidth + this.barOffset;
            BitmapLoader.drawSlantLine(this.left + offsetX, this.top + this.topHeight + 1, offsetX + this.left, this.top + this.volumeTop + this.volumeHeight - 1, -4625664, canvas);
            int index = this.selectedIndex + this.startIndex;
            // The row is clamped to the last moving-average row so a slot past the data still
            // selects the newest bar.
            if (index > this.maValues.length - 1) {
                index = this.maValues.length - 1;
            }
            if (index >= 0 && index < this.klineData.length) {
                final int priceY = this.getYForPrice(this.klineData[index][4] - this.minPrice, this.maxPrice - this.minPrice);
                BitmapLoader.drawSlantLine(this.left + 1, this.top + priceY, this.left + this.width - 3, priceY + this.top, -4625664, canvas);
            }
        }
    }

    /**
     * Finds the visible high, low and peak volume, widens them for BOLL in mode 7, keeps the
     * ranges non-zero, then draws the axis labels and the MA info bar.
     */
    private void drawScale(final Canvas canvas) {
        this.maxPrice = Integer.MIN_VALUE;
        this.minPrice = Integer.MAX_VALUE;
        this.maxVolume = 0L;
        final int end = this.visibleCount + this.startIndex > this.klineData.length ? this.klineData.length : this.visibleCount + this.startIndex;
        for (int i = this.startIndex; i < end; ++i) {
            if (this.klineData[i][2] > this.maxPrice) {
                this.maxPrice = this.klineData[i][2];
            }
            if (this.klineData[i][3] < this.minPrice) {
                this.minPrice = this.klineData[i][3];
            }
            // A zero high is replaced by the close after the max test, so the change shows from
            // the next frame; when klineData rows are the raw rows the raw data changes too.
            if (this.klineData[i][2] == 0) {
                this.klineData[i][2] = this.klineData[i][4];
            }
            if (this.volumeData[i] > this.maxVolume) {
                this.maxVolume = this.volumeData[i];
            }
            // BOLL bands are in tenths, so they are divided by 10 to compare with prices; zero
            // bands are left out of the minimum.
            if (this.mode == 7 && this.bollValues != null && i < this.bollValues.length) {
                for (int j = 0; j < 3; ++j) {
                    if (this.maxPrice < this.bollValues[i][j] / 10) {
                        this.maxPrice = this.bollValues[i][j] / 10;
                    }
                    if (this.minPrice > this.bollValues[i][j] / 10 && this.bollValues[i][j] != 0) {
                        this.minPrice = this.bollValues[i][j] / 10;
                    }
                }
            }
        }
        // A span under 4 is widened downward, so getYForPrice never divides by 0. Example: max
        // 1000, min 998 gives min 996.
        if (this.maxPrice - this.minPrice < 4) {
            this.minPrice = this.maxPrice - 4;
        }
        // A floor of 2 keeps the volume divisions non-zero and the half-volume label at least 1.
        if (this.maxVolume < 2L) {
            this.maxVolume = 2L;
        }
        this.drawPriceLabels(canvas, this.maxPrice, this.minPrice, this.decimals, false);
        this.drawVolumeLabels(canvas, this.maxVolume, -65536);
        this.drawInfoBar(canvas);
    }

    /**
     * Draws five labels from max down to min in quarter steps beside the price pane, skipping
     * negative values. Example: max 1100, min 900 gives 1100, 1050, 1000, 950, 900.
     */
    private void drawPriceLabels(final Canvas canvas, final int max, final int min, final int decimals, final boolean colored) {
        for (int i = 0; i < 5; ++i) {
            final int value = max - (max - min) * i / 4;
            if (value >= 0) {
                final int y = this.topHeight + 2 + (this.mainChartHeight - PriceFormat.fontHeight - 4) * i / 4;
                String s = PriceFormat.formatPrice(value, decimals);
                // For stock type 0 the last decimals + 1 characters are cut, so a five-character
                // "12.34" with decimals 2 becomes "12".
                if (this.stockType == 0) {
                    s = s.substring(0, s.length() - decimals - 1);
                }
                // colored picks one colour for the top two labels, another for the middle and a
                // third below; drawScale passes false, which uses a single colour.
                final int color = colored ? (i < 2 ? 16711680 : (i == 2 ? -1 : -16711936)) : -65536;
                PriceFormat.drawTextAligned(canvas, s, this.left + this.leftMargin - 3, y + this.top, color, 24);
            }
        }
    }

    /**
     * Draws the peak volume and half of it at the top and middle of the volume pane.
     */
    private void drawVolumeLabels(final Canvas canvas, final long max, final int color) {
        for (int i = 0; i < 2; ++i) {
            final int y = this.volumeTop + 2 + (this.volumeHeight - PriceFormat.fontHeight) * i / 2;
            String s = String.valueOf((2 - i) * max / 2L);
            // For stock type 0, numbers of 7 to 9 digits are shortened with the ten-thousand unit
            // and longer ones with the hundred-million unit. Example: 3000000 becomes "300.0" plus
            // the ten-thousand text.
            if (this.stockType == 0 && s.length() >= 7) {
                if (s.length() < 10) {
                    s = this.abbreviateNumber(s) + GlobalState.tenThousandText;
                }
                else {
                    s = this.abbreviateNumber(s) + GlobalState.hundredMillionText;
                }
            }
            PriceFormat.drawTextAligned(canvas, s, this.left + this.leftMargin - 3, this.top + y, color, 24);
        }
    }

    /**
     * Draws the MA value row for the selected or newest bar; in the wide header it first draws
     * name, code, prices and the header buttons.
     */
    private void drawInfoBar(final Canvas canvas) {
        if (this.maValues != null) {
            // Without a selection the newest row's averages are shown; a selection past the data
            // is clamped to the newest row.
            int index = this.maValues.length - 1;
            if (this.selectedIndex != -1 && this.selectedIndex != -100) {
                index = this.selectedIndex + this.startIndex;
                if (index > this.maValues.length - 1) {
                    index = this.maValues.length - 1;
                }
            }
            int textY;
            int columnWidth;
            int textX;
            // screenMode 0 places four columns across the full width under the title bar and
            // redraws the header background behind them.
            if (windowsManager.screenMode == 0) {
                columnWidth = this.width / 4;
                textY = this.top + this.topBarHeight + 5;
                textX = this.left + 2;
                GlobalState.headerBg.setBounds(this.left, this.top + this.topBarHeight, this.left + this.width, this.top + this.topHeight - 2);
                GlobalState.headerBg.draw(canvas);
            }
            else {
                textY = this.top + this.topHeight + 2;
                textX = this.leftMargin + 2;
                columnWidth = this.chartWidth / 4;
                GlobalState.headerBg.draw(canvas);
                final int priceColor = PriceFormat.getPriceColor(this.currentPrice, this.closePrice);
                this.textPaint.setColor(-1);
                this.textPaint.setFakeBoldText(true);
                this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                String code = UrlRouter.stripMarketPrefix(this.equipCode);
                String name = this.equipName;
                // A trailing "(" is dropped from the name before measuring.
                if (name.endsWith("(")) {
                    name = name.substring(0, name.length() - 1);
                }
                boolean isHongKong;
                // Codes starting "HK" show the name alone: the code width is set to 0 below and
                // the code is not drawn.
                if (this.equipCode.startsWith("HK")) {
                    isHongKong = true;
                }
                else if (name.length() > 7) {
                    final int maxNameWidth = this.rightButton.x - this.leftButton.x - this.leftButton.width;
                    boolean truncated = false;
                    // Characters are removed until the name fits; if any were removed, one more
                    // goes and ".." is added, so a name needing two removals ends three characters
                    // shorter plus "..".
                    while (BitmapLoader.measureTextWidth(name, GlobalState.nameTextSize) > maxNameWidth) {
                        name = name.substring(0, name.length() - 1);
                        truncated = true;
                    }
                    if (truncated) {
                        name = name.substring(0, name.length() - 1) + "..";
                    }
                    isHongKong = false;
                    code = "";
                }
                else {
                    isHongKong = false;
                }
                final String priceText = PriceFormat.formatPrice(this.currentPrice, this.decimals);
                final String percentText = PriceFormat.formatChangeRate(this.currentPrice, this.closePrice);
                final String changeText = PriceFormat.formatChange(this.currentPrice, this.closePrice, this.decimals);
                final int percentWidth = BitmapLoader.measureTextWidth(percentText, GlobalState.smallTextSize);
                final int changeWidth = BitmapLoader.measureTextWidth(changeText, GlobalState.smallTextSize);
                int codeWidth = BitmapLoader.measureTextWidth(code, GlobalState.nameTextSize);
                final int nameWidth = BitmapLoader.measureTextWidth(name, GlobalState.nameTextSize);
                if (isHongKong) {
                    codeWidth = 0;
                }
                // Subtraction binds before the shift, so this centres the button bitmap vertically
                // in the header.
                final int buttonOffset = this.topHeight - GlobalState.prevButtonBitmap.getHeight() >> 1;
                BitmapLoader.drawBitmap(GlobalState.prevButtonBitmap, this.leftButton.x, this.top + buttonOffset, canvas);
                BitmapLoader.drawBitmap(GlobalState.nextButtonBitmap, this.rightButton.x, buttonOffset + this.top, canvas);
                BitmapLoader.linePaint.setColor(-7829368);
                if (this.minuteButtonA != null) {
                    BitmapLoader.drawSlantLine(this.minuteButtonA.x, this.top, this.minuteButtonA.x, this.top + this.topHeight - 2, canvas);
                }
                BitmapLoader.drawSlantLine(this.minuteButtonB.x, this.top, this.minuteButtonB.x, this.top + this.topHeight - 2, canvas);
                // The price is measured at text size GlobalState.cacheLimit, the size it is drawn
                // with below.
                final int priceWidth = BitmapLoader.measureTextWidth(priceText, GlobalState.cacheLimit);
                final int nameGaps = isHongKong ? 2 : 3;
                // The space right of the next button is split into four gaps around price, percent
                // and change. Example: 200 px with widths 60, 40 and 50 gives gaps of 12.
                final int priceGap = (this.minuteHalfWidth - percentWidth - changeWidth - priceWidth) / 4;
                // Name and code share the space between the buttons with two gaps for HK names and
                // three otherwise.
                final int nameGap = (this.minuteGap - codeWidth - nameWidth) / nameGaps;
                final int nameX = this.leftButton.x + this.leftButton.width + nameGap;
                this.textPaint.setColor(-1);
                this.textPaint.setTextSize(GlobalState.nameTextSize);
                BitmapLoader.drawText(name, nameX, this.top + (this.topHeight - GlobalState.nameTextSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                if (!isHongKong) {
                    BitmapLoader.drawText(code, nameX + (nameWidth + nameGap), (this.topHeight - GlobalState.nameTextSize >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                }
                final int priceX = this.rightButton.x + this.rightButton.width + priceGap;
                this.textPaint.setTextSize(GlobalState.cacheLimit);
                this.textPaint.setColor(priceColor);
                BitmapLoader.drawText(priceText, priceX, (this.topHeight - GlobalState.cacheLimit >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setTextSize(GlobalState.smallTextSize);
                final int percentX = priceX + (priceWidth + priceGap);
                BitmapLoader.drawText(percentText, percentX, (this.topHeight - GlobalState.smallTextSize >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                BitmapLoader.drawText(changeText, percentX + (percentWidth + priceGap), (this.topHeight - GlobalState.smallTextSize >> 1) + this.top, Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setTextSize(GlobalState.smallTextSize);
                this.textPaint.setColor(-1);
                if (this.minuteButtonA != null) {
                    // The label is centred by assuming each character is smallTextSize wide.
                    BitmapLoader.drawText(this.noExRightText, this.minuteButtonA.x + (this.minuteBtnWidth - GlobalState.smallTextSize * this.noExRightText.length() >> 1), this.top + (this.topHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
                }
                BitmapLoader.drawText(this.resources.getString(R.string.minutetrend), this.minuteButtonB.x + (this.minuteBtnWidth - GlobalState.smallTextSize * 2 >> 1), this.top + (this.topHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            }
            // The 10-period text is measured first; if it does not fit a column, all four columns
            // use the smaller name text size.
            final StringBuffer buffer = new StringBuffer().append(this.periodDays[1] + ":" + PriceFormat.formatPrice(this.maValues[index][1], this.decimals));
            this.textPaint.setTypeface(Typeface.DEFAULT);
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setTextSize(PriceFormat.fontSize);
            if (BitmapLoader.measureTextWidth(buffer.toString(), PriceFormat.fontSize) >= columnWidth) {
                this.textPaint.setTextSize(GlobalState.nameTextSize);
            }
            // Each column draws the period and colon in one colour, then the value in that
            // period's line colour right after it.
            for (int i = 0; i < 4; ++i) {
                final StringBuffer labelBuffer = new StringBuffer();
                labelBuffer.append(this.periodDays[i] + ":");
                this.textPaint.setColor(-5395027);
                BitmapLoader.drawText(labelBuffer.toString(), columnWidth * i + textX, textY, Paint.Align.LEFT, canvas, this.textPaint);
                final int labelTextWidth = BitmapLoader.measureTextWidth(labelBuffer.toString(), this.textPaint);
                final StringBuffer valueBuffer = new StringBuffer().append(PriceFormat.formatPrice(this.maValues[index][i], this.decimals));
                this.textPaint.setColor(this.maColors[i]);
                BitmapLoader.drawText(valueBuffer.toString(), labelTextWidth + (columnWidth * i + textX), textY, Paint.Align.LEFT, canvas, this.textPaint);
            }
        }
    }

    /**
     * Draws each visible bar's wicks and body, its volume bar in modes 0 and 7, BS marks in mode
     * 13 and exright marks, all clipped below the header.
     */
    private void drawCandles(final Canvas canvas) {
        canvas.save();
        final int chartTop = this.top + this.topHeight;
        BitmapLoader.clipRect(this.left, chartTop, this.width, this.height, canvas);
        final int end = this.visibleCount + this.startIndex > this.klineData.length ? this.klineData.length : this.visibleCount + this.startIndex;
        for (int i = this.startIndex; i < end; ++i) {
            // Candle x is relative to the view; each candle occupies candleWidth px starting at
            // the left margin.
            final int offset = this.leftMargin + (i - this.startIndex) * this.candleWidth;
            // Close above open counts as rising; when open equals close, a row after the first
            // counts as rising unless close fell from the previous close.
            boolean rising = this.klineData[i][1] < this.klineData[i][4];
            if (i > 0 && this.klineData[i][1] == this.klineData[i][4]) {
                rising = !(this.klineData[i][4] < this.klineData[i - 1][4]);
            }
            final int candleColor;
            if (rising) {
                candleColor = -65536;
            }
            else {
                candleColor = -16711681;
            }
            int volumeColor;
            boolean volumeUp;
            // Volume colour follows close against the previous close; row 0 compares with
            // closePrice instead.
            if (i > 0 && this.klineData[i][4] < this.klineData[i - 1][4]) {
                volumeColor = -16711681;
                volumeUp = false;
            }
            else if (i == 0 && this.klineData[i][4] < this.closePrice) {
                volumeColor = -16711681;
                volumeUp = false;
            }
            else {
                volumeColor = -65536;
                volumeUp = true;
            }
            BitmapLoader.mainPaint.setColor(candleColor);
            BitmapLoader.linePaint.setColor(candleColor);
            // ys holds the y of open, high, low and close, in that order.
            final int[] ys = new int[4];
            for (int j = 0; j < 4; ++j) {
                ys[j] = this.getYForPrice(this.klineData[i][j + 1] - this.minPrice, this.maxPrice - this.minPrice);
            }
            final int volumeY = this.getYForVolume(this.volumeData[i], this.maxVolume);
            // Wicks run from open to low and from high to close along the candle centre; a body
            // drawn afterwards covers any part inside it.
            if (this.klineData[i][1] != 0) {
                BitmapLoader.drawSlantLine(this.left + offset + this.barOffset, this.top + ys[0], this.left + offset + this.barOffset, this.top + ys[2], canvas);
                BitmapLoader.drawSlantLine(this.left + offset + this.barOffset, this.top + ys[1], this.left + offset + this.barOffset, this.top + ys[3], canvas);
            }
            if (rising) {
                // A zero open ends drawing for the frame: the clip is restored and the method
                // returns, so later candles, volume bars and marks in the window are skipped.
                if (this.klineData[i][1] == 0) {
                    canvas.restore();
                    return;
                }
                int bodyWidth = this.candleWidth - 2;
                if (bodyWidth <= 0) {
                    bodyWidth = 1;
                }
                // Rising bodies are outlined from close down to open, at least 1 px wide.
                BitmapLoader.strokeRect(this.left + offset, this.top + ys[3], bodyWidth, ys[0] - ys[3], candleColor, canvas);
                // In mode 13 a buy mark goes where signal 0 turns from 0 to 1 and a sell mark
                // where it turns from 1 to 0; row 0 has previous -1 and gets neither.
                if (this.mode == 13) {
                    // Without a signal for this row, continue skips the rest of the row, including
                    // its exright mark.
                    if (this.bsSignals == null || i >= this.bsSignals.length) {
                        continue;
                    }
                    int previous;
                    if (i > 0) {
                        previous = this.bsSignals[i - 1][0];
                    }
                    else {
                        previous = -1;
                    }
                    if (this.bsSignals[i][0] == 1 && previous == 0) {
                        // ys[3] + ys[0] - ys[3] is ys[0], the open at the body's bottom edge.
                        BitmapLoader.drawBitmapAligned(GlobalState.buyMarkBitmap, this.left + offset + (bodyWidth >> 1), this.top + ys[3] + ys[0] - ys[3], 17, canvas);
                    }
                    else if (this.bsSignals[i][0] == 0 && previous == 1) {
                        BitmapLoader.drawBitmapAligned(GlobalState.sellMarkBitmap, this.left + offset + (bodyWidth >> 1), this.top + ys[3], 33, canvas);
                    }
                }
            }
            else {
                if (this.klineData[i][1] == 0) {
                    canvas.restore();
                    return;
                }
                // Falling bodies are filled from open down to close, one pixel narrower than the
                // slot.
                BitmapLoader.fillRect(this.left + offset, this.top + ys[0], this.candleWidth - 1, ys[3] - ys[0] + 1, candleColor, canvas);
                if (this.mode == 13) {
                    if (this.bsSignals == null || i >= this.bsSignals.length) {
                        continue;
                    }
                    int previous;
                    if (i > 0) {
                        previous = this.bsSignals[i - 1][0];
                    }
                    else {
                        previous = -1;
                    }
                    if (this.bsSignals[i][0] == 1 && previous == 0) {
                        BitmapLoader.drawBitmapAligned(GlobalState.buyMarkBitmap, this.left + offset + (this.candleWidth - 1 >> 1), this.top + ys[0] + ys[3] - ys[0] + 1, 17, canvas);
                    }
                    else if (this.bsSignals[i][0] == 0 && previous == 1) {
                        BitmapLoader.drawBitmapAligned(GlobalState.sellMarkBitmap, this.left + offset + (this.candleWidth - 1 >> 1), this.top + ys[0], 33, canvas);
                    }
                }
            }
            // Volume bars follow the candle style: outlined when volume is up, filled when down,
            // reaching to the pane bottom.
            if (volumeUp) {
                int barWidth = this.candleWidth - 2;
                if (barWidth <= 0) {
                    barWidth = 1;
                }
                if (this.mode == 0 || this.mode == 7) {
                    BitmapLoader.strokeRect(this.left + offset, this.top + volumeY, barWidth, this.volumeTop + this.volumeHeight - 1 - volumeY, volumeColor, canvas);
                }
            }
            else if (this.mode == 0 || this.mode == 7) {
                BitmapLoader.fillRect(this.left + offset, this.top + volumeY, this.candleWidth - 1, this.volumeTop + this.volumeHeight - 1 - volumeY + 1, volumeColor, canvas);
            }
            // Event rows get a triangle sitting on the pane divider, candleWidth + 2 px in size:
            // mode 0 points up, mode 1 points left and mode 2 points right.
            if (this.exrightFlags != null && i < this.exrightFlags.length && this.exrightFlags[i] == 1) {
                final int markSize = this.candleWidth + 2;
                final int markX = this.left + offset + (markSize >> 1) - 2;
                final int markY = this.top + this.volumeTop;
                if (this.exrightMode == 0) {
                    BitmapLoader.mainPaint.setColor(-8947849);
                    BitmapLoader.fillTriangle(markX, markY - markSize, markX - (markSize >> 1), markY, (markSize >> 1) + markX, markY, canvas);
                }
                else if (this.exrightMode == 1) {
                    BitmapLoader.mainPaint.setColor(-65281);
                    BitmapLoader.fillTriangle(markX - (markSize >> 1), markY - (markSize >> 1), markX + (markSize >> 1), markY - markSize, markX + (markSize >> 1), markY, canvas);
                }
                else {
                    BitmapLoader.mainPaint.setColor(-65281);
                    BitmapLoader.fillTriangle(markX + (markSize >> 1), markY - (markSize >> 1), markX - (markSize >> 1), markY - markSize, markX - (markSize >> 1), markY, canvas);
                }
            }
        }
        canvas.restore();
    }

    /**
     * Draws each moving average as connected segments over the price pane; skipped in modes 7 and
     * 13, where BOLL or BS marks take its place.
     */
    private void drawMA(final Canvas canvas) {
        if (this.mode != 13 && this.mode != 7 && this.maValues != null) {
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top + this.topHeight, this.width, this.mainChartHeight, canvas);
            for (int i = 0; i < this.maColors.length; ++i) {
                // A period longer than the data is skipped, since none of its values exist.
                if (this.klineData.length >= this.periodDays[i]) {
                    BitmapLoader.linePaint.setColor(this.maColors[i]);
                    // Lines start at the first visible row or the period's first filled row,
                    // whichever is later.
                    int index = Math.max(this.startIndex, this.periodDays[i] - 1);
                    int lastX = this.barOffset + (this.left + this.leftMargin + (index - this.startIndex) * this.candleWidth);
                    int lastY = this.top + this.getYForPrice(this.maValues[index][i] - this.minPrice, this.maxPrice - this.minPrice);
                    // The loop runs to the data end, not the window end; the clip hides segments
                    // past the chart.
                    while (index < this.klineData.length) {
                        final int x = this.barOffset + (this.left + this.leftMargin + (index - this.startIndex) * this.candleWidth);
                        final int y = this.top + this.getYForPrice(this.maValues[index][i] - this.minPrice, this.maxPrice - this.minPrice);
                        // A segment is drawn only when the current value is positive, so the zero
                        // rows before a period fills are not plotted.
                        if (this.maValues[index][i] > 0) {
                            BitmapLoader.drawSlantLine(lastX, lastY, x, y, canvas);
                        }
                        ++index;
                        lastY = y;
                        lastX = x;
                    }
                }
            }
            canvas.restore();
        }
    }

    /**
     * Same as drawMA but for volume averages in the volume pane, scaled by maxVolume.
     */
    private void drawVolumeMA(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        for (int i = 0; i < this.maColors.length; ++i) {
            if (this.klineData.length >= this.periodDays[i]) {
                BitmapLoader.linePaint.setColor(this.maColors[i]);
                int index = Math.max(this.startIndex, this.periodDays[i] - 1);
                int lastX = this.barOffset + (this.left + this.leftMargin + (index - this.startIndex) * this.candleWidth);
                int lastY = this.top + this.getYForVolume(this.maVolumeValues[index][i], this.maxVolume);
                while (index < this.klineData.length) {
                    final int x = this.barOffset + (this.left + this.leftMargin + (index - this.startIndex) * this.candleWidth);
                    final int y = this.top + this.getYForVolume(this.maVolumeValues[index][i], this.maxVolume);
                    if (this.maVolumeValues[index][i] > 0L) {
                        BitmapLoader.drawSlantLine(lastX, lastY, x, y, canvas);
                    }
                    ++index;
                    lastY = y;
                    lastX = x;
                }
            }
        }
        canvas.restore();
    }

    /**
     * Scales DIFF, DEA and the histogram from startIndex so 0 is always inside the range, draws
     * the two lines and the histogram around the zero line, then axis labels and, with a
     * selection, a DIFF and DEA readout.
     */
    private void drawMACD(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        this.macdMax = 0;
        this.macdMin = 0;
        // Both extremes start at 0 and include half the histogram.
        for (int i = this.startIndex; i < this.macdValues.length - 1; ++i) {
            this.macdMax = Math.max(Math.max(Math.max(this.macdValues[i][2], this.macdValues[i][3]), this.macdValues[i][4] / 2), this.macdMax);
            this.macdMin = Math.min(Math.min(Math.min(this.macdValues[i][2], this.macdValues[i][3]), this.macdValues[i][4] / 2), this.macdMin);
        }
        // With range 0, only the clip is restored and nothing is drawn, labels included.
        final int range = Math.abs(this.macdMax) + Math.abs(this.macdMin);
        if (range == 0) {
            canvas.restore();
        }
        else {
            int zeroY;
            if (this.macdMin < 0) {
                // zeroY is the zero line's offset from the pane top. Example: max 300, min -100,
                // height 100 gives range 400 and zeroY 75; a DIFF of 200 plots 50 px above it.
                zeroY = this.volumeHeight - this.volumeHeight * Math.abs(this.macdMin) / range;
            }
            else {
                zeroY = 0;
            }
            for (int i = this.startIndex; i < this.macdValues.length; ++i) {
                final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
                final int nextX = this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth + this.barOffset;
                // Lines need a next row, so the last row adds only its histogram stroke.
                if (i < this.macdValues.length - 1) {
                    BitmapLoader.linePaint.setColor(-1);
                    BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + zeroY - this.volumeHeight * this.macdValues[i][2] / range, nextX, this.top + this.volumeTop + zeroY - this.volumeHeight * this.macdValues[i + 1][2] / range, canvas);
                    BitmapLoader.linePaint.setColor(-256);
                    BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + zeroY - this.volumeHeight * this.macdValues[i][3] / range, nextX, this.top + this.volumeTop + zeroY - this.volumeHeight * this.macdValues[i + 1][3] / range, canvas);
                }
                final int baseY = this.top + this.volumeTop + zeroY;
                if (this.macdValues[i][4] > 0) {
                    BitmapLoader.linePaint.setColor(-44462);
                }
                else {
                    BitmapLoader.linePaint.setColor(-11337729);
                }
                // Each histogram value is a vertical stroke from the zero line, in one colour when
                // positive and another otherwise.
                BitmapLoader.drawSlantLine(x, baseY, x, baseY - this.volumeHeight * this.macdValues[i][4] / range, canvas);
            }
            canvas.restore();
            canvas.save();
            // The label column beside the pane is cleared before new labels are written over it.
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, -16777216, canvas);
            BitmapLoader.mainPaint.setColor(-256);
            final int topY = this.top + this.volumeTop + 2;
            // Labels divide the tenths-scaled values by 1000 and show two decimals.
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.macdMax / 1000.0F, 2), this.left + this.leftMargin - 3, topY, 24);
            final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.macdMin / 1000.0F, 2), this.left + this.leftMargin - 3, bottomY, 40);
            final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice((this.macdMax + this.macdMin) / 2 / 1000.0F, 2), this.left + this.leftMargin - 3, middleY, 24);
            canvas.restore();
            // The readout uses the selected row; selectedIndex is not clamped here.
            if (this.selectedIndex != -1 && this.selectedIndex != -100) {
                final int index = this.selectedIndex + this.startIndex;
                final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
                final int textX = this.left + this.labelWidth;
                BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, -16777216, canvas);
                BitmapLoader.mainPaint.setColor(-256);
                PriceFormat.drawText(canvas, "DIFF: ", textX, textY, 20);
                final int diffX = textX + BitmapLoader.measurePriceWidth("DIFF:: ");
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.macdValues[index][2] / 1000.0F, 2), diffX, textY, 20);
                final int deaLabelX = diffX + PriceFormat.fontSize * 5;
                PriceFormat.drawText(canvas, "DEA: ", deaLabelX, textY, 20);
                final int deaX = deaLabelX + BitmapLoader.measurePriceWidth("DEA:: ");
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.macdValues[index][3] / 1000.0F, 2), deaX, textY, 20);
            }
        }
    }

    /**
     * K, D and J map 0 to 10000 onto the pane height, bottom to top; J is clamped to the pane
     * edges when it leaves that scale.
     */
    private void drawKDJ(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        for (int i = this.startIndex; i < this.kdjValues.length - 1; ++i) {
            final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
            final int nextX = this.barOffset + (this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth);
            // Example: height 100 puts K = 5000 at 50 px above the pane bottom.
            BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.kdjValues[i][0] / 10000, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.kdjValues[i + 1][0] / 10000, -1, canvas);
            BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.kdjValues[i][1] / 10000, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.kdjValues[i + 1][1] / 10000, -256, canvas);
            int jY = this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.kdjValues[i][2] / 10000;
            if (this.kdjValues[i][2] > 10000) {
                jY = this.top + this.volumeTop + 1;
            }
            else if (this.kdjValues[i][2] < 0) {
                jY = this.top + this.volumeTop + this.volumeHeight - 1;
            }
            int nextJY = this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.kdjValues[i + 1][2] / 10000;
            if (this.kdjValues[i + 1][2] > 10000) {
                nextJY = this.top + this.volumeTop + 1;
            }
            else if (this.kdjValues[i + 1][2] < 0) {
                nextJY = this.top + this.volumeTop + this.volumeHeight - 1;
            }
            BitmapLoader.drawSlantLine(x, jY, nextX, nextJY, -65281, canvas);
        }
        canvas.restore();
        canvas.save();
        BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
        BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, -16777216, canvas);
        BitmapLoader.mainPaint.setColor(-174);
        final int topY = this.top + this.volumeTop + 2;
        // Axis labels are fixed at the scale's top, bottom and middle values.
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(1000, 1), this.left + this.leftMargin - 3, topY, 24);
        final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(0, 1), this.left + this.leftMargin - 3, bottomY, 40);
        final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(500, 1), this.left + this.leftMargin - 3, middleY, 24);
        canvas.restore();
        if (this.selectedIndex != -1 && this.selectedIndex != -100) {
            final int index = this.selectedIndex + this.startIndex;
            final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
            final int textX = this.left + this.labelWidth;
            BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, -16777216, canvas);
            BitmapLoader.mainPaint.setColor(-3355583);
            PriceFormat.drawText(canvas, "K: ", textX, textY, 20);
            final int kX = textX + BitmapLoader.measurePriceWidth("K:: ");
            // Readout values are divided by 100, turning 4999 into 49.99 before one-decimal
            // formatting.
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.kdjValues[index][0] / 100.0F, 1), kX, textY, 20);
            final int dLabelX = kX + PriceFormat.fontSize * 4;
            PriceFormat.drawText(canvas, "D: ", dLabelX, textY, 20);
            final int dX = dLabelX + BitmapLoader.measurePriceWidth("D:: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.kdjValues[index][1] / 100.0F, 1), dX, textY, 20);
            final int jLabelX = dX + PriceFormat.fontSize * 4;
            PriceFormat.drawText(canvas, "J: ", jLabelX, textY, 20);
            final int jX = jLabelX + BitmapLoader.measurePriceWidth("J: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.kdjValues[index][2] / 100.0F, 1), jX, textY, 20);
        }
    }

    /**
     * Same layout as drawKDJ on a 0 to 1000 scale; only the third RSI line is clamped to the pane.
     */
    private void drawRSI(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        for (int i = this.startIndex; i < this.rsiValues.length - 1; ++i) {
            final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
            final int nextX = this.barOffset + (this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth);
            BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.rsiValues[i][0] / 1000, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.rsiValues[i + 1][0] / 1000, -1, canvas);
            BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.rsiValues[i][1] / 1000, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.rsiValues[i + 1][1] / 1000, -256, canvas);
            int rsi3Y = this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.rsiValues[i][2] / 1000;
            if (this.rsiValues[i][2] > 1000) {
                rsi3Y = this.top + this.volumeTop + 1;
            }
            else if (this.rsiValues[i][2] < 0) {
                rsi3Y = this.top + this.volumeTop + this.volumeHeight - 1;
            }
            int nextRsi3Y = this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * this.rsiValues[i + 1][2] / 1000;
            if (this.rsiValues[i + 1][2] > 1000) {
                nextRsi3Y = this.top + this.volumeTop + 1;
            }
            else if (this.rsiValues[i + 1][2] < 0) {
                nextRsi3Y = this.top + this.volumeTop + this.volumeHeight - 1;
            }
            BitmapLoader.drawSlantLine(x, rsi3Y, nextX, nextRsi3Y, -65281, canvas);
        }
        canvas.restore();
        canvas.save();
        BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
        BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, -16777216, canvas);
        BitmapLoader.mainPaint.setColor(-174);
        final int topY = this.top + this.volumeTop + 2;
        // Axis labels are fixed at 1000, 0 and 500, the scale's top, bottom and middle.
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(1000, 1), this.left + this.leftMargin - 3, topY, 24);
        final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(0, 1), this.left + this.leftMargin - 3, bottomY, 40);
        final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(500, 1), this.left + this.leftMargin - 3, middleY, 24);
        canvas.restore();
        if (this.selectedIndex != -1 && this.selectedIndex != -100) {
            final int index = this.selectedIndex + this.startIndex;
            final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
            final int textX = this.left + this.labelWidth;
            BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, -16777216, canvas);
            BitmapLoader.mainPaint.setColor(-3355583);
            PriceFormat.drawText(canvas, "RSI1: ", textX, textY, 20);
            final int rsi1X = textX + BitmapLoader.measurePriceWidth("RSI1:: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.rsiValues[index][0], 1), rsi1X, textY, 20);
            final int rsi2LabelX = rsi1X + PriceFormat.fontSize * 3;
            PriceFormat.drawText(canvas, "RSI2: ", rsi2LabelX, textY, 20);
            final int rsi2X = rsi2LabelX + BitmapLoader.measurePriceWidth("RSI2:: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.rsiValues[index][1], 1), rsi2X, textY, 20);
            final int rsi3LabelX = rsi2X + PriceFormat.fontSize * 3;
            PriceFormat.drawText(canvas, "RSI3: ", rsi3LabelX, textY, 20);
            final int rsi3X = rsi3LabelX + BitmapLoader.measurePriceWidth("RSI3: ");
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.rsiValues[index][2], 1), rsi3X, textY, 20);
        }
    }

    /**
     * Same scaling as drawMACD over the three BIAS series, with zero kept inside the range; range
     * 0 draws nothing.
     */
    private void drawBias(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        this.biasMax = 0;
        this.biasMin = 0;
        for (int i = this.startIndex; i < this.biasValues.length - 1; ++i) {
            this.biasMax = Math.max(Math.max(Math.max(this.biasValues[i][0], this.biasValues[i][1]), this.biasValues[i][2]), this.biasMax);
            this.biasMin = Math.min(Math.min(Math.min(this.biasValues[i][0], this.biasValues[i][1]), this.biasValues[i][2]), this.biasMin);
        }
        final int range = Math.abs(this.biasMax) + Math.abs(this.biasMin);
        if (range == 0) {
            canvas.restore();
        }
        else {
            int zeroY;
            if (this.biasMin < 0) {
                zeroY = this.volumeHeight - this.volumeHeight * Math.abs(this.biasMin) / range;
            }
            else {
                zeroY = 0;
            }
            // Draws the 6, 12 and 24 row lines segment by segment from startIndex.
            for (int i = this.startIndex; i < this.biasValues.length - 1; ++i) {
                final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
                final int nextX = this.barOffset + (this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + zeroY - this.volumeHeight * this.biasValues[i][0] / range, nextX, this.top + this.volumeTop + zeroY - this.volumeHeight * this.biasValues[i + 1][0] / range, -1, canvas);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + zeroY - this.volumeHeight * this.biasValues[i][1] / range, nextX, this.top + this.volumeTop + zeroY - this.volumeHeight * this.biasValues[i + 1][1] / range, -256, canvas);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + zeroY - this.volumeHeight * this.biasValues[i][2] / range, nextX, this.top + this.volumeTop + zeroY - this.volumeHeight * this.biasValues[i + 1][2] / range, -65281, canvas);
            }
            canvas.restore();
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, -16777216, canvas);
            BitmapLoader.mainPaint.setColor(-174);
            final int topY = this.top + this.volumeTop + 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.biasMax, 1), this.left + this.leftMargin - 3, topY, 24);
            final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.biasMin, 1), this.left + this.leftMargin - 3, bottomY, 40);
            final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice((this.biasMax + this.biasMin) / 2, 1), this.left + this.leftMargin - 3, middleY, 24);
            canvas.restore();
            if (this.selectedIndex != -1 && this.selectedIndex != -100) {
                final int index = this.selectedIndex + this.startIndex;
                final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
                final int textX = this.left + this.labelWidth;
                BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, -16777216, canvas);
                BitmapLoader.mainPaint.setColor(-3355583);
                PriceFormat.drawText(canvas, "BIAS1: ", textX, textY, 20);
                final int bias1X = textX + BitmapLoader.measurePriceWidth("BIAS1:: ");
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.biasValues[index][0], 1), bias1X, textY, 20);
                final int bias2LabelX = bias1X + PriceFormat.fontSize * 3;
                PriceFormat.drawText(canvas, "BIAS2: ", bias2LabelX, textY, 20);
                final int bias2X = bias2LabelX + BitmapLoader.measurePriceWidth("BIAS2:: ");
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.biasValues[index][1], 1), bias2X, textY, 20);
                final int bias3LabelX = bias2X + PriceFormat.fontSize * 3;
                PriceFormat.drawText(canvas, "BIAS3: ", bias3LabelX, textY, 20);
                final int bias3X = bias3LabelX + BitmapLoader.measurePriceWidth("BIAS3:: ");
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.biasValues[index][2], 1), bias3X, textY, 20);
            }
        }
    }

    /**
     * Same scaling as drawMACD for one CCI line; range 0 draws nothing.
     */
    private void drawCCI(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        this.cciMax = 0;
        this.cciMin = 0;
        for (int i = this.startIndex; i < this.cciValues.length - 1; ++i) {
            this.cciMax = Math.max(this.cciValues[i], this.cciMax);
            this.cciMin = Math.min(this.cciValues[i], this.cciMin);
        }
        final int range = Math.abs(this.cciMax) + Math.abs(this.cciMin);
        if (range == 0) {
            canvas.restore();
        }
        else {
            int zeroY;
            if (this.cciMin < 0) {
                zeroY = this.volumeHeight - this.volumeHeight * Math.abs(this.cciMin) / range;
            }
            else {
                zeroY = 0;
            }
            for (int i = this.startIndex; i < this.cciValues.length - 1; ++i) {
                final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
                final int nextX = this.barOffset + (this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + zeroY - this.volumeHeight * this.cciValues[i] / range, nextX, this.top + this.volumeTop + zeroY - this.volumeHeight * this.cciValues[i + 1] / range, -1, canvas);
            }
            canvas.restore();
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, -16777216, canvas);
            BitmapLoader.mainPaint.setColor(-174);
            final int topY = this.top + this.volumeTop + 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.cciMax, 1), this.left + this.leftMargin - 3, topY, 24);
            final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.cciMin, 1), this.left + this.leftMargin - 3, bottomY, 40);
            final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice((this.cciMax + this.cciMin) / 2, 1), this.left + this.leftMargin - 3, middleY, 24);
            canvas.restore();
            if (this.selectedIndex != -1 && this.selectedIndex != -100) {
                final int index = this.selectedIndex + this.startIndex;
                final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
                final int textX = this.left + this.labelWidth;
                BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, -16777216, canvas);
                BitmapLoader.mainPaint.setColor(-3355583);
                PriceFormat.drawText(canvas, "CCI: ", textX, textY, 20);
                final int valueX = BitmapLoader.measurePriceWidth("CCI:: ") + textX;
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.cciValues[index], 1), valueX, textY, 20);
            }
        }
    }

    /**
     * Draws DDX as bars from a zero line: the zero line's depth comes from the share of the range
     * above 0, and bars are scaled against the maximum.
     */
    private void drawDDX(final Canvas canvas) {
        if (this.ddxValues != null) {
            this.ddxMin = 0;
            this.ddxMax = 0;
            // Extremes start at 0 and run over all rows from startIndex to the end, not only the
            // visible ones.
            for (int i = this.startIndex; i < this.ddxValues[0].length; ++i) {
                this.ddxMax = Math.max(this.ddxValues[0][i], this.ddxMax);
                this.ddxMin = Math.min(this.ddxValues[0][i], this.ddxMin);
            }
            final int chartLeft = this.left + this.leftMargin;
            final int chartTop = this.top + this.volumeTop + 2;
            final int chartHeight = this.volumeHeight - 2;
            final int span = this.ddxMax + Math.abs(this.ddxMin);
            final int divisor = span == 0 ? 1 : span;
            int zeroOffset = this.ddxMax * chartHeight / divisor;
            if (zeroOffset < 12) {
                zeroOffset = 12;
            }
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, canvas);
            BitmapLoader.thirdPaint.setColor(-65536);
            PriceFormat.drawText(canvas, "0.00", this.left + this.leftMargin - 3, chartTop + zeroOffset, 24);
            canvas.restore();
            canvas.save();
            BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
            if (this.ddxValues != null && this.ddxValues.length != 0) {
                for (int i = this.startIndex; i < this.ddxValues[0].length; ++i) {
                    // Columns line up with candles because the series is padded to klineData's
                    // length on first load.
                    final int offset = this.candleWidth * (i - this.startIndex);
                    int barHeight;
                    if (this.ddxMax != 0) {
                        barHeight = Math.abs(this.ddxValues[0][i]) * zeroOffset / this.ddxMax;
                    }
                    else {
                        barHeight = 0;
                    }
                    // Each bar is at least 1 px, so zero values still show.
                    if (barHeight <= 0) {
                        barHeight = 1;
                    }
                    if (this.ddxValues[0][i] >= 0) {
                        BitmapLoader.mainPaint.setColor(-65536);
                        BitmapLoader.strokeRect(chartLeft + offset, chartTop + zeroOffset - barHeight, this.candleWidth - 2, barHeight, canvas);
                        BitmapLoader.fillRect(offset + chartLeft, chartTop + zeroOffset - barHeight, this.candleWidth - 2, barHeight, canvas);
                    }
                    else {
                        BitmapLoader.mainPaint.setColor(-11337729);
                        BitmapLoader.strokeRect(chartLeft + offset, chartTop + zeroOffset, this.candleWidth - 2, barHeight, canvas);
                        BitmapLoader.fillRect(offset + chartLeft, chartTop + zeroOffset, this.candleWidth - 2, barHeight, canvas);
                    }
                }
                // Without a selection the readout shows the newest kline row; the catch below
                // drops the value when that index is outside the DDX array.
                final int index = this.selectedIndex < 0 ? this.klineData.length - 1 : this.selectedIndex + this.startIndex;
                canvas.restore();
                final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
                final int textX = this.left + this.leftMargin + this.chartWidth / 2 - 10;
                PriceFormat.drawText(canvas, "DDX:", textX, textY, 24);
                final int valueX = textX + (PriceFormat.fontSize * 3 + 7);
                try {
                    PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.ddxValues[0][index], 3), valueX, textY, 24);
                }
                catch (Exception ex) {}
            }
            else {
                canvas.restore();
            }
        }
    }

    /**
     * Same drawing and readout as drawDDX, using ddyValues.
     */
    private void drawDDY(final Canvas canvas) {
        if (this.ddyValues != null) {
            this.ddyMin = 0;
            this.ddyMax = 0;
            for (int i = this.startIndex; i < this.ddyValues[0].length; ++i) {
                this.ddyMax = Math.max(this.ddyValues[0][i], this.ddyMax);
                this.ddyMin = Math.min(this.ddyValues[0][i], this.ddyMin);
            }
            final int chartLeft = this.left + this.leftMargin;
            final int chartTop = this.top + this.volumeTop + 2;
            final int chartHeight = this.volumeHeight - 2;
            final int span = this.ddyMax + Math.abs(this.ddyMin);
            final int divisor = span == 0 ? 1 : span;
            int zeroOffset = this.ddyMax * chartHeight / divisor;
            if (zeroOffset < 12) {
                zeroOffset = 12;
            }
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, canvas);
            BitmapLoader.thirdPaint.setColor(-65536);
            PriceFormat.drawText(canvas, "0.00", this.left + this.leftMargin - 3, chartTop + zeroOffset, 24);
            canvas.restore();
            canvas.save();
            BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
            if (this.ddyValues != null && this.ddyValues.length != 0) {
                for (int i = this.startIndex; i < this.ddyValues[0].length; ++i) {
                    final int offset = this.candleWidth * (i - this.startIndex);
                    int barHeight;
                    if (this.ddyMax != 0) {
                        barHeight = Math.abs(this.ddyValues[0][i]) * zeroOffset / this.ddyMax;
                    }
                    else {
                        barHeight = 0;
                    }
                    if (barHeight <= 0) {
                        barHeight = 1;
                    }
                    if (this.ddyValues[0][i] >= 0) {
                        BitmapLoader.mainPaint.setColor(-65536);
                        BitmapLoader.strokeRect(chartLeft + offset, chartTop + zeroOffset - barHeight, this.candleWidth - 2, barHeight, canvas);
                        BitmapLoader.fillRect(offset + chartLeft, chartTop + zeroOffset - barHeight, this.candleWidth - 2, barHeight, canvas);
                    }
                    else {
                        BitmapLoader.mainPaint.setColor(-11337729);
                        BitmapLoader.strokeRect(chartLeft + offset, chartTop + zeroOffset, this.candleWidth - 2, barHeight, canvas);
                        BitmapLoader.fillRect(offset + chartLeft, chartTop + zeroOffset, this.candleWidth - 2, barHeight, canvas);
                    }
                }
                canvas.restore();
                final int index = this.selectedIndex < 0 ? this.klineData.length - 1 : this.selectedIndex + this.startIndex;
                final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
                final int textX = this.left + this.leftMargin + this.chartWidth / 2 - 10;
                PriceFormat.drawText(canvas, "DDY:", textX, textY, 24);
                final int valueX = textX + (PriceFormat.fontSize * 3 + 7);
                try {
                    PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.ddyValues[0][index], 3), valueX, textY, 24);
                }
                catch (Exception ex) {}
            }
            else {
                canvas.restore();
            }
        }
    }

    /**
     * Draws DDZ as a ribbon: each column's base follows series 0 and its thickness series 1, with
     * sides joined at the midpoints to the neighbouring columns.
     */
    private void drawDDZ(final Canvas canvas) {
        if (this.ddzValues != null && this.ddzValues.length != 0) {
            this.ddzMin = 0;
            this.ddzMax = 0;
            int strengthMax = 0;
            int strengthMin = 0;
            for (int i = this.startIndex; i < this.ddzValues[0].length; ++i) {
                this.ddzMax = Math.max(this.ddzValues[0][i], this.ddzMax);
                this.ddzMin = Math.min(this.ddzValues[0][i], this.ddzMin);
                strengthMax = Math.max(this.ddzValues[1][i], strengthMax);
                strengthMin = Math.min(this.ddzValues[1][i], strengthMin);
            }
            // Negative maximum is raised to 0 so the zero line stays in the pane, and an all-zero
            // range uses 1 to keep the divisions defined.
            this.ddzMax = (this.ddzMax < 0) ? 0 : this.ddzMax;
            canvas.save();
            final int chartLeft = this.left + this.leftMargin;
            final int chartTop = this.top + this.volumeTop + 2;
            final int chartHeight = this.volumeHeight - 2;
            if (this.ddzMax == 0 && this.ddzMin == 0) {
                this.ddzMax = 1;
            }
            // The pane is split at the zero line by the share above 0. Example: max 30, min -10,
            // height 100 gives 75 px above and 25 below; 15 sits at offset 38 and -5 at 87.
            final int upperHeight = this.ddzMax * chartHeight / (this.ddzMax + Math.abs(this.ddzMin));
            final int lowerHeight = chartHeight - upperHeight;
            final int zeroY = chartTop + upperHeight;
            // The zero label is kept above the pane's last text row.
            final int labelY = zeroY > this.volumeTop + this.volumeHeight - PriceFormat.fontHeight ? this.volumeTop + this.volumeHeight - PriceFormat.fontHeight : zeroY;
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, canvas);
            BitmapLoader.thirdPaint.setColor(-65536);
            PriceFormat.drawText(canvas, "0.00", this.left + this.leftMargin - 3, labelY, 24);
            canvas.restore();
            canvas.save();
            BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
            BitmapLoader.linePaint.setColor(-4194304);
            BitmapLoader.drawSlantLine(chartLeft, chartTop + upperHeight, this.chartWidth + chartLeft, chartTop + upperHeight, canvas);
            int nextX = 0;
            int nextBase = 0;
            int nextTip = 0;
            int previousBase = 0;
            int previousTip = 0;
            int previousX = 0;
            final int length = this.ddzValues[0].length;
            final int halfWidth = this.candleWidth >> 1;
            for (int i = this.startIndex; i < length; ++i) {
                final int x = (i - this.startIndex) * this.candleWidth + chartLeft + halfWidth;
                int offset = 0;
                int thickness = 0;
                if (this.ddzValues[0][i] > 0) {
                    // When the minimum is 0 a zero value would divide by 0 in the other branch;
                    // the catches leave offset and thickness at 0.
                    try {
                        offset = upperHeight - this.ddzValues[0][i] * upperHeight / this.ddzMax;
                        thickness = this.ddzValues[1][i] * 2;
                    }
                    catch (Exception ex) {}
                }
                else {
                    try {
                        offset = Math.abs(this.ddzValues[0][i]) * lowerHeight / Math.abs(this.ddzMin) + upperHeight;
                        // For values at or below 0 the thickness is negated, so the band grows
                        // downward.
                        thickness = 0 - this.ddzValues[1][i] * 2;
                    }
                    catch (Exception ex) {}
                }
                final int baseY = chartTop + offset;
                final int tipY = baseY - thickness;
                // The neighbours' base and tip are computed the same way so the shared midpoints
                // match on both sides.
                final boolean hasNext = i + 1 < this.ddzValues[0].length;
                if (hasNext) {
                    nextX = (i + 1 - this.startIndex) * this.candleWidth + chartLeft + halfWidth;
                    int nextOffset = 0;
                    int nextThickness = 0;
                    if (this.ddzValues[0][i + 1] > 0) {
                        try {
                            nextOffset = upperHeight - this.ddzValues[0][i + 1] * upperHeight / this.ddzMax;
                            nextThickness = this.ddzValues[1][i + 1] * 2;
                        }
                        catch (Exception ex) {}
                    }
                    else {
                        try {
                            nextOffset = Math.abs(this.ddzValues[0][i + 1]) * lowerHeight / Math.abs(this.ddzMin) + upperHeight;
                            nextThickness = 0 - this.ddzValues[1][i + 1] * 2;
                        }
                        catch (Exception ex) {}
                    }
                    nextBase = nextOffset + chartTop;
                    nextTip = nextBase - nextThickness;
                }
                final boolean hasPrevious = i - 1 >= 0;
                if (hasPrevious) {
                    previousX = (i - 1 - this.startIndex) * this.candleWidth + chartLeft + halfWidth;
                    int previousOffset = 0;
                    int previousThickness = 0;
                    if (this.ddzValues[0][i - 1] > 0) {
                        try {
                            previousOffset = upperHeight - this.ddzValues[0][i - 1] * upperHeight / this.ddzMax;
                            previousThickness = this.ddzValues[1][i - 1] * 2;
                        }
                        catch (Exception ex) {}
                    }
                    else {
                        try {
                            previousOffset = Math.abs(this.ddzValues[0][i - 1]) * lowerHeight / Math.abs(this.ddzMin) + upperHeight;
                            previousThickness = 0 - this.ddzValues[1][i - 1] * 2;
                        }
                        catch (Exception ex) {}
                    }
                    previousBase = previousOffset + chartTop;
                    previousTip = previousBase - previousThickness;
                    if (previousX < chartLeft) {
                        previousX = chartLeft;
                    }
                }
                // Midpoints with each neighbour bound this column's piece, so consecutive pieces
                // meet and form one band.
                final int leftMidBase = baseY + previousBase >> 1;
                final int leftMidX = x + previousX >> 1;
                final int leftMidTip = tipY + previousTip >> 1;
                final int rightMidBase = baseY + nextBase >> 1;
                final int rightMidX = nextX + x >> 1;
                final int rightMidTip = tipY + nextTip >> 1;
                final Path path = new Path();
                // Inner columns use both midpoints; the last column has only a left half and a
                // single-column series has only a right half.
                if (hasNext && hasPrevious) {
                    path.lineTo(leftMidX, leftMidBase);
                    path.lineTo(x, baseY);
                    path.lineTo(rightMidX, rightMidBase);
                    path.lineTo(rightMidX, rightMidTip);
                    path.lineTo(x, tipY);
                    path.lineTo(leftMidX, leftMidTip);
                    path.lineTo(leftMidX, leftMidBase);
                }
                else if (hasNext) {
                    path.lineTo(x, baseY);
                    path.lineTo(rightMidX, rightMidBase);
                    path.lineTo(rightMidX, rightMidTip);
                    path.lineTo(x, tipY);
                    path.lineTo(x, baseY);
                }
                else if (hasPrevious) {
                    path.lineTo(leftMidX, leftMidBase);
                    path.lineTo(x, baseY);
                    path.lineTo(x, tipY);
                    path.lineTo(leftMidX, leftMidTip);
                    path.lineTo(leftMidX, leftMidBase);
                }
                // The fill colour follows the sign of series 0.
                int color = -65536;
                if (this.ddzValues[0][i] < 0) {
                    color = -16711936;
                }
                KlineView.sharedPaint.setColor(color);
                KlineView.sharedPaint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, KlineView.sharedPaint);
            }
            canvas.restore();
            final int index = this.selectedIndex < 0 ? this.klineData.length - 1 : this.selectedIndex + this.startIndex;
            final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
            final int textX = this.left + this.leftMargin + this.chartWidth / 2 - 10;
            PriceFormat.drawText(canvas, "DDZ: ", textX, textY, 24);
            final int valueX = textX + (PriceFormat.fontSize * 3 + 7);
            try {
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.ddzValues[0][index], 3), valueX, textY, 24);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Plots SUPL as a line with change bars; stored values are offset by -5000, so 5000 is added
     * back for the axis and readout. The whole body is wrapped in a catch that ends drawing on any
     * failure.
     */
    private void drawSUPL(final Canvas canvas) {
        if (this.suplValues != null) {
            try {
                int end;
                if (this.visibleCount + this.startIndex > this.suplValues.length) {
                    end = this.suplValues.length;
                }
                else {
                    end = this.visibleCount + this.startIndex;
                }
                // The maximum starts at -5000 and the minimum at 0, so 0 is always in the range.
                this.suplMax = -5000;
                this.suplMin = 0;
                for (int i = this.startIndex; i < end; ++i) {
                    this.suplMax = Math.max(this.suplValues[i], this.suplMax);
                    this.suplMin = Math.min(this.suplValues[i], this.suplMin);
                    // Each draw recomputes the absolute change between consecutive rows into
                    // suplFlags and keeps the largest visible one, leaving the last visible pair
                    // out, as the step.
                    if (i > 0) {
                        this.suplFlags[i - 1] = Math.abs(this.suplValues[i] - this.suplValues[i - 1]);
                        if (i >= this.startIndex && i < end - 1) {
                            this.suplStep = Math.max(this.suplFlags[i - 1], this.suplStep);
                        }
                    }
                    else {
                        this.suplFlags[0] = 0;
                        this.suplStep = 0;
                    }
                }
                // The range is shifted by 5000 and widened by one step at both ends so change bars
                // fit. Example: visible values -100 to 200 with step 50 give min 4850 and max
                // 5250.
                this.suplMin += 5000;
                this.suplMax += 5000;
                this.suplMin -= this.suplStep;
                this.suplMax += this.suplStep;
                final int range = this.suplMax - this.suplMin == 0 ? 1 : this.suplMax - this.suplMin;
                // Pixels per 10000 units: in the example a 102 px pane gives 100 * 10000 / 400 =
                // 2500, so -100 plots 12 px above the base.
                this.scaleFactor = (this.volumeHeight - 2) * 10000 / range;
                final int chartLeft = this.left + this.leftMargin + 2;
                final int chartTop = this.top + this.volumeTop + 2;
                final int chartHeight = this.volumeHeight - 2;
                canvas.save();
                BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
                BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, -16777216, canvas);
                BitmapLoader.thirdPaint.setColor(-65536);
                PriceFormat.drawText(canvas, "" + PriceFormat.formatPrice(this.suplMax, 2), this.left + this.leftMargin - 3, chartTop, 24);
                PriceFormat.drawText(canvas, "" + PriceFormat.formatPrice((this.suplMax + this.suplMin) / 2, 2), this.left + this.leftMargin - 3, chartHeight / 2 + chartTop, 10);
                PriceFormat.drawText(canvas, "" + PriceFormat.formatPrice(this.suplMin, 2), this.left + this.leftMargin - 3, chartTop + chartHeight, 40);
                canvas.restore();
                // A flat all-zero view resets the minimum after the labels are drawn.
                if (this.suplMax == 5000 && this.suplMin == 5000) {
                    this.suplMin = 0;
                }
                final int baseY = this.top + this.volumeTop + chartHeight;
                canvas.save();
                BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width, this.volumeHeight, canvas);
                for (int i = this.startIndex; i < end; ++i) {
                    final int x = (i - this.startIndex) * this.candleWidth + chartLeft;
                    final int nextX = chartLeft + (i - this.startIndex + 1) * this.candleWidth;
                    if (i < end - 1) {
                        BitmapLoader.drawSlantLine(x, baseY - (this.suplValues[i] - this.suplMin + 5000) * this.scaleFactor / 10000, nextX, baseY - (this.suplValues[i + 1] - this.suplMin + 5000) * this.scaleFactor / 10000, -683264, canvas);
                    }
                    int change;
                    if (i == 0) {
                        change = 0;
                    }
                    else if (this.suplCount > 1) {
                        change = this.suplValues[i] - this.suplValues[i - 1];
                    }
                    else {
                        change = 0;
                    }
                    final int absChange = Math.abs(change);
                    final int halfBar = this.barOffset;
                    int barWidth;
                    // Bar width grows with the change: under 50, 50 to 99, 100 to 199 and 200 or
                    // more give a quarter, a half, three quarters and all of candleWidth - 2, at
                    // least 1 px. With barOffset 2 that is 1, 2, 3 and 4 px.
                    if (absChange >= 0 && absChange < 50) {
                        barWidth = halfBar / 2;
                    }
                    else {
                        barWidth = 0;
                    }
                    if (absChange >= 50 && absChange < 100) {
                        barWidth = halfBar;
                    }
                    if (absChange >= 100 && absChange < 200) {
                        barWidth = halfBar * 3 / 2;
                    }
                    if (absChange >= 200) {
                        barWidth = halfBar * 2;
                    }
                    if (barWidth < 1) {
                        barWidth = 1;
                    }
                    // Bars run from the current value to value plus change, so their length equals
                    // the change and they extend in its direction.
                    final int changeY = baseY - (this.suplValues[i] + change - this.suplMin + 5000) * this.scaleFactor / 10000;
                    final int valueY = baseY - (this.suplValues[i] - this.suplMin + 5000) * this.scaleFactor / 10000;
                    int barHeight = Math.abs(valueY - changeY);
                    if (barHeight == 0) {
                        barHeight = 1;
                    }
                    // Falls and zero changes are drawn in one colour and rises in another; a 1 px
                    // width uses a line instead of a rectangle.
                    if (change <= 0) {
                        if (barWidth > 1) {
                            BitmapLoader.fillRect(x - barWidth / 2, valueY, barWidth, barHeight, -16711681, canvas);
                        }
                        else {
                            BitmapLoader.drawSlantLine(x, valueY, x, changeY, -16711681, canvas);
                        }
                    }
                    else if (barWidth > 1) {
                        BitmapLoader.fillRect(x - barWidth / 2, changeY, barWidth, barHeight, -65536, canvas);
                    }
                    else {
                        BitmapLoader.drawSlantLine(x, changeY, x, valueY, -65536, canvas);
                    }
                }
                canvas.restore();
                // Without a selection the readout shows the newest kline row.
                int index;
                if (this.selectedIndex < 0) {
                    index = this.klineData.length - 1;
                }
                else {
                    index = this.selectedIndex + this.startIndex;
                }
                final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
                final int textX = this.left + this.leftMargin + this.chartWidth / 2 - 10;
                BitmapLoader.mainPaint.setColor(-16777216);
                PriceFormat.drawText(canvas, "SUPL: ", textX, textY, 24);
                final int valueX = textX + BitmapLoader.measurePriceWidth("SUPL: ");
                BitmapLoader.thirdPaint.setColor(-1);
                final int day = this.suplDays[index];
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.suplValues[index] + 5000, 2), valueX, textY, 24);
            }
            catch (Exception ex) {}
        }
    }

    /**
     * Fills the lower pane with three text rows for the selected or newest bar: the signal 0 state
     * with its price, the signal 1 direction with its price, and the level value.
     */
    private void drawBsSignal(final Canvas canvas) {
        int index;
        if (this.selectedIndex < 0) {
            index = this.klineData.length - 1;
        }
        else {
            index = this.selectedIndex + this.startIndex;
        }
        canvas.save();
        BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width, this.volumeHeight, canvas);
        BitmapLoader.mainPaint.setColor(-16777216);
        BitmapLoader.fillRect(this.left, this.top + this.volumeTop, this.width, this.volumeHeight, canvas);
        final int textX = this.left + 2;
        final int areaTop = this.top + this.volumeTop;
        // Missing or shorter signal data throws inside this block and the catch leaves the pane
        // cleared.
        try {
            final int firstY = areaTop + 2;
            PriceFormat.drawLargeText(canvas, "BS\u70b9: ", textX, firstY, 20);
            final int stateX = textX + BitmapLoader.largeTextWidth("BS\u70b9: ");
            // Signal 0 chooses the wording and detail price: with 1 it uses details[0], otherwise
            // details[1]; a change from the previous row selects the first wording.
            if (this.bsSignals[index][0] == 1) {
                int x;
                if ((index > 0 ? this.bsSignals[index - 1][0] : -1) == 0) {
                    PriceFormat.drawLargeText(canvas, "B\u70b9", stateX, firstY, 20);
                    x = BitmapLoader.largeTextWidth("B\u70b9") + stateX;
                }
                else {
                    PriceFormat.drawLargeText(canvas, "\u6301\u80a1", stateX, firstY, 20);
                    x = BitmapLoader.largeTextWidth("\u6301\u80a1") + stateX;
                }
                PriceFormat.drawLargeText(canvas, ",\u660e\u65e5\u6536\u76d8\u4ef7<", x, firstY, 20);
                final int priceX = x + BitmapLoader.largeTextWidth(",\u660e\u65e5\u6536\u76d8\u4ef7<");
                BitmapLoader.thirdPaint.setColor(-256);
                PriceFormat.drawLargeText(canvas, PriceFormat.formatPrice(this.bsDetails[index][0], this.decimals), priceX, firstY, 20);
                // The trailing text starts at the width of "100.00" past the price rather than at
                // the price's own width.
                PriceFormat.drawLargeText(canvas, "\u51fa\u73b0S\u70b9", priceX + BitmapLoader.largeTextWidth("100.00"), firstY, 20);
            }
            else {
                int x;
                if ((index > 0 ? this.bsSignals[index - 1][0] : -1) == 1) {
                    PriceFormat.drawLargeText(canvas, "S\u70b9", stateX, firstY, 20);
                    x = BitmapLoader.largeTextWidth("S\u70b9") + stateX;
                }
                else {
                    PriceFormat.drawLargeText(canvas, "\u6301\u5e01", stateX, firstY, 20);
                    x = BitmapLoader.largeTextWidth("\u6301\u5e01") + stateX;
                }
                PriceFormat.drawLargeText(canvas, ",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>", x, firstY, 20);
                final int priceX = x + BitmapLoader.largeTextWidth(",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>");
                BitmapLoader.thirdPaint.setColor(-256);
                PriceFormat.drawLargeText(canvas, PriceFormat.formatPrice(this.bsDetails[index][1], this.decimals), priceX, firstY, 20);
                PriceFormat.drawLargeText(canvas, "\u51fa\u73b0B\u70b9", priceX + BitmapLoader.largeTextWidth("100.00"), firstY, 20);
            }
            final int secondX = this.left + 2;
            final int secondY = PriceFormat.fontHeight + 5 + firstY;
            PriceFormat.drawLargeText(canvas, "\u77ed\u7ebf: ", secondX, secondY, 20);
            final int trendX = secondX + BitmapLoader.largeTextWidth("\u77ed\u7ebf: ");
            // Signal 1 chooses the second row: 1 uses details[2], otherwise details[3].
            if (this.bsSignals[index][1] == 1) {
                PriceFormat.drawLargeText(canvas, "\u5411\u4e0a", trendX, secondY, 20);
                final int x = trendX + BitmapLoader.largeTextWidth("\u5411\u4e0a");
                PriceFormat.drawLargeText(canvas, ",\u660e\u65e5\u6536\u76d8\u4ef7<", x, secondY, 20);
                final int priceX = x + BitmapLoader.largeTextWidth(",\u660e\u65e5\u6536\u76d8\u4ef7<");
                BitmapLoader.thirdPaint.setColor(-256);
                PriceFormat.drawLargeText(canvas, PriceFormat.formatPrice(this.bsDetails[index][2], this.decimals), priceX, secondY, 20);
                PriceFormat.drawLargeText(canvas, "\u51fa\u73b0\u5356\u51fa\u673a\u4f1a", priceX + BitmapLoader.largeTextWidth("100.00"), secondY, 20);
            }
            else {
                PriceFormat.drawLargeText(canvas, "\u5411\u4e0b", trendX, secondY, 20);
                final int x = trendX + BitmapLoader.largeTextWidth("\u5411\u4e0b");
                PriceFormat.drawLargeText(canvas, ",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>", x, secondY, 20);
                final int priceX = x + BitmapLoader.largeTextWidth(",\u82e5\u660e\u65e5\u6536\u76d8\u4ef7>");
                BitmapLoader.thirdPaint.setColor(-256);
                PriceFormat.drawLargeText(canvas, PriceFormat.formatPrice(this.bsDetails[index][3], this.decimals), priceX, secondY, 20);
                PriceFormat.drawLargeText(canvas, "\u51fa\u73b0\u4e70\u5165\u673a\u4f1a", priceX + BitmapLoader.largeTextWidth("100.00"), secondY, 20);
            }
            final int thirdX = this.left + 2;
            final int thirdY = secondY + (PriceFormat.fontHeight + 5);
            // details[4] is shown with two decimals.
            PriceFormat.drawLargeText(canvas, "\u80fd\u91cf\u7ea7\u522b: " + PriceFormat.formatPrice(this.bsDetails[index][4], 2) + "\u7ea7", thirdX, thirdY, 20);
        }
        catch (Exception ex) {}
        canvas.restore();
    }

    /**
     * Scales both DMA lines to the min and max over rows from startIndex, then draws the
     * difference from row 50 and its average from row 60, where values exist.
     */
    private void drawDMA(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = this.startIndex; i < this.dmaValues.length - 1; ++i) {
            if (max < this.dmaValues[i][0]) {
                max = this.dmaValues[i][0];
            }
            if (max < this.dmaValues[i][1]) {
                max = this.dmaValues[i][1];
            }
            if (min > this.dmaValues[i][0]) {
                min = this.dmaValues[i][0];
            }
            if (min > this.dmaValues[i][1]) {
                min = this.dmaValues[i][1];
            }
        }
        // Zero rows before 50 are part of the range; a zero range uses 1 to keep the divisions
        // defined.
        final int range = max - min == 0 ? 1 : max - min;
        for (int i = this.startIndex; i < this.dmaValues.length - 1; ++i) {
            final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
            final int nextX = this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth + this.barOffset;
            if (i >= 50) {
                BitmapLoader.linePaint.setColor(-1);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.dmaValues[i][0] - min) / range, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.dmaValues[i + 1][0] - min) / range, canvas);
                if (i >= 60) {
                    BitmapLoader.linePaint.setColor(-256);
                    BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.dmaValues[i][1] - min) / range, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.dmaValues[i + 1][1] - min) / range, canvas);
                }
            }
        }
        canvas.restore();
        canvas.save();
        BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
        BitmapLoader.mainPaint.setColor(-16777216);
        BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, canvas);
        BitmapLoader.thirdPaint.setARGB(255, 255, 255, 82);
        final int topY = this.top + this.volumeTop + 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(max, 2), this.left + this.leftMargin - 3, topY, 24);
        final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice(min, 2), this.left + this.leftMargin - 3, bottomY, 40);
        final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
        PriceFormat.drawText(canvas, PriceFormat.formatPrice((min + max) / 2, 2), this.left + this.leftMargin - 3, middleY, 10);
        canvas.restore();
        // The readout shows the difference and its average for the selected row when it lies
        // inside the array.
        if (this.selectedIndex != -1 && this.selectedIndex != -100) {
            final int index = this.selectedIndex + this.startIndex;
            final int textY = this.top + this.volumeTop + this.volumeHeight + 2;
            final int textX = this.left + this.labelWidth;
            if (index < this.dmaValues.length) {
                BitmapLoader.mainPaint.setColor(-16777216);
                BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, canvas);
                PriceFormat.drawText(canvas, "DDD: ", textX, GlobalState.cacheLimit / 2 + textY, 6);
                final int dddX = textX + BitmapLoader.measurePriceWidth("DDD: ");
                PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.dmaValues[index][0], 2), dddX, GlobalState.cacheLimit / 2 + textY, 6);
                final int amaLabelX = dddX + PriceFormat.fontSize * 7;
                PriceFormat.drawTextAligned(canvas, "AMA: ", amaLabelX, textY + GlobalState.cacheLimit / 2, -3355583, 6);
                final int amaX = amaLabelX + BitmapLoader.measurePriceWidth("AMA: ");
                PriceFormat.drawTextAligned(canvas, PriceFormat.formatPrice(this.dmaValues[index][1], 2), amaX, textY + GlobalState.cacheLimit / 2, -3355583, 6);
            }
        }
    }

    /**
     * Scales both WR lines to the min and max over rows from startIndex; a zero range draws
     * nothing.
     */
    private void drawWR(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.volumeTop, this.chartWidth, this.volumeHeight, canvas);
        int max = 0;
        int min = Integer.MAX_VALUE;
        for (int i = this.startIndex; i < this.wrValues.length - 1; ++i) {
            if (max < this.wrValues[i][0]) {
                max = this.wrValues[i][0];
            }
            if (max < this.wrValues[i][1]) {
                max = this.wrValues[i][1];
            }
            if (min > this.wrValues[i][0]) {
                min = this.wrValues[i][0];
            }
            if (min > this.wrValues[i][1]) {
                min = this.wrValues[i][1];
            }
        }
        // Unlike drawDMA, range 0 ends drawing here, so labels and readout are skipped.
        final int range = max - min;
        if (range == 0) {
            canvas.restore();
        }
        else {
            for (int i = this.startIndex; i < this.wrValues.length - 1; ++i) {
                final int x = this.left + this.leftMargin + (i - this.startIndex) * this.candleWidth + this.barOffset;
                final int nextX = this.left + this.leftMargin + (i + 1 - this.startIndex) * this.candleWidth + this.barOffset;
                BitmapLoader.linePaint.setColor(-1);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.wrValues[i][0] - min) / range, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.wrValues[i + 1][0] - min) / range, canvas);
                BitmapLoader.linePaint.setColor(-256);
                BitmapLoader.drawSlantLine(x, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.wrValues[i][1] - min) / range, nextX, this.top + this.volumeTop + this.volumeHeight - this.volumeHeight * (this.wrValues[i + 1][1] - min) / range, canvas);
            }
            canvas.restore();
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top + this.volumeTop, this.width - this.chartWidth - 2, this.volumeHeight, canvas);
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(this.left + 1, this.top + this.volumeTop, this.width - this.chartWidth - 1, this.volumeHeight, canvas);
            BitmapLoader.thirdPaint.setARGB(255, 255, 255, 82);
            final int topY = this.top + this.volumeTop + 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(max, 2), this.left + this.leftMargin - 3, topY, 24);
            final int bottomY = this.top + this.volumeTop + this.volumeHeight - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice(min, 2), this.left + this.leftMargin - 3, bottomY, 40);
            final int middleY = this.top + this.volumeTop + this.volumeHeight / 2 - 2;
            PriceFormat.drawText(canvas, PriceFormat.formatPrice((min + max) / 2, 2), this.left + this.leftMargin - 3, middleY, 10);
            canvas.restore();
            if (this.selectedIndex != -1 && this.selectedIndex != -100) {
                final int index = this.selectedIndex + this.startIndex;
                final int textY = this.top + this.volumeTop + this.volumeHeight + 2;
                final int textX = this.left + this.labelWidth;
                if (index < this.wrValues.length) {
                    BitmapLoader.mainPaint.setColor(-16777216);
                    BitmapLoader.fillRect(textX, textY, this.width, GlobalState.cacheLimit, canvas);
                    PriceFormat.drawText(canvas, "WR1: ", textX, GlobalState.cacheLimit / 2 + textY, 6);
                    final int wr1X = textX + BitmapLoader.measurePriceWidth("WR1: ");
                    PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.wrValues[index][0], 2), wr1X, GlobalState.cacheLimit / 2 + textY, 6);
                    final int wr2LabelX = wr1X + PriceFormat.fontSize * 7;
                    BitmapLoader.thirdPaint.setARGB(255, 204, 204, 65);
                    PriceFormat.drawText(canvas, "WR2: ", wr2LabelX, GlobalState.cacheLimit / 2 + textY, 6);
                    final int wr2X = wr2LabelX + BitmapLoader.measurePriceWidth("WR2: ");
                    PriceFormat.drawText(canvas, PriceFormat.formatPrice(this.wrValues[index][1], 2), wr2X, textY + GlobalState.cacheLimit / 2, 6);
                }
            }
        }
    }

    /**
     * Draws the three BOLL bands on the price pane from row 26 on, then a readout of the selected
     * row's bands.
     */
    private void drawBoll(final Canvas canvas) {
        canvas.save();
        final int[] colors = { -1, -256, -65281 };
        BitmapLoader.clipRect(this.left + this.leftMargin, this.top + this.topHeight, this.chartWidth, this.mainChartHeight, canvas);
        for (int i = 0; i < colors.length; ++i) {
            if (this.klineData.length >= 26) {
                BitmapLoader.linePaint.setColor(colors[i]);
                // Bands start at row 26, the first computed row.
                int index = Math.max(this.startIndex, 26);
                if (index < this.bollValues.length && index >= 0) {
                    int lastX = this.barOffset + (this.left + this.leftMargin + (index - this.startIndex) * this.candleWidth);
                    // Bands are in tenths, so min and max prices are scaled by 10 to match.
                    int lastY = this.top + this.getYForPrice(this.bollValues[index][i] - this.minPrice * 10, this.maxPrice * 10 - this.minPrice * 10);
                    while (index < this.bollValues.length) {
                        final int x = this.barOffset + (this.left + this.leftMargin + (index - this.startIndex) * this.candleWidth);
                        final int y = this.top + this.getYForPrice(this.bollValues[index][i] - this.minPrice * 10, this.maxPrice * 10 - this.minPrice * 10);
                        if (this.bollValues[index][i] > 0) {
                            BitmapLoader.drawSlantLine(lastX, lastY, x, y, canvas);
                        }
                        ++index;
                        lastY = y;
                        lastX = x;
                    }
                }
            }
        }
        canvas.restore();
        // The readout needs a selection inside the band array and clears the strip below the pane
        // first.
        if (this.selectedIndex != -1 && this.selectedIndex != -100 && this.selectedIndex + this.startIndex < this.bollValues.length) {
            int textX = this.left + this.labelWidth;
            final int textY = this.top + this.volumeTop + this.volumeHeight + 5;
            BitmapLoader.mainPaint.setColor(-16777216);
            BitmapLoader.fillRect(textX, textY, this.width, this.height - (this.volumeTop + this.volumeHeight), canvas);
            final String[] labels = { "MID: ", "UPP: ", "LOW: " };
            final StringBuffer buffer = new StringBuffer().append(labels[0]).append(PriceFormat.formatPrice(this.bollValues[this.selectedIndex + this.startIndex][0], 3));
            this.textPaint.setTypeface(Typeface.DEFAULT);
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setTextSize(PriceFormat.fontSize);
            // Text shrinks to the name size when the middle band text is too wide for a third of
            // the chart.
            if (BitmapLoader.measureTextWidth(buffer.toString(), PriceFormat.fontSize) >= this.chartWidth / 3 - 15) {
                this.textPaint.setTextSize(GlobalState.nameTextSize);
            }
            for (int i = 0; i < 3; ++i) {
                final StringBuffer valueBuffer = new StringBuffer();
                this.textPaint.setColor(colors[i]);
                valueBuffer.append(labels[i]);
                valueBuffer.append(PriceFormat.formatPrice(this.bollValues[this.selectedIndex + this.startIndex][i], 3));
                BitmapLoader.drawText(valueBuffer.toString(), textX, (GlobalState.cacheLimit - 2 - PriceFormat.fontHeight >> 1) + textY, Paint.Align.LEFT, canvas, this.textPaint);
                // Each band text starts 10 px after the previous one's measured width.
                textX = BitmapLoader.measureTextWidth(valueBuffer.toString(), (int) this.textPaint.getTextSize()) + 10 + textX;
            }
        }
    }

    /**
     * In screenMode 0 writes the first visible and the newest date under the chart when no readout
     * is active; otherwise writes the period label.
     */
    private void drawDateLabels(final Canvas canvas) {
        canvas.save();
        BitmapLoader.clipRect(this.left, this.top, this.width, this.height, canvas);
        if (windowsManager.screenMode == 0) {
            if (this.mode == 0 || this.selectedIndex < 0) {
                BitmapLoader.thirdPaint.setColor(-2236963);
                // Day keys drop their first four digits and get a slash after two: 12345678 gives
                // "56/78". Intraday keys use formatPackedTime instead.
                final String firstDate = String.valueOf(this.klineData[this.startIndex][0]).substring(4);
                final String firstText = firstDate.substring(0, 2) + "/" + firstDate.substring(2);
                PriceFormat.drawText(canvas, this.isMin ? UrlRouter.formatPackedTime(this.klineData[this.startIndex][0]) : firstText, this.left + this.leftMargin, this.top + this.volumeTop + this.volumeHeight + 5, 17);
                // The right label uses the newest row of all data, not the last visible one.
                final String lastDate = String.valueOf(this.klineData[this.klineData.length - 1][0]).substring(4);
                final String lastText = lastDate.substring(0, 2) + "/" + lastDate.substring(2);
                PriceFormat.drawText(canvas, this.isMin ? UrlRouter.formatPackedTime(this.klineData[this.klineData.length - 1][0]) : lastText, this.left + this.width - 2, this.top + this.volumeTop + this.volumeHeight + 5, 24);
            }
        }
        else {
            PriceFormat.drawTextAligned(canvas, KlineView.periodLabel, this.left + 1, this.top + this.volumeTop + this.volumeHeight + 5, -814843, 20);
        }
        canvas.restore();
    }

    /**
     * Draws the screenMode 0 title bar: price box, name and code between the buttons, a high and
     * low row, and the two buttons.
     */
    private void drawHeader(final Canvas canvas) {
        if (windowsManager.screenMode == 0) {
            final boolean isHongKong = this.equipCode != null && this.equipCode.startsWith("HK");
            final int priceColor = PriceFormat.getPriceColor(this.currentPrice, this.closePrice);
            final int headerTop = this.top;
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top, GlobalState.screenWidth, this.topBarHeight, canvas);
            GlobalState.headerBg.setBounds(this.left, this.top, this.left + GlobalState.screenWidth, this.top + this.topBarHeight);
            GlobalState.headerBg.draw(canvas);
            this.textPaint.setColor(-1);
            this.textPaint.setFakeBoldText(true);
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            this.textPaint.setTextSize(GlobalState.cacheLimit);
            final String priceText = PriceFormat.formatPrice(this.currentPrice, this.decimals);
            final String percentText = PriceFormat.formatChange(this.currentPrice, this.closePrice);
            final String changeText = PriceFormat.formatChange(this.currentPrice, this.closePrice, this.decimals);
            final int percentWidth = BitmapLoader.measureTextWidth(percentText, GlobalState.smallTextSize);
            final int changeWidth = BitmapLoader.measureTextWidth(changeText, GlobalState.smallTextSize);
            // The price box background is chosen by comparing the price colour with the two colour
            // values PriceFormat.getPriceColor can give; any other uses the third background.
            if (priceColor == -6776680) {
                GlobalState.flatPriceBg.draw(canvas);
            }
            else if (priceColor == -2293760) {
                GlobalState.upPriceBg.draw(canvas);
            }
            else {
                GlobalState.downPriceBg.draw(canvas);
            }
            // Price and arrow are centred together in the price box.
            final int priceOffset = (this.leftBoxWidth - GlobalState.upArrowBitmap.getWidth() - 6 - BitmapLoader.measureTextWidth(priceText, this.textPaint)) / 2;
            // An up arrow shows above the reference price; a down arrow only when the price
            // differs from it and is not 0, so a zero price shows none.
            if (this.currentPrice > this.closePrice) {
                BitmapLoader.drawBitmap(GlobalState.upArrowBitmap, this.left + 3 + priceOffset, headerTop + 4 - (GlobalState.upArrowBitmap.getHeight() - GlobalState.cacheLimit >> 1), canvas);
            }
            else if (this.currentPrice != this.closePrice && this.currentPrice != 0) {
                BitmapLoader.drawBitmap(GlobalState.downArrowBitmap, this.left + 3 + priceOffset, headerTop + 4 - (GlobalState.upArrowBitmap.getHeight() - GlobalState.cacheLimit >> 1), canvas);
            }
            BitmapLoader.drawText(priceText, priceOffset + this.left + 6 + GlobalState.downArrowBitmap.getWidth(), headerTop + 4, Paint.Align.LEFT, canvas, this.textPaint);
            this.textPaint.setTextSize(GlobalState.smallTextSize);
            this.textPaint.setColor(-1);
            // Percent and change share the box width with three equal gaps.
            final int gap = (this.leftBoxWidth - percentWidth - changeWidth) / 3;
            final int percentX = this.left + 3 + gap;
            BitmapLoader.drawText(percentText, percentX, headerTop + 4 + GlobalState.cacheLimit + 8, Paint.Align.LEFT, canvas, this.textPaint);
            BitmapLoader.drawText(changeText, percentX + (percentWidth + gap), headerTop + 4 + GlobalState.cacheLimit + 8, Paint.Align.LEFT, canvas, this.textPaint);
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setTypeface(Typeface.DEFAULT);
            int buttonOffset = this.topBarHeight - GlobalState.prevButtonBitmap.getHeight() >> 1;
            final int nameAreaWidth = this.rightBoxWidth - GlobalState.prevButtonBitmap.getWidth() * 2;
            String code = UrlRouter.stripMarketPrefix(this.equipCode);
            String name = this.equipName;
            if (name.endsWith("(")) {
                name = name.substring(0, name.length() - 1);
            }
            boolean twoLines;
            // Non-HK names over 5 characters are shortened to fit and get the code on a second
            // line in tiny text, moving the buttons up to a third of the bar; shorter names are
            // written as name(code) on one line.
            if (!isHongKong) {
                if (name.length() > 5) {
                    boolean truncated = false;
                    while (BitmapLoader.measureTextWidth(name, this.textPaint) > nameAreaWidth) {
                        name = name.substring(0, name.length() - 1);
                        truncated = true;
                    }
                    name = truncated ? name.substring(0, name.length() - 1) + ".." : name;
                    buttonOffset = (this.topBarHeight - GlobalState.prevButtonBitmap.getHeight()) / 3;
                    code = "(" + code + ")";
                    twoLines = true;
                }
                else {
                    name = name + "(" + code + ")";
                    twoLines = false;
                }
            }
            else {
                twoLines = false;
            }
            final int nameOffset = (nameAreaWidth - 8 - BitmapLoader.measureTextWidth(name, this.textPaint)) / 2;
            final int nameX = this.left + this.leftBoxWidth + 4 + GlobalState.prevButtonBitmap.getWidth() + nameOffset;
            BitmapLoader.drawText(name, nameX, headerTop + buttonOffset - (GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            if (twoLines) {
                this.textPaint.setTextSize(GlobalState.tinyTextSize);
                final int codeOffset = (nameAreaWidth - 8 - BitmapLoader.measureTextWidth(code, this.textPaint)) / 2;
                BitmapLoader.drawText(code, this.left + this.leftBoxWidth + 4 + GlobalState.prevButtonBitmap.getWidth() + codeOffset, headerTop + buttonOffset + 3 + ((int) this.textPaint.getTextSize() >> 1), Paint.Align.LEFT, canvas, this.textPaint);
            }
            int rightColor;
            int leftColor;
            String rightText;
            String leftText;
            // Stock types 0, 7, 8 and 17 show high and low prices with colours against closePrice;
            // others show highText and lowText under the current and total labels.
            if (this.stockType != 0 && this.stockType != 7 && this.stockType != 8 && this.stockType != 17) {
                leftText = this.highText;
                rightText = this.lowText;
                rightColor = -11337729;
                leftColor = -11337729;
            }
            else {
                leftText = PriceFormat.formatPrice(this.highPrice, this.decimals);
                rightText = PriceFormat.formatPrice(this.lowPrice, this.decimals);
                leftColor = PriceFormat.getPriceColor(this.highPrice, this.closePrice);
                rightColor = PriceFormat.getPriceColor(this.lowPrice, this.closePrice);
            }
            // The row uses tiny text when the left label and value take half the name area or
            // more.
            if (BitmapLoader.measureTextWidth(this.labelCurrent + ":" + leftText, GlobalState.nameTextSize) >= nameAreaWidth - 16 >> 1) {
                this.textPaint.setTextSize(GlobalState.tinyTextSize);
            }
            else {
                this.textPaint.setTextSize(GlobalState.nameTextSize);
            }
            // In two-line layout the row sits just above the bar bottom; otherwise it follows the
            // button height.
            int textY = headerTop + buttonOffset + GlobalState.prevButtonBitmap.getHeight() - ((int) this.textPaint.getTextSize() >> 1);
            if (twoLines) {
                textY = headerTop + this.topBarHeight - buttonOffset - ((int) this.textPaint.getTextSize() >> 1);
            }
            final int labelX = nameX - (nameOffset - 2);
            this.textPaint.setColor(-1);
            if (this.stockType != 0 && this.stockType != 7 && this.stockType != 8 && this.stockType != 17) {
                BitmapLoader.drawText(this.labelCurrent + ":", labelX, textY, Paint.Align.LEFT, canvas, this.textPaint);
            }
            else {
                BitmapLoader.drawText(this.labelHigh + ":", labelX, textY, Paint.Align.LEFT, canvas, this.textPaint);
            }
            final int valueX = labelX + (BitmapLoader.measureTextWidth(this.labelCurrent + ":", this.textPaint) + 2);
            this.textPaint.setColor(leftColor);
            BitmapLoader.drawText(leftText, valueX, textY, Paint.Align.LEFT, canvas, this.textPaint);
            final int rightX = this.rightButton.x - 2;
            this.textPaint.setColor(rightColor);
            BitmapLoader.drawText(rightText, rightX, textY, Paint.Align.RIGHT, canvas, this.textPaint);
            final int rightLabelX = rightX - (BitmapLoader.measureTextWidth(rightText, this.textPaint) + 4);
            this.textPaint.setColor(-1);
            if (this.stockType != 0 && this.stockType != 7 && this.stockType != 8 && this.stockType != 17) {
                BitmapLoader.drawText(this.labelTotalVolume + ":", rightLabelX, textY, Paint.Align.RIGHT, canvas, this.textPaint);
            }
            else {
                BitmapLoader.drawText(this.labelLow + ":", rightLabelX, textY, Paint.Align.RIGHT, canvas, this.textPaint);
            }
            // Buttons are drawn last, over the text, at the offset chosen above.
            if (this.leftButton != null && this.rightButton != null) {
                BitmapLoader.drawBitmap(GlobalState.prevButtonBitmap, this.leftButton.x, headerTop + buttonOffset, canvas);
                BitmapLoader.drawBitmap(GlobalState.nextButtonBitmap, this.rightButton.x, headerTop + buttonOffset, canvas);
                canvas.restore();
            }
        }
    }

    /**
     * Fills the left column with the selected bar's date, prices, volume and extra figures while
     * delayTime is positive, and counts delayTime down after touch up.
     */
    private void drawInfoRows(final Canvas canvas) {
        // The selection must lie inside dateStrings; -1 and -100 pass this test and zero delayTime
        // in the else below.
        if (this.delayTime > 0 && this.maValues != null && this.selectedIndex < this.dateStrings.length) {
            int length = this.labels1.length;
            String[] labels = this.labels1;
            // Type 1 data switches to labels2, and values is sized by the label count; entries not
            // filled stay null and drawText prints them as "--".
            if (this.dataType == 1) {
                length = this.labels2.length;
                labels = this.labels2;
            }
            final String[] values = new String[length];
            final int[] colors = new int[length];
            if (this.selectedIndex != -1 && this.selectedIndex != -100) {
                int index = this.selectedIndex + this.startIndex;
                if (index > this.maValues.length - 1) {
                    index = this.maValues.length - 1;
                }
                if (index >= 0 && index < this.klineData.length) {
                    // Day keys drop their first two digits, so 12345678 shows "345678"; intraday
                    // rows show their formatted time from the sixth character on.
                    values[0] = String.valueOf(this.klineData[index][0]);
                    values[0] = values[0].substring(2, values[0].length());
                    if (this.isMin) {
                        values[0] = this.dateStrings[index];
                        values[0] = values[0].substring(5, values[0].length());
                    }
                    values[1] = PriceFormat.formatPrice(this.klineData[index][1], this.decimals);
                    values[2] = PriceFormat.formatPrice(this.klineData[index][2], this.decimals);
                    values[3] = PriceFormat.formatPrice(this.klineData[index][3], this.decimals);
                    values[4] = PriceFormat.formatPrice(this.klineData[index][4], this.decimals);
                    values[5] = String.valueOf(this.volumeData[index]);
                    colors[0] = -1;
                    colors[1] = this.getColorFor(index, 1);
                    colors[2] = this.getColorFor(index, 2);
                    colors[3] = this.getColorFor(index, 3);
                    colors[4] = this.getColorFor(index, 4);
                    colors[5] = -256;
                    // Type 0 rows show the amount column with six zeros appended, the percent
                    // change from the previous close and the formatRatio of volume plus
                    // totalVolume against totalVolume.
                    if (this.dataType == 0) {
                        if (this.klineData[index][6] == 0) {
                            values[6] = "-";
                        }
                        else {
                            values[6] = String.valueOf(this.klineData[index][6]) + "000000";
                        }
                        colors[6] = -16711681;
                        if (index > 0) {
                            values[7] = PriceFormat.formatChangeRate(this.klineData[index][4], this.klineData[index - 1][4]);
                            colors[7] = PriceFormat.getPriceColor(this.klineData[index][4], this.klineData[index - 1][4]);
                        }
                        else {
                            values[7] = "";
                            colors[7] = 0;
                        }
                        if (this.totalVolume != 0L) {
                            values[8] = PriceFormat.formatRatio(this.volumeData[index] + this.totalVolume, this.totalVolume);
                            colors[8] = -1;
                        }
                        else {
                            values[8] = "-";
                            colors[8] = -1;
                        }
                    }
                    else {
                        if (index > 0) {
                            values[6] = PriceFormat.formatChange(this.klineData[index][4], this.klineData[index - 1][4], this.decimals);
                            colors[6] = PriceFormat.getPriceColor(this.klineData[index][4], this.klineData[index - 1][4]);
                        }
                        else {
                            values[6] = "";
                            colors[6] = 0;
                        }
                        values[7] = String.valueOf(this.klineData[index][7]);
                        colors[7] = -1;
                        int holdingChange;
                        if (index == 0) {
                            holdingChange = 0;
                        }
                        else {
                            holdingChange = this.klineData[index][7] - this.klineData[index - 1][7];
                        }
                        values[8] = String.valueOf(holdingChange);
                        colors[8] = PriceFormat.getSignColor(holdingChange);
                        long volumeChange;
                        if (index == 0) {
                            volumeChange = 0L;
                        }
                        else {
                            volumeChange = this.volumeData[index] - this.volumeData[index - 1];
                        }
                        values[9] = String.valueOf(volumeChange);
                        colors[9] = PriceFormat.getSignColor((int) volumeChange);
                    }
                    // Rows are spread evenly over the left column. Example: 300 px and nine rows
                    // of 15 px give gaps of (300 - 135) / 10 = 16.
                    final int areaHeight = this.height - this.topHeight - 2 - PriceFormat.fontHeight - 5;
                    final int gap = (areaHeight - PriceFormat.fontHeight * values.length) / (values.length + 1);
                    BitmapLoader.fillRect(this.left + 1, this.top + this.topHeight + 1, this.leftMargin - 2, areaHeight, -16777216, canvas);
                    int rowY = this.top + this.topHeight + 1 + gap;
                    for (int i = 0; i < values.length; ++i) {
                        // Row 5 (volume) and, for type 0, row 6 may be long, so they take the
                        // abbreviated form with a unit word above.
                        if (i != 5 && (i != 6 || this.dataType != 0)) {
                            KlineView.sharedPaint.setColor(-1);
                            drawText(canvas, labels[i], this.left + 1, rowY + 1, 20);
                            KlineView.sharedPaint.setColor(colors[i]);
                            drawText(canvas, values[i], this.left + this.leftMargin - 2, rowY + 1, 24);
                            rowY += PriceFormat.fontHeight + gap;
                        }
                        else {
                            KlineView.sharedPaint.setColor(-1);
                            drawText(canvas, labels[i], this.left + 1, rowY + 1, 20);
                            // Values under 7 characters print in full; 7 to 9 use the ten-thousand
                            // unit and longer ones the hundred-million unit.
                            if (values[i].length() < 7) {
                                KlineView.sharedPaint.setColor(colors[i]);
                                drawText(canvas, values[i], this.left + this.leftMargin - 1, rowY + 1, 24);
                            }
                            else if (values[i].length() < 10) {
                                KlineView.sharedPaint.setColor(-1);
                                drawText(canvas, GlobalState.tenThousandText, this.leftMargin - 2 - PriceFormat.fontHeight - this.left, rowY + 1 - 2, 20);
                                KlineView.sharedPaint.setColor(colors[i]);
                                drawText(canvas, this.abbreviateNumber(values[i]), this.leftMargin - 2 - PriceFormat.fontHeight - this.left, rowY + 1, 24);
                            }
                            else {
                                KlineView.sharedPaint.setColor(-1);
                                drawText(canvas, GlobalState.hundredMillionText, this.leftMargin - 2 - PriceFormat.fontHeight - this.left, rowY + 1 - 2, 20);
                                KlineView.sharedPaint.setColor(colors[i]);
                                drawText(canvas, this.abbreviateNumber(values[i]), this.leftMargin - 2 - PriceFormat.fontHeight - this.left, rowY + 1, 24);
                            }
                            rowY += PriceFormat.fontHeight + gap;
                        }
                    }
                    // The countdown runs only after touch up, so the readout lasts 30 frames once
                    // the finger lifts.
                    if (this.touching) {
                        --this.delayTime;
                    }
                    if (this.delayTime < 0) {
                        this.delayTime = 0;
                    }
                }
            }
            else {
                this.delayTime = 0;
            }
        }
    }

    /**
     * Draws text with sharedPaint in the colour the caller set. Anchor bit 8 aligns right and bit
     * 1 centres horizontally; bit 0x20 lifts by one font height and bit 2 by half. Anchor 24
     * therefore right-aligns and 20 keeps the left edge.
     */
    public static void drawText(final Canvas canvas, final String s, int x, int y, final int anchor) {
        final int textWidth = BitmapLoader.measurePriceWidth(s);
        if ((anchor & 8) != 0) {
            x -= textWidth;
        }
        else if ((anchor & 1) != 0) {
            x -= textWidth / 2;
        }
        if ((anchor & 0x20) != 0) {
            y -= PriceFormat.fontHeight;
        }
        else if ((anchor & 2) != 0) {
            y -= PriceFormat.fontHeight / 2;
        }
        // Null text is drawn as "--".
        final String text = s == null ? "--" : s;
        KlineView.sharedPaint.setTextSize(PriceFormat.fontSize);
        KlineView.sharedPaint.setTextAlign(Paint.Align.LEFT);
        // The 12 px offset moves from a top coordinate to the text baseline.
        canvas.drawText(text, x, y + 12, KlineView.sharedPaint);
    }

    // Shortens a long integer string to five characters with a decimal point (units of 10^4 or 10^8).
    private String abbreviateNumber(String s) {
        // Callers pass at least 7 digits. Example: "1234567" becomes "123.4567" then "123.4";
        // "12345678" becomes "1234.5678", then "1234." and, since the fifth character is the
        // point, "1234".
        s = s.trim();
        final int length = s.length();
        if (length < 10) {
            StringBuffer sb = new StringBuffer();
            sb.append(s.substring(0, length - 4)).append(".").append(s.substring(length - 4, length));
            s = sb.toString();
            sb = new StringBuffer();
            sb.append(s.substring(0, 5));
            s = sb.toString();
            if (s.charAt(4) == '.') {
                sb = new StringBuffer();
                sb.append(s.substring(0, 4));
            }
            return sb.toString();
        }
        // For 10 or more digits the point goes 8 places from the end: "1234567890" gives "12.34".
        StringBuffer sb = new StringBuffer();
        sb.append(s.substring(0, length - 8)).append(".").append(s.substring(length - 8, length));
        s = sb.toString();
        sb = new StringBuffer();
        sb.append(s.substring(0, 5));
        s = sb.toString();
        if (s.charAt(4) == '.') {
            sb = new StringBuffer();
            sb.append(s.substring(0, 4));
        }
        return sb.toString();
    }

    /**
     * Row 0 colours a price against its own open, later rows against the previous close.
     */
    private int getColorFor(final int index, final int column) {
        return index == 0 ? PriceFormat.getPriceColor(this.klineData[index][column], this.klineData[index][1])
                : PriceFormat.getPriceColor(this.klineData[index][column], this.klineData[index - 1][4]);
    }

    /**
     * Maps a value above min to a y in the price pane, relative to the view top: range maps to the
     * top and 0 to the bottom row. Example: topHeight 60, pane 201 px, value 50 of range 100 gives
     * 160.
     */
    private int getYForPrice(final int value, final int range) {
        final int y = this.topHeight + this.mainChartHeight - 1 - (this.mainChartHeight - 1) * value / range;
        // Values above the range are held at one pixel below the pane top; values below 0 are not
        // clamped.
        return y < this.topHeight + 1 ? this.topHeight + 1 : y;
    }

    /**
     * Maps volume to a y in the volume pane. Example: volumeTop 274, height 106, value 500 of 1000
     * gives 379 - 52 = 327; max must be non-zero.
     */
    private int getYForVolume(final long value, final long max) {
        return this.volumeTop + this.volumeHeight - 1 - (int) ((this.volumeHeight - 1) * value / max);
    }

    /**
     * Rows that fill the chart plus periodDays[1] - 1 more, the rows a 10-row average needs before
     * its first value; chartWidth 300 at width 6 gives 59.
     */
    public int getSize() {
        return this.chartWidth / this.candleWidth + this.periodDays[1] - 1;
    }

    public int getMaxSize() {
        return 150;
    }

    /**
     * Shifts the window one row: 5 moves toward newer rows and 6 toward older ones. At the oldest
     * row, 6 asks the screen for older data and blocks further scrolling until setKlineData clears
     * isReadingData. Either way the crosshair is hidden with -100.
     */
    public void scrollBy(final int direction) {
        if (!this.isReadingData && this.klineData != null) {
            this.selectedIndex = -100;
            UrlRouter.logDebug("offset = " + this.startIndex);
            if (direction == 5) {
                if (this.startIndex + this.visibleCount < this.klineData.length) {
                    ++this.startIndex;
                }
            }
            else if (direction == 6) {
                if (this.startIndex > 0) {
                    --this.startIndex;
                }
                else {
                    // isReadingData is set before the request so repeated presses do not queue
                    // more loads.
                    this.isReadingData = true;
                    ((KlineScreen) windowsManager).jumpToPosition(5);
                }
            }
        }
        else {
            UrlRouter.logDebug("isReadData = " + this.isReadingData);
        }
    }

    /**
     * Sets the selection relative to startIndex, moving the window one row when the index runs
     * past either edge, and keeps the readout up for 30 frames; -100 hides it at once.
     */
    private void setIndex(int index) {
        if (this.klineData != null && this.klineData.length != 0) {
            // last is the final occupied slot: 120 rows with 50 visible gives 49, and 30 rows
            // gives 29.
            final int max = Math.max(0, this.klineData.length - this.visibleCount);
            final int last = this.klineData.length - max - 1;
            if (index == -100) {
                this.delayTime = 0;
            }
            else {
                // Past the last slot the window moves one row newer if it can, and the selection
                // stays on the last slot.
                if (index > last) {
                    if (this.startIndex + this.visibleCount < this.klineData.length) {
                        ++this.startIndex;
                        index = last;
                    }
                    else {
                        index = last;
                    }
                }
                else if (index < 0) {
                    if (this.startIndex > 0) {
                        --this.startIndex;
                    }
                    index = 0;
                }
                this.delayTime = 30;
            }
            this.selectedIndex = index;
        }
    }

    public void setDelayTime(final int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return this.delayTime;
    }

    /**
     * Without rows hasNoData reports true and onDraw draws only grid and header until the next
     * load.
     */
    public void clearData() {
        this.klineData = null;
        this.selectedIndex = -1;
    }

    /**
     * Widens candles by 2 px up to 10 and keeps the newest visible row in place. Example: width
     * 300 going from 6 to 8 px drops the visible count from 50 to 37 and moves startIndex from 70
     * to 83, so the window still ends at row 120.
     */
    public void zoomIn() {
        final int previousCount = this.visibleCount;
        final int previousStart = this.startIndex;
        this.selectedIndex = -1;
        if (this.candleWidth < 9) {
            this.candleWidth += 2;
        }
        this.visibleCount = this.chartWidth / this.candleWidth;
        this.barOffset = this.candleWidth / 2 - 1;
        // start + old count - new count keeps the right edge, then the result is clamped into 0 to
        // length - visibleCount.
        this.startIndex = previousCount - this.visibleCount + previousStart;
        final int max = Math.max(0, this.klineData.length - this.visibleCount);
        if (this.startIndex < 0) {
            this.startIndex = 0;
        }
        else if (this.startIndex > max) {
            this.startIndex = max;
        }
    }

    /**
     * Narrows candles by 2 px down to 2 with the same right-edge rule; needs rows to be held, like
     * zoomIn.
     */
    public void zoomOut() {
        final int previousCount = this.visibleCount;
        final int previousStart = this.startIndex;
        this.selectedIndex = -1;
        if (this.candleWidth > 3) {
            this.candleWidth -= 2;
        }
        this.visibleCount = this.chartWidth / this.candleWidth;
        this.barOffset = this.candleWidth / 2 - 1;
        this.startIndex = previousCount - this.visibleCount + previousStart;
        final int max = Math.max(0, this.klineData.length - this.visibleCount);
        if (this.startIndex < 0) {
            this.startIndex = 0;
        }
        else if (this.startIndex > max) {
            this.startIndex = max;
        }
    }

    /**
     * Key codes match the Android D-pad: 21 left and 22 right move the selection, 19 up zooms in,
     * 20 down zooms out, and 23 centre closes the current window and the screen. Ignored until
     * rows exist.
     */
    @Override
    public void onTabSelected(final int keyCode) {
        if (this.klineData != null) {
            if (keyCode == 21) {
                this.setIndex(this.selectedIndex - 1);
            }
            else if (keyCode == 22) {
                this.setIndex(this.selectedIndex + 1);
            }
            else if (keyCode == 19) {
                this.zoomIn();
            }
            else if (keyCode == 20) {
                this.zoomOut();
            }
            else if (keyCode == 23) {
                KlineScreen.getCurrentWindow().finish();
                windowsManager.finish();
            }
        }
    }

    /**
     * Header-only mode handles just the neighbour buttons. Otherwise a tap on an arrow is left for
     * onTouchLeave; other taps open the exright menu or minute screen, switch neighbours, cycle
     * the lower pane, select a candle, or clear the selection outside the chart.
     */
    @Override
    public void onTouchDown(final int touchX, final int touchY) {
        this.touching = false;
        if (this.mode == 100) {
            if (this.leftButton != null && this.leftButton.contains(touchX, touchY)) {
                ((KlineScreen) windowsManager).switchToNeighbor(1);
            }
            else if (this.rightButton != null && this.rightButton.contains(touchX, touchY)) {
                ((KlineScreen) windowsManager).switchToNeighbor(0);
            }
        }
        else {
            this.touchY = touchY;
            this.touchX = touchX;
            // Arrow taps do nothing here; the scroll happens on release in onTouchLeave.
            if (!this.leftArrow.contains(touchX, touchY) && !this.rightArrow.contains(touchX, touchY)) {
                if (this.minuteButtonA != null && this.minuteButtonA.contains(touchX, touchY)) {
                    ((KlineScreen) windowsManager).showAdjustMenu();
                }
                else if (this.minuteButtonB != null && this.minuteButtonB.contains(touchX, touchY)) {
                    ((KlineScreen) windowsManager).openMinuteScreen();
                }
                else if (this.leftButton != null && this.leftButton.contains(touchX, touchY)) {
                    ((KlineScreen) windowsManager).switchToNeighbor(1);
                }
                else if (this.rightButton != null && this.rightButton.contains(touchX, touchY)) {
                    ((KlineScreen) windowsManager).switchToNeighbor(0);
                }
                else if (this.mainRect.contains(touchX, touchY)) {
                    if (this.volumeRect.contains(touchX, touchY)) {
                        // Taps on the lower pane cycle modes 0 to 8 and wrap to 0, telling the
                        // screen mode + 5; modes 9 to 13 cycle within themselves, telling it mode
                        // - 9. Example: 8 goes to 0 and reports 5; 13 goes to 9 and reports 0.
                        if (this.mode <= 8) {
                            this.mode = (this.mode + 1) % 9;
                            if (((KlineScreen) windowsManager).getSubMenuSelected() != 3) {
                                ((KlineScreen) windowsManager).selectSubMenu(1);
                            }
                            ((KlineScreen) windowsManager).showSubMenu(this.mode);
                            ((KlineScreen) windowsManager).onModeSelected(this.mode + 5);
                        }
                        else if (this.mode >= 9) {
                            int nextMode = this.mode + 1;
                            if (nextMode > 13) {
                                nextMode = 9;
                            }
                            if (((KlineScreen) windowsManager).getSubMenuSelected() != 2) {
                                ((KlineScreen) windowsManager).selectSubMenu(2);
                            }
                            ((KlineScreen) windowsManager).showSubMenu(nextMode - 9);
                            ((KlineScreen) windowsManager).onModeSelected(nextMode - 9);
                            this.mode = nextMode;
                        }
                    }
                    else {
                        // The tapped x becomes a slot index by candle width; setIndex clamps it
                        // and may move the window.
                        this.setIndex((touchX - this.leftMargin) / this.candleWidth);
                    }
                }
                else {
                    // Taps outside both panes hide the crosshair and readout at once.
                    this.delayTime = 0;
                    this.selectedIndex = -1;
                }
            }
        }
    }

    /**
     * Marks the finger as lifted, which lets drawInfoRows start counting delayTime down.
     */
    @Override
    public void onTouchUp(final int x, final int y) {
        this.touching = true;
    }

    /**
     * Dragging inside the chart moves the selection; dragging elsewhere in the view hides the
     * readout.
     */
    @Override
    public void onTouchMove(final int x, final int y) {
        this.touching = false;
        if (this.mode != 100 && this.rect.contains(x, y)) {
            if (this.mainRect.contains(x, y)) {
                this.setIndex((x - this.leftMargin) / this.candleWidth);
            }
            else {
                this.delayTime = 0;
            }
        }
    }

    /**
     * Arrow scrolling happens when a touch leaves over an arrow: the left arrow goes toward older
     * rows and the right toward newer.
     */
    @Override
    public void onTouchLeave(final int x, final int y) {
        if (this.leftArrow.contains(x, y)) {
            this.scrollBy(6);
        }
        else if (this.rightArrow.contains(x, y)) {
            this.scrollBy(5);
        }
    }

    /**
     * Returns the held array itself, not a copy.
     */
    public int[][] getDDX() {
        return this.ddxValues;
    }

    public int[][] getDDY() {
        return this.ddyValues;
    }

    public int[][] getDDZ() {
        return this.ddzValues;
    }

    public int[] getSUPL() {
        return this.suplValues;
    }

    public int[][] getBS() {
        return this.bsDetails;
    }

    public int[] getExright() {
        return this.exrightDates;
    }

    /**
     * Drops the tip bitmap reference; onDraw would fail on it if the tip were still due, so call
     * this only when the view is done.
     */
    public void recycle() {
        this.tipBitmap = null;
    }
}
