/*
 * Draws a scrollable grid of text rows on a canvas and lets the user select a row by touch or
 * D-pad. A header row sits on row 0, and column 0 of every data row is drawn as a fixed label. The
 * remaining columns scroll sideways through colOffset, and rows scroll through rowOffset. setHead
 * or setHeadAligned must run before drawing, because drawing reads head and colAligns. setData
 * fills data, rowLabels, rowTags and cellColors together, and the drawing, touch and key handlers
 * all read those arrays. When rows cannot scroll, vertical moves past the ends set action and call
 * windowsManager.handlePaging() to ask for another page.
 */
package com.android.dazhihui.classic.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.util.BitmapLoader;

public class DataTable extends BaseControlView{
	/**
	 * Area of the visible grid that accepts touches, rebuilt by layout().
	 */
	private ScreenRect hitArea = null;
	private String[] head = null;
	/**
	 * Cell texts indexed [row][column]; column 0 is shown as the row label.
	 */
	private String[][] data = null;
	private String[] rowLabels = null;
	/**
	 * Per-row code taken from the last input column; when it has a known two-letter prefix, the
	 * prefix is removed unless twoRow is set.
	 */
	private String[] rowTags = null;
	
	// alignment per column: 1 centre, 8 right, anything else left
	private int[] colAligns = null;
	/**
	 * Per-cell flag telling whether the text differs from the previous setData call; it is only
	 * rebuilt when the row count is unchanged.
	 */
	private boolean[][] cellChanged = null;
	/**
	 * Per-cell ARGB text colour; it must have at least as many rows and columns as the drawn part
	 * of data.
	 */
	private int[][] cellColors = null;
	
	private int colWidth = 0;
	private int rowHeight = 0;
	/**
	 * Includes the header row, so only visibleRows - 1 data rows fit on screen.
	 */
	private int visibleRows = 0;
	private int colOffset = 0;
	/**
	 * Index of the data row drawn directly under the header.
	 */
	private int rowOffset = 0;
	/**
	 * Screen row of the selection, counted from 1 because row 0 is the header; the data index is
	 * rowOffset + selRow - 1.
	 */
	private int selRow = 0;
	private int visibleCols = 2;
	private SliderHelper scrollBar = null;
	private ScreenRect scrollBarArea = null;
	private boolean rectSet = false;
	
	/**
	 * Width reserved at the right end of the header for the scroll arrow.
	 */
	private int arrowMargin = 6;
	private int arrowSize = 10;
	
	public DataTable(Context con){
		super(con);
		visibleCols = 3;
		// layout() divides the width by visibleCols, so the column count must be set before the
		// call.
		layout();
	}
	
	public DataTable(Context con, int cols){
		super(con);
		visibleCols = cols;
		layout();
	}
	
	public String[][] getData() {
		return data;
	}

	private boolean scrollable;
	private boolean moreInfo;
	/**
	 * 0 before any load, 1 while setData runs, 2 when done; the empty-list text is drawn only at
	 * 2.
	 */
	private int loadState;
	
	/**
	 * Computes cell sizes from the current rect and resets scroll position and selection, so
	 * calling it again discards the current scroll state.
	 */
	public void layout() {
		if(!rectSet) {
			setRect(GlobalState.tableRect);
		}
		
		// widest column that still lets visibleCols columns fit
		colWidth = width / visibleCols;
		for(;(width - colWidth * visibleCols) >= 0; ++colWidth);
		--colWidth;
		
		if(twoRow) {
			// Two-row mode gives each row room for the label plus the tag line drawn beneath it.
			rowHeight = GlobalState.cacheLimit+32;
			visibleRows = height / rowHeight;
		}
		else {
			rowHeight = height / (GlobalState.gridRows + 1);
			visibleRows = height / rowHeight;
		}
		
		colOffset = 0;
		rowOffset = 0;
		
		// Row 0 is the header, so the first selectable row is 1.
		selRow = 1;
		
		hitArea = new ScreenRect(left,top,colWidth*visibleCols,rowHeight*visibleRows);
		scrollBarArea = new ScreenRect(left +width -15, 
				top + GlobalState.cacheLimit + 3, 15, height -5 - GlobalState.cacheLimit);
		loadState = 0;
	}
	
	public void setScroll(boolean scroll){
		scrollable = scroll;
	}
	
