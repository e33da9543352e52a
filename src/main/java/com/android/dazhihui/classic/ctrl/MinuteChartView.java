/*
 * Draws an intraday minute chart: a header quote strip, a price pane with the price and column-2
 * paths, a volume pane, and in modes 2 and 3 a sub chart showing one of three series chosen by
 * level2Kind. parseMinutePacket merges each minute packet into minuteData and sets insertOffset.
 * setDataIndexUpDown, setDataDDX, setDataTradeVol and setDataBuySellVol then write from that same
 * row, so they belong after the packet of the same update. setMode or setRect recomputes geometry
 * through refreshLayout; onDraw then runs getMaxMinData before the curve and axis methods, which
 * scale with the ranges it leaves in fields. Touch and key handlers set selectedIndex and a frame
 * countdown that keeps the minute details visible, and header taps go to the hosting MinuteScreen.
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
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.view.MinuteScreen;

public class MinuteChartView extends BaseControlView {
    /**
     * Static, so every instance shares it; Paint(1) turns on anti-aliasing. The static drawText
     * sets its size and alignment, but callers set its color just before each call.
     */
    private static Paint sharedPaint = new Paint(1);
    /**
     * Rectangle of the sub chart below the volume pane. It is set only in modes 2 and 3 and is
     * null otherwise; onTouchDown uses it in mode 3 to cycle the sub chart kind.
     */
    private ScreenRect volumeRect;
    /**
     * Row count from the latest packet header, capped to maxMinuteCount when session data is
     * present; it sizes the temporary row array.
     */
    private int totalMinutes;
    private String stockCode;
    private String stockName;
    private int stockType;
    /**
     * Decimal digits passed to PriceFormat whenever prices are formatted; replaced on every
     * packet.
     */
    private byte priceScale;
    /**
     * Reference price. The header color and change texts compare against it, empty price slots are
     * filled with it, and getMaxMinData centers the price range on it.
     */
    private int closePrice;
    private int amount;
    /**
     * One row per minute: [0] time, [1] price, [2] the value drawn as averagePath, [3] per-minute
     * volume after fillZeroData, and [4] only when dataType is 1. Rows at or past filledCount stay
     * null.
     */
    private int[][] minuteData;
    /**
     * Horizontal offset of the chart from the view left: five font widths in modes 0, 2 and 4 for
     * the left label column, two pixels in modes 1, 3 and 5.
     */
    private int panelLeft;
    private int innerWidth;
    private int headerHeight;
    /**
     * The height of the price pane.
     */
    private int pricePaneHeight;
    /**
     * Measured from the view top, like headerHeight and pricePaneHeight; drawing code adds
     * this.top itself.
     */
    private int volumeTop;
    private int volumePaneHeight;
    /**
     * Only element 6 is read, as the base for the first minute's column-4 change.
     */
    private int[] staticData;
    /**
     * Value 1 means rows carry a fifth column and the details show two extra label rows.
     */
    private int dataType;
    private int pricePanelWidth;
    private int namePanelWidth;
    private int indexButtonWidth;
    private int nameAreaWidth;
    private int quoteAreaWidth;
    private int labelSpacing;
    /**
     * False while a finger is down or moving, true after release; the details count infoCountdown
     * down only while it is true.
     */
    private boolean touchMoved;
    /**
     * Frames the details and selection crosshair stay visible; setIndex sets 30 and each draw
     * after release takes one.
     */
    private int infoCountdown;
    /**
     * Unlike volumeTop, an absolute y that already includes this.top.
     */
    private int subChartTop;
    private int subChartHeight;
    private int priceAreaHeight;
    private int touchLeft;
    private int touchWidth;
    /**
     * Cumulative volume per minute, parallel to minuteData; fillZeroData turns the steps into
     * column 3.
     */
    private int[] minuteVolumes;
    /**
     * Bounds from setPriceRange; getMaxMinData uses them instead of the scanned rows when
     * stockType is not 0.
     */
    private int levelMaxPrice;
    private int levelMinPrice;
    /**
     * Texts for the header's second line; drawHeader draws only entries 0 and 1 and skips the line
     * while the array is null.
     */
    private String[] infoTextArray;
    private int[] infoColors;
    /**
     * When nonzero, the header shows this instead of the last filled row's price.
     */
    private int latestPrice;
    private int pendingKey;
    public ScreenRect leftPanelRect;
    public ScreenRect rightPanelRect;
    public ScreenRect prevButtonRect;
    public ScreenRect nextButtonRect;
    /**
     * Rendered details popup for modes 1, 3 and 5, rebuilt only when selectedIndex differs from
     * cachedIndex.
     */
    Bitmap cacheBitmap;
    Canvas cacheCanvas;
    Path pricePath;
    Path averagePath;
    private ScreenRect chartRect;
    /**
     * Tap area of the info marker, placed by drawPriceCurve; a tap sends menu action 18, and
     * getHasInfo reports whether it exists.
     */
    private ScreenRect infoRect;
    /**
     * Rows in a full trading day, 241 unless a packet's session data replaces it.
     */
    public int maxMinuteCount = 241;
    /**
     * Unsigned value from the packet header, mirrored into GlobalState.minutePosition.
     */
    private int position = 0;
    /**
     * Time of the minute that carries the info marker; drawPriceCurve places the marker when this
     * differs from lastInfoTime, or when it is nonzero and the layout is dirty.
     */
    private int infoTime = 0;
    private int lastInfoTime = 0;
    /**
     * 241 rows of [value, difference from the previous value], allocated by the first nonempty
     * setDataDDX.
     */
    private int[][] level2Ddx = null;
    /**
     * Running extremes of the differences over all calls; both start at 0, so the range always
     * contains zero.
     */
    private int maxDdx = 0;
    private int minDdx = 0;
    /**
     * Rows of minuteData that hold data; drawing stops after the header while it is 0.
     */
    private int filledCount = 0;
    /**
     * -1 means no selection; otherwise setIndex keeps it at or below filledCount-1.
     */
    private int selectedIndex = -1;
    private int maxPrice = 0;
    private int minPrice = 0;
    /**
     * Largest per-minute volume found by getMaxMinData, at least 2, used as the volume pane scale.
     */
    private int maxDelta = 0;
    /**
     * Row where the latest packet was written; the level-2 setters place their data from the same
     * row.
     */
    private int insertOffset = 0;
    private String[] minuteLabels = null;
    /**
     * Seven slots for the details: time, price, change, column 2, volume and, for dataType 1,
     * column 4 and its change.
     */
    private String[] valueTexts = {"", "", "", "", "", "", ""};
    private int[] valueColors = {-16777216, -16777216, -16777216, -16777216, -16777216, -16777216, -16777216};
    private int[] tradeVolume = null;
    private int maxTradeVolume = 0;
    private int minTradeVolume = 0;
    private int[][] buySellVolume = null;
    private int maxBuySell = 0;
    private int minBuySell = 0;
    private int[] indexData = null;
    private int mode = 1;
    /**
     * Sub chart series: 0 draws level2Ddx, 1 tradeVolume and 2 buySellVolume.
     */
    private int level2Kind = 1;
    /**
     * While true, axis labels in modes 1, 3 and 5 sit at the chart's right edge; onDraw clears it
     * for good once the middle row holds data.
     */
    private boolean wideLabel = true;
    /**
     * Set by refreshLayout so that drawPriceCurve places the info marker again for the new
     * geometry.
     */
    private boolean infoDirty = false;
    private String labelCurrent = "";
    private String labelTotalVolume = "";
    private String labelHigh = "";
    private String labelLow = "";
    private String labelLevel2Index = "";
    private String labelKline = "";
    private String labelDdx = "";
    private String labelTradeVolume = "";
    private String labelAccumulate = "";
    private String labelBuyOrders = "";
    private String labelSellOrders = "";
    Paint textPaint = new Paint(1);
    /**
     * selectedIndex that cacheBitmap was rendered for, or -1 when none.
     */
    int cachedIndex = -1;
    /**
     * The context cast to WindowsManager, so the context must be one; used only for the info tap's
     * menu action.
     */
    private WindowsManager windowsManager2;
    private Resources resources;
    /**
     * Frames left to show the hint bitmap.
     */
    private int tipCountdown;
    private Bitmap tipBitmap;

    /**
     * Loads the hint bitmap scaled by GlobalState.scaleBase over density and caches the label
     * strings; geometry waits for setRect or setMode.
     */
    public MinuteChartView(Context context) {
        super(context);
        this.windowsManager2 = ((WindowsManager) context);
        this.resources = context.getResources();
        this.tipCountdown = 30;
        this.tipBitmap = BitmapLoader.loadScaledBitmap(this.resources, com.android.dazhihui.classic.R.drawable.tip1,
                GlobalState.scaleBase / GlobalState.density,
                GlobalState.scaleBase / GlobalState.density);
        this.minuteLabels = this.resources.getStringArray(com.android.dazhihui.classic.R.array.minutectrl_label);
        this.labelCurrent = this.resources.getString(com.android.dazhihui.classic.R.string.xianshou);
        this.labelTotalVolume = this.resources.getString(com.android.dazhihui.classic.R.string.zongshou);
        this.labelHigh = this.resources.getString(com.android.dazhihui.classic.R.string.zuigao);
        this.labelLow = this.resources.getString(com.android.dazhihui.classic.R.string.zuidi);
        this.labelKline = this.resources.getString(com.android.dazhihui.classic.R.string.kline);
        this.labelLevel2Index = this.resources.getString(com.android.dazhihui.classic.R.string.l2index);
        this.labelDdx = this.resources.getString(com.android.dazhihui.classic.R.string.ddx);
        this.labelTradeVolume = this.resources.getString(com.android.dazhihui.classic.R.string.danshucha);
        this.labelAccumulate = this.resources.getString(com.android.dazhihui.classic.R.string.accumulate);
        this.labelBuyOrders = this.resources.getString(com.android.dazhihui.classic.R.string.buyorders);
        this.labelSellOrders = this.resources.getString(com.android.dazhihui.classic.R.string.sellorders);
    }

    @Override
    public void setRect(ScreenRect screenRect) {
        super.setRect(screenRect);
        refreshLayout();
    }

    /**
     * Computes header, pane and button geometry for the current mode, then chooses header panel
     * widths by which side panels exist and positions the header drawables.
     */
    public void refreshLayout() {
        // Any layout change makes the info marker be placed again on the next curve draw.
        this.infoDirty = true;
        // Modes 0, 2 and 4 reserve a left column five font widths wide for price labels and the
        // details panel.
        if (this.mode == 0 || this.mode == 2 || this.mode == 4) {
            this.headerHeight = GlobalState.scalePercent * 36 / 100;
            this.panelLeft = PriceFormat.fontSize * 5;
            this.innerWidth = this.width - this.panelLeft;
            this.touchWidth = this.innerWidth;
            this.touchLeft = this.panelLeft;
            // Mode 2 splits into price, volume and sub chart panes; modes 0 and 4 have only price
            // and volume.
            if (this.mode != 0 && this.mode != 4) {
                // Example with height 400, headerHeight 40 and fontHeight 16: pricePaneHeight =
                // 355/2+2 = 179, volumeTop = 220, volumePaneHeight = 89, subChartTop = top+325 and
                // subChartHeight = 75, so the sub chart ends at the view bottom.
                this.pricePaneHeight = (this.height - this.headerHeight - 5) * 1 / 2 + 2;
                this.volumeTop = this.headerHeight + this.pricePaneHeight + 1;
                this.volumePaneHeight = this.pricePaneHeight / 2;
                this.subChartTop = this.top + this.headerHeight + this.pricePaneHeight + this.volumePaneHeight + 1
                        + PriceFormat.fontHeight;
                this.subChartHeight = this.height - this.volumeTop - this.volumePaneHeight - PriceFormat.fontHeight;
                // chartRect spans from under the header down through the sub chart and is the area
                // where touches select minutes.
                this.chartRect = new ScreenRect(this.left + this.panelLeft, this.top + this.headerHeight,
                        this.innerWidth,
                        this.subChartTop + this.subChartHeight - this.headerHeight);
                this.volumeRect = new ScreenRect(this.left + this.panelLeft, this.subChartTop, this.innerWidth,
                        this.subChartHeight);
            } else {
                // Two-pane example with height 400 and headerHeight 40: pricePaneHeight = 355*2/3
                // = 236, volumeTop = 277 and volumePaneHeight = 400-277-1 = 122.
                this.pricePaneHeight = (this.height - this.headerHeight - 5) * 2 / 3;
                this.volumeTop = this.headerHeight + this.pricePaneHeight + 1;
                this.volumePaneHeight = this.height - this.volumeTop - 1;
                this.chartRect = new ScreenRect(this.left + this.panelLeft, this.top + this.headerHeight,
                        this.innerWidth, this.volumeTop + this.volumePaneHeight - this.headerHeight);
                this.volumeRect = null;
            }
            // Header widths derive from GlobalState.headerUnit. The name area between the buttons
            // is half of 230 units less 4 pixels and two button widths: with headerUnit 100 and
            // 20-pixel buttons, 115-4-40 = 71.
            int fullWidth = GlobalState.headerUnit * 230 / 100;
            this.indexButtonWidth = GlobalState.headerUnit * 45 / 100;
            this.nameAreaWidth = (fullWidth >> 1) - 4 - (GlobalState.prevButtonBitmap.getWidth() << 1);
            this.quoteAreaWidth = fullWidth >> 1;
            // The prev and next button rects frame the name area; onTouchDown tests them to switch
            // stocks.
            this.prevButtonRect = new ScreenRect(this.left + 2, this.top, GlobalState.prevButtonBitmap.getWidth(),
                    this.headerHeight);
            this.nextButtonRect = new ScreenRect(
                    this.left + 2 + GlobalState.prevButtonBitmap.getWidth() + this.nameAreaWidth, this.top,
                    GlobalState.nextButtonBitmap.getWidth(), this.headerHeight);
        } else if (this.mode == 1 || this.mode == 3 || this.mode == 5) {
            // Modes 1, 3 and 5 use the full width with a two-pixel inset and a row-height header,
            // and touch mapping starts at the view left.
            this.headerHeight = GlobalState.rowHeight;
            this.panelLeft = 2;
            this.innerWidth = this.width - this.panelLeft;
            this.touchWidth = this.innerWidth;
            this.touchLeft = this.left;
            if (this.mode != 1 && this.mode != 5) {
                this.pricePaneHeight = (this.height - this.headerHeight - 5) * 1 / 2 + 2;
                this.volumeTop = this.headerHeight + this.pricePaneHeight + 1;
                this.volumePaneHeight = this.pricePaneHeight / 2;
                this.subChartTop = this.top + this.headerHeight + this.pricePaneHeight + this.volumePaneHeight + 1
                        + PriceFormat.fontHeight;
                this.subChartHeight = this.height - this.volumeTop - this.volumePaneHeight - PriceFormat.fontHeight;
                this.chartRect = new ScreenRect(this.left + this.panelLeft, this.top + this.headerHeight,
                        this.innerWidth,
                        this.subChartTop + this.subChartHeight - this.headerHeight);
                this.volumeRect = new ScreenRect(this.left + this.panelLeft, this.subChartTop, this.innerWidth,
                        this.subChartHeight);
                this.priceAreaHeight = (this.height - this.headerHeight - 5) * 2 / 3;
            } else {
                this.pricePaneHeight = (this.height - this.headerHeight - 5) * 2 / 3;
                this.volumeTop = this.headerHeight + this.pricePaneHeight + 1;
                this.volumePaneHeight = this.height - this.volumeTop - 1;
                // Here chartRect starts at touchLeft and spans the whole view width.
                this.chartRect = new ScreenRect(this.touchLeft, this.top + this.headerHeight, this.width,
                        this.volumeTop + this.volumePaneHeight - this.headerHeight);
                this.volumeRect = null;
            }
            this.pricePanelWidth = GlobalState.headerUnit * 120 / 100;
            this.namePanelWidth = GlobalState.headerUnit * 200 / 100;
            int headerTop = this.top;
            // In mode 3 the header sits above the view top by the height of GlobalState.regionY;
            // onDraw widens its clip to match.
            if (this.mode == 3) {
                headerTop = this.top - GlobalState.regionY.getHeight();
            }
            this.prevButtonRect = new ScreenRect(this.left + this.pricePanelWidth + 4, headerTop,
                    GlobalState.prevButtonBitmap.getWidth(), this.headerHeight);
            this.nextButtonRect = new ScreenRect(
                    this.left + this.pricePanelWidth + this.namePanelWidth - 4 - GlobalState.nextButtonBitmap.getWidth(),
                    headerTop, GlobalState.nextButtonBitmap.getWidth(), this.headerHeight);
            // These modes have no side panels; clearing them also selects the default header
            // widths below.
            this.leftPanelRect = null;
            this.rightPanelRect = null;
        } else if (this.mode == 6) {
            int headerTop = this.top;
            this.prevButtonRect = new ScreenRect(this.left + this.pricePanelWidth + 4, headerTop,
                    GlobalState.prevButtonBitmap.getWidth(), this.headerHeight);
            this.nextButtonRect = new ScreenRect(
                    this.left + this.pricePanelWidth + this.namePanelWidth - 4 - GlobalState.nextButtonBitmap.getWidth(),
                    headerTop, GlobalState.nextButtonBitmap.getWidth(), this.headerHeight);
        }
        // Side panels exist only after layoutLeftPanelOnly or layoutRightPanelOnly, and a layout
        // for modes 1, 3 or 5 clears them again; the left panel takes priority.
        if (this.leftPanelRect != null) {
            this.pricePanelWidth = GlobalState.headerUnit * 230 / 100;
            this.namePanelWidth = GlobalState.headerUnit * 45 / 100;
            this.indexButtonWidth = GlobalState.headerUnit * 45 / 100;
            this.nameAreaWidth = (this.pricePanelWidth >> 1) - 4 - (GlobalState.prevButtonBitmap.getWidth() << 1);
            this.quoteAreaWidth = this.pricePanelWidth >> 1;
            int x = this.left + this.pricePanelWidth;
            // In this branch the left panel is namePanelWidth wide and the right panel follows
            // directly after it.
            this.leftPanelRect = new ScreenRect(x, this.top, this.namePanelWidth, this.headerHeight);
            this.rightPanelRect = new ScreenRect(this.namePanelWidth + x, this.top, this.indexButtonWidth,
                    this.headerHeight);
        } else if (this.rightPanelRect != null) {
            // Right panel only: the quote area gets 275 units less half of 230, e.g. 160 pixels
            // with headerUnit 100.
            this.pricePanelWidth = GlobalState.headerUnit * 275 / 100;
            this.namePanelWidth = GlobalState.headerUnit * 45 / 100;
            this.indexButtonWidth = 0;
            int fullWidth = GlobalState.headerUnit * 230 / 100;
            this.nameAreaWidth = (fullWidth >> 1) - 4 - (GlobalState.prevButtonBitmap.getWidth() << 1);
            this.quoteAreaWidth = this.pricePanelWidth - (fullWidth >> 1);
            this.rightPanelRect = new ScreenRect(this.left + this.pricePanelWidth, this.top, this.namePanelWidth,
                    this.headerHeight);
        } else {
            this.pricePanelWidth = GlobalState.headerUnit * 120 / 100;
            this.namePanelWidth = GlobalState.headerUnit * 200 / 100;
        }
        int headerTop = this.top;
        if (this.mode == 3) {
            headerTop = this.top - GlobalState.regionY.getHeight();
        }
        // Only screen mode 0 uses the badge drawables, stretched over the price panel with a pixel
        // inset at top and two at the bottom.
        if (this.windowsManager.screenMode == 0) {
            GlobalState.iconLimitDown.setBounds(this.left, headerTop + 1, this.left + this.pricePanelWidth,
                    this.headerHeight + headerTop - 2);
            GlobalState.iconLimitUp.setBounds(this.left, headerTop + 1, this.left + this.pricePanelWidth,
                    this.headerHeight + headerTop - 2);
            GlobalState.iconFlat.setBounds(this.left, headerTop + 1, this.left + this.pricePanelWidth,
                    this.headerHeight + headerTop - 2);
        }
        // iconDown is the header background across the full screen width.
        GlobalState.iconDown.setBounds(this.left, headerTop, GlobalState.screenWidth, this.headerHeight + headerTop);
    }

    /**
     * Returns the live array, so callers see later merges.
     */
    public int[][] getData() {
        return this.minuteData;
    }

    /**
     * Replaces both arrays with empty ones of len rows, dropping all rows; filledCount keeps its
     * value.
     */
    public void setDataLen(int len) {
        this.minuteData = new int[len][];
        this.minuteVolumes = new int[len];
    }

    public void setStockType(int type) {
        this.stockType = type;
    }

    public int getTotalMinutes() {
        return this.totalMinutes;
    }

    /**
     * Capacity of minuteData, 0 before setDataLen.
     */
    public int getMinuteDataLen() {
        return this.minuteData == null ? 0 : this.minuteData.length;
    }

    /**
     * Pane geometry depends on the mode, so the layout reruns at once.
     */
    public void setMode(int mode) {
        this.mode = mode;
        refreshLayout();
    }

    public void setLevel2Kind(int level2Kind) {
        this.level2Kind = level2Kind;
    }

    /**
     * The array is kept as given; only element 6 is read, for dataType 1 details.
     */
    public void setFutureStaticData(int[] data) {
        this.staticData = data;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return this.amount;
    }

    public void setClosePrice(int closePrice) {
        this.closePrice = closePrice;
    }

    /**
     * Used only when stockType is not 0; see getMaxMinData.
     */
    public void setPriceRange(int maxPrice, int minPrice) {
        this.levelMaxPrice = maxPrice;
        this.levelMinPrice = minPrice;
    }

    /**
     * A new array each call. drawHeader reads entries 0 and 1 and colors them from infoColors, so
     * setInfoColors has to run before the next draw as well.
     */
    public void setInfoTexts(String text1, String text2, String text3, String text4) {
        this.infoTextArray = new String[4];
        this.infoTextArray[0] = text1;
        this.infoTextArray[1] = text2;
        this.infoTextArray[2] = text3;
        this.infoTextArray[3] = text4;
    }

    public void setInfoColors(int color1, int color2, int color3, int color4) {
        this.infoColors = new int[4];
        this.infoColors[0] = color1;
        this.infoColors[1] = color2;
        this.infoColors[2] = color3;
        this.infoColors[3] = color4;
    }

    public void setStockInfo(String code, String name) {
        this.stockCode = code;
        this.stockName = name;
    }

    /**
     * A nonzero price overrides the header price; 0 falls back to the minute rows.
     */
    public void setPrice(int price) {
        this.latestPrice = price;
    }

    /**
     * Same widths as refreshLayout's right-panel branch. leftPanelRect is left as it was, so an
     * existing left panel still wins in the next refreshLayout.
     */
    public void layoutRightPanelOnly() {
        this.pricePanelWidth = GlobalState.headerUnit * 275 / 100;
        this.namePanelWidth = GlobalState.headerUnit * 45 / 100;
        this.indexButtonWidth = 0;
        int fullWidth = GlobalState.headerUnit * 230 / 100;
        this.nameAreaWidth = (fullWidth >> 1) - 4 - (GlobalState.prevButtonBitmap.getWidth() << 1);
        this.quoteAreaWidth = this.pricePanelWidth - (fullWidth >> 1);
        this.rightPanelRect = new ScreenRect(this.left + this.pricePanelWidth, this.top, this.namePanelWidth,
                this.headerHeight);
    }

    /**
     * Creating leftPanelRect sends later refreshLayout calls into the left-panel branch, which
     * rebuilds this rect namePanelWidth wide and also creates rightPanelRect.
     */
    public void layoutLeftPanelOnly() {
        this.pricePanelWidth = GlobalState.headerUnit * 230 / 100;
        this.namePanelWidth = GlobalState.headerUnit * 45 / 100;
        this.indexButtonWidth = GlobalState.headerUnit * 45 / 100;
        this.nameAreaWidth = (this.pricePanelWidth >> 1) - 4 - (GlobalState.prevButtonBitmap.getWidth() << 1);
        this.quoteAreaWidth = this.pricePanelWidth >> 1;
        this.leftPanelRect = new ScreenRect(this.left + this.pricePanelWidth, this.top, this.indexButtonWidth,
                this.headerHeight);
    }

    /**
     * Reads a header, optional trading sessions and a block of rows, then merges the rows into
     * minuteData at the row whose time matches the first new row, or at the end. Any exception,
     * such as from a short packet, is caught and ignored, and fields already assigned keep their
     * new values.
     */
    public void parseMinutePacket(int requestType, byte[] data, byte priceScaleDigits) {
        try {
            int idx = 0;
            DataStreamReader reader = new DataStreamReader(data);
            this.priceScale = priceScaleDigits;
            // Header: a dataType byte, two skipped bytes, then unsigned shorts for position and
            // the row count.
            this.dataType = reader.readByte();
            reader.readByte();
            reader.readByte();
            this.position = reader.readUnsignedShort();
            this.totalMinutes = reader.readUnsignedShort();
            GlobalState.minutePosition = this.position;
            // Session data is present only when GlobalState.selectedRow is 2; it resizes
            // minuteData to the session length.
            if (GlobalState.selectedRow == 2) {
                int interval = reader.readByte();
                int sessionCount = reader.readUnsignedShort();
                int sessionTotalMinutes = 0;
                // Times are hhmm integers. Example with interval 1 and sessions 0930-1130 and
                // 1300-1500: 120 + 120 = 240 minutes. A session 2100-0230 wraps: 60 + 2*60 + 150 =
                // 330.
                for (int sessionIdx = 0; sessionIdx < sessionCount; sessionIdx++) {
                    int startTime = reader.readUnsignedShort();
                    int endTime = reader.readUnsignedShort();
                    int startHour = this.hourOf(startTime);
                    int endHour = this.hourOf(endTime);
                    int startMinute = this.minuteOf(startTime);
                    int endMinute = this.minuteOf(endTime);
                    // sessions past midnight wrap around the day
                    sessionTotalMinutes = (startHour <= endHour
                            ? endMinute - startMinute + (endHour - startHour) * 60
                            : 60 - startMinute + (23 - startHour) * 60 + (endMinute + endHour * 60)) / interval
                            + sessionTotalMinutes;
                }
                // A negative total falls back to the default day length.
                if (sessionTotalMinutes < 0) {
                    sessionTotalMinutes = 241;
                }
                // One extra slot for the opening minute, so 240 session minutes give 241 rows.
                sessionTotalMinutes++;
                this.maxMinuteCount = sessionTotalMinutes;
                this.totalMinutes = this.totalMinutes > this.maxMinuteCount ? this.maxMinuteCount : this.totalMinutes;
                // Reallocating drops every row while filledCount keeps its value.
                if (this.minuteData == null || this.minuteData.length != this.maxMinuteCount) {
                    this.setDataLen(this.maxMinuteCount);
                }
            }

            int[][] dataArray;
            if (this.dataType == 1) {
                // Five ints per row when dataType is 1, four otherwise.
                dataArray = new int[this.totalMinutes][5];
            } else {
                dataArray = new int[this.totalMinutes][4];
            }

            for (; idx < dataArray.length; idx++) {
                // Wire order is time, price, then the value stored in column 3 before the one
                // stored in column 2.
                dataArray[idx][0] = reader.readRawInt();
                dataArray[idx][1] = reader.readRawInt();
                dataArray[idx][3] = reader.readRawInt();
                dataArray[idx][2] = reader.readRawInt();
                if (this.dataType == 1) {
                    dataArray[idx][4] = reader.readRawInt();
                }

                // minuteVolumes takes the cumulative volume: from row 0 on the first packet,
                // otherwise from filledCount-1 on, the place for a packet that resumes at the last
                // filled minute.
                if (this.filledCount == 0) {
                    this.minuteVolumes[idx] = dataArray[idx][3];
                } else {
                    this.minuteVolumes[this.filledCount - 1 + idx] = dataArray[idx][3];
                }
            }

            int arrayLen = dataArray.length;
            if (arrayLen > 0) {
                // A later packet overwrites from the last row whose time equals its first row,
                // searching back from the end; without a match it appends at filledCount. Example:
                // 10 rows filled, first new time equal to row 9, 3 new rows: rows 9 to 11 are
                // replaced and filledCount becomes 12.
                if (this.filledCount != 0) {
                    int firstTime = dataArray[0][0];
                    this.insertOffset = this.filledCount;

                    for (int insertIdx = this.filledCount - 1; insertIdx >= 0; insertIdx--) {
                        if (this.minuteData[insertIdx][0] == firstTime) {
                            this.insertOffset = insertIdx;
                            break;
                        }
                    }

                    // arraycopy copies row references, so minuteData shares the packet's row
                    // arrays; a packet longer than the remaining capacity throws and is swallowed
                    // by the catch.
                    System.arraycopy(dataArray, 0, this.minuteData, this.insertOffset, arrayLen);
                    this.filledCount = this.insertOffset + arrayLen;
                    // Both branches run fillZeroData after updating filledCount, so gaps and
                    // per-minute volumes are redone for the whole array.
                    this.fillZeroData();
                    return;
                }
                System.arraycopy(dataArray, 0, this.minuteData, 0, arrayLen);
                this.filledCount = arrayLen;
                this.fillZeroData();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The first nonempty call keeps the array itself. Later calls grow the array by the new
     * length, keep the old values and overwrite from insertOffset. Example: 10 old values, 3 new,
     * insertOffset 9: length 13, new values at 9 to 11, slot 12 stays 0.
     */
    public void setDataIndexUpDown(int[] indexData) {
        if (this.indexData != null && this.indexData.length != 0) {
            if (indexData != null && indexData.length > 0) {
                int[] newIndexData = new int[this.indexData.length + indexData.length];
                System.arraycopy(this.indexData, 0, newIndexData, 0, this.indexData.length);
                int count = Math.min(indexData.length, newIndexData.length - this.insertOffset);
                if (count > 0) {
                    System.arraycopy(indexData, 0, newIndexData, this.insertOffset, count);
                }
                this.indexData = newIndexData;
            }
        } else {
            this.indexData = indexData;
        }
    }

    /**
     * Reads a count and one signed short per entry into column 0, merges at insertOffset, then
     * fills column 1 with each entry's difference from the previous one.
     */
    public void setDataDDX(byte[] data) {
        DataStreamReader reader = new DataStreamReader(data);
        int len = reader.readUnsignedShort();
        int[][] ddxData = new int[len][2];

        int i;
        for (i = 0; i < ddxData.length; i++) {
            ddxData[i][0] = reader.readShort();
        }

        len = ddxData.length;
        if (len > 0) {
            if (this.level2Ddx == null) {
                // Fixed at 241 rows whatever maxMinuteCount is; extra entries are dropped.
                this.level2Ddx = new int[241][2];
                System.arraycopy(ddxData, 0, this.level2Ddx, 0, Math.min(len, this.level2Ddx.length));
            } else {
                int count = Math.min(len, this.level2Ddx.length - this.insertOffset);
                if (count > 0) {
                    System.arraycopy(ddxData, 0, this.level2Ddx, this.insertOffset, count);
                }
            }
        }

        // Runs after the copy but still reaches level2Ddx, because the copied rows are the same
        // arrays. Entry 0 of each packet keeps difference 0. Example: values 10, 14, 9 give
        // differences 0, 4 and -5, widening maxDdx to at least 4 and minDdx to at most -5.
        for (i = 1; i < ddxData.length && i < this.level2Ddx.length; i++) {
            ddxData[i][1] = ddxData[i][0] - ddxData[i - 1][0];
            this.maxDdx = Math.max(this.maxDdx, ddxData[i][1]);
            this.minDdx = Math.min(this.minDdx, ddxData[i][1]);
        }
    }

    /**
     * Reads a count and one 24-bit value per entry. The extremes accumulate across calls from 0,
     * and the data is merged at insertOffset into a 241-slot array.
     */
    public void setDataTradeVol(byte[] data) {
        DataStreamReader reader = new DataStreamReader(data);
        int len = reader.readUnsignedShort();
        int[] tradeVolArray = new int[len];

        int i;
        for (i = 0; i < tradeVolArray.length; i++) {
            tradeVolArray[i] = reader.readInt24();
            this.maxTradeVolume = Math.max(this.maxTradeVolume, tradeVolArray[i]);
            this.minTradeVolume = Math.min(this.minTradeVolume, tradeVolArray[i]);
        }

        len = tradeVolArray.length;
        if (len > 0) {
            if (this.tradeVolume == null) {
                this.tradeVolume = new int[241];
                System.arraycopy(tradeVolArray, 0, this.tradeVolume, 0, Math.min(len, this.tradeVolume.length));
            } else {
                int count = Math.min(len, this.tradeVolume.length - this.insertOffset);
                if (count > 0) {
                    System.arraycopy(tradeVolArray, 0, this.tradeVolume, this.insertOffset, count);
                }
            }
        }
    }

    /**
     * Each entry is a buy and a sell int, stored as columns 0 and 1 and merged at insertOffset
     * into 241 rows.
     */
    public void setDataBuySellVol(byte[] data) {
        DataStreamReader reader = new DataStreamReader(data);
        int len = reader.readUnsignedShort();
        int[][] buySellArray = new int[len][2];

        int i;
        for (i = 0; i < buySellArray.length; i++) {
            int buyValue = reader.readRawInt();
            int sellValue = reader.readRawInt();
            buySellArray[i][0] = buyValue;
            buySellArray[i][1] = sellValue;
            this.maxBuySell = Math.max(this.maxBuySell, buySellArray[i][0]);
            this.maxBuySell = Math.max(this.maxBuySell, buySellArray[i][1]);
            // The first buy value of the very first packet seeds the minimum, so unlike the
            // maximum it is not pinned at 0; every other entry compares both values.
            if (i == 0 && (this.buySellVolume == null)) {
                this.minBuySell = buySellArray[i][0];
            } else {
                this.minBuySell = Math.min(this.minBuySell, buySellArray[i][0]);
                this.minBuySell = Math.min(this.minBuySell, buySellArray[i][1]);
            }
        }

        len = buySellArray.length;
        if (len > 0) {
            if (this.buySellVolume == null) {
                this.buySellVolume = new int[241][2];
                System.arraycopy(buySellArray, 0, this.buySellVolume, 0, Math.min(len, this.buySellVolume.length));
            } else {
                int count = Math.min(len, this.buySellVolume.length - this.insertOffset);
                if (count > 0) {
                    System.arraycopy(buySellArray, 0, this.buySellVolume, this.insertOffset, count);
                }
            }
        }
    }

    /**
     * Repairs zero slots and turns cumulative volume into per-minute volume. The forward pass
     * copies the previous minute into zero prices, column 2 and volume. Row 0 falls back to
     * closePrice, and the backward pass fills the remaining zero slots with closePrice and sets
     * column 3 to the volume step.
     */
    private void fillZeroData() {
        try {
            // Stops before the last row; null rows past filledCount are skipped.
            for (int i = 1; i < this.minuteData.length - 1; i++) {
                if (this.minuteData[i] != null) {
                    if (this.minuteData[i][1] == 0) {
                        this.minuteData[i][1] = this.minuteData[i - 1][1];
                    }

                    if (this.minuteData[i][2] == 0) {
                        this.minuteData[i][2] = this.minuteData[i - 1][2];
                    }

                    if (this.minuteVolumes[i] == 0) {
                        this.minuteVolumes[i] = this.minuteVolumes[i - 1];
                    }
                }
            }
        } catch (Exception ex) {
        }

        // Row 0 has no predecessor, so both its price and column 2 take closePrice.
        if (this.minuteData[0][1] == 0) {
            this.minuteData[0][1] = this.closePrice;
            this.minuteData[0][2] = this.closePrice;
        }

        // Runs from the end down to 1, so each step uses a previous volume that is already filled.
        // A null row throws on its first access, before any write, and the catch skips it.
        for (int i = this.minuteData.length - 1; i > 0; i--) {
            try {
                if (this.minuteData[i][1] == 0) {
                    this.minuteData[i][1] = this.closePrice;
                }

                if (this.minuteData[i][2] == 0) {
                    this.minuteData[i][2] = this.closePrice;
                }

                if (this.minuteVolumes[i] == 0) {
                    this.minuteVolumes[i] = this.minuteVolumes[i - 1];
                }

                // per-minute volume from the cumulative totals
                this.minuteData[i][3] = this.minuteVolumes[i] - this.minuteVolumes[i - 1];
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Hit tests run in a fixed order and the first match wins. In mode 6 only the stock buttons
     * respond. Otherwise the order is left panel, right panel, prev, next, info marker, the mode-3
     * sub chart and last the chart area.
     */
    @Override
    public void onTouchDown(int x, int y) {
        this.touchMoved = false;
        if (this.mode == 6) {
            if (this.prevButtonRect != null && this.prevButtonRect.contains(x, y)) {
                ((MinuteScreen) this.windowsManager).switchStock(1);
            } else if (this.nextButtonRect != null && this.nextButtonRect.contains(x, y)) {
                ((MinuteScreen) this.windowsManager).switchStock(0);
            }
        } else if (this.leftPanelRect != null && this.leftPanelRect.contains(x, y)) {
            ((MinuteScreen) this.windowsManager).openLevel2Screen();
        } else if (this.rightPanelRect != null && this.rightPanelRect.contains(x, y)) {
            ((MinuteScreen) this.windowsManager).openKlineScreen(0);
        } else if (this.prevButtonRect != null && this.prevButtonRect.contains(x, y)) {
            ((MinuteScreen) this.windowsManager).switchStock(1);
        } else if (this.nextButtonRect != null && this.nextButtonRect.contains(x, y)) {
            ((MinuteScreen) this.windowsManager).switchStock(0);
        } else if (this.infoRect != null && this.infoRect.contains(x, y)) {
            this.windowsManager2.onMenuAction(18);
        } else if (this.mode == 3 && this.volumeRect != null && this.volumeRect.contains(x, y)) {
            // level2Kind is incremented without wrapping; only its remainder modulo 3 goes to
            // switchLevel2Tab.
            int kind = ++this.level2Kind % 3;
            ((MinuteScreen) this.windowsManager).switchLevel2Tab(kind);
        } else if (this.chartRect.contains(x, y)) {
            // Maps x linearly over all minuteData rows, not only filled ones. Example: touchLeft
            // 80, touchWidth 400, 241 rows, x 280: 200*241/400 = 120, and setIndex then clamps to
            // filledCount-1.
            int index = (x - this.touchLeft) * this.minuteData.length / this.touchWidth;
            this.setIndex(index < 0 ? 0 : index);
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        this.touchMoved = true;
    }

    @Override
    public void onTouchMove(int x, int y) {
        this.touchMoved = false;
        if (this.mode != 6 && this.chartRect.contains(x, y)) {
            int index = (x - this.touchLeft) * this.minuteData.length / this.touchWidth;
            this.setIndex(index >= 0 ? index : 0);
        }
    }

    @Override
    public void onTabSelected(int keyCode) {
        if (this.mode != 6) {
            this.pendingKey = keyCode;
            switch (this.pendingKey) {
                case 21: {
                    int index = this.selectedIndex - 1;
                    this.setIndex(index < 0 ? 0 : index);
                    break;
                }
                case 22:
                    this.setIndex(this.selectedIndex + 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTabReleased(int keyCode) {
        this.pendingKey = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BitmapLoader.mainPaint.setTextSize(GlobalState.cacheLimit);
        canvas.save();
        if (this.mode == 0) {
            BitmapLoader.clipRect(this.left, this.top - 15, this.width + 20, this.height + 15, canvas);
        } else if (this.mode == 3) {
            BitmapLoader.clipRect(this.left, this.top - GlobalState.regionY.getHeight(),
                    GlobalState.screenWidth, this.height + GlobalState.regionY.getHeight(), canvas);
        } else {
            BitmapLoader.clipRect(this.left, this.top, GlobalState.screenWidth, this.height, canvas);
        }

        if (this.mode == 6) {
            // Mode 6 shows only the header strip.
            this.drawHeader(canvas);
            canvas.restore();
        } else {
            if (this.mode == 0 || this.mode == 2 || this.mode == 4) {
                this.drawGrid(canvas);
                // drawPriceCurve places infoRect later in the frame, so the marker drawn here uses
                // the position from the previous frame.
                this.drawInfoButton(canvas);
                this.drawHeader(canvas);
                // Without rows only the frame, the marker and the header are shown.
                if (this.filledCount == 0) {
                    canvas.restore();
                    return;
                }

                // Must come before the curve and axis methods, which scale with maxPrice, minPrice
                // and maxDelta.
                this.getMaxMinData();
                this.drawPriceCurve(canvas);
                this.drawPriceAxis(canvas);
                this.drawLevel2Labels(canvas);
                this.drawSelectionLine(canvas);
                this.drawInfoPanel(canvas);
            } else if (this.mode == 1 || this.mode == 3 || this.mode == 5) {
                this.drawGrid(canvas);
                this.drawInfoButton(canvas);
                this.drawHeader(canvas);
                if (this.filledCount == 0) {
                    canvas.restore();
                    return;
                }

                // Once the middle row exists the axis labels move to the left edge and stay there.
                if (this.minuteData[this.minuteData.length / 2] != null) {
                    this.wideLabel = false;
                }

                this.getMaxMinData();
                this.drawPriceCurve(canvas);
                this.drawPriceAxis(canvas);
                this.drawLevel2Labels(canvas);
                this.drawSelectionLine(canvas);
                // Modes 1, 3 and 5 show the details as a floating popup rather than in the left
                // column.
                this.drawInfoBitmap(canvas);
            }

            // one-time hint shown over the chart
            if (this.windowsManager.screenMode == 0 && this.tipCountdown > 0 && GlobalState.showTip) {
                // Centered horizontally on the screen and vertically in the area below the header.
                // Each frame takes one from tipCountdown, and the global flag clears when it runs
                // out.
                int tipWidth = this.tipBitmap.getWidth();
                int tipHeight = this.tipBitmap.getHeight();
                int tipX = GlobalState.screenWidth - tipWidth >> 1;
                int tipY = this.top + this.headerHeight + (this.height - this.headerHeight - tipHeight >> 1);
                BitmapLoader.clipRect(tipX, tipY, tipWidth, tipHeight, canvas);
                BitmapLoader.drawBitmap(this.tipBitmap, tipX, tipY, canvas);
                --this.tipCountdown;
                if (this.tipCountdown <= 0) {
                    GlobalState.showTip = false;
                }
            }

            canvas.restore();
        }
    }

    /**
     * Draws the frame, the pane separators and dotted guides, each dot a one-pixel line placed
     * every 3 pixels.
     */
    private void drawGrid(Canvas canvas) {
        int i = 0;
        int top = this.top;
        BitmapLoader.mainPaint.setColor(-10000537);
        BitmapLoader.strokeRect(this.left + 1, this.headerHeight + top + 2, this.left + this.width - 2,
                this.height - this.headerHeight - 2, canvas);
        BitmapLoader.linePaint.setColor(-10000537);
        BitmapLoader.drawSlantLine(this.left + 1, this.volumeTop + top + 2, this.left + this.width - 2,
                this.volumeTop + top + 2, canvas);
        BitmapLoader.drawSlantLine(this.left + this.panelLeft - 1, this.headerHeight + top, this.left + this.panelLeft - 1,
                this.volumeTop + top + this.volumePaneHeight, canvas);
        BitmapLoader.drawSlantLine(this.left + this.panelLeft, this.headerHeight + top + this.pricePaneHeight / 2,
                this.left + this.width - 2, this.headerHeight + top + this.pricePaneHeight / 2, canvas);
        // Only the modes with a sub chart get the separator above its label row.
        if (this.mode == 3 || this.mode == 2) {
            BitmapLoader.drawSlantLine(this.left + this.panelLeft + 1, this.subChartTop + 1 - PriceFormat.fontHeight,
                    this.left + this.width - 2, this.subChartTop + 1 - PriceFormat.fontHeight, canvas);
        }
        // Dotted guides at a quarter, half and three quarters of the price pane, half the volume
        // pane and half the sub chart below its label row.
        int[] yPoints = {this.headerHeight + top + this.pricePaneHeight / 4,
                this.headerHeight + top + this.pricePaneHeight / 2,
                this.headerHeight + top + this.pricePaneHeight * 3 / 4,
                this.volumeTop + top + this.volumePaneHeight / 2,
                this.subChartTop + (this.subChartHeight - PriceFormat.fontHeight) / 2};
        for (; i < yPoints.length; ++i) {
            int y = yPoints[i];
            for (int x = this.left + this.panelLeft + 1; x < this.width - 1; x += 3) {
                BitmapLoader.drawSlantLine(x, y, x, y, canvas);
            }
        }
        // Vertical dotted line at the chart's horizontal middle, drawn in two runs over the price
        // and lower panes.
        int x0 = this.left + this.panelLeft;
        int x = this.innerWidth / 2 + x0;
        for (int ym = this.headerHeight + top + 1;
                ym <= this.headerHeight + top + this.pricePaneHeight + this.subChartHeight; ym += 3) {
            BitmapLoader.drawSlantLine(x, ym, x, ym, canvas);
        }
        for (int ym = this.volumeTop + top + 1;
                ym <= this.volumeTop + top + this.volumePaneHeight + this.subChartHeight + PriceFormat.fontHeight;
                ym += 3) {
            BitmapLoader.drawSlantLine(x, ym, x, ym, canvas);
        }
    }

    /**
     * Draws the marker bitmap only once drawPriceCurve has placed infoRect.
     */
    private void drawInfoButton(Canvas canvas) {
        if (this.infoRect != null) {
            int x = this.infoRect.x;
            int y = this.infoRect.y;
            BitmapLoader.drawBitmap(GlobalState.infoBitmap, x, y, canvas);
        }
    }

    /**
     * Crosshair for the selected minute: a vertical line through all panes at the minute's x and a
     * horizontal line at its price, while infoCountdown is positive.
     */
    private void drawSelectionLine(Canvas canvas) {
        if (this.infoCountdown > 0 && this.selectedIndex != -1 && this.minuteData[this.selectedIndex] != null) {
            canvas.save();
            BitmapLoader.clipRect(this.left, this.top, this.width, this.height, canvas);
            int x = this.panelLeft + this.innerWidth * this.selectedIndex / this.minuteData.length;
            BitmapLoader.drawSlantLine(this.left + x, this.top + this.headerHeight + 2, x + this.left,
                    this.top + this.volumeTop + this.volumePaneHeight - 1 + this.subChartHeight
                            + PriceFormat.fontHeight,
                    -4625664, canvas);
            // scalePriceY gives y relative to the view top, hence the added this.top.
            int y = this.scalePriceY(this.minuteData[this.selectedIndex][1] - this.minPrice,
                    this.maxPrice - this.minPrice);
            BitmapLoader.drawSlantLine(this.left + 1, this.top + y + 2, this.left + this.width - 2, y + this.top + 2,
                    -4625664, canvas);
            canvas.restore();
        }
    }

    /**
     * Scans filled rows for price extremes over columns 1 and 2 and for the largest per-minute
     * volume. It then replaces the price extremes with a range symmetric about closePrice.
     */
    private void getMaxMinData() {
        if (this.minuteData != null) {
            this.maxPrice = Integer.MIN_VALUE;
            this.minPrice = Integer.MAX_VALUE;
            this.maxDelta = Integer.MIN_VALUE;
            for (int i = 0; i < this.filledCount; ++i) {
                if (this.minuteData[i] != null) {
                    if (this.minuteData[i][1] > this.maxPrice) {
                        this.maxPrice = this.minuteData[i][1];
                    }
                    if (this.minuteData[i][1] < this.minPrice) {
                        this.minPrice = this.minuteData[i][1];
                    }
                    if (this.minuteData[i][2] > this.maxPrice) {
                        this.maxPrice = this.minuteData[i][2];
                    }
                    if (this.minuteData[i][2] < this.minPrice) {
                        this.minPrice = this.minuteData[i][2];
                    }
                    if (this.minuteData[i][3] > this.maxDelta) {
                        this.maxDelta = this.minuteData[i][3];
                    }
                }
            }

            // stockType 0 rounds the spread up to whole percents of closePrice. Example: close
            // 1000, extremes 1023 and 990: delta 23, factor 2300/1000+1 = 3, range 970 to 1030. A
            // zero close gives 0 to 2.
            if (this.stockType == 0) {
                int delta = Math.max(Math.abs(this.maxPrice - this.closePrice),
                        Math.abs(this.minPrice - this.closePrice));
                int difference = this.closePrice;
                if (difference == 0) {
                    this.maxPrice = 2;
                    this.minPrice = 0;
                } else {
                    int factor = (delta * 100 / difference) + 1;
                    this.maxPrice = difference * factor / 100 + difference;
                    this.minPrice = difference - factor * difference / 100;
                }
            } else {
                // Other types take the bounds from setPriceRange and keep at least 2 on each side.
                // Example: close 500, bounds 520 and 490: delta 20, range 480 to 520.
                this.maxPrice = this.levelMaxPrice;
                this.minPrice = this.levelMinPrice;
                int delta = Math.max(Math.abs(this.maxPrice - this.closePrice), Math.abs(this.minPrice - this.closePrice));
                if (delta < 2) {
                    delta = 2;
                }
                this.maxPrice = this.closePrice + delta;
                this.minPrice = this.closePrice - delta;
            }
            // The floor keeps scaleVolumeY from dividing by zero when no volume exists.
            if (this.maxDelta < 2) {
                this.maxDelta = 2;
            }
        }
    }

    /**
     * Volume labels are always drawn; price labels are left out in modes 1, 3 and 5 while the
     * details popup is visible.
     */
    private void drawPriceAxis(Canvas canvas) {
        this.drawVolumeLabels(canvas, this.maxDelta, -256);
        if (this.infoCountdown <= 0 || this.mode != 1 && this.mode != 3 && this.mode != 5) {
            this.drawPriceLabels(canvas, this.maxPrice, this.minPrice, this.priceScale, true);
        }
    }

    /**
     * Five labels from maxPrice down to minPrice in equal steps, spread over the price pane less a
     * font height; negative values are skipped. With isPriceMode the top two, the middle and the
     * bottom two labels get three different colors.
     */
    private void drawPriceLabels(Canvas canvas, int maxPrice, int minPrice, int digits, boolean isPriceMode) {
        for (int i = 0; i < 5; i++) {
            int value = maxPrice - (maxPrice - minPrice) * i / 4;
            if (value >= 0) {
                // Example: pricePaneHeight 236, fontHeight 16, headerHeight 40: label 2 lands at
                // 216*2/4+42 = 150.
                int y = (this.pricePaneHeight - PriceFormat.fontHeight - 4) * i / 4 + this.headerHeight + 2;
                String text = PriceFormat.formatPrice(value, digits);
                // stockType 0 removes the last digits+1 characters of the formatted text.
                if (this.stockType == 0) {
                    text = text.substring(0, text.length() - digits - 1);
                }
                if (isPriceMode) {
                    BitmapLoader.thirdPaint.setColor(i < 2 ? -65536 : (i == 2 ? -1 : -16711936));
                } else {
                    BitmapLoader.thirdPaint.setColor(-65536);
                }
                // Modes 0, 2 and 4 place labels against the left column; modes 1, 3 and 5 place
                // them inside the chart at the edge chosen by wideLabel.
                if (this.mode != 0 && this.mode != 2 && this.mode != 4) {
                    if (this.mode == 1 || this.mode == 3 || this.mode == 5) {
                        if (this.wideLabel) {
                            PriceFormat.drawText(canvas, text, this.left + this.panelLeft + this.innerWidth - 3,
                                    y + this.top, 24);
                        } else {
                            PriceFormat.drawText(canvas, text, this.left + this.panelLeft + 2, y + this.top, 20);
                        }
                    }
                } else {
                    PriceFormat.drawText(canvas, text, this.left + this.panelLeft - 3, y + this.top, 24);
                }
            }
        }
    }

    /**
     * Two labels: maxDelta at the top of the volume pane and half of it midway down.
     */
    private void drawVolumeLabels(Canvas canvas, int maxDelta, int color) {
        BitmapLoader.thirdPaint.setColor(color);
        for (int i = 0; i < 2; i++) {
            int y = (this.volumePaneHeight - PriceFormat.fontHeight) * i / 2 + this.volumeTop + 2;
            // (2-i)*maxDelta/2 gives maxDelta for i=0 and maxDelta/2 for i=1.
            String volume = String.valueOf((2 - i) * maxDelta / 2);
            // For stockType 0, numbers of seven or more digits are shortened. The suffix comes
            // from GlobalState.tenThousandText for fewer than ten digits and from GlobalState.hundredMillionText
            // otherwise.
            if (this.stockType == 0 && volume.length() >= 7) {
                volume = volume.length() < 10 ? this.shortenNumber(volume) + GlobalState.tenThousandText : this.shortenNumber(volume) + GlobalState.hundredMillionText;
            }
            if (this.mode == 0 || this.mode == 2 || this.mode == 4) {
                PriceFormat.drawText(canvas, volume, this.left + this.panelLeft - 3, y + this.top, 24);
            } else if (this.mode == 1 || this.mode == 3 || this.mode == 5) {
                if (this.wideLabel) {
                    PriceFormat.drawText(canvas, volume, this.left + this.panelLeft + this.innerWidth - 3,
                            y + this.top, 24);
                } else {
                    PriceFormat.drawText(canvas, volume, this.left + this.panelLeft + 2, y + this.top, 20);
                }
            }
        }
    }

    /**
     * Top and bottom scale labels of the sub chart for the current level2Kind. Its only caller,
     * drawLevel2Labels, runs it in modes 2 and 3, and it draws only in mode 2.
     */
    private void drawBuySellTotals(Canvas canvas) {
        BitmapLoader.thirdPaint.setColor(-65536);
        String top = "";
        String bottom = "";
        switch (this.level2Kind) {
            case 0:
                // maxDdx and minDdx go through formatPrice with 3 digits; the other kinds print
                // raw integers.
                top = PriceFormat.formatPrice(this.maxDdx, 3);
                bottom = PriceFormat.formatPrice(this.minDdx, 3);
                break;
            case 1:
                top = String.valueOf(this.maxTradeVolume);
                bottom = String.valueOf(this.minTradeVolume);
                break;
            case 2:
                top = String.valueOf(this.maxBuySell);
                bottom = String.valueOf(this.minBuySell);
                break;
            default:
                break;
        }
        if (this.mode == 0 || this.mode == 2 || this.mode == 4) {
            PriceFormat.drawText(canvas, top, this.left + this.panelLeft - 3,
                    this.subChartTop + 2 - PriceFormat.fontHeight, 24);
            PriceFormat.drawText(canvas, bottom, this.left + this.panelLeft - 3,
                    this.subChartTop + this.subChartHeight - 2, 40);
        }
    }

    /**
     * Builds the price and column-2 paths over the filled rows. The same pass draws index bars,
     * places the info marker and draws volume bars and the sub chart series. The two paths are
     * stroked last so they sit on top.
     */
    private void drawPriceCurve(Canvas canvas) {
        if (this.minuteData != null && this.minuteData[0] != null) {
            int prevX = this.panelLeft;
            this.scalePriceY(this.minuteData[0][1] - this.minPrice, this.maxPrice - this.minPrice);
            this.scalePriceY(this.minuteData[0][2] - this.minPrice, this.maxPrice - this.minPrice);
            int prevYBuy = 0;
            int prevYSell = 0;
            // Starting y for the series drawn as connected lines; the first sub chart segment
            // starts here.
            if (this.mode == 3 || this.mode == 2) {
                switch (this.level2Kind) {
                    case 0:
                        if (this.level2Ddx != null) {
                            prevYBuy = this.toDdxY(this.level2Ddx[0][0]);
                        }
                        break;
                    case 2:
                        if (this.buySellVolume != null) {
                            prevYBuy = this.toBuySellY(this.buySellVolume[0][0]);
                            prevYSell = this.toBuySellY(this.buySellVolume[0][1]);
                        }
                        break;
                    default:
                        break;
                }
            }
            // The paths are reused between frames and cleared here.
            resetPaths();
            for (int i = 0; i < this.filledCount; ++i) {
                // Example: innerWidth 402, 241 rows, i = 120: 400*120/241 = 199 pixels right of
                // panelLeft.
                int curX = this.panelLeft + (this.innerWidth - 2) * i / this.minuteData.length;
                int curYPrice = this.scalePriceY(this.minuteData[i][1] - this.minPrice, this.maxPrice - this.minPrice);
                int curYAvg = this.scalePriceY(this.minuteData[i][2] - this.minPrice, this.maxPrice - this.minPrice);
                int curYVol = this.scaleVolumeY(this.minuteData[i][3], this.maxDelta);
                if (i == 0) {
                    this.pricePath.moveTo(this.left + curX, curYPrice + this.top + 2);
                    this.averagePath.moveTo(this.left + curX, curYAvg + this.top + 2);
                } else {
                    this.pricePath.lineTo(this.left + curX, curYPrice + this.top + 2);
                    this.averagePath.lineTo(this.left + curX, curYAvg + this.top + 2);
                }
                // For stockType 0, each indexData value draws a bar from toIndexY to the price
                // pane middle, colored by its sign.
                if (this.stockType == 0 && this.indexData != null && this.indexData.length > 0 && i < this.indexData.length) {
                    int curYIndex = this.toIndexY(this.indexData[i]);
                    int color = -43948;
                    if (this.indexData[i] < 0) {
                        color = -11206657;
                    }
                    BitmapLoader.drawSlantLine(this.left + curX, curYIndex, this.left + curX,
                            this.top + this.headerHeight + this.pricePaneHeight / 2, color, canvas);
                }
                // The marker is placed when infoTime changed, or when it is set and the layout is
                // dirty, at the row with that time or at the last filled row. prevX puts it at the
                // previous minute's x, and x is clamped into the chart.
                if ((this.lastInfoTime != this.infoTime || this.infoTime != 0 && this.infoDirty)
                        && (this.minuteData[i][0] == this.infoTime || i == this.filledCount - 1)) {
                    this.lastInfoTime = this.infoTime;
                    int iconWidth = GlobalState.infoBitmap.getWidth();
                    int x = this.left + prevX - iconWidth / 2;
                    if (x > this.left + this.width - iconWidth / 2) {
                        x = this.left + this.width - iconWidth / 2;
                    } else if (x < this.left + this.panelLeft) {
                        x = this.left + this.panelLeft;
                    }

                    // The square tap area is the icon width plus 10 on each side and starts half
                    // an icon above the price pane middle.
                    this.infoRect = new ScreenRect(x, this.top + this.headerHeight + this.pricePaneHeight / 2 - (iconWidth >> 1),
                            iconWidth + 10, iconWidth + 10);

                    this.infoDirty = false;
                }
                // Volume bar within chart
                if (curYVol >= 0 && this.top + curYVol <= this.top + this.volumeTop + this.volumePaneHeight) {
                    canvas.save();
                    // Clipped to the volume pane so a tall bar cannot reach into the price pane.
                    BitmapLoader.clipRect(0, this.top + this.volumeTop + 2, GlobalState.screenWidth,
                            this.volumeTop + this.volumePaneHeight, canvas);
                    BitmapLoader.drawSlantLine(this.left + curX, this.top + curYVol, this.left + curX,
                            this.top + this.volumeTop + this.volumePaneHeight - 1, -256, canvas);
                    canvas.restore();
                }
                // Sub chart series: kind 0 draws bars from the zero line to each difference, kind
                // 1 bars from zero to each value, kind 2 connected buy and sell lines. Entries
                // past an array's length are skipped.
                if (this.mode == 3 || this.mode == 2) {
                    switch (this.level2Kind) {
                        case 0:
                            if (this.level2Ddx != null && i < this.level2Ddx.length) {
                                prevYBuy = this.toDdxY(this.level2Ddx[i][0]);
                                if (this.level2Ddx[i][1] >= 0) {
                                    BitmapLoader.linePaint.setColor(-65536);
                                } else {
                                    BitmapLoader.linePaint.setColor(-11337729);
                                }
                                BitmapLoader.drawSlantLine(this.left + curX, this.toDdxY(0), this.left + curX,
                                        this.toDdxY(this.level2Ddx[i][1]), canvas);
                            }
                            break;
                        case 1:
                            if (this.tradeVolume != null && i < this.tradeVolume.length) {
                                int volCurY = this.toTradeVolumeY(this.tradeVolume[i]);
                                if (this.tradeVolume[i] >= 0) {
                                    BitmapLoader.linePaint.setColor(-65536);
                                } else {
                                    BitmapLoader.linePaint.setColor(-11337729);
                                }
                                BitmapLoader.drawSlantLine(this.left + curX, this.toTradeVolumeY(0), this.left + curX,
                                        volCurY, canvas);
                            }
                            break;
                        case 2:
                            if (this.buySellVolume != null && i < this.buySellVolume.length) {
                                int curYBuy = this.toBuySellY(this.buySellVolume[i][0]);
                                BitmapLoader.linePaint.setColor(-65536);
                                BitmapLoader.drawSlantLine(this.left + prevX, prevYBuy, this.left + curX, curYBuy, canvas);
                                int curYSell = this.toBuySellY(this.buySellVolume[i][1]);
                                BitmapLoader.linePaint.setColor(-16711936);
                                BitmapLoader.drawSlantLine(this.left + prevX, prevYSell, this.left + curX, curYSell, canvas);
                                prevYBuy = curYBuy;
                                prevYSell = curYSell;
                            }
                            break;
                        default:
                            break;
                    }
                }
                prevX = curX;
            }
            // linePaint belongs to BitmapLoader, and anti-alias and stroke style stay set for its
            // later users.
            BitmapLoader.linePaint.setAntiAlias(true);
            BitmapLoader.linePaint.setStyle(Paint.Style.STROKE);
            BitmapLoader.linePaint.setColor(-1);
            canvas.drawPath(this.pricePath, BitmapLoader.linePaint);
            BitmapLoader.linePaint.setColor(-4145152);
            canvas.drawPath(this.averagePath, BitmapLoader.linePaint);
        }
    }

    /**
     * Draws the header strip: background, current price and change texts, name and code between
     * the stock buttons, and then either the second info line (screen mode 0) or the side panel
     * labels.
     */
    private void drawHeader(Canvas canvas) {
        // The early returns below skip the restore at the end, so the header clip is undone here.
        int saveCount = canvas.getSaveCount();
        try {
            int lastPrice;
            // Price shown: latestPrice when set, else the last filled row, else closePrice.
            if ((this.minuteData != null && this.filledCount <= this.minuteData.length && this.minuteData[0] != null)
                    || this.latestPrice != 0) {
                if (this.latestPrice != 0) {
                    lastPrice = this.latestPrice;
                } else {
                    lastPrice = this.minuteData[this.filledCount - 1][1];
                }
            } else {
                lastPrice = this.closePrice;
            }
            // diff holds a color value, not a difference; it colors the price and chooses the
            // badge.
            int diff = PriceFormat.getPriceColor(lastPrice, this.closePrice);

            int top = this.top;
            if (this.mode == 3) {
                top = this.top - GlobalState.regionY.getHeight();
                canvas.save();
                // In mode 3 both clip and background start regionY's height above the view top.
                BitmapLoader.clipRect(this.left, top, GlobalState.screenWidth, this.headerHeight, canvas);
                GlobalState.iconDown.draw(canvas);
            } else {
                canvas.save();
                BitmapLoader.clipRect(this.left, this.top, GlobalState.screenWidth, this.headerHeight, canvas);
                GlobalState.iconDown.draw(canvas);
            }

            this.textPaint.setColor(-1);
            this.textPaint.setTextSize(GlobalState.cacheLimit);
            String priceStr = PriceFormat.formatPrice(lastPrice, this.priceScale);
            String changeStr = PriceFormat.formatChange(lastPrice, this.closePrice);
            String pctStr = PriceFormat.formatChange(lastPrice, this.closePrice, this.priceScale);
            int changeWidth = BitmapLoader.measureTextWidth(changeStr, GlobalState.smallTextSize);
            int pctWidth = BitmapLoader.measureTextWidth(pctStr, GlobalState.smallTextSize);
            // Codes starting with HK are shown by name only.
            boolean isHk = this.stockCode.startsWith("HK");
            if (this.windowsManager.screenMode == 0) {
                this.textPaint.setFakeBoldText(true);
                this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                if (diff == -6776680) {
                    GlobalState.iconLimitDown.draw(canvas);
                } else if (diff == -2293760) {
                    GlobalState.iconFlat.draw(canvas);
                } else {
                    GlobalState.iconLimitUp.draw(canvas);
                }

                // Centers arrow plus price within the price panel; no arrow is drawn when the
                // price equals closePrice.
                int priceGap = (this.pricePanelWidth - GlobalState.upArrowBitmap.getWidth() - 6
                        - BitmapLoader.measureTextWidth(priceStr, this.textPaint)) / 2;
                if (lastPrice > this.closePrice) {
                    BitmapLoader.drawBitmap(GlobalState.upArrowBitmap, this.left + 3 + priceGap,
                            top + 4 - (GlobalState.upArrowBitmap.getHeight() - GlobalState.cacheLimit >> 1), canvas);
                } else if (lastPrice != this.closePrice) {
                    BitmapLoader.drawBitmap(GlobalState.downArrowBitmap, this.left + 3 + priceGap,
                            top + 4 - (GlobalState.upArrowBitmap.getHeight() - GlobalState.cacheLimit >> 1), canvas);
                }
                BitmapLoader.drawText(priceStr, priceGap + this.left + 6 + GlobalState.downArrowBitmap.getWidth(), top + 4,
                        Paint.Align.LEFT, canvas, this.textPaint);

                this.textPaint.setTextSize(GlobalState.smallTextSize);
                this.textPaint.setColor(-1);
                // Three equal gaps: before the change text, between the texts and after the
                // percent text.
                int itemGap = (this.pricePanelWidth - changeWidth - pctWidth) / 3;
                int changeX = this.left + 3 + itemGap;
                BitmapLoader.drawText(changeStr, changeX, top + 4 + GlobalState.cacheLimit + 8, Paint.Align.LEFT, canvas,
                        this.textPaint);
                BitmapLoader.drawText(pctStr, changeX + (changeWidth + itemGap), top + 4 + GlobalState.cacheLimit + 8,
                        Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setFakeBoldText(false);
                this.textPaint.setTypeface(Typeface.DEFAULT);
                // Centers the button bitmaps vertically in the header.
                int headerY = this.headerHeight - GlobalState.prevButtonBitmap.getHeight() >> 1;
                int nameAvailable = this.namePanelWidth - GlobalState.prevButtonBitmap.getWidth() * 2;
                String codeText = UrlRouter.stripMarketPrefix(this.stockCode);
                String name = this.stockName;
                // A trailing '(' is dropped from the name.
                if (name.endsWith("(")) {
                    name = name.substring(0, name.length() - 1);
                }
                // long names put the code on a second line
                boolean needSmallCode;
                if (!isHk) {
                    // Names over five characters are trimmed to fit between the buttons, and the
                    // code moves to its own line in tiny text; shorter names carry the code in
                    // parentheses. Trimming drops characters until the name fits, then one more,
                    // and appends '..': eight characters that fit at six become five plus '..'.
                    if (name.length() > 5) {
                        boolean trimmed = false;
                        while (BitmapLoader.measureTextWidth(name, this.textPaint) > nameAvailable) {
                            name = name.substring(0, name.length() - 1);
                            trimmed = true;
                        }
                        name = trimmed ? name.substring(0, name.length() - 1) + ".." : name;
                        // Two text lines need the name higher, a third of the free height down
                        // instead of half.
                        headerY = (this.headerHeight - GlobalState.prevButtonBitmap.getHeight()) / 3;
                        codeText = "(" + codeText + ")";
                        needSmallCode = true;
                    } else {
                        name = name + "(" + codeText + ")";
                        needSmallCode = false;
                    }
                } else {
                    needSmallCode = false;
                }
                // Centers the name in the space between the buttons, less 8 pixels.
                int nameGap = (nameAvailable - 8 - BitmapLoader.measureTextWidth(name, this.textPaint)) / 2;
                int nameX = this.left + this.pricePanelWidth + 4 + GlobalState.prevButtonBitmap.getWidth() + nameGap;

                BitmapLoader.drawText(name, nameX, top + headerY - (GlobalState.smallTextSize >> 1), Paint.Align.LEFT,
                        canvas, this.textPaint);
                if (needSmallCode) {
                    this.textPaint.setTextSize(GlobalState.tinyTextSize);
                    int codeGap = (nameAvailable - 8 - BitmapLoader.measureTextWidth(codeText, this.textPaint)) / 2;
                    BitmapLoader.drawText(codeText,
                            this.left + this.pricePanelWidth + 4 + GlobalState.prevButtonBitmap.getWidth() + codeGap,
                            top + headerY + 3 + ((int) this.textPaint.getTextSize() >> 1), Paint.Align.LEFT, canvas,
                            this.textPaint);
                }

                // Without info texts the second line and the button bitmaps are skipped; the
                // finally block restores the canvas.
                if (this.infoTextArray == null) {
                    return;
                }

                // Picks the tiny size when label plus value would take half the name space or
                // more.
                if (BitmapLoader.measureTextWidth(this.labelCurrent + ":" + this.infoTextArray[0], GlobalState.nameTextSize)
                        >= nameAvailable - 16 >> 1) {
                    this.textPaint.setTextSize(GlobalState.tinyTextSize);
                } else {
                    this.textPaint.setTextSize(GlobalState.nameTextSize);
                }
                int infoY = top + headerY + GlobalState.prevButtonBitmap.getHeight() - ((int) this.textPaint.getTextSize() >> 1);
                if (needSmallCode) {
                    infoY = top + this.headerHeight - headerY - ((int) this.textPaint.getTextSize() >> 1);
                }
                int infoX = nameX - (nameGap - 2);

                this.textPaint.setColor(-1);
                // stockTypes 0, 7, 8 and 17 label the two values with the high and low strings,
                // other types with the current and total volume strings.
                if (this.stockType != 0 && this.stockType != 7 && this.stockType != 8 && this.stockType != 17) {
                    BitmapLoader.drawText(this.labelCurrent + ":", infoX, infoY, Paint.Align.LEFT, canvas,
                            this.textPaint);
                } else {
                    BitmapLoader.drawText(this.labelHigh + ":", infoX, infoY, Paint.Align.LEFT, canvas,
                            this.textPaint);
                }
                infoX = infoX + (BitmapLoader.measureTextWidth(this.labelCurrent + ":", this.textPaint) + 2);
                this.textPaint.setColor(this.infoColors[0]);
                BitmapLoader.drawText(this.infoTextArray[0], infoX, infoY, Paint.Align.LEFT, canvas,
                        this.textPaint);
                // The second value is right-aligned against the next button, and its label is
                // right-aligned just before it.
                int rightX = this.nextButtonRect.x - 2;
                this.textPaint.setColor(this.infoColors[1]);
                BitmapLoader.drawText(this.infoTextArray[1], rightX, infoY, Paint.Align.RIGHT, canvas,
                        this.textPaint);
                rightX = rightX - (BitmapLoader.measureTextWidth(this.infoTextArray[1], this.textPaint) + 4);
                this.textPaint.setColor(-1);
                if (this.stockType != 0 && this.stockType != 7 && this.stockType != 8 && this.stockType != 17) {
                    BitmapLoader.drawText(this.labelTotalVolume + ":", rightX, infoY, Paint.Align.RIGHT, canvas,
                            this.textPaint);
                } else {
                    BitmapLoader.drawText(this.labelLow + ":", rightX, infoY, Paint.Align.RIGHT, canvas,
                            this.textPaint);
                }

                if (this.prevButtonRect == null || this.nextButtonRect == null) {
                    return;
                }
                BitmapLoader.drawBitmap(GlobalState.prevButtonBitmap, this.prevButtonRect.x, top + headerY, canvas);
                BitmapLoader.drawBitmap(GlobalState.nextButtonBitmap, this.nextButtonRect.x, top + headerY, canvas);
            } else {
                // Other screen modes use one row: buttons, panel separators, name and code between
                // the buttons, and the quote right of the next button.
                this.textPaint.setFakeBoldText(true);
                this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
                if (this.prevButtonRect == null || this.nextButtonRect == null) {
                    return;
                }

                int headerY = this.headerHeight - GlobalState.prevButtonBitmap.getHeight() >> 1;
                BitmapLoader.drawBitmap(GlobalState.prevButtonBitmap, this.prevButtonRect.x, this.top + headerY, canvas);
                BitmapLoader.drawBitmap(GlobalState.nextButtonBitmap, this.nextButtonRect.x, headerY + this.top, canvas);
                BitmapLoader.linePaint.setColor(-7829368);
                if (this.leftPanelRect != null) {
                    BitmapLoader.drawSlantLine(this.leftPanelRect.x, this.top + 2, this.leftPanelRect.x,
                            this.top + this.headerHeight, canvas);
                }
                BitmapLoader.drawSlantLine(this.rightPanelRect.x, this.top + 2, this.rightPanelRect.x,
                        this.top + this.headerHeight, canvas);
                String codeText = UrlRouter.stripMarketPrefix(this.stockCode);
                String name = this.stockName;
                if (name.endsWith("(")) {
                    name = name.substring(0, name.length() - 1);
                }

                // Non-HK names over seven characters drop the code and are trimmed to fit between
                // the buttons.
                if (!isHk && name.length() > 7) {
                    codeText = "";
                    boolean trimmed = false;
                    int nameFieldWidth = this.nextButtonRect.x - this.prevButtonRect.x - this.prevButtonRect.width;
                    while (BitmapLoader.measureTextWidth(name, GlobalState.nameTextSize) > nameFieldWidth) {
                        name = name.substring(0, name.length() - 1);
                        trimmed = true;
                    }
                    if (trimmed) {
                        name = name.substring(0, name.length() - 1) + "..";
                        codeText = "";
                    }
                }

                int priceWidth = BitmapLoader.measureTextWidth(priceStr, GlobalState.cacheLimit);
                int codeWidth = BitmapLoader.measureTextWidth(codeText, GlobalState.nameTextSize);
                int nameWidth = BitmapLoader.measureTextWidth(name, GlobalState.nameTextSize);
                int codeSpace = isHk ? 0 : codeWidth;
                int leftItemCount = isHk ? 2 : 3;
                // labelSpacing is also written by drawInfoPanel; here it gives four equal gaps
                // around price, change and percent.
                this.labelSpacing = (this.quoteAreaWidth - changeWidth - pctWidth - priceWidth) / 4;
                // Gaps around name and code: three when the code is shown, two for HK names alone.
                int leftNameGap = (this.nameAreaWidth - codeSpace - nameWidth) / leftItemCount;
                int nameX = this.prevButtonRect.x + this.prevButtonRect.width + leftNameGap;
                this.textPaint.setColor(-1);
                this.textPaint.setTextSize(GlobalState.nameTextSize);
                BitmapLoader.drawText(name, nameX, this.top + (this.headerHeight - GlobalState.nameTextSize >> 1),
                        Paint.Align.LEFT, canvas, this.textPaint);
                if (!isHk) {
                    BitmapLoader.drawText(codeText, nameX + (nameWidth + leftNameGap),
                            (this.headerHeight - GlobalState.nameTextSize >> 1) + this.top, Paint.Align.LEFT,
                            canvas, this.textPaint);
                }
                int priceX = this.nextButtonRect.x + this.nextButtonRect.width + this.labelSpacing;
                this.textPaint.setTextSize(GlobalState.cacheLimit);
                this.textPaint.setColor(diff);
                BitmapLoader.drawText(priceStr, priceX, this.top + (this.headerHeight - GlobalState.cacheLimit >> 1),
                        Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setTextSize(GlobalState.smallTextSize);
                int changeX = priceX + (this.labelSpacing + priceWidth);
                BitmapLoader.drawText(changeStr, changeX, (this.headerHeight - GlobalState.smallTextSize >> 1) + this.top,
                        Paint.Align.LEFT, canvas, this.textPaint);
                int pctX = changeX + (this.labelSpacing + changeWidth);
                BitmapLoader.drawText(pctStr, pctX, (this.headerHeight - GlobalState.smallTextSize >> 1) + this.top,
                        Paint.Align.LEFT, canvas, this.textPaint);
                this.textPaint.setColor(-1);
                if (this.leftPanelRect != null) {
                    BitmapLoader.drawText(this.labelLevel2Index,
                            this.leftPanelRect.x + (this.namePanelWidth - GlobalState.smallTextSize * 3 >> 1),
                            this.top + (this.headerHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas,
                            this.textPaint);
                }
                BitmapLoader.drawText(this.labelKline,
                        this.rightPanelRect.x + (this.namePanelWidth - GlobalState.smallTextSize * 2 >> 1),
                        this.top + (this.headerHeight - GlobalState.smallTextSize >> 1), Paint.Align.LEFT, canvas,
                        this.textPaint);
            }

            canvas.restore();
        } catch (Exception e) {
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Title row of the sub chart in modes 2 and 3, with the value at the selection, or at the last
     * filled row when nothing is selected.
     */
    private void drawLevel2Labels(Canvas canvas) {
        if (this.mode == 3 || this.mode == 2) {
            drawBuySellTotals(canvas);
            int labelY = this.subChartTop + 2 - PriceFormat.fontHeight;
            switch (this.level2Kind) {
                case 0:
                    PriceFormat.drawText(canvas, this.labelDdx, this.left + this.panelLeft, labelY, 20);
                    PriceFormat.drawText(canvas, this.labelAccumulate, this.left + this.panelLeft + this.innerWidth / 2,
                            labelY, 20);
                    if (this.level2Ddx != null && this.level2Ddx.length != 0) {
                        // Each break inside these branches leaves the switch once the values for
                        // the unselected case are drawn.
                        if (this.selectedIndex == -1) {
                            BitmapLoader.thirdPaint.setColor(-1);
                            PriceFormat.drawText(canvas,
                                    ":" + PriceFormat.formatPrice(this.level2Ddx[this.filledCount - 1][1], 3),
                                    this.left + this.panelLeft + PriceFormat.fontHeight * 2, labelY, 20);
                            BitmapLoader.thirdPaint.setColor(-256);
                            PriceFormat.drawText(canvas,
                                    ":" + PriceFormat.formatPrice(this.level2Ddx[this.filledCount - 1][0], 3),
                                    this.left + this.panelLeft + this.innerWidth / 2 + PriceFormat.fontHeight * 2,
                                    labelY, 20);
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-1);
                        PriceFormat.drawText(canvas,
                                ":" + PriceFormat.formatPrice(this.level2Ddx[this.selectedIndex][1], 3),
                                this.left + this.panelLeft + PriceFormat.fontHeight * 2, labelY, 20);
                        BitmapLoader.thirdPaint.setColor(-256);
                        PriceFormat.drawText(canvas,
                                ":" + PriceFormat.formatPrice(this.level2Ddx[this.selectedIndex][0], 3),
                                this.left + this.panelLeft + this.innerWidth / 2 + PriceFormat.fontHeight * 2,
                                labelY, 20);
                    }
                    break;
                case 1:
                    PriceFormat.drawText(canvas, this.labelTradeVolume, this.left + this.panelLeft, labelY, 20);
                    if (this.tradeVolume != null && this.tradeVolume.length != 0) {
                        if (this.selectedIndex == -1) {
                            BitmapLoader.thirdPaint.setColor(-1);
                            PriceFormat.drawText(canvas, ":" + this.tradeVolume[this.filledCount - 1],
                                    this.left + this.panelLeft + PriceFormat.fontHeight * 3, labelY, 20);
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-1);
                        PriceFormat.drawText(canvas, ":" + this.tradeVolume[this.selectedIndex],
                                this.left + this.panelLeft + PriceFormat.fontHeight * 3, labelY, 20);
                    }
                    break;
                case 2:
                    PriceFormat.drawText(canvas, this.labelBuyOrders, this.left + this.panelLeft + this.innerWidth / 2,
                            labelY, 20);
                    PriceFormat.drawText(canvas, this.labelSellOrders, this.left + this.panelLeft, labelY, 20);
                    if (this.buySellVolume != null && this.buySellVolume.length != 0) {
                        int labelSpace = BitmapLoader.measureTextWidth(this.labelSellOrders, PriceFormat.fontHeight) + 2;
                        if (this.selectedIndex == -1) {
                            BitmapLoader.thirdPaint.setColor(-65536);
                            PriceFormat.drawText(canvas, ":" + this.buySellVolume[this.filledCount - 1][0],
                                    this.left + this.panelLeft + this.innerWidth / 2 + PriceFormat.fontHeight * 2,
                                    labelY, 20);
                            BitmapLoader.thirdPaint.setColor(-16711936);
                            PriceFormat.drawText(canvas, ":" + this.buySellVolume[this.filledCount - 1][1],
                                    labelSpace + (this.left + this.panelLeft), labelY, 20);
                            break;
                        }
                        BitmapLoader.thirdPaint.setColor(-65536);
                        PriceFormat.drawText(canvas, ":" + this.buySellVolume[this.selectedIndex][0],
                                this.left + this.panelLeft + this.innerWidth / 2 + PriceFormat.fontHeight * 2,
                                labelY, 20);
                        BitmapLoader.thirdPaint.setColor(-16711936);
                        PriceFormat.drawText(canvas, ":" + this.buySellVolume[this.selectedIndex][1],
                                labelSpace + (this.left + this.panelLeft), labelY, 20);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Left-column details for modes 0, 2 and 4 while infoCountdown is positive: a label row and a
     * value row for each field of the selected minute.
     */
    private void drawInfoPanel(Canvas canvas) {
        if (this.infoCountdown > 0 && this.selectedIndex != -1 && this.minuteData[this.selectedIndex] != null) {
            // A row with time 0 shows dashes in every slot.
            if (this.minuteData[this.selectedIndex][0] == 0) {
                this.valueTexts[0] = "-";
                this.valueTexts[1] = "-";
                this.valueTexts[2] = "-";
                this.valueTexts[3] = "-";
                this.valueTexts[4] = "-";
                this.valueColors[0] = -1;
                this.valueColors[1] = -1;
                this.valueColors[2] = -1;
                this.valueColors[3] = -1;
                this.valueColors[4] = -1;
                if (this.dataType == 1) {
                    this.valueTexts[5] = "-";
                    this.valueColors[5] = -1;
                    this.valueTexts[6] = "-";
                    this.valueColors[6] = -1;
                }
            } else {
                this.valueTexts[0] = PriceFormat.formatTime(this.minuteData[this.selectedIndex][0]);
                this.valueTexts[1] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][1], this.priceScale);
                this.valueTexts[2] = PriceFormat.formatChange(this.minuteData[this.selectedIndex][1], this.closePrice);
                this.valueTexts[3] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][2], this.priceScale);
                this.valueTexts[4] = String.valueOf(this.minuteData[this.selectedIndex][3]);
                this.valueColors[0] = -1;
                this.valueColors[1] = PriceFormat.getPriceColor(this.minuteData[this.selectedIndex][1], this.closePrice);
                this.valueColors[2] = this.valueColors[1];
                this.valueColors[3] = PriceFormat.getPriceColor(this.minuteData[this.selectedIndex][2], this.closePrice);
                this.valueColors[4] = -256;
                if (this.dataType == 1) {
                    this.valueTexts[5] = String.valueOf(this.minuteData[this.selectedIndex][4]);
                    this.valueColors[5] = -1;
                    int delta;
                    // The column-4 change is taken against the previous minute, or against
                    // staticData[6] for the first minute.
                    if (this.selectedIndex == 0) {
                        delta = this.minuteData[this.selectedIndex][4] - this.staticData[6];
                    } else {
                        delta = this.minuteData[this.selectedIndex][4] - this.minuteData[this.selectedIndex - 1][4];
                    }
                    this.valueTexts[6] = String.valueOf(delta);
                    this.valueColors[6] = PriceFormat.getSignColor(delta);
                }
            }

            // The last two labels belong to the column-4 rows and appear only for dataType 1.
            int labelCount = this.minuteLabels.length - 2;
            if (this.dataType == 1) {
                labelCount = this.minuteLabels.length;
            }
            int maxHeight = (this.height - this.headerHeight - 5) * 2 / 3;
            if (maxHeight <= this.volumeTop - this.top) {
                maxHeight = this.volumeTop - this.top;
            }
            // Splits the free height into 2*labelCount+1 gaps. Example: height 236, 5 labels,
            // fontSize 14: (236-140)/11 = 8. A non-positive result sets spacing 0 and recomputes
            // the height from fontHeight.
            this.labelSpacing = (maxHeight - labelCount * 2 * PriceFormat.fontSize) / (labelCount * 2 + 1);
            if (this.labelSpacing <= 0) {
                this.labelSpacing = 0;
                maxHeight = (PriceFormat.fontHeight + this.labelSpacing) * labelCount * 2 + 2;
            }

            int contentTop = this.top + this.headerHeight + 2 + this.labelSpacing;
            BitmapLoader.mainPaint.setColor(-16777216);
            maxHeight -= 2;
            // Blacks out the left column first so earlier values do not show through.
            BitmapLoader.fillRect(this.left + 1, this.top + this.headerHeight + 1, this.panelLeft - 2, maxHeight, canvas);

            for (int i = 0; i < labelCount; ++i) {
                sharedPaint.setColor(-1);
                // Each entry takes two lines: the label left-aligned at the view edge, then the
                // value right-aligned against the chart.
                drawText(canvas, this.minuteLabels[i], this.left + 2, contentTop, 20);
                contentTop += PriceFormat.fontHeight + this.labelSpacing;
                sharedPaint.setColor(this.valueColors[i]);
                drawText(canvas, this.valueTexts[i], this.panelLeft - 4, contentTop, 24);
                contentTop += PriceFormat.fontHeight + this.labelSpacing;
            }

            // The countdown runs only after release and stops at 0.
            if (this.touchMoved) {
                --this.infoCountdown;
            }

            if (this.infoCountdown < 0) {
                this.infoCountdown = 0;
            }
        }
    }

    /**
     * Floating details popup for modes 1, 3 and 5, rendered into cacheBitmap and drawn on the half
     * of the chart away from the selected minute.
     */
    private void drawInfoBitmap(Canvas canvas) {
        if (this.infoCountdown > 0) {
            if (this.selectedIndex != -1) {
                if (this.minuteData[this.selectedIndex] != null) {
                    this.valueTexts[0] = PriceFormat.formatTime(this.minuteData[this.selectedIndex][0]);
                    this.valueTexts[1] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][1], this.priceScale);
                    this.valueTexts[2] = PriceFormat.formatChange(this.minuteData[this.selectedIndex][1], this.closePrice);
                    this.valueTexts[3] = PriceFormat.formatPrice(this.minuteData[this.selectedIndex][2], this.priceScale);
                    this.valueTexts[4] = String.valueOf(this.minuteData[this.selectedIndex][3]);
                    this.valueColors[0] = -1;
                    this.valueColors[1] = PriceFormat.getPriceColor(this.minuteData[this.selectedIndex][1], this.closePrice);
                    this.valueColors[2] = this.valueColors[1];
                    this.valueColors[3] = PriceFormat.getPriceColor(this.minuteData[this.selectedIndex][2], this.closePrice);
                    this.valueColors[4] = -256;
                    int labelCount = this.minuteLabels.length - 2;
                    if (this.dataType == 1) {
                        this.valueTexts[5] = String.valueOf(this.minuteData[this.selectedIndex][4]);
                        this.valueColors[5] = -1;
                        int delta;
                        if (this.selectedIndex == 0) {
                            delta = this.minuteData[this.selectedIndex][4] - this.staticData[6];
                        } else {
                            delta = this.minuteData[this.selectedIndex][4] - this.minuteData[this.selectedIndex - 1][4];
                        }
                        this.valueTexts[6] = String.valueOf(delta);
                        this.valueColors[6] = PriceFormat.getSignColor(delta);
                        labelCount = this.minuteLabels.length;
                    }

                    // keep the popup on the side away from the selected minute
                    int panelX;
                    // Example: innerWidth 400, 241 rows, index 200: 331+1 > 200, so the popup goes
                    // to the left side.
                    if (this.innerWidth * this.selectedIndex / this.minuteData.length + 1 > this.innerWidth / 2) {
                        panelX = this.panelLeft;
                    } else {
                        panelX = this.width - PriceFormat.fontSize * 6;
                    }

                    int panelY = this.top + this.headerHeight + 5;
                    int panelHeight = (PriceFormat.fontHeight * 2 + 2) * labelCount + 4;
                    // The image is rebuilt only when selectedIndex differs from cachedIndex;
                    // otherwise the earlier image is drawn again.
                    if (this.selectedIndex != this.cachedIndex) {
                        // Bitmap.createBitmap rejects sizes of 0 or less, hence the floor of 1.
                        this.cacheBitmap = Bitmap.createBitmap(PriceFormat.fontSize * 6 - 1 <= 0 ? 1
                                : PriceFormat.fontSize * 6 - 1, panelHeight + 2 <= 0 ? 1 : panelHeight + 2,
                                Bitmap.Config.ARGB_8888);
                        this.cacheCanvas = new Canvas(this.cacheBitmap);
                        this.cachedIndex = this.selectedIndex;
                        sharedPaint.setColor(-16777216);
                        sharedPaint.setAlpha(160);
                        sharedPaint.setStyle(Paint.Style.FILL);
                        this.cacheCanvas.drawRect(0.0F, 1.0F, PriceFormat.fontSize * 6 + panelX - 2,
                                panelY + panelHeight + 1, sharedPaint);
                        sharedPaint.setAlpha(255);
                        sharedPaint.setColor(-6250336);
                        sharedPaint.setStyle(Paint.Style.STROKE);
                        this.cacheCanvas.drawRect(0.0F, 0.0F, PriceFormat.fontSize * 6 + 0 - 1, panelHeight + 2,
                                sharedPaint);
                        // Rows start about half a font size down; each entry takes two lines
                        // spaced by fontHeight, with 2 pixels between entries.
                        int rowY = (int) (2.0F * GlobalState.density) + PriceFormat.fontSize >> 1;
                        for (int i = 0; i < labelCount; ++i) {
                            sharedPaint.setColor(-1);
                            drawText(this.cacheCanvas, this.minuteLabels[i], 2, rowY + 1, 20);
                            int valueY = rowY + PriceFormat.fontHeight;
                            sharedPaint.setColor(this.valueColors[i]);
                            drawText(this.cacheCanvas, this.valueTexts[i], PriceFormat.fontSize * 5 - 3, valueY + 1, 24);
                            rowY = valueY + (PriceFormat.fontHeight + 2);
                        }
                    }

                    if (this.cacheBitmap != null) {
                        BitmapLoader.drawBitmap(this.cacheBitmap, panelX, panelY - 1, canvas);
                    }

                    if (this.touchMoved) {
                        --this.infoCountdown;
                    }

                    if (this.infoCountdown < 0) {
                        this.infoCountdown = 0;
                    }
                }
            } else {
                // With no selection the cache is dropped so the next selection renders afresh.
                if (this.cacheBitmap != null) {
                    this.cacheBitmap = null;
                }

                if (this.cacheCanvas != null) {
                    this.cacheCanvas = null;
                }

                this.cachedIndex = -1;
            }
        }
    }

    /**
     * Draws with sharedPaint, whose color the caller sets. Anchor bit 8 right-aligns at x, bit 1
     * centers, bit 0x20 raises by one fontHeight and bit 2 by half of it; so 20 keeps x and y, 24
     * right-aligns, and 40 right-aligns and raises. A null text is drawn as '--', with the
     * baseline 12 pixels below y.
     */
    public static void drawText(Canvas canvas, String text, int x, int y, int anchor) {
        int textWidth = BitmapLoader.measureTextWidth(text);
        if ((anchor & 8) != 0) {
            x -= textWidth;
        } else if ((anchor & 1) != 0) {
            x -= textWidth / 2;
        }

        if ((anchor & 0x20) != 0) {
            y -= PriceFormat.fontHeight;
        } else if ((anchor & 2) != 0) {
            y -= PriceFormat.fontHeight / 2;
        }

        String shown = text == null ? "--" : text;
        sharedPaint.setTextSize(PriceFormat.fontSize);
        sharedPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(shown, x, y + 12, sharedPaint);
    }

    /**
     * Maps a price offset within the range to a y value relative to the view top, inside the price
     * pane. pricePaneHeight is the price pane height here. A negative offset is clamped to the pane
     * bottom, and the top of the range lands one pixel below the header.
     */
    private int scalePriceY(int price, int range) {
        int clamped = price < 0 ? 0 : price;
        // Example: pricePaneHeight 236, headerHeight 40, range 60: offset 30 gives 235*30/60 = 117
        // and y = 159, while offset 60 gives y = 41.
        int offset = (this.pricePaneHeight - 1) * clamped / range;
        return (this.pricePaneHeight - offset > 0 ? this.pricePaneHeight - offset : 0) + this.headerHeight;
    }

    /**
     * Maps a volume to y relative to the view top: 0 lands a pixel below the pane's last row and
     * the full range two pixels below volumeTop. Example: volumeTop 277, pane 122: 0 gives 400 and
     * full volume 279.
     */
    private int scaleVolumeY(int volume, int range) {
        return this.volumeTop + this.volumePaneHeight + 1 - (this.volumePaneHeight - 1) * volume / range;
    }

    /**
     * Absolute y in the sub chart with maxDdx at its top and minDdx at its bottom. Example: maxDdx
     * 30, minDdx -10, height 80: 0 maps to subChartTop+60 and -10 to the bottom.
     */
    private int toDdxY(int value) {
        int range = this.maxDdx + Math.abs(this.minDdx);
        // A zero range becomes 1 so empty data maps to the top.
        if (range == 0) {
            range = 1;
        }

        int pos;
        if (value < 0) {
            pos = Math.abs(value) + this.maxDdx;
        } else {
            pos = this.maxDdx - value;
        }

        return pos * this.subChartHeight / range + this.subChartTop;
    }

    /**
     * Absolute y about the price pane middle; a value of 120 moves a quarter pane less 2 pixels
     * up, e.g. 57 pixels when pricePaneHeight is 236.
     */
    private int toIndexY(int value) {
        int max = 120;
        return this.top + this.headerHeight + (this.pricePaneHeight >> 1) - ((this.pricePaneHeight >> 2) - 2) * value / max;
    }

    /**
     * Same mapping as toDdxY, with 2-pixel insets at the top and bottom of the sub chart.
     */
    private int toTradeVolumeY(int volume) {
        int range = this.maxTradeVolume + Math.abs(this.minTradeVolume);
        if (range == 0) {
            range = 1;
        }

        int pos;
        if (volume < 0) {
            pos = Math.abs(volume) + this.maxTradeVolume;
        } else {
            pos = this.maxTradeVolume - volume;
        }

        return pos * (this.subChartHeight - 4) / range + this.subChartTop + 2;
    }

    /**
     * Linear map in absolute y with minBuySell at the sub chart bottom and maxBuySell at its top.
     */
    private int toBuySellY(int value) {
        int range = this.maxBuySell - this.minBuySell;
        if (range == 0) {
            range = 1;
        }

        return this.subChartTop + this.subChartHeight - (value - this.minBuySell) * this.subChartHeight / range;
    }

    /**
     * Does nothing before data arrives and clamps to the last filled row. A non-negative index
     * starts a 30-frame countdown for the details, and a negative one hides them at once.
     */
    public void setIndex(int idx) {
        if (this.filledCount != 0) {
            if (idx >= this.filledCount - 1) {
                idx = this.filledCount - 1;
            }

            this.selectedIndex = idx;
            if (idx >= 0) {
                this.infoCountdown = 30;
            } else {
                this.infoCountdown = 0;
            }
        }
    }

    /**
     * A new time makes drawPriceCurve place the info marker again.
     */
    public void setInfoTime(int infoTime) {
        this.infoTime = infoTime;
    }

    public int getPosition() {
        return this.position;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * True once drawPriceCurve has placed a marker.
     */
    public boolean getHasInfo() {
        return this.infoRect != null;
    }

    /**
     * These getters return the live arrays.
     */
    public int[][] getLevel2DDX() {
        return this.level2Ddx;
    }

    public int[] getLevel2TRADEVOL() {
        return this.tradeVolume;
    }

    public int[][] getLevel2BUYSELL() {
        return this.buySellVolume;
    }

    // shortens a long number to at most four digits, scaled by 10^4 or 10^8
    private String shortenNumber(String value) {
        String trimmed = value.trim();
        int length = trimmed.length();
        String result;
        // Under ten digits, a dot goes four places from the end and the first five characters are
        // kept, less a trailing dot: 1234567 gives 123.4 and 12345678 gives 1234.
        if (length < 10) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(trimmed.substring(0, length - 4)).append(".").append(trimmed.substring(length - 4, length));
            String dotted = buffer.toString();
            StringBuffer buffer2 = new StringBuffer();
            buffer2.append(dotted.substring(0, 5));
            String head = buffer2.toString();
            if (head.charAt(4) == '.') {
                buffer2 = new StringBuffer();
                buffer2.append(head.substring(0, 4));
            }
            result = buffer2.toString();
        } else {
            // Ten or more digits put the dot eight places from the end: 1234567890 gives 12.34.
            // Inputs under five characters would make substring throw; drawVolumeLabels passes
            // seven or more.
            StringBuffer buffer = new StringBuffer();
            buffer.append(trimmed.substring(0, length - 8)).append(".").append(trimmed.substring(length - 8, length));
            String dotted = buffer.toString();
            StringBuffer buffer2 = new StringBuffer();
            buffer2.append(dotted.substring(0, 5));
            String head = buffer2.toString();
            if (head.charAt(4) == '.') {
                buffer2 = new StringBuffer();
                buffer2.append(head.substring(0, 4));
            }
            result = buffer2.toString();
        }
        return result;
    }

    /**
     * Time values are hhmm integers: 1330 gives hour 13 and minute 30.
     */
    public int hourOf(int time) {
        return time / 100;
    }

    public int minuteOf(int time) {
        return time % 100;
    }

    /**
     * onDraw still dereferences tipBitmap whenever screenMode is 0, tipCountdown is positive and
     * GlobalState.showTip is set.
     */
    public void releaseTipBitmap() {
        this.tipBitmap = null;
    }

    /**
     * Creates the two paths on first use and clears them afterwards, so each frame rebuilds them
     * without new allocations.
     */
    public void resetPaths() {
        if (this.pricePath == null) {
            this.pricePath = new Path();
        } else {
            this.pricePath.reset();
        }

        if (this.averagePath == null) {
            this.averagePath = new Path();
        } else {
            this.averagePath.reset();
        }
    }
}
