/*
 * Draws a stock quote table as a custom ViewGroup: a header row, an optional info or sub-header
 * band, a name column frozen on the left, and a grid of data cells that pans horizontally and
 * vertically. Rows arrive through appendData or appendDataWithIds, which fill the parallel rows,
 * colors, codes and ids vectors; refreshData and setRect then derive the content size and the
 * scroll bounds minX/maxX/minY/maxY. onTouchEvent either drags by changing scrollX/scrollY
 * directly or starts a fling, which advanceScroll and computeScroll animate one frame at a time
 * from dispatchDraw. updateRange turns the scroll offsets into the visible row and column window
 * and, when paging is on, calls manager.onPageScroll with the load mode. Taps on the header,
 * sub-header or a data row are reported to the same WindowsManager, which is the hosting context.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.model2.QuotePacket;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.BitmapLoader;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.util.VelocityTracker2;

import java.util.Vector;

/**
 * 股票列表控件基类.
 */

public class TableLayout extends ViewGroup {

	/**
	 * Returns the packet whose fields drawConnectInfo shows in the info band; it is null until
	 * setResponse2989 runs and again after the band is switched off.
	 */
	public QuotePacket getResponse2989() {
		return response;
	}

	public void setResponse2989(QuotePacket response) {
		this.response = response;
	}

	/**
	 * Switching the band off also drops the stored packet, so turning it on again shows nothing
	 * until a new packet is set. setRect reads this flag to reserve a row-high band, so the layout
	 * changes only at the next setRect or resetRect call.
	 */
	public void setShowSHHKConnectLimitInfo(boolean isAdded) {
		this.showConnectLimitInfo = isAdded;
		if (!isAdded)
			response = null;
	}

	public void setShowHKStockIcon(boolean mShowHKIcon) {
		this.showHkIcon = mShowHKIcon;
	}

	private QuotePacket response;
	private boolean showConnectLimitInfo;
	private boolean showHkIcon;

	/**
	 * Every other constructor delegates here, so all paints, fling limits and bitmaps are built in
	 * this one place.
	 */
	public TableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// The context must be a WindowsManager: the cast throws otherwise, and every click, sort,
		// page and toast callback goes through this reference.
		manager = (WindowsManager) this.context;

		// Attributes are read by index from the DZHLayout styleable: 5 gives scrollable (default
		// true), 7 the name-column title, 0 the optional background and 2 the header strip
		// drawable.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DZHLayout);
		scrollable = a.getBoolean(5, true);
		stockName = a.getString(7);
		headBgResId = a.getResourceId(0, 0);
		arrowResId = a.getResourceId(2, com.android.dazhihui.classic.R.drawable.shape08);
		a.recycle();

		// 减速度(像素/秒²)
		friction = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * ViewConfiguration.getScrollFriction();

		// The table text size is the normal font InitScreen computed, as the quote screens take it.
		if (GlobalState.counterG == 0) {
			// counterG is a shared static, so falling back to fontNormal here also changes it for
			// every other reader of GlobalState.counterG.
			GlobalState.counterG = GlobalState.fontNormal;
		}
		// One text paint serves header, cell, info and loading text; each draw method sets its
		// size, color and bold flag before drawing, so those calls must stay ahead of the text
		// they affect.
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(GlobalState.counterG);

		// Used only for the lower line of two-row name cells, at the counterC size.
		boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		boldPaint.setTextSize(GlobalState.counterC);
		boldPaint.setFakeBoldText(true);

		bitmapPaint = new Paint();

		ViewConfiguration config = ViewConfiguration.get(this.context);
		float density = context.getResources().getDisplayMetrics().density;
		// Fling limits are 50 and 4000 dp per second turned into pixels, with +0.5f rounding; at
		// density 2 they become 100 and 8000 px/s.
		minFling = (int) (50 * density + 0.5f);
		maxFling = (int) (4000 * density + 0.5f);
		touchSlop = config.getScaledTouchSlop();