	public void setMoreInfo(boolean moreInfo){
		this.moreInfo = moreInfo;
	}

	
	/**
	 * Installs the header and aligns column 0 left (code 4) or centred (code 1) and every other
	 * column right (code 8); an empty hd makes colAligns[0] throw.
	 */
	public void setHeadAligned(String[] hd, boolean centerFirst) {
		head = hd;
		colAligns = new int[head.length];
		
		// With fewer header cells than visible columns, the width is split into one share more
		// than the column count, e.g. width 320 and 2 cells gives 320 / 3 = 106.
		if(head.length < visibleCols)
		{
			visibleCols = head.length;
			
			colWidth = width / (visibleCols+1);
			for(;(width - colWidth * (visibleCols+1)) >= 0; ++colWidth);
			--colWidth;
		}
		
		if(!centerFirst){
			colAligns[0] = 4;
			for(int i =1; i< colAligns.length; ++i){
				colAligns[i] = 8;
			}
		}
		else{
			colAligns[0] = 1;
			for(int i =1; i< colAligns.length; ++i){
				colAligns[i] = 8;
			}
		}
	}
	
	/**
	 * Same sizing as setHeadAligned, but every column is centred.
	 */
	public void setHead(String[] hd) {

		head = hd;
		colAligns = new int[head.length];
		
		if(head.length < visibleCols)
		{
			visibleCols = head.length;
			
			colWidth = width / (visibleCols+1);
			for(;(width - colWidth * (visibleCols+1)) >= 0; ++colWidth);
			--colWidth;
		}
		
		colAligns[0] = 1;
		
		for(int i =1; i< colAligns.length; ++i){
			colAligns[i] = 1;
		}
	}
	
	/**
	 * Field code per column; a column whose code matches one of the five handled codes is
	 * reformatted in setData.
	 */
	private String[] fields;
	
	public void setFields(String[] flds){
		fields = flds;
	}
	
	/**
	 * On null or empty input it only marks loading as finished and keeps the previous rows.
	 */
	public void setData(String[][] dt, int[][] colors) {
		loadState = 1;
		if(dt == null || dt.length == 0){
			loadState = 2;
			return;
		}
		
		// The comparison uses data[0].length for every row, so it assumes rectangular rows at
		// least that wide in both arrays.
		if(data != null && data.length == dt.length) {
				cellChanged = new boolean[data.length][data[0].length];
				for(int i=0; i < data.length; ++i) {
					for(int j=0; j < data[0].length; ++j) {
						cellChanged[i][j] = false;
						
						if(!data[i][j].equals(dt[i][j])) {
							cellChanged[i][j] = true;
						}
					}
				}
		}
		
		// The same array is kept, so the formatting below also rewrites the caller's dt cells.
		data = dt;
		
		if(fields != null){
			for(int i =0; i < fields.length; ++i){
				if(fields[i].equals("1026")){
					for(int j =0;j < data.length; ++j){
						if(i < data[j].length){
							data[j][i] = TradeSession.formatField1026(data[j][i]);
						}
					}
				}else if(fields[i].equals("1028")){
					for(int j =0;j < data.length; ++j){
						if(i < data[j].length){
							data[j][i] = TradeSession.formatField1028(data[j][i]);
						}
					}
				}else if(fields[i].equals("1214")){
					for(int j =0;j < data.length; ++j){
						if(i < data[j].length){
							data[j][i] = TradeSession.formatField1214(data[j][i]);
						}
					}
				}else if(fields[i].equals("1193")){
					for(int j =0;j < data.length; ++j){
						if(i < data[j].length){
							data[j][i] = TradeSession.formatField1193(data[j][i]);
						}
					}
				}else if(fields[i].equals("1021")){
					for(int j =0;j < data.length; ++j){
						if(i < data[j].length){
							data[j][i] = TradeSession.formatField1021(data[j][i]);
						}
					}
				}
			}
		}
		cellColors = colors;
		int index =0;
		// Allocated before the twoRow copy because dt still has the full column count here.
		rowTags = new String[data.length];
		
		if(twoRow){
			rowTags = new String[data.length];
			// In two-row mode the last column is held only in rowTags, so data drops it.
			data = new String[dt.length][dt[0].length - 1];
			
			for(int i = 0; i < dt.length; ++i){
				for(int j=0; j < dt[i].length - 1; ++j)
					data[i][j] = dt[i][j];
			}
		}
		rowLabels = new String[data.length];
		
		for(int i = 0;i < rowLabels.length; ++i){
			rowLabels[i] = data[i][index];
			// Shortens the label one character at a time until it fits within colWidth + 8 px, but
			// never below 4 characters.
			while(BitmapLoader.measureTextWidth(rowLabels[i]) > colWidth + 8 && rowLabels[i].length() > 4) {			
				rowLabels[i] = rowLabels[i].substring(0,rowLabels[i].length() -1);
			}
			rowTags[i] = dt[i][dt[0].length-1];
			if(rowTags[i].length() > 2){
				String header = rowTags[i].substring(0, 2);
				
				// strip the market prefix from the code
				if(header.equals("SZ") || header.equals("SH")
						|| header.equals("BI") || header.equals("SC") 
						|| header.equals("DC") || header.equals("ZC")
						|| header.equals("SF") || header.equals("SG") 
						|| header.equals("FE")){

					String screenCode = rowTags[i].substring(2, rowTags[i].length());						
					rowTags[i] = screenCode;
				}
			}
			
			if(twoRow){
				// Two-row mode shows the full tag under the label, so the prefix stripping above
				// is undone.
				rowTags[i] = dt[i][dt[0].length-1];
			}
		}
			
			// A scroll bar is created only for a list longer than the screen while the selection
			// is on the first row and no column scrolling is in effect; otherwise any earlier bar
			// is kept.
			if(data.length > visibleRows && getSelectIndex() == 0 && colOffset == 0) {
				scrollBar = new SliderHelper(new ScreenRect(left + width -4,
						top + GlobalState.cacheLimit + 3, 4, height -5 - GlobalState.cacheLimit), data.length);
			}
			
			loadState = 2;
	}
	
