/*
 * Draws a fixed three-box frame of stock entries, each with a text block (name, code, a bold value
 * and four labelled fields) and a chart area holding a LineChart or a CandleChart. initLayout
 * derives all geometry from GlobalState and windowsManager.screenMode: mode 0 stacks entries as
 * rows, and any other mode lays them out as side-by-side columns. Callers set the per-entry arrays
 * (types, labels, close prices, data lengths, chart array sizes) before calling addSeries, because
 * addSeries reads all of them by entry index. Key and touch handlers set command or selectIndex
 * and then hand control to windowsManager.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.util.BitmapLoader;

public class StockTableView extends BaseControlView {

   /**
    * Next free slot in kLineViews; initLayout, setTableData and reset all return it to 0.
    */
   private int kLineCount;
   /**
    * Chart kind per entry: 1 builds a LineChart in addSeries, and any other value builds a
    * CandleChart.
    */
   private int[] types;
   /**
    * Next free slot in minuteViews; only reset zeroes it, while initLayout and setTableData leave
    * it unchanged.
    */
   private int minuteCount;
   /**
    * Per-entry marks passed with labelColors to each chart's setMarks, indexed by the entry number
    * given to addSeries.
    */
   private String[][] labels;
   private int[][] labelColors;
   /**
    * Per-entry point count handed to LineChart.setPointCount.
    */
   private int[] dataLens;
   /**
    * Set to 0 on each key press, to 2 by showDetail and to 3 by requestMore, always just before
    * windowsManager.handlePaging when it is 2 or 3.
    */
   public int command;
   /**
    * Sized by setKlineLen and setMinuteLen to at most 3; onDraw skips slots that addSeries has not
    * filled.
    */
   private CandleChart[] kLineViews;
   private LineChart[] minuteViews;
   /**
    * drawRow reads columns 0 to 6 of each row in both arrays, so every row needs at least seven
    * entries.
    */
   private int[][] tableColors = (int[][])null;
   private String[][] tableData = (String[][])null;
   private int leftColumnWidth;
   private int columnWidth;
   private int rowHeight;
   private int row2Top;
   private int row3Top;
   private int row4Top;
   private int textLeft;
   private int rightEdge;
   /**
    * A quarter of (rowHeight - 3); it spaces both the grid lines in drawBox and the four label
    * lines in drawRow, so the two stay aligned.
    */
   private int lineStep;
   private int touchX;
   private int touchY;
   private int row1Top;
   private int selectIndex;
   private Paint boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private Paint smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   /**
    * Per-entry base value handed to LineChart.setBaseValue.
    */
   private int[] closePrices;
   /**
    * Gate for requestMore: without it, a request for more data is ignored.
    */
   private boolean moreInfo;
   /**
    * Chart origin per entry: in mode 0 these are y positions, one rowHeight apart; in the other
    * mode they are x positions, one columnWidth apart.
    */
   private int[] rowTops;
   /**
    * In mode 0 this is the chart x; in the other mode it holds a y value (row2Top + 2) and
    * addSeries passes it as the y coordinate.
    */
   private int contentLeft;
   private int contentHeight;
   private int contentWidth;
   private int keyCode;


   public StockTableView(Context context) {
      super(context);
      this.initLayout();
   }

   /**
    * Example for mode 0 with top 0 and rowHeight 100: row tops are 0, 100, 200 and 300, rowTops is
    * {2, 102, 202}, contentHeight is 97 and lineStep is 97 / 4 = 24.
    */
   public void initLayout() {
      // The left, top and height fields read below are used only after this call.
      super.setRect(GlobalState.regionF);
      int vWidth ;
      if(windowsManager.screenMode == 0) {
         vWidth = GlobalState.widthPercent * 124 / 100;
         this.leftColumnWidth = vWidth;
         vWidth = GlobalState.widthPercent * 196 / 100;
         this.columnWidth = vWidth;
         vWidth = GlobalState.heightPercent * 100 / 100;
         this.rowHeight = vWidth;
         vWidth = this.top;
         this.row1Top = vWidth;
         vWidth = this.row1Top;
         int i = this.rowHeight;
         vWidth += i;
         this.row2Top = vWidth;
         vWidth = this.row2Top;
         i = this.rowHeight;
         vWidth += i;
         this.row3Top = vWidth;
         vWidth = this.row3Top;
         i = this.rowHeight;
         vWidth += i;
         this.row4Top = vWidth;
         vWidth = this.left;
         i = this.leftColumnWidth;
         vWidth = vWidth + i + 1;
         this.textLeft = vWidth;
         // rightEdge = textLeft + 4 * counterE - 5, so with counterE 20 the text span is 75 pixels
         // wide.
         vWidth = GlobalState.counterE * 4;
         i = this.textLeft;
         vWidth = i + vWidth - 5;
         this.rightEdge = vWidth;
         vWidth = this.rowHeight - 3;
         this.lineStep = vWidth / 4;
         vWidth = this.left + 2;
         this.contentLeft = vWidth;
         vWidth = 3;
         this.rowTops = new int[vWidth];
         vWidth = this.top;
         int[] vTops = this.rowTops;
         vWidth += 2;
         vTops[0] = vWidth;
         vWidth = this.rowHeight + this.rowTops[0];
         this.rowTops[1] = vWidth;
         vWidth = this.rowHeight + this.rowTops[1];
         this.rowTops[2] = vWidth;
         vWidth = this.leftColumnWidth - 3;
         this.contentWidth = vWidth;
         vWidth = this.rowHeight - 3;
         this.contentHeight = vWidth;
      } else {
         // Column layout: the text block is leftColumnWidth wide, so textLeft and rightEdge
         // coincide, and charts sit below the first rowHeight band.
         vWidth = GlobalState.chartBottomMargin * 75 / 100;
         this.leftColumnWidth = vWidth;
         vWidth = GlobalState.chartBottomMargin * 160 / 100;
         this.columnWidth = vWidth;
         vWidth = GlobalState.scalePercent * 85 / 100;
         this.rowHeight = vWidth;
         vWidth = this.rowHeight - 3;
         this.lineStep = vWidth / 4;
         vWidth = this.top;
         this.row1Top = vWidth;
         vWidth = this.row1Top + this.rowHeight;
         this.row2Top = vWidth;
         vWidth = this.left + this.leftColumnWidth;
         this.textLeft = vWidth;
         vWidth = this.left + this.leftColumnWidth;
         this.rightEdge = vWidth;
         vWidth = this.row2Top + 2;
         this.contentLeft = vWidth;
         vWidth = 3;
         this.rowTops = new int[vWidth];
         vWidth = this.left;
         this.rowTops[0] = vWidth;
         vWidth = this.left + this.columnWidth;
         this.rowTops[1] = vWidth;
         vWidth = this.rowTops[1] + this.columnWidth;
         this.rowTops[2] = vWidth;
         vWidth = this.columnWidth;
         this.contentWidth = vWidth;
         // The chart fills the view height left under the text band, less 3 pixels.
         vWidth = this.height - this.rowHeight - 3;
         this.contentHeight = vWidth;
      }
      // Text sizes are shared by both layouts and must be set before any drawRow call measures or
      // draws text.
      int vSize = GlobalState.counterE;
      boldPaint.setTextSize((float)vSize);
      boldPaint.setFakeBoldText(true);
      vSize = GlobalState.counterG;
      titlePaint.setTextSize((float)vSize);
      vSize = GlobalState.counterC;
      smallPaint.setTextSize((float)vSize);
      this.kLineCount = 0;
   }

   public void setMoreInfo(boolean infErr) {
      this.moreInfo = infErr;
   }

   public void setLabels(String[][] labels, int[][] boldLabels) {
      this.labelColors = boldLabels;
      this.labels = labels;
   }

   public void setClosePrice(int[] closePrice) {
      this.closePrices = closePrice;
   }

   /**
    * Works on the caller's arrays in place, so the truncated names and stripped codes are visible
    * through any other reference to them.
    */
   public void setTableData(String[][] data, int[][] dataColor) {
      this.tableData = data;
      this.tableColors = dataColor;
      // In column mode rightEdge equals textLeft, so vMax is 0 and every name longer than 4
      // characters is cut to 4.
      int vMax = this.rightEdge - this.textLeft;

      int vStart;
      for(vStart = 0; vStart < this.tableData.length; ++vStart) {
         // Drops one trailing character at a time until the name fits, but never below 4
         // characters; for example, a 6-character name that is too wide becomes 5 and then 4
         // characters, and stops there.
         while(BitmapLoader.measureTextWidth(this.tableData[vStart][0]) > vMax && this.tableData[vStart][0].length() > 4) {
            this.tableData[vStart][0] = this.tableData[vStart][0].substring(0, this.tableData[vStart][0].length() - 1);
         }
         // strip the market prefix from the stock code
         if(this.tableData[vStart][1].length() > 2) {
            // For example, SH600000 becomes 600000; a code of exactly two characters such as SH is
            // kept, since only longer codes are checked.
            String vPrefix = this.tableData[vStart][1].substring(0, 2);
            if(vPrefix.equals("SZ") || vPrefix.equals("SH") || vPrefix.equals("BI") || vPrefix.equals("SC") || vPrefix.equals("DC") || vPrefix.equals("ZC") || vPrefix.equals("SF") || vPrefix.equals("SG") || vPrefix.equals("FE")) {
               String vCode = this.tableData[vStart][1].substring(2, this.tableData[vStart][1].length());
               this.tableData[vStart][1] = vCode;
            }
         }
      }

      this.kLineCount = 0;
   }

   public void setType(int[] isMinute) {
      this.types = isMinute;
   }

   /**
    * Caps the slot count at 3, so a length of 5 yields 3 slots; this size bounds how many candle
    * charts addSeries can store.
    */
   public void setKlineLen(int len) {
      int vSize = 3;
      if(len <= 3) {
         vSize = len;
      }
      this.kLineViews = new CandleChart[vSize];
   }

   public void setMinuteLen(int len) {
      int vSize = 3;
      if(len <= 3) {
         vSize = len;
      }
      this.minuteViews = new LineChart[vSize];
   }

   public void setDataLen(int[] len) {
      this.dataLens = len;
   }

   public void reset() {
      this.kLineCount = this.minuteCount = 0;
   }
   
   /**
    * Charts are stored in the next free slot of their kind, not at index who, while positions
    * still use rowTops[who]; with types {0,1,0}, entry 0 goes to kLineViews[0], entry 1 to
    * minuteViews[0] and entry 2 to kLineViews[1]. Values of who above 2 are ignored.
    */
   public void addSeries(int who, int[][] array, int index) {
      if (who <= 2) { // 最多3个图表
         if (this.types[who] == 1) {
            this.minuteViews[this.minuteCount] = new LineChart();
            this.minuteViews[this.minuteCount].setPointCount(this.dataLens[who]);
            this.minuteViews[this.minuteCount].setBaseValue(this.closePrices[who]);
            this.minuteViews[this.minuteCount].setMarks(this.labels[who], this.labelColors[who]);
            this.minuteViews[this.minuteCount].setData(array, index);
            if (windowsManager.screenMode == 0) {
               this.minuteViews[this.minuteCount].setSource(new ScreenRect(this.contentLeft,
                     this.rowTops[who], this.contentWidth, this.contentHeight));
            } else {
               // In column mode the x and y arguments swap: rowTops gives the column x and
               // contentLeft the y.
               this.minuteViews[this.minuteCount].setSource(new ScreenRect(this.rowTops[who], 
                      this.contentLeft, this.contentWidth, this.contentHeight));
            }

            ++this.minuteCount;
         } else {
            this.kLineViews[this.kLineCount] = new CandleChart();
            if (windowsManager.screenMode == 0) {
               this.kLineViews[this.kLineCount].setSource(new ScreenRect(this.contentLeft, 
                     this.rowTops[who], this.contentWidth, this.contentHeight));
            } else {
               this.kLineViews[this.kLineCount].setSource(new ScreenRect(this.rowTops[who], 
                     this.contentLeft, this.contentWidth, this.contentHeight));
            }

            this.kLineViews[this.kLineCount].setMarks(this.labels[who], this.labelColors[who]);
            this.kLineViews[this.kLineCount].setData(array, index);
            ++this.kLineCount;
         }
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      // Frame and text are drawn first, then candle charts, then line charts, so charts paint over
      // anything beneath them.
      this.drawFrame(canvas);
      this.drawRows(canvas);
      int vIndex = 0;

      int vCount;
      if(this.kLineViews != null) {
         for(vCount = this.kLineViews.length; vIndex < vCount; ++vIndex) {
            if(this.kLineViews[vIndex] != null) {
               this.kLineViews[vIndex].draw(canvas);
            }
         }
      }

      vIndex = 0;

      if(this.minuteViews != null) {
         for(vCount = this.minuteViews.length; vIndex < vCount; ++vIndex) {
            if(this.minuteViews[vIndex] != null) {
               this.minuteViews[vIndex].draw(canvas);
            }
         }
      }

   }

   /**
    * Draws exactly three boxes whatever the row count: in mode 0 they stack from row1Top + 2 at
    * textLeft, one rowHeight apart; otherwise they sit side by side from left, one columnWidth
    * apart.
    */
   public void drawFrame(Canvas canvas) {
      int vTemp = this.textLeft;
      int vTop = this.row1Top + 2;
      int vHeight;
      int vWidth;
      if (windowsManager.screenMode == 0) {
         vWidth = this.columnWidth - 3;
         vHeight = this.rowHeight - 3;
         this.drawBox(canvas, vTemp, vTop, vWidth, vHeight);
         vWidth = this.columnWidth - 3;
         vHeight = this.rowHeight - 3;
         vTop += this.rowHeight;
         this.drawBox(canvas, vTemp, vTop, vWidth, vHeight);
         vWidth = this.columnWidth - 3;
         vHeight = this.rowHeight - 3;
         this.drawBox(canvas, vTemp, vTop + this.rowHeight, vWidth, vHeight);
      } else {
         vTemp = this.left;
         vWidth = this.columnWidth;
         vHeight = this.rowHeight - 3;
         this.drawBox(canvas, vTemp, vTop, vWidth, vHeight);
         vTemp = this.left + this.columnWidth;
         vWidth = this.columnWidth;
         vHeight = this.rowHeight - 3;
         this.drawBox(canvas, vTemp, vTop, vWidth, vHeight);
         vTemp = this.left + this.columnWidth + this.columnWidth;
         vWidth = this.columnWidth;
         vHeight = this.rowHeight - 3;
         this.drawBox(canvas, vTemp, vTop, vWidth, vHeight);
      }

   }

   /**
    * Outlines the box, draws a vertical divider (at rightEdge in mode 0, otherwise leftColumnWidth
    * into the box), then three horizontal lines lineStep apart from the divider to the box's right
    * side; with y 2 and lineStep 24 these lie at 26, 50 and 74, giving four bands for the labelled
    * fields.
    */
   public void drawBox(Canvas canvas, int x, int y, int width, int height) {
      Paint vLinePaint = BitmapLoader.linePaint;
      int vLineColor = -7829368;
      vLinePaint.setColor(vLineColor);
      Paint vGridPaint = BitmapLoader.linePaint;
      int vGridColor = -7829368;
      vGridPaint.setColor(vGridColor);
      BitmapLoader.strokeRect(x, y, width, height, canvas);
      int vLineX = this.rightEdge;
      int vY;
      if(windowsManager.screenMode == 1) {
    	  vLineX = x + this.leftColumnWidth;
      } 
      vY = y + height;
      BitmapLoader.drawSlantLine(vLineX, y, vLineX, vY, canvas);
      vY = y + this.lineStep;
      BitmapLoader.drawSlantLine(vLineX, vY, x + width, vY, canvas);
      vY = vY + this.lineStep;
      BitmapLoader.drawSlantLine(vLineX, vY, x + width, vY, canvas);
      vY += this.lineStep;
      BitmapLoader.drawSlantLine(vLineX, vY, x + width, vY, canvas);
   }

   /**
    * Draws every row in tableData, so positions follow the same rowHeight or columnWidth spacing
    * as drawFrame and onTouchDown.
    */
   public void drawRows(Canvas canvas) {
      if(this.tableData != null) {
         int vRow = 0;

         for(int vCount = this.tableData.length; vRow < vCount; ++vRow) {
            if (windowsManager.screenMode == 0) {
               this.drawRow(canvas, vRow, this.textLeft, this.row1Top + 4 + vRow * this.rowHeight);
            } else {
               this.drawRow(canvas, vRow, this.left + vRow * this.columnWidth, this.row1Top);
            }
         }
      }

   }

   public void drawRow(Canvas canvas, int rows, int startX, int startY) {
      if(windowsManager.screenMode == 0) {
         // The shift applies after the subtraction, centring the name in the text span: a span of
         // 75 and text 45 wide give an offset of 15.
         int vOffset = this.rightEdge - this.textLeft - BitmapLoader.measureTextWidth(this.tableData[rows][0], GlobalState.counterG) >> 1;
         int vX = startX + vOffset;
         this.titlePaint.setColor(this.tableColors[rows][0]);
         String vText = this.tableData[rows][0];
         BitmapLoader.drawText(vText, vX, startY + 8, Paint.Align.LEFT, canvas, this.titlePaint);
         // The code is drawn one counterG line below the name, at the same x.
         this.titlePaint.setColor(this.tableColors[rows][1]);
         vText = this.tableData[rows][1];
         int vY = startY + 8 + GlobalState.counterG;
         BitmapLoader.drawText(vText, vX, vY, Paint.Align.LEFT, canvas, this.titlePaint);
         // The bold value is centred on the span midpoint, with its baseline measured up from the
         // bottom of the row.
         vX = (this.rightEdge - this.textLeft >> 1) + this.textLeft;
         this.boldPaint.setColor(this.tableColors[rows][2]);
         vText = this.tableData[rows][2];
         vY = this.rowHeight + startY - GlobalState.counterE - 8;
         BitmapLoader.drawText(vText, vX, vY, Paint.Align.CENTER, canvas, this.boldPaint);
         int vLabelX = this.rightEdge + 1;
         vY = this.lineStep + startY - GlobalState.counterF;
         // Values start three label characters plus 1 pixel to the right of the labels.
         int vValueX = vLabelX + GlobalState.counterF * 3 + 1;
         // The first field uses colour 3 for both label and value, and the second uses colour 4;
         // the last two labels use colour 4 while their values use colours 5 and 6.
         this.smallPaint.setColor(this.tableColors[rows][3]);
         BitmapLoader.drawText("时    间", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         BitmapLoader.drawText(this.tableData[rows][3], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         vY += this.lineStep;
         this.smallPaint.setColor(this.tableColors[rows][4]);
         BitmapLoader.drawText("进入价", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         BitmapLoader.drawText(this.tableData[rows][4], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         vY += this.lineStep;
         this.smallPaint.setColor(this.tableColors[rows][4]);
         BitmapLoader.drawText("涨    幅", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         this.smallPaint.setColor(this.tableColors[rows][5]);
         BitmapLoader.drawText(this.tableData[rows][5], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         vY += this.lineStep;
         this.smallPaint.setColor(this.tableColors[rows][4]);
         BitmapLoader.drawText("收    益", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         this.smallPaint.setColor(this.tableColors[rows][6]);
         BitmapLoader.drawText(this.tableData[rows][6], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
      } else {
         // Same layout as mode 0, but the span is leftColumnWidth, starting at the column's own
         // startX, and label spacing uses counterC.
         int vOffset = this.leftColumnWidth - BitmapLoader.measureTextWidth(this.tableData[rows][0], GlobalState.counterG) >> 1;
         int vX = startX + vOffset;
         this.titlePaint.setColor(this.tableColors[rows][0]);
         String vText = this.tableData[rows][0];
         BitmapLoader.drawText(vText, vX, startY + 6, Paint.Align.LEFT, canvas, this.titlePaint);
         this.titlePaint.setColor(this.tableColors[rows][1]);
         vText = this.tableData[rows][1];
         int vY = startY + 6 + GlobalState.counterG;
         BitmapLoader.drawText(vText, vX, vY, Paint.Align.LEFT, canvas, this.titlePaint);
         vX = startX + (this.leftColumnWidth >> 1);
         this.boldPaint.setColor(this.tableColors[rows][2]);
         vText = this.tableData[rows][2];
         vY = this.rowHeight + startY - GlobalState.counterE - 1;
         BitmapLoader.drawText(vText, vX, vY, Paint.Align.CENTER, canvas, this.boldPaint);
         int vLabelX = this.leftColumnWidth + startX + 1;
         vY = this.lineStep + startY - GlobalState.counterC;
         int vValueX = vLabelX + GlobalState.counterC * 3 + 1;
         this.smallPaint.setColor(this.tableColors[rows][3]);
         BitmapLoader.drawText("时    间", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         BitmapLoader.drawText(this.tableData[rows][3], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         vY += this.lineStep;
         this.smallPaint.setColor(this.tableColors[rows][4]);
         BitmapLoader.drawText("进入价", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         BitmapLoader.drawText(this.tableData[rows][4], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         vY += this.lineStep;
         this.smallPaint.setColor(this.tableColors[rows][4]);
         BitmapLoader.drawText("涨    幅", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         this.smallPaint.setColor(this.tableColors[rows][5]);
         BitmapLoader.drawText(this.tableData[rows][5], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         vY += this.lineStep;
         this.smallPaint.setColor(this.tableColors[rows][4]);
         BitmapLoader.drawText("收    益", vLabelX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
         this.smallPaint.setColor(this.tableColors[rows][6]);
         BitmapLoader.drawText(this.tableData[rows][6], vValueX, vY, Paint.Align.LEFT, canvas, this.smallPaint);
      }

   }

   /**
    * Sets command 3 and asks windowsManager to page only when a table exists and setMoreInfo(true)
    * was called.
    */
   public void requestMore() {
      if(this.tableData != null) {
         if(this.moreInfo) {
            this.command = 3;
            windowsManager.handlePaging();
         }
      }
   }

   /**
    * Requires only a loaded table; command 2 tells handlePaging to act on the current selection.
    */
   public void showDetail() {
      if(this.tableData != null) {
         this.command = 2;
         windowsManager.handlePaging();
      }
   }

   @Override
   public void onTabReleased(int keyCode) {
      this.keyCode = 0;
   }

   @Override
   public void onTabSelected(int keyCode) {
      // Key codes 19 and 20 route to showDetail and requestMore; any other code leaves command at
      // 0 and does nothing more.
      if(this.tableData != null) {
         this.keyCode = keyCode;
         this.command = 0;
         switch(this.keyCode) {
         case 19:
            this.showDetail();
            break;
         case 20:
            this.requestMore();
         }

      }
   }

   @Override
   public void onTouchDown(int x, int y) {
      // Touches outside rect are ignored, so selectIndex keeps its previous value.
      if(rect.contains(x, y)) {
         this.touchY = y;
         this.touchX = x;
         if(this.tableData != null) {
            if(windowsManager.screenMode == 0) {
               // The index is the band the touch falls in, for example rowHeight 100 and y 250
               // below rect's top gives 2, then it is clamped to the table's range.
               this.selectIndex = (y - rect.getY()) / this.rowHeight;
            } else {
               this.selectIndex = (x - rect.getX()) / this.columnWidth;
            }

            if(this.selectIndex < 0) {
               this.selectIndex = 0;
            }

            if(this.selectIndex >= this.tableData.length) {
               // Math.max keeps an empty table at index 0 instead of -1.
               this.selectIndex = Math.max(this.tableData.length - 1, 0);
            }
         }

      }
   }

   @Override
   public void onTouchMove(int x, int y) {
   }

   @Override
   public void onTouchUp(int x, int y) {
   }

   @Override
   public void onTouchLeave(int x, int y) {
      // A row click fires only when the release point is still inside the view; the row is the one
      // chosen on touch down.
      if(rect.contains(x, y)) {
         windowsManager.onRowClicked();
      }
   }

   public int getSelectIndex() {
      return this.selectIndex;
   }

   public String[] getSelectItem() {
      // With no table, this returns a one-element array holding null; otherwise it returns the
      // stored row, including any edits made by setTableData.
      return this.tableData == null?new String[1]:this.tableData[this.selectIndex];
   }
}