		// Size of the cyan triangles that drawScrollIndicator draws at the header edges.
		arrowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		arrowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		// initState reads rowHeight and headerHeight from GlobalState and loadBitmaps uses
		// manager, so both must be set before this call.
		initState();
	}

	public TableLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TableLayout(Context context) {
		this(context, null, 0);
	}

	/**
	 * Column widths follow the font size: with counterG 20 and showNameLength 4, headWidth is
	 * 4*20+10 = 90 and cellWidth is also 90. Every data vector is replaced with an empty one and
	 * all bitmaps are reloaded, so calling this drops any loaded rows.
	 */
	private void initState() {
		headWidth = showNameLength * GlobalState.counterG + 10;
		cellWidth = 4 * GlobalState.counterG + 10;
		rowHeight = GlobalState.rowHeight;
		headerHeight = GlobalState.headerHeight;
		subRowHeight = rowHeight;

		currX = 0;
		currY = 0;

		codes = new Vector<String>();
		rows = new Vector<String[]>();
		colors = new Vector<int[]>();
		ids = new Vector<Integer>();
		loadBitmaps();
	}

	/** 设置股票名称列宽(x个汉字) */
	public void setShowNameLength(int nameLength) {
		// Since initState empties rows, colors, codes and ids, the rows must be appended again
		// after the name width changes.
		this.showNameLength = nameLength;
		initState();
		updateRange();
	}

	/**
	 * Only the offsets are cleared; finalX/finalY and the visible window keep their old values
	 * until the next updateRange.
	 */
	public void resetScroll() {
		currX = 0;
		currY = 0;
		scrollX = 0;
		scrollY = 0;
	}

	/** 加载Bitmaps */
	public void loadBitmaps() {
		// Both pressed-state bitmaps must carry a nine-patch chunk, because the NinePatch objects
		// below are built from getNinePatchChunk.
		highlightBitmap = BitmapLoader.loadBitmap(manager.getResources(), com.android.dazhihui.classic.R.drawable.highlight_pressed);
		pressedBitmap = BitmapLoader.loadBitmap(manager.getResources(), com.android.dazhihui.classic.R.drawable.btn4_down);

		// rowBg is the header strip drawable that drawRows stretches over headHitRect; the
		// background drawable is loaded only when attribute 0 was given.
		rowBg = BitmapLoader.loadDrawable(manager.getResources(), arrowResId);
		if (headBgResId != 0)
			headerBg = BitmapLoader.loadDrawable(manager.getResources(), headBgResId);

		highlightPatch = new NinePatch(highlightBitmap, highlightBitmap.getNinePatchChunk(), null);
		pressedPatch = new NinePatch(pressedBitmap, pressedBitmap.getNinePatchChunk(), null);

		zfpxArrow = BitmapLoader.loadBitmap(manager.getResources(), com.android.dazhihui.classic.R.drawable.zfpx_arrow);
		dfpxArrow = BitmapLoader.loadBitmap(manager.getResources(), com.android.dazhihui.classic.R.drawable.dfpx_arrow);

		loadingBitmap = BitmapLoader.loadBitmap(manager.getResources(), com.android.dazhihui.classic.R.drawable.loading);
		hkIcon = BitmapLoader.loadBitmap(manager.getResources(), com.android.dazhihui.classic.R.drawable.hongkong_stock_icon);
		// The icon is scaled to a square of rowHeight/2 - 10 pixels, e.g. 20x20 for a 60 px row,
		// so rowHeight must exceed 20 for createScaledBitmap to get a positive size.
		hkIcon = Bitmap.createScaledBitmap(hkIcon, rowHeight / 2 - 10, rowHeight / 2 - 10, true);

		// The spinner is scaled from a 30 px row basis: a 60 px row doubles it.
		float sx = rowHeight / 30f;
		float sy = rowHeight / 30f;
		loadingBitmap = BitmapLoader.scaleBitmap(loadingBitmap, sx, sy);
		// spinBitmap is an offscreen ARGB surface the size of the spinner; drawLoading clears it
		// and draws the spinner rotated into it on every frame.
		spinBitmap = Bitmap.createBitmap(loadingBitmap.getWidth(), loadingBitmap.getHeight(), Bitmap.Config.ARGB_8888);

		spinCanvas = new Canvas(spinBitmap);
		spinCanvas.drawBitmap(loadingBitmap, 0, 0, bitmapPaint);
		spinCanvas.save(Canvas.ALL_SAVE_FLAG);
		spinCanvas.restore();
	}

	/** 重新组织添加Table数据 */
	public void refreshData() {
		// With no rows this returns at once, so the column count, content size and bounds keep
		// their previous values after clearData.
		if (rows == null || rows.size() == 0) {
			return;
		}

		// Without a layout pass yet, the data area falls back to the size of
		// GlobalState.tableRect.
		if (dataRect == null) {
			UrlRouter.logError("tableCtrl", "rect is null");
			setRect(new ScreenRect(0, 0, GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight()));
		}

		// The column count comes from the first row only, so every row is assumed to have that
		// many cells, the last one holding the stock code.
		columnCount = rows.elementAt(0).length;
		rowCount = rows.size();

		// Without a column order, every data column is a displayed column.
		if (rowOrder == null) {
			orderCount = columnCount;
		}

		// In two-row mode the last (code) column is shown under the name instead of in its own
		// cell, so two columns are left out of the scrolling width: with 8 columns and both widths
		// 90 this gives 90+90*6 = 630, against 720 otherwise.
		if (hasTwoRow && (rowOrder == null)) {
			contentWidth = headWidth + cellWidth * (orderCount - 2);
		} else {
			contentWidth = headWidth + cellWidth * (orderCount - 1);
		}

		contentHeight = rowHeight * rowCount;

		// Offsets run from 0 down to minX: a 630 px table in a 480 px view gives minX -150; if the
		// table fits, both bounds are 0 and nothing scrolls.
		maxX = 0;
		if (contentWidth > width) {
			minX = 0 - (contentWidth - width);
		} else {
			minX = maxX;
		}

		maxY = 0;
		// Vertical overflow is measured against the data area only: 30 rows of 60 px in a 1000 px
		// area give minY -800.
		int dh = 0;
		if (dataRect != null)
			dh = dataRect.getHeight();
		if (contentHeight > dh) {
			minY = 0 - (contentHeight - dh);
		} else {
			minY = maxY;
		}

		postInvalidate();
	}

	/**
	 * Re-applies the last rect so that changes to the band flags, itemNum or headers take effect
	 * in the layout.
	 */
	public void resetRect() {
		setRect(tableRect);
	}

	/** 设置Rect */
	public void setRect(ScreenRect rect) {
		// A null rect is ignored and every derived rect keeps its old value.
		if (rect == null) {
			return;
		}
		tableRect = rect;
		left = rect.x;
		top = rect.y;
		width = rect.width;
		height = rect.height;

		// By default the data area starts right under the header and takes the rest of the height.
		int cy = top + headerHeight;
		int ch = height - headerHeight;

		headRect = new ScreenRect(left, top, width, headerHeight);
		headHitRect = new Rect(left, top, left + width, top + headerHeight);
		// The info band wins over the sub-header: only one extra band is ever reserved, one row
		// high.
		if (showConnectLimitInfo) {
			infoRect = new ScreenRect(left, top + headerHeight, width, rowHeight);
			cy = top + headerHeight + infoRect.height + 0;
			ch = height - headerHeight - infoRect.height;
		} else if (hasSubHeader) {
			subHeaderRect = new ScreenRect(left, top + headerHeight, width, subRowHeight);
			cy = top + headerHeight + subRowHeight + 0;
			ch = height - headerHeight - subRowHeight;
		}
		dataRect = new ScreenRect(left, cy, width, ch);

		// Counts rows that can be partly visible: a 1000 px area with 60 px rows gives 16 rem 40,
		// so 18; an exact 960 px gives 17.
		if (dataRect.height % rowHeight == 0) {
			visibleRowCount = (dataRect.height / rowHeight) + 1;
		} else {
			visibleRowCount = (dataRect.height / rowHeight) + 2;
		}

		// With itemNum above 1 the full width is split among itemNum-1 cells (480 px and itemNum 5
		// give 120), then widened to the widest header text so no title is clipped.
		if (itemNum > 0 && width > 0 && itemNum - 1 > 0) {
			cellWidth = width / (itemNum - 1);
			if (headers != null) {
				for (int i = 0; i < headers.length; i++) {
					int w = BitmapLoader.measureTextWidth(headers[i], textPaint);
					if (cellWidth < w) {
						cellWidth = w;
					}
				}
			}
		}

		if (hasTwoRow && (rowOrder == null)) {
			contentWidth = headWidth + cellWidth * (orderCount - 2);
		} else {
			contentWidth = headWidth + cellWidth * (orderCount - 1);
		}

		maxX = 0;
		// Unlike refreshData, the lower bound here is taken relative to left.
		if (contentWidth > rect.width) {
			minX = left - (contentWidth - rect.width);
		} else {
			minX = maxX;
		}

		// The current offset is clamped into the new bounds so a shrunken table does not stay
		// scrolled past its edge.
		if (scrollX > maxX) {
			scrollX = maxX;
		} else if (scrollX < minX) {
			scrollX = minX;
		}

		postInvalidate();
	}

	/** 显示副头 */
	public void showSubHeader() {
		// Takes effect at the next setRect; the sub-header band cannot be turned off again.
		hasSubHeader = true;
	}

	public void setItemNum(int num) {
		this.itemNum = num;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	/**
	 * Paging applies only to non-scrollable tables: more rows after endId (0-based) or any before
	 * beginId enable loading. Each enabled side widens the scroll range by one row so the loading
	 * row can be pulled into view, e.g. endId 49 with allLength 200 lowers minY by one row.
	 */
	public void updateLoadFlags() {
		canLoadNext = false;
		canLoadPrev = false;
		if (!scrollable) {
			if (endId < allLength - 1) {
				canLoadNext = true;
			}
			if (beginId > 0) {
				canLoadPrev = true;
			}
		}

		if (canLoadNext) {
			minY -= rowHeight;
		}
		if (canLoadPrev) {
			maxY += rowHeight;
		}

		updateRange();
	}

	// 重绘Table界面
	@Override
	public void dispatchDraw(Canvas canvas) {
		// Draw order matters: background, then header and name column, then for kinds 0 and 2 the
		// info band, cells and sub-header over them. computeScroll runs last so an active fling
		// moves on one step and posts the next frame.
		super.dispatchDraw(canvas);
		if (headBgResId != 0) {
			headerBg.setBounds(new Rect(0, 0, width, height));
			headerBg.draw(canvas);
		}
		drawRows(canvas);

		if (kind == 0 || kind == 2) {
			drawConnectInfo(canvas);
			drawDataCells(canvas);
			drawFooter(canvas);
			computeScroll();
		}
	}

	/** 绘制副头 */
	public void drawFooter(Canvas canvas) {
		// Draws the sub-header band: the first value sits in the name column, the rest scroll with
		// scrollX like data cells, and the last value (the code kept as regionCode) is never
		// drawn.
		if (subHeaderRect == null || regionData == null) {
			return;
		}

		if (width == 0 || height == 0) {
			return;
		}

		canvas.save();
		// A pressed sub-header is highlighted; drawRows hides the row highlight while this flag is
		// set.
		if (subHeaderPressed) {
			RectF rf = new RectF(left, subHeaderRect.getY(), width, subHeaderRect.getY() + subHeaderRect.getHeight());
			highlightPatch.draw(canvas, rf);
		}

		int sx = left + headWidth;
		int ex = left + width;
		int sy = subHeaderRect.getY();
		int ey = sy + subHeaderRect.getHeight();

		drawCellText(canvas, regionData[0], left, sy, headWidth, 1, regionColors[0]);

		// Clipping keeps the scrolled values from being drawn over the frozen first value.
		canvas.clipRect(new Rect(sx, sy, ex, ey));

		for (int i = 1; i < regionData.length; i++) {
			if (i >= regionData.length - 1) {
				break;
			}

			String text = regionData[i];
			int color = regionColors[i];
			int x = left + scrollX;
			int y = sy;

			drawCellText(canvas, text, x + headWidth + cellWidth * (i - 1), y, cellWidth, 1, color);
		}

		canvas.restore();
		// mainPaint is shared, so the stroke is widened only for this separator and set back to 1.
		BitmapLoader.mainPaint.setStrokeWidth(2);
		BitmapLoader.drawSlantLine(left, ey, width, ey, Color.GRAY, canvas);
		BitmapLoader.mainPaint.setStrokeWidth(1);
	}

	/** 绘制多行数据 */
	public void drawRows(Canvas canvas) {
		// Draws the header row, the highlight of the selected row, and the frozen name column with
		// its row dividers; data cells are drawn later by drawDataCells.
		if (width == 0 || height == 0) {
			return;
		}

		if (headers == null) {
			return;
		}

		int startX = scrollX;
		int startY = scrollY;

		if (kind == 0 || kind == 2) {
			if (rows != null) {
				if (!subHeaderPressed) {
					// selectedRow is 1-based and 0 means none; row 3 with 60 px rows and scrollY
					// -30 puts the band 90 px under the data area top.
					if (rowCount > 0 && selectedRow > 0 && selectedRow <= rows.size()) {
						int l = (rowHeight * (selectedRow - 1)) + startY;
						RectF rf = new RectF(left, dataRect.getY() + l, width, dataRect.getY() + l + rowHeight);
						highlightPatch.draw(canvas, rf);
					}
				}
			}
		} else if (kind == 2) {
			BitmapLoader.fillRect(left, top, width, height, Color.BLACK, canvas);
		}

		rowBg.setBounds(headHitRect);
		rowBg.draw(canvas);

		int hs = headTextSize;
		int x1 = headWidth;
		int x2 = headWidth + width;
		int y1 = top;
		int y2 = top + headerHeight;

		textPaint.setTextSize(hs);
		if (kind != 1) {
			canvas.save();
			canvas.clipRect(new Rect(x1, y1, x2, y2));

			String s;
			textPaint.setFakeBoldText(false);
			// Header 0 belongs to the name column and is not drawn here; the loop starts at the
			// first column still partly visible. In two-row mode without an order, the last
			// header, for the code column, is skipped.
			for (int i = firstCol + 1; i < headers.length; i++) {
				if (hasTwoRow && rowOrder == null) {
					if (i >= headers.length - 1) {
						break;
					}
				}

				if (i >= headers.length) {
					break;
				}

				// rowOrder maps a displayed column to a data column, and orderCount caps how many
				// columns are shown.
				if (rowOrder != null) {
					if (i >= orderCount) {
						break;
					}
					s = headers[rowOrder[i]];
				} else {
					s = headers[i];
				}
				// Each title is centered in its cell: with headWidth 90, cellWidth 90, no scroll
				// and a 40 px title, column 2 starts at 90+90+25 = 205.
				int x = left + startX + headWidth;
				int color = Color.WHITE;
				textPaint.setColor(color);
				int sw = BitmapLoader.measureTextWidth(s, textPaint);
				// The selected sortable column gets the pressed background and an arrow chosen by
				// turn; title and arrow are centered together as one block.
				if (selectedCol == i) {
					int index = selectedCol;
					if (rowOrder != null)
						index = rowOrder[selectedCol];
					if (canClick != null && canClick[index]) {
						RectF rf = new RectF(x + (selectedCol - 1) * cellWidth, top, x + (selectedCol - 1) * cellWidth + cellWidth, top + headerHeight);
						pressedPatch.draw(canvas, rf);
						x = x + cellWidth * (i - 1) + ((cellWidth - sw - zfpxArrow.getWidth() - 2) >> 1);
						if (turn == 0) {
							BitmapLoader.drawBitmap(zfpxArrow, x + sw + 2, top + ((headerHeight - zfpxArrow.getHeight()) >> 1), canvas);
						} else {
							BitmapLoader.drawBitmap(dfpxArrow, x + sw + 2, top + ((headerHeight - dfpxArrow.getHeight()) >> 1), canvas);
						}
					} else {
						x = x + cellWidth * (i - 1) + ((cellWidth - sw) >> 1);
					}
				} else {
					x = x + cellWidth * (i - 1) + ((cellWidth - sw) >> 1);
				}

				// Sortable columns get a small orange corner triangle, a quarter of the cell wide
				// and a sixth of the header high.
				if (canClick != null && canClick[rowOrder != null ? rowOrder[i] : i]) {
					BitmapLoader.mainPaint.setColor(0xfffbb558);
					int px1 = x, py1 = top + 1, px2 = x + (cellWidth >> 2), py2 = top + 1, px3 = x, py3 = top + 1 + (headerHeight / 6);
					BitmapLoader.fillTriangle(px1, py1, px2, py2, px3, py3, canvas);
				}
				// Titles of 9 or more characters are drawn left-aligned from 2 px before the cell,
				// one size smaller, instead of centered.
				if (s.length() >= 9) {
					int k = left + startX + headWidth + cellWidth * (i - 1) - 2;
					textPaint.setTextSize(hs - 1);
					BitmapLoader.drawText(s, k, top + ((headerHeight - hs) >> 1), Paint.Align.LEFT, canvas, textPaint);
					textPaint.setTextSize(hs);
				} else
					BitmapLoader.drawText(s, x, top + ((headerHeight - hs) >> 1), Paint.Align.LEFT, canvas, textPaint);
			}

			canvas.restore();
		}

		textPaint.setFakeBoldText(false);
		textPaint.setColor(Color.WHITE);
		String s = null;
		// Kinds 1 and 2 draw a pressed tab over the name column with a triangle before the name:
		// pointing right in kind 1 and down in kind 2. With hs 18 the triangle is 10 px, and
		// triangle, gap and text are centered in headWidth+8.
		if (kind == 1) {
			RectF rf = new RectF(left, top, left + headWidth + 8, top + headerHeight);
			pressedPatch.draw(canvas, rf);
			s = stockName;
			int x = left;
			int y = top;

			int tx = headWidth + 8;
			int ty = top;

			int dy = hs * 5 / 9;
			int dx = x + ((tx - 2 - dy - BitmapLoader.measureTextWidth(s, textPaint)) >> 1);
			int dw = hs * 5 / 9;

			BitmapLoader.mainPaint.setColor(0xffff9c00);
			BitmapLoader.fillTriangle(dx, y + ((rowHeight - dw) >> 1), dx, y + ((rowHeight - dw) >> 1) + dw, dx + dw, y + ((rowHeight - dw) >> 1) + (dw >> 1),
					canvas);

			BitmapLoader.drawText(s, dx + 2 + dw, ty + ((headerHeight - hs) >> 1), Paint.Align.LEFT, canvas, textPaint);
		} else if (kind == 2) {
			RectF rf = new RectF(left, top, left + headWidth + 8, top + headerHeight);
			pressedPatch.draw(canvas, rf);
			s = stockName;
			int x = left;
			int y = top;

			int tx = headWidth + 8;
			int ty = top;

			int dy = hs * 5 / 9;
			int dx = x + ((tx - 2 - dy - BitmapLoader.measureTextWidth(s, textPaint)) >> 1);
			int dw = hs * 5 / 9;

			BitmapLoader.mainPaint.setColor(0xffff9c00);
			BitmapLoader.fillTriangle(dx, y + ((rowHeight - dw) >> 1), dx + dw, y + ((rowHeight - dw) >> 1), dx + (dw >> 1), y + ((rowHeight - dw) >> 1) + dw,
					canvas);

			BitmapLoader.drawText(s, dx + 2 + dw, ty + ((headerHeight - hs) >> 1), Paint.Align.LEFT, canvas, textPaint);
		} else {
			// In kind 0 the name title is simply centered over the name column.
			s = stockName;
			int x = left + headWidth / 2;
			int y = top + ((headerHeight - hs) >> 1);
			BitmapLoader.drawText(s, x, y, Paint.Align.CENTER, canvas, textPaint);
		}

		if (rows == null) {
			return;
		}

		if (rows.size() == 0) {
			return;
		}

		// Kind 1 shows only the header, so no rows are drawn.
		if (kind == 1) {
			return;
		}

		int x = left;
		int x_1 = left + headWidth;
		int y = dataRect.getY();
		y2 = top + height;
		canvas.save();
		canvas.clipRect(new Rect(x, y, x_1, y2));

		String stockCode = null;
		String first = null;
		String first_1 = null;
		int firstColor = Color.WHITE;

		// lastRow can pass the loaded rows (the loading row), so it is clamped to the last real
		// row.
		int temp = lastRow;
		if (lastRow > rowCount - 1) {
			temp = rowCount - 1;
		}
		for (int i = firstRow; i <= temp; i++) {
			if (i >= rowCount) {
				break;
			}
			String[] datas = rows.elementAt(i);
			if (datas.length <= 0) {
				continue;
			}
			first = datas[0];
			firstColor = colors.elementAt(i)[0];
			// Names are cut one character at a time while too wide and longer than the limit (8 in
			// compact mode, else showNameLength); a cut name then loses one more character and
			// gets "..".
			int len = compactHeader ? 8 : showNameLength;
			boolean subed = false;
			while (BitmapLoader.measureTextWidth(first, GlobalState.counterG) > headWidth && first.length() > len) {
				first = first.substring(0, first.length() - 1);
				subed = true;
			}
			if (subed)
				first = first.substring(0, first.length() - 1) + "..";
			// In two-row mode a name whose color is white gets a trailing "*".
			if (firstColor == Color.WHITE && hasTwoRow) {
				first += "*";
			}
			y = dataRect.getY();
			// The last cell, the code, goes under the name; the raw code from codes decides
			// whether the HK icon is drawn.
			first_1 = rows.elementAt(i)[columnCount - 1];
			stockCode = codes.elementAt(i);
			// With showIds the name is drawn on one line and the two-line cell moves to the first
			// data column.
			if (hasTwoRow && !showIds) {
				x = left;
				drawTwoRowCell(canvas, first, first_1, x, y + startY + rowHeight * i, headWidth, 1, firstColor, 0xffededed, stockCode);
			} else {
				drawCellText(canvas, first, left, y + startY + rowHeight * i, headWidth, 1, firstColor);
			}
		}

		canvas.restore();

		// Dividers span the full width under each visible row, so the clip is widened beyond the
		// name column.
		x_1 = left + width;
		canvas.save();
		canvas.clipRect(new Rect(x, y, x_1, y2));

		for (int i = firstRow; i <= temp; i++) {
			if (temp < 0) {
				break;
			}

			BitmapLoader.drawSlantLine(left, y + startY + rowHeight * (i + 1), width, y + startY + rowHeight * (i + 1), Color.DKGRAY, canvas);
		}

		canvas.restore();
	}

	/** 绘制2989数据 */
	public void drawConnectInfo(Canvas canvas) {
		// infoRect exists only after setRect ran with the band on, which is the same flag checked
		// here.
		if (!showConnectLimitInfo) {
			return;
		}

		if (width == 0 || height == 0) {
			return;
		}

		if (response == null)
			return;

		canvas.save();

		BitmapLoader.fillRect(infoRect.x, infoRect.y, infoRect.width, infoRect.height, Color.DKGRAY, canvas);

		int textSize = GlobalState.counterH;
		textPaint.setFakeBoldText(false);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);

		// Five label/value pairs: the first three across thirds of the upper half, the last two
		// across halves of the lower half; the values come from the packet fields in this order.
		String[] names = { "时间", "买入价(汇率)", "卖出价(汇率)", "初始化额度", "当前额度" };
		String[] values = { response.volume, response.symbol, response.marketCode, response.turnover, response.netAmount };
		int x = GlobalState.counterG / 2;
		int y = infoRect.y + (GlobalState.counterG / 2) / 2;
		int dx = infoRect.width / 3;
		for (int i = 0; i < 3; i++) {
			int tx = x + dx * i;
			BitmapLoader.drawText(names[i], tx, y, Paint.Align.LEFT, canvas, textPaint);
			// A value starts after its label at label length * text size + 10, then 20 px further
			// left for the 2nd and 3rd; a 7-character label at size 16 puts it 102 px in.
			tx = tx + (names[i].length() * textSize + 10);
			if (i != 0) {
				tx = tx - 20;
			}
			BitmapLoader.drawText(values[i], tx, y, Paint.Align.LEFT, canvas, textPaint);
		}

		y += (infoRect.height / 2);
		x = GlobalState.counterG / 2;
		dx = infoRect.width / 2;
		for (int i = 3; i < 5; i++) {
			BitmapLoader.drawText(names[i], x, y, Paint.Align.LEFT, canvas, textPaint);
			BitmapLoader.drawText(values[i], names[i].length() * textSize + x + 10, y, Paint.Align.LEFT, canvas, textPaint);
			x += dx;
		}

		canvas.restore();
	}

	/** 绘制行内数据 */
	public void drawDataCells(Canvas canvas) {
		// Draws the visible data cells, then the loading row and the column scroll arrows.
		if (rows == null || rows.size() == 0) {
			return;
		}

		if (width == 0 || height == 0) {
			return;
		}

		canvas.save();
		// The clip keeps cells out of the header and off the frozen name column.
		canvas.clipRect(new Rect(headWidth, dataRect.getY(), headWidth + width, top + height));
		int startX;
		int startY;
		startX = scrollX;
		startY = scrollY;
		int hs = GlobalState.counterG;
		textPaint.setTextSize(hs);
		// Only visible columns are drawn; the limit is orderCount, or one less in two-row mode
		// without an order, as the code column is not a cell.
		for (int i = firstCol + 1; i <= lastCol; i++) {
			if (i == 0) {
				continue;
			}

			if (hasTwoRow && (rowOrder == null)) {
				if (i >= orderCount - 1) {
					break;
				}
			} else {
				if (i >= orderCount) {
					break;
				}
			}
			for (int j = firstRow; j <= lastRow; j++) {
				if (j >= rowCount) {
					break;
				}
				if (rows.elementAt(j).length <= 0) {
					continue;
				}
				int x = left + startX + headWidth;
				int y = dataRect.getY();
				String s = null;
				int color = Color.WHITE;

				if (rowOrder != null) {
					s = rows.elementAt(j)[rowOrder[i]];
					color = colors.elementAt(j)[rowOrder[i]];
				} else {
					s = rows.elementAt(j)[i];
					color = colors.elementAt(j)[i];
				}

				// With showIds and two-row mode, column 1 shows the value above the stock code.
				if (showIds && hasTwoRow && i == 1) {
					String topValue = rows.elementAt(j)[columnCount - 1];
					String stockCode = codes.elementAt(j);
					drawTwoRowCell(canvas, s, topValue, x + cellWidth * (i - 1), y + startY + rowHeight * j, cellWidth, 1, color, 0xffededed, stockCode);
				} else {
					drawCellText(canvas, s, x + cellWidth * (i - 1), y + startY + rowHeight * j, cellWidth, 1, color);
				}
			}
		}

		canvas.restore();

		// 判断加载更多功能
		int x = left;
		int y = dataRect.getY();
		int headX = left;
		// While a page load is running, a loading row is drawn under the last row when paging
		// forward, or above the first when the table is pulled down past its top, with a yellow
		// line.
		if (loadingFlag) {
			if (canLoadNext && lastRow >= rowCount) {
				drawLoading(canvas, headX, y + startY + rowHeight * rowCount);
				BitmapLoader.drawSlantLine(x, y + startY + rowHeight * (rowCount + 1), width, y + startY + rowHeight * (rowCount + 1), Color.YELLOW, canvas);
			}
			if (canLoadPrev && (scrollY > 0) && firstRow == 0) {
				drawLoading(canvas, headX, y + startY - rowHeight);
				BitmapLoader.drawSlantLine(x, y + startY, width, y + startY, Color.YELLOW, canvas);
			}
		}

		// A right arrow shows while columns remain past the right edge, a left arrow once the
		// first data column has scrolled away.
		if (hasTwoRow && (rowOrder == null)) {
			if (lastCol < orderCount - 2) {
				drawScrollIndicator(1, left + width - arrowWidth, top + 1, arrowWidth, arrowHeight, canvas);
			}
		} else {
			if (lastCol < orderCount - 1) {
				drawScrollIndicator(1, left + width - arrowWidth, top + 1, arrowWidth, arrowHeight, canvas);
			}
		}
		if (firstCol > 0) {
			drawScrollIndicator(0, left + headWidth + 1, top + 1, arrowWidth, arrowHeight, canvas);
		}
	}

	/**
	 * <p>
	 * Description:移动提示图标
	 * </p>
	 * 
	 * @param orientation
	 *            移动方向
	 * @param x
	 *            提示图标X坐标
	 * @param y
	 *            提示图标Y坐标
	 * @param width
	 *            提示图标宽度
	 * @param height
	 *            提示图标高度
	 * @param canvas
	 *            画布
	 */
	private void drawScrollIndicator(int orientation, int x, int y, int width, int height, Canvas canvas) {
		// Orientation 0 draws a triangle with its apex on the left; any other value puts the apex
		// on the right.
		if (orientation == 0) {
			int cy = y + height / 2;
			int x2 = x + width;

			BitmapLoader.mainPaint.setColor(Color.CYAN);
			BitmapLoader.fillTriangle(x + 1, cy, x2, y + 1, x2, y + height - 1, canvas);
		} else {
			int cy = height / 2 + y;
			BitmapLoader.mainPaint.setColor(Color.CYAN);
			BitmapLoader.fillTriangle(x + width - 1, cy, x + 1, y + 1, x + 1, y + height - 1, canvas);
		}
	}

	/** 绘制单行内容 */
	private void drawCellText(Canvas canvas, String text, int x, int y, int width, int align, int color) {
		// align 1 centers in width, 8 right-aligns at x+width, anything else left-aligns at x.
		// Text is lowered by (rowHeight - counterG)/2, 20 px for a 60 px row at size 20. The paint
		// is left bold for the next caller.
		if (text == null) {
			return;
		}

		textPaint.setFakeBoldText(true);
		textPaint.setColor(color);

		if (align == 1) {
			x += (width / 2);

			y += ((rowHeight - GlobalState.counterG) / 2);
			BitmapLoader.drawText(text, x, y, Paint.Align.CENTER, canvas, textPaint);
		} else if (align == 8) {
			x += width;
			y += ((rowHeight - GlobalState.counterG) / 2);
			BitmapLoader.drawText(text, x, y, Paint.Align.RIGHT, canvas, textPaint);
		} else {
			y += ((rowHeight - GlobalState.counterG) / 2);
			BitmapLoader.drawText(text, x, y, Paint.Align.LEFT, canvas, textPaint);
		}
	}

	/** 绘制上下两行内容 */
	private void drawTwoRowCell(Canvas canvas, String topValue, String bottomValue, int x, int y, int width, int align, int color, int topColor,
			String stockCode) {
		// The upper line is drawn 4 px below the row top with the plain paint, the lower one at
		// rowHeight - 4 - counterC with the bold paint in topColor.
		if (topValue == null || bottomValue == null) {
			return;
		}

		textPaint.setFakeBoldText(false);
		textPaint.setColor(color);
		boldPaint.setColor(topColor);

		int cx = x + width / 2;
		BitmapLoader.drawText(topValue, cx, y + 4, Paint.Align.CENTER, canvas, textPaint);
		int top_top = y + rowHeight - 4 - GlobalState.counterC;

		// The icon is placed by headWidth, not by x, so it always sits at the right edge of the
		// name column.
		if (showHkIcon && stockCode != null && stockCode.startsWith("HK")) {
			BitmapLoader.drawBitmap(hkIcon, headWidth - hkIcon.getWidth() - 2, top_top + 2, canvas);
		}

		BitmapLoader.drawText(bottomValue, cx, top_top, Paint.Align.CENTER, canvas, boldPaint);
	}

	/**
	 * Advances 30 degrees per loading frame, so one turn takes 12 frames.
	 */
	int spinAngle = 0;

	/** 绘制加载更多提示 */
	private void drawLoading(Canvas canvas, int x, int y) {
		// The text goes right of the spinner; the spinner surface is cleared and redrawn rotated
		// about its center before being copied to the canvas.
		canvas.save();

		textPaint.setColor(Color.WHITE);
		BitmapLoader.drawText("载入中...", loadingBitmap.getWidth() + x, y + ((rowHeight - GlobalState.counterG) >> 1), Paint.Align.LEFT, canvas, textPaint);

		spinBitmap.eraseColor(Color.TRANSPARENT);
		spinCanvas.save();
		spinCanvas.rotate(spinAngle, spinBitmap.getWidth() / 2, spinBitmap.getHeight() / 2);
		spinAngle = (spinAngle + 30) % 360;
		spinCanvas.drawBitmap(loadingBitmap, 0, 0, bitmapPaint);
		spinCanvas.restore();

		canvas.drawBitmap(spinBitmap, x, y, bitmapPaint);

		canvas.restore();
	}

	/**
	 * Scales the time argument inside flingCurve.
	 */
	private float decay;

	/**
	 * Unit direction of the current fling, set by fling; the default is straight down.
	 */
	private float dirX = 0.0f;
	private float dirY = 1.0f;
	// 开始速度值
	private float startVelocity;

	/**
	 * Below 1 the curve is y - 1 + e^-y (0.5 gives 0.1065); from 1 on it rises from 1/e toward 1
	 * as 1/e + (1 - 1/e)(1 - e^(1-y)). Both parts give 1/e at y = 1, so the curve is continuous,
	 * and it is scaled by flingScale.
	 */
	private float flingCurve(float x) {
		float y;
		// 1/e
		final float START_TENSION = 0.36787945f;

		y = x * decay;
		if (y < 1.0f) {
			y -= 1.0f - (float) Math.exp(-y);
		} else {
			y = (float) Math.exp(1.0f - y);
			y = (1.0f - y) * (1.0f - START_TENSION) + START_TENSION;
		}
		return y * flingScale;
	}

	/**
	 * Speed falls linearly from the start speed: with start 1000, friction 2000 and 500 ms gone
	 * this gives 1000 - 500 = 500.
	 */
	public float getCurrVelocity() {
		return startVelocity - friction * elapsedTime() / 2000.0f;
	}

	private float flingScale;
	private int duration;

	public final int getDuration() {
		return duration;
	}

	public final int getFinalX() {
		return finalX;
	}

	public final int getFinalY() {
		return finalY;
	}

	public final int getCurrX() {
		return currX;
	}

	public final int getCurrY() {
		return currY;
	}

	public final int getStartX() {
		return startX;
	}

	public final int getStartY() {
		return startY;
	}

	/**
	 * Moves the current position one step and returns true while animating, including the frame
	 * that finishes; false only once finished is already set. Mode 0 follows flingCurve toward
	 * deltaX/deltaY, mode 1 is a decelerating fling, mode 2 holds still.
	 */
	public boolean advanceScroll() {
		if (finished) {
			return false;
		}

		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
		if (timePassed < duration) {
			switch (scrollMode) {
			case 0:
				float sc = flingCurve(timePassed * timeScale);
				currX = startX + Math.round(sc * deltaX);
				currY = startY + Math.round(sc * deltaY);
				break;
			case 1:
				// A fling stops at once when it hits the bound in its own direction; vertical
				// stops also show the range toast.
				if (scrollX >= maxX && scrollDirection == dirRight) {
					scrollX = maxX;
					updateRange();
					finishAnimation();
					return false;
				} else if (scrollX <= minX && scrollDirection == dirLeft) {
					scrollX = minX;
					updateRange();
					finishAnimation();
					return false;
				}

				if (scrollY <= minY && scrollDirection == dirUp) {
					scrollY = minY;
					updateRange();
					finishAnimation();
					updateCountText();
					return false;
				} else if (scrollY >= maxY && scrollDirection == dirDown) {
					scrollY = maxY;
					updateRange();
					finishAnimation();
					updateCountText();
					return false;
				}

				float time = timePassed / 1000f;
				// Travel is v*t - f*t²/2: 2000 px/s with friction 4000 after 0.25 s gives 500 -
				// 125 = 375 px, then clamped to the bounds.
				float distance = (startVelocity * time) - (friction * time * time) / 2.0f;

				currX = startX + Math.round(distance * dirX);
				currX = Math.min(currX, maxX);
				currX = Math.max(currX, minX);

				currY = startY + Math.round(distance * dirY);
				currY = Math.min(currY, maxY);
				currY = Math.max(currY, minY);
				break;
			case 2:
				break;
			}
		} else {
			// When time runs out the position snaps to the precomputed end, and vertical movements
			// report the shown range.
			if (scrollDirection == dirDown || scrollDirection == dirUp) {
				updateCountText();
			}
			currX = finalX;
			currY = finalY;
			finished = true;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs from dispatchDraw; postInvalidate makes the next draw call it again, so the
		// animation loops until advanceScroll returns false.
		if (advanceScroll()) {
			int tempX = scrollX;
			int tempY = scrollY;
			int x = getCurrX();
			int y = getCurrY();

			if (x != tempX || y != tempY) {
				scrollX = x;
				scrollY = y;
				updateRange();
			}

			postInvalidate();
		}
	}

	/** 最大PageFling值 */
	private int maxFling;
	/** 最小PageFling值 */
	private int minFling;
	/**
	 * Time base of the current animation, from AnimationUtils, also used by elapsedTime.
	 */
	private long startTime;
	private int finalX;
	private int finalY;
	private int startX;
	private int startY;
	/** 滚动最小偏移 */
	private int minX;
	/** 滚动最大偏移 */
	private int maxX;
	/** 滚动最小偏移 */
	private int minY;
	/** 滚动最大偏移 */
	private int maxY;
	// 滚动模式：0:水平Scroll和竖直Scroll,1:二维Fling,2:Drag or Idle
	private int scrollMode;
	/** 横向滚动偏移 */
	protected int scrollX;
	/** 纵向滚动偏移 */
	protected int scrollY;
	private int currX;
	private int currY;
	private float timeScale;
	private float deltaX;
	private float deltaY;
	/**
	 * One of dirUp, dirDown, dirLeft or dirRight, or 0 when there is no movement; updateRange uses
	 * it to decide which page to request.
	 */
	private int scrollDirection;
	private int dirUp = 1;
	private int dirDown = 2;
	private int dirLeft = 3;
	private int dirRight = 4;
	private boolean finished;
	/**
	 * Deceleration in px/s², fixed at construction; with scroll friction 0.015 and density 2 it is
	 * about 1853.
	 */
	private final float friction;

	/**
	 * The larger velocity component picks the direction, and ties go vertical. The fling lasts
	 * until speed reaches zero, 1000*v/f ms, and covers v²/(2f): 2000 px/s with friction 2000
	 * gives 1000 ms and 1000 px, with the end point clamped to the bounds.
	 */
	public void fling(int x, int y, int xVel, int yVel) {
		scrollMode = 1;
		finished = false;

		float velocity = (float) Math.hypot(xVel, yVel);

		if (Math.abs(xVel) > Math.abs(yVel)) {
			if (xVel < 0) {
				scrollDirection = dirLeft;
			} else {
				scrollDirection = dirRight;
			}
		} else {
			if (yVel < 0) {
				scrollDirection = dirUp;
			} else {
				scrollDirection = dirDown;
			}
		}

		startVelocity = velocity;
		duration = (int) (1000 * velocity / friction);

		startTime = AnimationUtils.currentAnimationTimeMillis();
		startX = x;
		startY = y;

		// A zero speed avoids dividing by zero; the duration is then 0, so the next step finishes
		// at once.
		dirX = velocity == 0 ? 1.0f : xVel / velocity;
		dirY = velocity == 0 ? 1.0f : yVel / velocity;

		int totalDistance = (int) (velocity * velocity / (2 * friction));

		finalX = startX + Math.round(totalDistance * dirX);
		finalX = Math.min(finalX, maxX);
		finalX = Math.max(finalX, minX);

		finalY = startY + Math.round(totalDistance * dirY);
		finalY = Math.min(finalY, maxY);
		finalY = Math.max(finalY, minY);
	}

	public void finishAnimation() {
		// Only the animation state is moved to its end; scrollX and scrollY are left to the
		// caller.
		currX = finalX;
		currY = finalY;
		finished = true;
		scrollDirection = 0;
	}

	public void setSuspend(boolean isSuspend) {
		// While suspended, touches are still fed to the velocity tracker but otherwise ignored.
		suspended = isSuspend;
	}

	private boolean suspended;

	public void resetPosition() {
		// Because finishAnimation clears the direction first, the following updateRange cannot
		// start a page load.
		finalX = 0;
		finalY = 0;
		scrollX = 0;
		scrollY = 0;
		finishAnimation();
		updateRange();
	}

	public void resetX() {
		finalX = 0;
		scrollX = 0;
		finishAnimation();
		updateRange();
	}

	public void resetY() {
		finalY = 0;
		scrollY = 0;
		finishAnimation();
		updateRange();
	}

	/** 清空数据 */
	public void clearData() {
		// Empties all four vectors and the paging indexes but keeps columnCount, content size and
		// bounds, since refreshData returns early with no rows.
		if (rows != null) {
			rows.removeAllElements();
			colors.removeAllElements();
			codes.removeAllElements();
			ids.removeAllElements();
			rowCount = 0;
			allLength = 0;
			beginId = 0;
			endId = 0;
			sendId = 0;
			postInvalidate();
		}
	}

	public int elapsedTime() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}

	public void setFinalX(int fx) {
		// deltaX drives mode-0 scrolling and is measured from the startX of the last fling.
		finalX = fx;
		deltaX = finalX - startX;
		finished = false;
	}

	public void setFinalY(int fy) {
		finalY = fy;
		deltaY = finalY - startY;
		finished = false;
	}

	@Override
	public void scrollTo(int x, int y) {
		// Replaces View.scrollTo: only the table's own offsets move, the View is not scrolled, and
		// no clamping is done here.
		if (scrollX != x || scrollY != y) {
			scrollMode = 0;
			scrollX = x;
			scrollY = y;
			updateRange();
		}
	}

	@Override
	public void scrollBy(int dx, int dy) {
		// Vertical movement decides first; with dy 0, a dx of 0 also counts as left.
		if (dy > 0) {
			scrollDirection = dirDown;
		} else if (dy < 0) {
			scrollDirection = dirUp;
		} else {
			if (dx > 0) {
				scrollDirection = dirRight;
			} else {
				scrollDirection = dirLeft;
			}
		}
		scrollTo(scrollX + dx, scrollY + dy);
	}

	// 是否正在拖拽
	private boolean dragging = false;
	private float downX, downY;
	private int touchSlop;
	private int arrowWidth;
	private int arrowHeight;

	/** 判断是继续按下，还是拖拽，touchSlop是拖拽偏移容差值 */
	public boolean shouldIntercept(MotionEvent ev) {
		// Once dragging, every move is intercepted. A move starts a drag after passing touchSlop
		// on its main axis, horizontally only in kind 0; a table that fits its height refuses
		// drags below its last row. A down press while a fling runs begins a drag at once.
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE) && dragging) {
			return true;
		}

		float x = ev.getX();
		float y = ev.getY();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (!((minY == maxY) && (y > (dataRect.getY() + contentHeight)))) {
				int xDiff = (int) Math.abs(x - downX);
				int yDiff = (int) Math.abs(y - downY);
				if (xDiff > yDiff) {
					if (kind == 0 && xDiff > touchSlop) {
						dragging = true;
					}
				} else if (xDiff <= yDiff && yDiff > touchSlop) {
					dragging = true;
				}
			} else {
				dragging = false;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			dragging = !isFinished();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		}

		return dragging;
	}

	/** 响应触屏事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Presses with edge flags are refused so the event goes elsewhere.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getEdgeFlags() != 0) {
				return false;
			}
		}

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker2.obtain();
		}
		// Movements are added before the bounds and suspend checks, so the velocity includes every
		// event.
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		// tableRect must already be set by setRect; touches outside it are consumed and ignored.
		if (!tableRect.contains((int) x, (int) y)) {
			return true;
		}

		if (suspended) {
			return true;
		}

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			shouldIntercept(event);
			// A press stops any running fling, and mode 2 marks it as a possible tap.
			if (!isFinished()) {
				finishAnimation();
			}
			scrollMode = 2;
			downX = x;
			downY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			if (shouldIntercept(event)) {
				// Deltas are taken from the previous move, since downX/downY are updated each
				// time.
				int dx = (int) (x - downX);
				int dy = (int) (y - downY);
				downX = x;
				downY = y;

				// Only the main axis moves; at a bound the offset is pinned to it, and any drag
				// clears the row selection.
				if (Math.abs(dx) >= Math.abs(dy)) {
					if (scrollX + dx >= maxX && dx >= 0) {
						scrollX = maxX;
						updateRange();
						scrollDirection = 0;
					} else if (scrollX + dx <= minX && dx < 0) {
						scrollX = minX;
						updateRange();
						scrollDirection = 0;
					} else {
						scrollBy(dx, 0);
					}
				} else {
					if (scrollY + dy >= maxY && dy >= 0) {
						scrollY = maxY;
						updateRange();
						scrollDirection = 0;
					} else if (scrollY + dy <= minY && dy < 0) {
						scrollY = minY;
						updateRange();
						scrollDirection = 0;
					} else {
						scrollBy(0, dy);
					}
				}
				selectedRow = 0;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				VelocityTracker2 velocityTracker = this.velocityTracker;
				// Velocity is in px/s, capped at maxFling; a fling starts on the main axis only
				// above minFling.
				velocityTracker.computeVelocity(1000, maxFling);

				int xVelocity = (int) velocityTracker.getXVelocity();
				int yVelocity = (int) velocityTracker.getYVelocity();

				if (Math.abs(xVelocity) > Math.abs(yVelocity)) {
					if ((Math.abs(xVelocity) > minFling)) {
						fling(scrollX, scrollY, xVelocity, 0);
					}
				} else {
					if ((Math.abs(yVelocity) > minFling)) {
						fling(scrollX, scrollY, 0, yVelocity);
					}
				}
				dragging = false;
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				selectedRow = 0;
				// When no fling started, a vertical drag reports the shown range right away
				// instead of at fling end.
				if (scrollMode != 1) {
					if (scrollDirection == dirDown || scrollDirection == dirUp) {
						updateCountText();
					}
				}
			} else if (scrollMode == 2) {
				x = event.getX();
				y = event.getY();
				handleClick((int) x, (int) y);
			}
			dragging = false;
			break;
		}

		postInvalidate();
		return true;
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * selectedRow is 1-based with 0 for none; the first/last fields hold the visible window from
	 * updateRange; selectedCol is a displayed column index.
	 */
	private int selectedRow = 0;
	private int firstRow = 0;
	private int lastRow = 0;
	private int firstCol = 0;
	private int lastCol = 0;
	private int selectedCol = 0;

	/** 处理点击事件(Row被点击) */
	public void handleClick(int x, int y) {
		// In kind 0 a header tap picks column ceil((x - scrollX - headWidth)/cellWidth): x 250,
		// scroll -100 and 90 px cells give 260/90 rounded up, column 3. A data tap picks row
		// ceil((y - top - scrollY)/rowHeight), so offset 130 with 60 px rows is row 3 and an
		// offset of 0 selects nothing.
		if (kind == 0) {
			if (headRect.contains(x, y)) {
				if (x > headWidth) {
					int startX = x - scrollX - headWidth;
					selectedCol = startX % cellWidth == 0 ? startX / cellWidth : startX / cellWidth + 1;
				} else {
					selectedCol = 0;
				}
				onHeadClicked();
				subHeaderPressed = false;
			} else if (subHeaderRect != null && subHeaderRect.contains(x, y)) {
				subHeaderPressed = true;
				manager.onRegionClicked();
			} else if (dataRect.contains(x, y)) {
				int i = y - dataRect.getY() - scrollY;
				if (i % rowHeight == 0) {
					selectedRow = i / rowHeight;
				} else {
					selectedRow = i / rowHeight + 1;
				}
				subHeaderPressed = false;

				manager.onRowClicked();
			}
		} else {
			// In kinds 1 and 2, a header tap left of cellWidth switches between them; only kind 2
			// takes row taps.
			if (headRect.contains(x, y)) {
				if (x <= cellWidth) {
					if (kind == 1)
						kind = 2;
					else
						kind = 1;
				}
				subHeaderPressed = false;
			} else if (kind == 2 && dataRect.contains(x, y)) {
				int i = y - dataRect.getY() - scrollY;
				if (i % rowHeight == 0) {
					selectedRow = i / rowHeight;
				} else {
					selectedRow = i / rowHeight + 1;
				}
				subHeaderPressed = false;

				manager.onRowClicked();
			}
		}
	}

	public void onHeadClicked() {
		// Column 0 and columns past orderCount are ignored; otherwise the data column index goes
		// to onSortChanged if it is sortable.
		if (canClick == null)
			return;
		if (selectedCol > 0 && selectedCol < orderCount) {
			int index = selectedCol;
			if (rowOrder != null)
				index = rowOrder[selectedCol];
			if (canClick[index]) {
				manager.onSortChanged(index);
			}
		}
	}

	/** 更新表格列和行范围 */
	public void updateRange() {
		// Turns the scroll offsets into the visible window. A pulled-down table (scrollY > 0)
		// starts at row 0. lastRow is ceil((height - scrollY)/rowHeight) - 1: height 1000, scrollY
		// -130 and 60 px rows give rows 2 to 18. cellWidth must not be zero.
		if (dataRect == null) {
			setRect(new ScreenRect(0, 0, GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight()));
		}

		if (scrollY > 0) {
			firstRow = 0;
		} else {
			firstRow = Math.abs(scrollY) / rowHeight;
		}
		lastRow = (dataRect.height - scrollY) % rowHeight == 0 ? ((dataRect.height - scrollY) / rowHeight - 1) : ((dataRect.height - scrollY) / rowHeight + 1 - 1);

		firstCol = Math.abs(scrollX) / cellWidth;
		if ((dataRect.width - scrollX) % cellWidth == 0) {
			lastCol = (dataRect.width - scrollX) / cellWidth - 1;
		} else {
			lastCol = (dataRect.width - scrollX) / cellWidth + 1 - 1;
		}

		// loadingFlag blocks repeat requests until setLoadingEnabled(false). Moving up past the
		// last loaded row asks for the next page (mode 3); pulling down past the top asks for the
		// previous one (mode 2). Either way the offset is pinned to the bound and the animation
		// stops.
		if (!loadingFlag) {
			if (canLoadNext && lastRow >= rowCount) {
				if (scrollDirection == dirUp) {
					loadingFlag = true;
					loadMode = 3;
					manager.onPageScroll(loadMode);
					scrollY = minY;
					finishAnimation();
					updateCountText();
				}
			} else if (canLoadPrev && ((scrollY > 0) && (firstRow == 0))) {
				if (scrollDirection == dirDown) {
					loadingFlag = true;
					loadMode = 2;
					manager.onPageScroll(loadMode);
					scrollY = maxY;
					finishAnimation();
					updateCountText();
				}
			}
		}
	}

	/** 更新表格数量显示文本 */
	public void updateCountText() {
		// Shows a 1-based range: beginId 100 with rows 2 to 18 gives 101 ~ 119. The end is capped
		// at allLength, and with no total everything reads 0.
		int sb = beginId + firstRow + 1;
		int se = beginId + lastRow + 1;

		if (se > allLength) {
			se = allLength;
		}
		if (allLength <= 0) {
			sb = 0;
			allLength = 0;
		}
		manager.showLongToast("当前显示:" + sb + " ~ " + se + " 总共: " + allLength);
	}

	/** D3数据 */
	private String[][][] d3Data;
	/**
	 * Only stored and returned; nothing in this class draws them.
	 */
	private int[][][] d3Color;
	private int d3Ids[];
	private String[] headers;
	/** 股票行和列的对应值 */
	private Vector<String[]> rows;
	/** 股票数据颜色 */
	private Vector<int[]> colors;
	/** 行Ids */
	private Vector<Integer> ids;
	/** 总的行数 */
	private int rowCount;
	/** 总的列数 */
	private int columnCount;

	/** 股票Code */
	private Vector<String> codes;

	/** 请求Code(项) */
	private String fieldCodes[];
	/** 总览数据 */
	private String[] regionData;
	/** 总览数据颜色 */
	private int[] regionColors;
	/** 回应股票code */
	private String regionCode;
	/**
	 * Pixel size of all columns and all loaded rows, from which refreshData and setRect derive the
	 * bounds.
	 */
	private int contentHeight;
	private int contentWidth;
	private boolean hasTwoRow = true;
	private boolean scrollable;
	private boolean showIds = false;
	/**
	 * Maps a displayed column to a data column; null means columns show in data order.
	 */
	private byte rowOrder[] = null;
	private boolean canClick[] = null;
	private int orderCount = 0;
	private String stockName = "股票名称";
	private Drawable headerBg = null;
	private Drawable rowBg = null;
	private Bitmap highlightBitmap = null, pressedBitmap = null, loadingBitmap = null;
	private NinePatch highlightPatch, pressedPatch;
	private Bitmap zfpxArrow = null;
	private Bitmap dfpxArrow = null;
	private Bitmap hkIcon = null;
	private boolean canLoadNext = false;
	private boolean canLoadPrev = false;
	private Bitmap spinBitmap = null;
	private Canvas spinCanvas = null;
	/**
	 * Number of rows in the last type-1 append; loadPrevPage and undoPageShift move scrollY by
	 * this many rows.
	 */
	private int addCount = 0;
	/**
	 * Total row count on the server side, against which the paging flags and range toast are
	 * checked.
	 */
	private int allLength = 0;
	private int loadMode = 3; // 3:向后加载，2：向前加载
	private boolean subHeaderPressed = false;
	private int headTextSize = GlobalState.counterG;
	private int showNameLength = 4;

	public int getDataLen() {
		return rowCount;
	}

	public void setAllLength(int length) {
		allLength = length;
	}

	public int getBeginId() {
		return beginId;
	}

	public int getSendId() {
		return sendId;
	}

	public int getEndId() {
		return endId;
	}

	public void loadPrevPage() {
		// When a forward page dropped rows from the front of the 50-row window, this scrolls down
		// by the added rows so the same rows stay in view; e.g. 20 rows shift scrollY by 1200 px
		// at a 60 px row.
		if (firstRow >= 50 - visibleRowCount) {
			scrollY += addCount * rowHeight;
			updateRange();
		}
	}

	public void undoPageShift() {
		// Exact reverse of the shift in loadPrevPage.
		scrollY -= addCount * rowHeight;
		updateRange();
	}

	public boolean hasMoreData() {
		// endId is the 0-based index of the last loaded row.
		return (endId < (allLength - 1));
	}

	/** 显示模式 */
	private int kind;
	private boolean hasSubHeader;
	/**
	 * Number of items setRect uses to split the width into cells.
	 */
	private int itemNum;
	/** 本地计算的beginId */
	private int beginId;
	/** 当前发送的beginId */
	private int sendId;
	/** 本地计算的endId */
	private int endId;
	/** 排序箭头方向(0:zfpx箭头，否则dfpx箭头) */
	private int turn;

	public void setSendId(int sendId) {
		// Index where the requested page starts; appendData derives beginId and endId from it.
		this.sendId = sendId;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	private Rect headHitRect = null;

	// 设置table的界面
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// When the width exceeds the height by 50 px or more, the name column widens to 8
		// characters (170 px at size 20) and names may keep 8 characters. The rect height comes
		// from GlobalState.tableRect rather than h.
		super.onSizeChanged(w, h, oldw, oldh);

		if (w >= h + 50) {
			headWidth = 8 * GlobalState.counterG + 10;
			compactHeader = true;
		} else {
			headWidth = showNameLength * GlobalState.counterG + 10;
			compactHeader = false;
		}

		if (hasTwoRow && (rowOrder == null)) {
			contentWidth = headWidth + cellWidth * (orderCount - 2);
		} else {
			contentWidth = headWidth + cellWidth * (orderCount - 1);
		}

		maxX = 0;

		setRect(new ScreenRect(0, 0, w, GlobalState.tableRect.getHeight()));

		// Bounds are set again after setRect so they use the new headWidth and the new width.
		if (contentWidth > width) {
			minX = left - (contentWidth - w);
		} else {
			minX = maxX;
		}

		if (scrollX > maxX) {
			scrollX = maxX;
		} else if (scrollX < minX) {
			scrollX = minX;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rect is rebuilt only when the layout changed; the redraw is requested every time.
		if (changed) {
			setRect(new ScreenRect(0, 0, r - l, b - t));
			width = r - l;
			height = b - t;
		}
		invalidate();
	}

	private boolean compactHeader;
	/**
	 * Last rect given to setRect; onTouchEvent tests touches against it.
	 */
	private ScreenRect tableRect;
	private Context context;
	private WindowsManager manager;
	private ScreenRect subHeaderRect;
	private ScreenRect infoRect;
	private ScreenRect dataRect;
	private ScreenRect headRect;
	private int width;
	private int height;
	/** 表格表头左边位置 */
	private int left;
	/** 表格表头顶端位置 */
	private int top;
	/** 股票名称列宽 */
	private int headWidth;
	/** 股票字段列宽 */
	private int cellWidth;
	/** 股票数据行高 */
	private int rowHeight;
	/** 股票名称行高 */
	private int headerHeight;
	private int subRowHeight;
	private int headBgResId;
	private int arrowResId;
	private Paint textPaint;
	private Paint boldPaint;
	private Paint bitmapPaint;
	/** 表格显示的最多记录数 */
	private int visibleRowCount;
	private VelocityTracker2 velocityTracker;
	/**
	 * True while a page request runs; it also decides whether the loading row is drawn.
	 */
	private boolean loadingFlag;

	/** 设置D3数据 */
	public void setD3Data(String[][][] D3Data, int D3Color[][][], int[] ids) {
		// Null input keeps the old data. Strings are copied three levels deep, keeping null
		// sub-arrays null, while colors and ids are stored by reference.
		if (D3Data == null)
			return;
		d3Data = new String[D3Data.length][][];
		for (int i = 0; i < D3Data.length; i++) {
			d3Data[i] = D3Data[i] == null ? null : new String[D3Data[i].length][];
			for (int j = 0; D3Data[i] != null && j < D3Data[i].length; j++) {
				d3Data[i][j] = D3Data[i][j] == null ? null : new String[D3Data[i][j].length];
				for (int k = 0; D3Data[i][j] != null && k < D3Data[i][j].length; k++) {
					d3Data[i][j][k] = D3Data[i][j][k];
				}
			}
		}
		this.d3Color = D3Color;
		this.d3Ids = ids;
	}

	/** 设置字段Codes(项) */
	public void setFields(String[] codes) {
		// Codes are matched to row columns by position, and type-1 appends reformat the matching
		// columns.
		this.fieldCodes = codes;
	}

	/** 设置总览数据 */
	public void setRegionData(String[] data, int[] colors) {
		if (data == null || data.length == 0) {
			return;
		}

		// The last element is taken as the code; the first is cut to fit cellWidth but not below 4
		// characters, changing the caller's array.
		regionCode = data[data.length - 1];
		while (BitmapLoader.measureTextWidth(data[0], GlobalState.counterG) > cellWidth && data[0].length() > 4) {
			data[0] = data[0].substring(0, data[0].length() - 1);
		}
		this.regionData = data;
		this.regionColors = colors;
	}

	/**
	 * When type is 1, rows are added at the end (loadMode 3) or inserted at the front (loadMode
	 * 2). Any other type replaces rows 0..n-1 in place, so those rows must already exist. Each
	 * row's last column holds the stock code.
	 */
	public void appendData(int type, String[][] strdata, int[][] colordata) {
		if (strdata == null || strdata.length == 0) {
			return;
		}
		int nSize = strdata.length;
		// Only non-scrollable tables trim to a 50-row window: forward loads drop addCount rows
		// from the front, backward loads from the end. With 50 rows and 20 new, temppos is 29 and
		// indices 49 to 30 go, 20 rows.
		if (type == 1 && !scrollable) {
			addCount = strdata.length;
			if (rowCount + addCount > 50) {
				if (loadMode == 3) {
					for (int i = 0; i < addCount; i++) {
						rows.removeElementAt(0);
						colors.removeElementAt(0);
						codes.removeElementAt(0);
					}
				} else if (loadMode == 2) {
					int temppos = (rowCount - 1 - addCount) > 0 ? (rowCount - 1 - addCount) : 0;
					for (int i = rowCount - 1; i > temppos; i--) {
						rows.removeElementAt(rows.size() - 1);
						colors.removeElementAt(colors.size() - 1);
						codes.removeElementAt(codes.size() - 1);
					}
				}
			}
		}
		for (int i = 0; i < strdata.length; i++) {
			// Null rows or rows with a null first cell are skipped and not counted in nSize.
			if (strdata[i] == null || strdata[i][0] == null) {
				nSize--;
				continue;
			}
			// The code is saved before its market prefix is stripped, so codes keeps the full code
			// and the row shows the stripped one.
			String stockCode = strdata[i][strdata[i].length - 1];
			if (showIds) {
			}
			if (strdata[i][strdata[i].length - 1].length() > 2) {
				strdata[i][strdata[i].length - 1] = UrlRouter.stripMarketPrefix(strdata[i][strdata[i].length - 1]);
			}
			if (type == 1 && fieldCodes != null) {
				for (int j = 0; j < fieldCodes.length; j++) {
					if (fieldCodes[j].equals("1026")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1026(strdata[i][j]);
					} else if (fieldCodes[j].equals("1028")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1028(strdata[i][j]);
					} else if (fieldCodes[j].equals("1214")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1214(strdata[i][j]);
					} else if (fieldCodes[j].equals("1193")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1193(strdata[i][j]);
					} else if (fieldCodes[j].equals("1021")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1021(strdata[i][j]);
					}
				}
			}
			// Backward loads insert at index i, keeping the incoming order at the front.
			if (type == 1) {
				if (loadMode == 3) {
					rows.add(strdata[i]);
					colors.add(colordata[i]);
					codes.add(stockCode);
				} else if (loadMode == 2) {
					rows.add(i, strdata[i]);
					colors.add(i, colordata[i]);
					codes.add(i, stockCode);
				}
			} else {
				rows.set(i, strdata[i]);
				colors.set(i, colordata[i]);
				codes.set(i, stockCode);
			}
		}
		// refreshData updates rowCount, which the index math below relies on.
		refreshData();
		// For forward loads: sendId 50 with 20 rows and 50 kept gives endId 69 and beginId 20. Any
		// other mode counts from sendId.
		if (type == 1) {
			if (loadMode == 3) {
				endId = sendId + nSize - 1;
				beginId = rowCount > 0 ? endId - rowCount + 1 : 0;
			} else {
				beginId = sendId;
				endId = beginId + rowCount - 1;
			}
		}
		// Runs after refreshData so the one-row widening applies to the fresh bounds.
		updateLoadFlags();
		postInvalidate();
	}

	/**
	 * Works as appendData but trims the 50-row window for every type-1 append and keeps ids in
	 * step; ids0 must be parallel to strdata.
	 */
	public void appendDataWithIds(int type, String[][] strdata, int[][] colordata, int ids0[]) {
		if (strdata == null || strdata.length == 0) {
			return;
		}
		int nSize = strdata.length;
		if (type == 1) {
			addCount = strdata.length;
			if (rowCount + addCount > 50) {
				if (loadMode == 3) {
					for (int i = 0; i < addCount; i++) {
						rows.removeElementAt(0);
						colors.removeElementAt(0);
						codes.removeElementAt(0);
						this.ids.removeElementAt(0);
					}
				} else if (loadMode == 2) {
					int temppos = (rowCount - 1 - addCount) > 0 ? (rowCount - 1 - addCount) : 0;
					for (int i = rowCount - 1; i > temppos; i--) {
						rows.removeElementAt(rows.size() - 1);
						colors.removeElementAt(colors.size() - 1);
						codes.removeElementAt(codes.size() - 1);
						this.ids.removeElementAt(this.ids.size() - 1);
					}
				}
			}
		}
		for (int i = 0; i < strdata.length; i++) {
			if (strdata[i] == null || strdata[i][0] == null) {
				nSize--;
				continue;
			}
			// The code column index is taken from the first row's length, so every row must match
			// it.
			String stockCode = strdata[i][strdata[0].length - 1];
			if (strdata[i][strdata[0].length - 1].length() > 2) {
				strdata[i][strdata[0].length - 1] = UrlRouter.stripMarketPrefix(strdata[i][strdata[0].length - 1]);
			}
			if (type == 1 && fieldCodes != null) {
				for (int j = 0; j < fieldCodes.length; j++) {
					if (fieldCodes[j].equals("1026")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1026(strdata[i][j]);
					} else if (fieldCodes[j].equals("1028")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1028(strdata[i][j]);
					} else if (fieldCodes[j].equals("1214")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1214(strdata[i][j]);
					} else if (fieldCodes[j].equals("1193")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1193(strdata[i][j]);
					} else if (fieldCodes[j].equals("1021")) {
						if (j < strdata[i].length)
							strdata[i][j] = TradeSession.formatField1021(strdata[i][j]);
					}
				}
			}
			if (type == 1) {
				if (loadMode == 3) {
					rows.add(strdata[i]);
					colors.add(colordata[i]);
					codes.add(stockCode);
					this.ids.add(ids0[i]);
				} else if (loadMode == 2) {
					rows.add(i, strdata[i]);
					colors.add(i, colordata[i]);
					codes.add(i, stockCode);
					this.ids.add(i, ids0[i]);
				}
			} else {
				rows.set(i, strdata[i]);
				colors.set(i, colordata[i]);
				codes.set(i, stockCode);
				this.ids.set(i, ids0[i]);
			}
		}
		refreshData();
		if (type == 1) {
			if (loadMode == 3) {
				endId = sendId + nSize - 1;
				beginId = rowCount > 0 ? endId - rowCount + 1 : 0;
			} else {
				beginId = sendId;
				endId = beginId + rowCount - 1;
			}
		}
		updateLoadFlags();
		postInvalidate();
	}

	/**
	 * The live vector is returned, not a copy.
	 */
	public Vector<String[]> getData() {
		return rows;
	}

	public String[][][] getD3Data() {
		return d3Data;
	}

	public int[][][] getD3Color() {
		return d3Color;
	}

	public int[] getD3Ids() {
		return d3Ids;
	}

	public Vector<String> getCode() {
		return codes;
	}

	/**
	 * Cells widen to the widest header only when a rect has already been set.
	 */
	public void setHeaders(String[] headers) {
		this.headers = headers;
		if (tableRect != null && this.headers != null) {
			for (int i = 0; i < this.headers.length; i++) {
				int w = BitmapLoader.measureTextWidth(this.headers[i], textPaint);
				if (cellWidth < w) {
					cellWidth = w;
				}
			}
		}
	}

	public void setHeadTextSize(int size) {
		this.headTextSize = size;
	}

	public void setHasTwoRow(boolean has) {
		this.hasTwoRow = has;
	}

	public void setMoreInfo(boolean more) {
	}

	public void setShowIds(boolean showIds) {
		this.showIds = showIds;
	}

	public void setScroll(boolean isScroll) {
		this.scrollable = isScroll;
	}

	/**
	 * count caps the displayed columns; refreshData resets orderCount only when no order is set.
	 */
	public void setRowOrder(byte[] order, int count) {
		this.rowOrder = order;
		this.orderCount = count;
	}

	public void setCanClick(boolean[] click) {
		this.canClick = click;
	}

	public void setStockName(String name) {
		// The name is cut to fit cellWidth, but not below 4 characters.
		while (BitmapLoader.measureTextWidth(name, GlobalState.counterG) > cellWidth && name.length() > 4) {
			name = name.substring(0, name.length() - 1);
		}
		this.stockName = name;
	}

	public String[] getHeaders() {
		return this.headers;
	}

	/** 设置显示类型 */
	public void setKind(int type) {
		// 0 shows the full table with horizontal dragging and sorting, 1 only the header, 2 the
		// rows with vertical dragging only.
		this.kind = type;
	}

	public void setLoadingEnabled(boolean enabled) {
		this.loadingFlag = enabled;
	}

	public Vector<int[]> getColors() {
		return colors;
	}

	/** 获得总览数据 */
	public String[] getRegionData() {
		return regionData;
	}

	public int getSelection() {
		// Returns -1 when no row is selected.
		return selectedRow - 1;
	}

	public void setHeadColum(int column) {
		selectedCol = column;
	}

	public void setHeadWidth(int headWidth) {
		// onSizeChanged sets headWidth again on the next size change.
		this.headWidth = headWidth;
	}

	public void setVisible(boolean visible) {

	}

	/** 获得总览股票Code */
	public String getRegionCode() {
		return regionCode;
	}

	public Vector<Integer> getIds() {
		return this.ids;
	}
}