	private int colorKind = 0;
	
	public void setColorKind(int colorKind) {
		this.colorKind = colorKind;
	}

	@Override
	public void onDraw(Canvas canvas) {
		BitmapLoader.mainPaint.setTextSize(GlobalState.cacheLimit);
		
		drawRows(canvas);
		drawContent(canvas);
		
		if(scrollBar != null) {
			if(scrollBar.visible || barVisible) {
				scrollBar.draw(canvas);
			}
			
			// let the scroll bar blink
			if(GlobalState.tabIndex == 15) {
				scrollBar.visible = false;
				GlobalState.tabIndex = 0;
			}
			else if(GlobalState.tabIndex == 0) {
				scrollBar.visible = true;
			}
			
			GlobalState.tabIndex++;
		}
	}
	
	private void drawRows(Canvas canvas) {
		BitmapLoader.mainPaint.setColor(0xFF996666);
		if(head != null) {
			canvas.save();
			
			 // The selection highlight is skipped while a scroll gesture is in progress.
			 if(data != null && data.length > 0 && !scrolling) {
				BitmapLoader.mainPaint.setColor(0xFF606060);
				BitmapLoader.fillRect(left + 1, top + rowHeight * selRow + 1, width - 2, rowHeight - 1, canvas);
				
				BitmapLoader.mainPaint.setColor(0xFF808080);
				BitmapLoader.strokeRect(left, top + rowHeight * selRow, width - 2, rowHeight - 1, canvas);
			}
			drawCellNoTrim(canvas,head[0],left,top,colAligns[0],0xFF00FFFF);
			if(data != null && rowLabels != null && rowLabels.length > 0){
				// The clip limits labels to the first column and to the data rows, so the loop can
				// run to the end of the list without drawing past the bottom.
				BitmapLoader.saveAndClip(left,top + rowHeight,colWidth+38,rowHeight* (visibleRows - 1),canvas);
				for(int i=rowOffset; i < rowLabels.length; ++i){
					// Label i is drawn on screen row i + 1 - rowOffset, e.g. rowOffset 3 puts
					// label 3 on row 1.
					int rowY = top + rowHeight * (i + 1 - rowOffset);	
					
					drawCellNoTrim(canvas,rowLabels[i],left+2,rowY,colAligns[0],cellColors[i][0]);

					if(twoRow) {
						drawCellNoTrim(canvas,rowTags[i],left+2,rowY + GlobalState.cacheLimit+2,colAligns[0],0xFF00FFFF);
					}
				}
				canvas.restore();
			}
						
			// Header cells after column 0 are clipped to the header row, right of the label
			// column.
			BitmapLoader.saveAndClip(left + colWidth,top,width,rowHeight,canvas);
			for(int i = colOffset; i < head.length && i <= colOffset +visibleCols -1; ++i){
				int colX = left + colWidth * (i - colOffset);				
				// The last visible header cell moves left by arrowMargin to leave room for the
				// scroll arrow.
				if(i == colOffset + visibleCols - 1) {
					colX = left + colWidth * (i - colOffset) - arrowMargin;
					
				}
				
				if(i == 0){
					colX = left;
				}
				drawCellNoTrim(canvas,head[i],colX,top,colAligns[i],0xFF00FFFF);
				
			}
			
			canvas.restore();
			
			BitmapLoader.drawSlantLine(left, top + rowHeight - 1, left + width - 1, top + rowHeight - 1, canvas);
			BitmapLoader.drawSlantLine(left, top + rowHeight - 1, left + width - 1, top + rowHeight - 1, 0xFF008080, canvas);
			// Matches the canvas.save() at the start of this block.
			canvas.restore();
		}
	}
	
	private boolean twoRow;
	
	public void setTwoRow(boolean b) {
		twoRow = b;
	}

	private void drawContent(Canvas canvas) {
		canvas.save();
		if(data == null){
			if(loadState >= 2)
				BitmapLoader.drawText("- 无记录 -", width/2, top + rowHeight, 0xFFFFFFFF, Paint.Align.CENTER, canvas);
		}
		else if(data.length == 0){
			if(loadState >= 2)
				BitmapLoader.drawText("- 无记录 -", width/2, top + rowHeight, 0xFFFFFFFF, Paint.Align.CENTER, canvas);
		}
		else{
			// Clips to the body, which is right of the label column and below the header.
			BitmapLoader.clipRect(left + colWidth, top + rowHeight, colWidth * visibleCols + 4, rowHeight * (visibleRows - 1),  canvas);
			
			int length = head.length;
			// In two-row mode the column count comes from data, because data has already lost the
			// tag column.
			if(twoRow) {
				length = data[0].length;
			}
			
			for(int i=colOffset; i< length && i <= colOffset+visibleCols-1;++i){
				// Column 0 is already drawn as the row label by drawRows.
				if(i==0){
					continue;
				}
				// At most visibleRows - 1 data rows are drawn, starting at rowOffset.
				for(int j=rowOffset;j<rowLabels.length && j <= rowOffset+visibleRows-2;++j){
					// With more than three columns, the last column shows the prefix-stripped
					// rowTags value instead of the raw cell.
					if(length > 3 && i == length -1){					
						drawCell(canvas,rowTags[j],left + colWidth*(i-colOffset),top+rowHeight*(j+1-rowOffset),colAligns[i],cellColors[j][i]);
					}
					else {
						drawCell(canvas,data[j][i],left + colWidth*(i-colOffset),top+rowHeight*(j+1-rowOffset),colAligns[i],cellColors[j][i]);
					}	
				}
			}
			
			canvas.restore();
			int textY = top + (rowHeight - GlobalState.cacheLimit) / 2;
			// The dir 0 arrow is drawn beside the label column while columns remain beyond the
			// right edge; the dir 1 arrow is drawn at the right end once the view has scrolled
			// right.
			if (colOffset < data[0].length - visibleCols) {
				drawArrow(0, left + colWidth + 1, textY
						+ ((GlobalState.cacheLimit - arrowSize) >> 1),
						arrowMargin, arrowSize, canvas);
			}

			if (colOffset > 0) {
				drawArrow(1, left + colWidth * visibleCols - arrowMargin,
						textY + ((GlobalState.cacheLimit - arrowSize) >> 1),
						arrowMargin, arrowSize, canvas);
			}
		}	
	}
	
	/**
	 * Direction 0 puts the triangle's point on the left and its base on the right; any other value
	 * reverses it.
	 */
	private void drawArrow(int dir, int x, int y, int width, int height, Canvas canvas) {
		if (dir == 0) {
			int cy = y + height / 2;
			int d1 = x + width;

			BitmapLoader.mainPaint.setColor(0xFF00FFFF);
			BitmapLoader.fillTriangle(x + 1, cy, d1, y + 1, d1, y + height - 1,
					canvas);
		} else {
			int cy = height / 2 + y;
			BitmapLoader.mainPaint.setColor(0xFF00FFFF);
			BitmapLoader.fillTriangle(x + width - 1, cy, x + 1, y + 1, x + 1,
					y + height - 1, canvas);
		}
	}
	
	/**
	 * Draws one body cell, truncated with "…" to fit colWidth. A trailing ↑ is drawn red and a
	 * trailing ↓ green, placed next to the text according to the alignment.
	 */
	private void drawCell(Canvas canvas,String text,int x,int y,int property,int color) {
		if(text!=null){
			if(text.endsWith("↑")|| text.endsWith("↓")){
				String texts = text.substring(text.length() - 1);
				int cl;
				if(text.endsWith("↑")){
					cl = 0xFFFF0000;
				}else{
					cl = 0xFF00FF00;
				}
				text = text.substring(0,text.length() -1);
					if(BitmapLoader.mainPaint.measureText(text) > colWidth){
						// Drops characters until the text plus the ellipsis fits in colWidth.
						while(BitmapLoader.mainPaint.measureText(text + "…") > colWidth){
							text = text.substring(0,text.length() -1);
						}
						text += "…";
					}
				if(property == 1){
					int dncW = colWidth / 2 + x;
					// Half the text width: centred text ends here, so the arrow starts right after
					// it.
					int centernum = BitmapLoader.measureTextWidth(text) >> 1;
					BitmapLoader.mainPaint.setColor(color);
					BitmapLoader.drawText(text, dncW, (rowHeight - GlobalState.cacheLimit) / 2 + y , Paint.Align.CENTER, canvas);
					BitmapLoader.mainPaint.setColor(cl);
					BitmapLoader.drawText(texts, dncW + centernum, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
				} else if (property == 8){
					int ddnW = colWidth + x;
					// Right-aligned text stops one arrow-width short of the column edge, so the
					// arrow fits flush at the edge.
					int bm = BitmapLoader.measureTextWidth("↑");
					BitmapLoader.mainPaint.setColor(color);
					BitmapLoader.drawText(text, ddnW -bm, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.RIGHT, canvas);
					BitmapLoader.mainPaint.setColor(cl);
					BitmapLoader.drawText(texts, ddnW, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.RIGHT, canvas);
				}else{
					BitmapLoader.mainPaint.setColor(color);
					BitmapLoader.drawText(text, x, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
					int number2 = BitmapLoader.measureTextWidth(text);
					BitmapLoader.mainPaint.setColor(cl);
					BitmapLoader.drawText(texts, number2 + x, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
				}
			}else{
				if (BitmapLoader.mainPaint.measureText(text) > colWidth) {
					while (BitmapLoader.mainPaint.measureText(text + "…") > colWidth) {
						text = text.substring(0, text.length() - 1);
					}
					text += "…";
				}
				BitmapLoader.mainPaint.setColor(color);
				if (property == 1) {
					// The vertical offset moves the text down by half of the space the row has
					// beyond the text size.
					BitmapLoader.drawText(text, colWidth / 2 + x, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.CENTER, canvas);
				} else if (property == 8) {
					BitmapLoader.drawText(text, colWidth + x, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.RIGHT, canvas);
				} else {
					BitmapLoader.drawText(text, x, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
				}
			}	
		}	
	}
	
	/**
	 * Same drawing as drawCell but without truncation; it is used for header cells and for labels
	 * that setData has already shortened.
	 */
	private void drawCellNoTrim(Canvas canvas,String text,int x,int y,int property,int color) {
		if(text!=null){
			if(text.endsWith("↑")|| text.endsWith("↓")){
				String texts = text.substring(text.length() - 1);
				int cl;
				if(text.endsWith("↑")){
					cl = 0xFFFF0000;
				}else{
					cl = 0xFF00FF00;
				}
				text = text.substring(0,text.length() -1);
				if(property == 1){
					int dncW = colWidth / 2 + x;
					int centernum = BitmapLoader.measureTextWidth(text) >> 1;
					BitmapLoader.mainPaint.setColor(color);
					BitmapLoader.drawText(text, dncW, (rowHeight - GlobalState.cacheLimit) / 2 + y , Paint.Align.CENTER, canvas);
					BitmapLoader.mainPaint.setColor(cl);
					BitmapLoader.drawText(texts, dncW + centernum, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
				} else if (property == 8){
					int ddnW = colWidth + x;
					int bm = BitmapLoader.measureTextWidth("↑");
					BitmapLoader.mainPaint.setColor(color);
					BitmapLoader.drawText(text, ddnW -bm, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.RIGHT, canvas);
					BitmapLoader.mainPaint.setColor(cl);
					BitmapLoader.drawText(texts, ddnW, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.RIGHT, canvas);
				}else{
					BitmapLoader.mainPaint.setColor(color);
					BitmapLoader.drawText(text, x, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
					int number2 = BitmapLoader.measureTextWidth(text);
					BitmapLoader.mainPaint.setColor(cl);
					BitmapLoader.drawText(texts, x + number2, (rowHeight - GlobalState.cacheLimit) / 2 + y, Paint.Align.LEFT, canvas);
				}
			}else{
				BitmapLoader.mainPaint.setColor(color);
				if(property == 1){
					BitmapLoader.drawText(text, colWidth / 2 + x, (rowHeight - GlobalState.cacheLimit) / 2+y, Paint.Align.CENTER, canvas);
				}else if( property == 8){
					BitmapLoader.drawText(text, colWidth + x, (rowHeight - GlobalState.cacheLimit) / 2+y, Paint.Align.RIGHT, canvas);
				}else{
					BitmapLoader.drawText(text, x, (rowHeight - GlobalState.cacheLimit) / 2+y, Paint.Align.LEFT, canvas);
				}
			}	
		}	
	}
	
	/**
	 * With no data it returns a one-element array holding null rather than null itself.
	 */
	public String[] getSelectItem(){
		if(data == null) {
			return new String[1];
		}
		else {
			return data[rowOffset + selRow -1];
		}		
	}
	
	public int getSelectIndex() {
		return rowOffset + selRow -1;
	}

	public int getIndexY() {
		return rowOffset;
	}
	
	boolean selectToEnd = false;
	public void setSelectToEnd(boolean select) {
		selectToEnd = select;
	}
	
	boolean barVisible = false;
	public void setBarVisible(boolean visible) {
		barVisible = visible;
	}

	private boolean atEnd;
	
	private int lastY;
	private int lastX;
	private int touchRow;
		
	/**
	 * Fires a row click only when the matching touch-down landed on a real data row; touches on
	 * the header or beyond the list set atEnd and suppress it.
	 */
	@Override
	public void onTouchLeave(int x, int y) {
		if(scrolling) { return; }
		if(!hitArea.contains(x, y)) { return; }
		
		if(!atEnd) {
			windowsManager.onRowClicked();
			atEnd = false;
		}
	}
	
	@Override
	public void onTouchDown(int x, int y) {
		if(hitArea.contains(x, y)){

			lastY = y;
			// X is stored relative to the view while Y stays absolute, and onTouchMove compares in
			// the same frames.
			lastX = x - left;
		
			if(data == null || rowLabels == null || scrolling){
				return ;
			}

			atEnd = false;
			
			scrolling = false;
			// Screen row under the finger, e.g. hitArea top 100, rowHeight 40 and y 195 give (95)
			// / 40 = 2.
			touchRow = (y-hitArea.getY()) /rowHeight;
			
			if(touchRow < 1) {
				touchRow = 1;
				atEnd = true;
			}
			
			if(touchRow > rowLabels.length) {
				touchRow = rowLabels.length;
				atEnd = true;
			}
			
			if(touchRow > visibleRows -1) {
				touchRow = visibleRows -1;
				atEnd = true;
			}
			
			selRow = touchRow;
			if(scrollBar != null) {
				// Keeps the scroll bar on the selected data index.
				scrollBar.setPosition(selRow - 1 + rowOffset);
			}
		}			
	}
	
	@Override
	public void onTouchUp(int x, int y) {
		scrolling = false;
		dragging = false;
	}
	
	private boolean scrolling;
	private boolean dragging;
	
	@Override
	public void onTouchMove(int x, int y) {
		if(!hitArea.contains(x, y)) {
			return;
		}
		
		int ox = x - left;

		// The dominant axis decides: 1 means vertical, 2 means horizontal.
		int dir = Math.abs(y - lastY) > Math.abs(ox - lastX) ? 1 : 2;
		action = 0;
		
		// Resetting the frame counter brings the scroll bar back into view.
		GlobalState.tabIndex = 0;
		// While dragging is set, scrollUp and scrollDown do not request another page, so a drag
		// never triggers paging.
		dragging = true;
		
		switch(dir) {
		case 1:
			// Dragging down by more than 15 px moves the content toward the top. The threshold is
			// measured from the previous move event, because lastX and lastY are updated on every
			// call.
			if(y - lastY > 15) {
				scrollUp();
			}
			else if(y - lastY < -15) {
				scrollDown();
			}
			
			break;
		case 2:
			if(ox - lastX > 15) {
				scrollLeft();
			}
			else if(ox - lastX < -15) {
				scrollRight();
			}
			break;
		default:
			break;			
		}
		
		lastY = y;
		lastX = ox;
		
		dragging = false;
	}
	
	public void scrollRight() {
		if(data == null || data.length == 0) {
			return;
		}
		
		scrolling = true;
		
		++colOffset;
		// Caps the offset so the last page of columns still fills the view.
		colOffset = colOffset > data[0].length - visibleCols ? data[0].length - visibleCols : colOffset;	
	}
	
	public void scrollLeft() {
		scrolling = true;
		
		--colOffset;
		colOffset = colOffset < 0 ? 0 : colOffset;
		
	}
	
	public void scrollDown() {
		if(rowLabels == null){
			return;
		}
		
		scrolling = true;
		
		if(scrollable){
			if(rowLabels.length > visibleRows -1){
				++rowOffset;
				// The cap keeps the last page full, e.g. 20 labels with visibleRows 8 show 7 data
				// rows, so rowOffset stops at 13.
				rowOffset = rowOffset > rowLabels.length - (visibleRows -1) ?
						rowLabels.length - (visibleRows -1) : rowOffset;
			}
			
			if(scrollBar != null) {
				// The scroll bar steps even when rowOffset is already at its cap.
				scrollBar.stepForward();
			}
		}
		else if(moreInfo && !dragging) {
			action = 3;
			windowsManager.handlePaging();
		}
		
		
	}
	
	public void scrollUp() {
		if(rowLabels == null){
			return;
		}
		
		scrolling = true;
		
		if(scrollable){
				--rowOffset;
				 rowOffset = rowOffset < 0 ? 0 : rowOffset;
				 if(scrollBar != null) {
					 scrollBar.stepBack();
				 }
		}
		else if(!dragging) {
			action = 2;
			windowsManager.handlePaging();
		}
	}
	
	private int keyCode;
	// 0 none, 2 previous page, 3 next page
	public int action;

	@Override
	public void onTabSelected(int keyCode) {
		int moveCode = 0;
		if(rowLabels != null){
			
			scrolling = false;
			
			this.keyCode = keyCode;
			action = 0;			
			switch(this.keyCode){
			case KeyEvent.KEYCODE_DPAD_UP:
				GlobalState.tabIndex = 0;
				if(rowLabels.length > visibleRows -1){
					if(selRow == 1){
						--rowOffset;
						rowOffset = rowOffset < 0 ? 0 : rowOffset;
					}
					else {
						--selRow;
					}
					
				}
				else{
					--selRow;
					if(selRow < 1){
						selRow = 1;
						action = 2;
						windowsManager.handlePaging();
					}
				}
				
				if(scrollBar != null) {
					scrollBar.stepBack();
				}
				
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:				
				GlobalState.tabIndex = 0;
				if(rowLabels.length > visibleRows -1){
					if(selRow >= visibleRows -1){
						++rowOffset;
						rowOffset = rowOffset > rowLabels.length - (visibleRows -1) ?
								rowLabels.length - (visibleRows -1) : rowOffset;						
					}
					else {
						++selRow;
					}
				}
				else{
					++selRow;
					if(selRow > rowLabels.length){
						selRow = rowLabels.length;
						if(moreInfo) {
							action = 3;
							windowsManager.handlePaging();
						}
					}
				}

				if(scrollBar != null) {
					scrollBar.stepForward();
				}
				
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				--colOffset;
				// moveCode is 0, so this floors colOffset at 0.
				colOffset = colOffset >= 0 ? colOffset : moveCode;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:				
				if(data == null || data.length == 0) {
					break;
				}
				++colOffset;
				colOffset = colOffset > data[0].length - visibleCols ? data[0].length - visibleCols : colOffset;
				break;
			default:
				break;
			}
		}
	}
	

	@Override
	public void onTabReleased(int keyCode) {
		this.keyCode = 0;
	}
	/**
	 * The empty-list text appears because loadState is 2 and data is null.
	 */
	public void clearData(){
		loadState = 2;
		data = null;
	}
	
}
