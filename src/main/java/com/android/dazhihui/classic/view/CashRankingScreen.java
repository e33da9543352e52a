/*
 * Shows a sortable, pageable table of quotes for one market category picked from a tab row,
 * fetched with request 2955 and refreshed by a repeating request. loadScreen, onSortChanged and
 * onPageScroll choose the category type, sort code and row window, then call one of three senders
 * depending on mode: the sector list (screenId 20105, type 105), a sub-sector (isSubregion, type
 * screenId-20105) or a configured category (marketConfig type). handleResponseData decodes each
 * reply into parallel text and color grids, appends them to the table, and reconciles the row
 * window against lastBeginId. Row and header clicks push GlobalState fields and open the minute
 * chart or a sub-sector screen.
 */
package com.android.dazhihui.classic.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.ScreenRect;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.model2.QuotePacket;
import com.android.dazhihui.classic.ctrl.TabGalleryControl;
import com.android.dazhihui.classic.database.DatabaseHelper;
import com.android.dazhihui.classic.net.DataStreamReader;
import com.android.dazhihui.classic.net.PacketWriter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.MarketTypeConfig;
import com.android.dazhihui.classic.util.PacketFactory;
import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.widget.BottomButton;
import com.android.dazhihui.classic.widget.TableLayout;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.Vector;

/**
 * Activity screen built on WindowsManager; the base class drives initLayout, computeLayout and the
 * network callbacks overridden below, and the tracing agent hooks come from the NBS annotation and
 * interface.
 */
@NBSInstrumented
public class CashRankingScreen extends WindowsManager implements TraceFieldInterface {
	
	private TabGalleryControl tabRow;								// 标签栏
	private BottomButton bottomButton;							// 底部按钮
	private TaskBar taskBar;
	private TitleView titleView;									// 标题栏
	private TableLayout table;
	/**
	 * Grid menu shown by showPopup; built once in initLayout from the shared menu icon and name
	 * tables.
	 */
	private GridIconAdapter popup = null;
	/**
	 * Last key passed to onKeyDown; onKeyUp sets it back to 0.
	 */
	int keyCode;
	
	/**
	 * Header column id of the current sort; updateHeaders may rewrite it to a position in the
	 * hotkey list.
	 */
	int sortId = 0;
	/**
	 * Per-column click flags passed to the table; loadScreen replaces them with an all-false array
	 * for screens 20101 and 20102.
	 */
	boolean[] clickable = {false, true, true, false, false, 
			true, true, false, false, true, true, 
			true, true, true, true, true};
	
	/**
	 * Category tables (codes, types, names, selected index) loaded in initLayout; marketIndex
	 * indexes all of them in parallel.
	 */
	private MarketTypeConfig marketConfig;							// 标签配置
    /**
     * Helper used to load marketConfig and to persist the first-visit flag for type 39.
     */
    DatabaseHelper prefs;
	/**
	 * Header texts from cash_table_header; its length sizes each decoded row, and
	 * handleResponseData writes cells 0 through 16, so it needs at least 17 entries.
	 */
	String[] headers = null;	
	/**
	 * Slot 0 is always 0, followed by the ids of the checked hotkeys, as built by updateHeaders.
	 */
	byte[] headerColumns = null;
	int columnCount = 0;
	
	/**
	 * Position in marketConfig of the category being shown; drives the selected tab and the type
	 * sent by requestData.
	 */
	private int marketIndex;		
	/**
	 * Type of the last request; handleResponseData drops any 2955 reply whose type differs from
	 * it.
	 */
	private int marketType;   										    // 版块类型
	/**
	 * Field bitmask sent with every request; 505 sets bits 0 and 3 through 8, so every optional
	 * block tested in handleResponseData is asked for.
	 */
	private int dataType = 505;
	
	/**
	 * Server sort code produced by onSortChanged; defaults to 1, which is what column 2 maps to.
	 */
	private int sortColumn = 1;
	/**
	 * Sort direction, 0 or 1, flipped when the same sort code is chosen twice.
	 */
	private byte sortTurn = 0;
	/**
	 * Rows asked for per request; it starts at 0, which makes requestData a no-op, and is set from
	 * GlobalState.gridRows by loadScreen and onSortChanged, or to 10 by page scrolls.
	 */
	private int pageSize = 0;
	/**
	 * First row index asked for in the pending request.
	 */
	private int beginId = 0;
	/**
	 * beginId of the last reply that was applied; comparing it to beginId tells whether a reply
	 * moved the window forward, backward or not at all.
	 */
	private int lastBeginId = 0;
	/**
	 * Total rows reported by the server for the current type and sort.
	 */
	private int totalCount;
	
	/**
	 * Set from the intent extra "subregion"; true when the screen lists one sector's members.
	 */
	private boolean isSubregion = false;
	
	/**
     * 发送请求
     * 
     * @param bClear
     */
    private void requestData(boolean bClear) {
    	// Before loadScreen sets pageSize nothing is sent, so early callbacks cannot request a
    	// zero-row page.
    	if (pageSize == 0) {
    		return;
    	}

        // Re-reads the type from the current tab so handleResponseData's type check matches this
        // request.
        marketType = marketConfig.getTypes()[marketIndex];

        table.setTurn(sortTurn);
        // Cancels the previous repeating request first so only one window is ever polled.
        removeTradeRequest(request);// 取消请求
        PacketWriter[] packets;
        // Type 39 carries a second packet from PacketFactory alongside the ranking packet.
        if(marketType == 39)
        	packets = new PacketWriter[2];
        else
        	packets = new PacketWriter[1];
        // Request 2955 body: type, field mask, sort code and direction, first row, row count,
        // written as short, short, byte, byte, short, short.
        packets[0] = new PacketWriter(2955);

        packets[0].writeShort(marketType);
        packets[0].writeShort(dataType);
        packets[0].writeByte(sortColumn);
        packets[0].writeByte(sortTurn);
        packets[0].writeShort(beginId);
        packets[0].writeShort(pageSize);
        if (marketType == 39) {
            packets[1] = PacketFactory.newPacket();
        }


        // 封装request
        RequestPacket requestPacket = new RequestPacket(packets, screenId);
        // bClear is passed through unchanged; callers use true when starting a new list and false
        // when paging.
        sendRequest(requestPacket, bClear);
    }
    
	/**
	 * Registers a repeating request covering exactly the rows the table now holds (its begin id
	 * and length) rather than one page; handleResponseData calls it after a window change on
	 * ordinary category screens.
	 */
	public void refreshList() {
        PacketWriter[] packets = new PacketWriter[1];
        packets[0] = new PacketWriter(2955);

        packets[0].writeShort(marketConfig.getTypes()[marketIndex]);
        packets[0].writeShort(dataType);
        packets[0].writeByte(sortColumn);
        packets[0].writeByte(sortTurn);
        packets[0].writeShort(table.getBeginId());
        packets[0].writeShort(table.getDataLen());

        RequestPacket requestPacket = new RequestPacket(packets, screenId);
        // Kept in request so later removeTradeRequest calls can cancel this polling.
        addTradeRequest(requestPacket);
        request = requestPacket;

	}
  
  
    
    /**
     * Errors are ignored here; parse failures are handled inside handleResponseData's own catch.
     */
    @Override
	public void handleError(Exception e) {
	}

	/**
	 * Action 2 fetches 10 rows above the current window and action 3 fetches 10 rows after its
	 * end; the first branch serves the sector list and sub-sector screens, the second serves
	 * configured categories.
	 */
	@Override
	public void onPageScroll(int action) {
		if(screenId == 20105||isSubregion){
			// Nothing happens at the top: beginId of 0 means the first row is already loaded.
			if (action == 2) {
				if(beginId != 0){
					removeTradeRequest(request);
	            	pageSize = 10;
	            	// New start is 10 rows above the table's first row, clamped at 0; e.g. a table
	            	// starting at 25 asks from 15, one starting at 5 asks from 0.
	            	beginId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
	            	if (screenId == 20105) {
	            		requestByType(105, false);
	            	} else {
	            		requestPageOfType(screenId - 20105, false);
	            	}
				}
            } else if (action == 3) {
            	// Only pages forward when rows exist and the table reports more rows beyond its
            	// end; the new start is the row after the last one shown.
            	if (table.getData() != null) {
	            	if (table.hasMoreData()) {
	            		removeTradeRequest(request);
	            		beginId = table.getEndId() + 1;
	            		pageSize = 10;
	            		if (screenId == 20105) {
	            			requestByType(105, false);
	            		} else {
	            			requestPageOfType(screenId - 20105, false);
	            		}
	            	}
            	}
            }
			return;
        } else {
	        if (action == 2) {
	            if(beginId != 0){
	            	removeTradeRequest(request);
	            	pageSize = 10;
	            	beginId = table.getBeginId() - pageSize > 0 ? table.getBeginId() - pageSize : 0;
	            	requestData(false);
	            }
	        } else if (action == 3) {
	        	if (table.getData() != null) {
	            	if (table.hasMoreData()) {
	            		removeTradeRequest(request);
	            		beginId = table.getEndId() + 1;
	            		pageSize = 10;
	            		requestData(false);
	            	}
	            }
	        }
        }
		
	}
	
	/**
	 * Sends one 2955 request for an explicit type (105 for the sector list) and records that type
	 * in marketType so its reply is accepted.
	 */
	private void requestByType(int type, boolean bClear) {
		removeTradeRequest(request);
		marketType = type;
		table.setTurn(sortTurn);
		
		PacketWriter packet = new PacketWriter(2955);
		
		PacketWriter[] packets = new PacketWriter[1];
		packets[0] = packet;

		packets[0].writeShort(type);
		packets[0].writeShort(dataType);
		packets[0].writeByte(sortColumn);
		packets[0].writeByte(sortTurn);
		packets[0].writeShort(beginId);
		packets[0].writeShort(pageSize);

		RequestPacket requestPacket = new RequestPacket(packets, screenId);
		sendRequest(requestPacket, bClear);
	}
	
	/**
	 * Same request as requestByType for a sub-sector type, except it leaves the table's sort arrow
	 * untouched.
	 */
	private void requestPageOfType(int type, boolean bClear) {
		removeTradeRequest(request);
		marketType = type;
		
		PacketWriter packet = new PacketWriter(2955);
		
		PacketWriter[] packets = new PacketWriter[1];
		packets[0] = packet;

		packets[0].writeShort(type);
		packets[0].writeShort(dataType);
		packets[0].writeByte(sortColumn);
		packets[0].writeByte(sortTurn);
		packets[0].writeShort(beginId);
		packets[0].writeShort(pageSize);

		RequestPacket requestPacket = new RequestPacket(packets, screenId);
		sendRequest(requestPacket, bClear);
	}
	
	/**
	 * Polling counterpart of requestByType: cancels the old request and registers one over the
	 * table's whole current row range for the sector list.
	 */
	private void refreshCashList(int type) {
		removeTradeRequest(request);
		
		table.setTurn(sortTurn);
		
		PacketWriter[] packets = new PacketWriter[1];
		packets[0] = new PacketWriter(2955);
		
		packets[0].writeShort(type);
		packets[0].writeShort(dataType);
		packets[0].writeByte(sortColumn);
		packets[0].writeByte(sortTurn);
		packets[0].writeShort(table.getBeginId());
		packets[0].writeShort(table.getDataLen());
		
		RequestPacket requestPacket = new RequestPacket(packets, screenId);
		addTradeRequest(requestPacket);
		request = requestPacket;
	}
	
	/**
	 * Polling counterpart for sub-sector screens, over the table's current begin id and length.
	 */
	private void refreshRegionList(int type) {
		removeTradeRequest(request);
		
		PacketWriter[] packets = new PacketWriter[1];
		packets[0] = new PacketWriter(2955);
		
		packets[0].writeShort(type);
		packets[0].writeShort(dataType);
		packets[0].writeByte(sortColumn);
		packets[0].writeByte(sortTurn);
		packets[0].writeShort(table.getBeginId());
		packets[0].writeShort(table.getDataLen());
		
		RequestPacket requestPacket = new RequestPacket(packets, screenId);
		addTradeRequest(requestPacket);
		request = requestPacket;
	}
 

	/**
	 * Decodes the optional 2989 block and the 2955 ranking block, fills the table, then decides
	 * whether to keep polling; any exception rolls beginId back to lastBeginId so the next scroll
	 * starts from the last applied window.
	 */
	@Override
	public void handleResponseData(ResponsePacket result) {
		try{
			// Block 2989, when present, is handed to the table as a QuotePacket before rows are
			// decoded.
			byte[] response2989 = result.getValue(2989);
			if (response2989 != null) {
			    QuotePacket dataPacket = new QuotePacket(response2989);
                table.setResponse2989(dataPacket);
			}
			
			byte[] buffer = result.getValue(2955);
			if (buffer != null) {
				DataStreamReader reader = new DataStreamReader(buffer);
				int type = reader.readUnsignedShort();
				// The reply's own mask, not the field, decides which optional blocks each record
				// contains.
				int dataType = reader.readUnsignedShort();
				// Replies for another type (for instance from a tab left before its reply arrived)
				// are dropped; this also skips the polling check at the end.
				if (type != marketType) {
					return;
				}

				// Record header: total rows available, then the number of records that follow.
				totalCount = reader.readUnsignedShort();
				int len = reader.readUnsignedShort();
				String[][] names = null;
				int[][] colors = null;
				int[] ids = null;
				if (screenId == 20105) {
					names = new String[len][headers.length];
					colors = new int[len][headers.length];
					ids = new int[len];
				} else {
					names = new String[len][headers.length];
					colors = new int[len][headers.length];
				}

				int index = len - 1;
				// More rows exist when this window ends before the total; e.g. beginId 0, len 20,
				// total 50 gives true.
				boolean hasMore = 
						beginId + len < totalCount ? true : false;
				
				table.setMoreInfo(hasMore);
				table.setAllLength(this.totalCount);
				// 数据按倒序写入表格
				for (int i = index; i >= 0; i--) {
					// Each record starts with the name, then the code; the name is stored last, in
					// cell 16. Row index index-i runs 0 to len-1 as i counts down, so records keep
					// their stream order: with len 3, i=2 fills row 0 and i=0 fills row 2.
					String name = reader.readString();						// 名称

					names[Math.abs(i - index) + 0][0] = reader.readString();						// 代码

					colors[Math.abs(i - index) + 0][0] = 0xFFFFCC00;

					// The decimal count is read as one byte and passed to every price formatter
					// below.
					int decimal = reader.readByte();			// 小数位数
					reader.readByte();
					int preClose = reader.readRawInt();						// 昨收
					reader.readRawInt();
					int lastPrice = reader.readRawInt();					// 现价
					int high = reader.readRawInt();							// 最高
					int min = reader.readRawInt();							// 最低
					int amount = reader.readRawInt();						// 成交金额

					if(screenId == 20105){
						ids[Math.abs(i - index) + 0] = reader.readUnsignedShort();
					}
					int allDeals;
					// Bit 0 adds a short that is skipped and a total volume; when clear the volume
					// column shows 0.
					if (((dataType >>> 0) & 0x01) != 0) {
						reader.readUnsignedShort();
						allDeals = reader.readRawInt();						// 总手
					} else {
						allDeals = 0;
					}
					int volumeRatio = 0;						// 量比(0.01)
					int turnoverRatio = 0;		// 换手率(0.01%)　从行情获取
					// Bits 3 to 8 each add one optional block in this fixed order; a reply whose
					// mask and payload disagree misreads every later field and ends in the catch.
					if (((dataType >>> 3) & 0x01) != 0) {
						volumeRatio = reader.readUnsignedShort();
					}
					if (((dataType >>> 4) & 0x01) != 0) {
						turnoverRatio = reader.readUnsignedShort();
					}
					int priceChange = 0;
					int increase = 0;

					if (((dataType >>>5) & 0x01) != 0) {
						priceChange = reader.readShort();
					}
					if (((dataType >>> 6) & 0x01) != 0) {
						increase = reader.readShort();
					}


					int flatFlag = 0;									// 停牌标识
					if (((dataType >>>7) & 0x01) != 0) {
						flatFlag = reader.readByte();
					}

					int buyVolume = 0; 			// 委买手
					int sellVolume = 0;			// 委卖手
					// Bit 8 adds two ints, buy and sell volume.
					if (((dataType >>>8) & 0x01) != 0) {
						buyVolume = reader.readInt();
						sellVolume = reader.readInt();
					}

					names[Math.abs(i - index) + 0][1] = PriceFormat.formatPrice(lastPrice, decimal);// 现价
					colors[Math.abs(i - index) + 0][1] = PriceFormat.getPriceColor(lastPrice, preClose);

					names[Math.abs(i - index) + 0][2] = PriceFormat.formatChange(lastPrice, preClose);// 涨跌
					colors[Math.abs(i - index) + 0][2] = colors[Math.abs(i - index) + 0][1];

					names[Math.abs(i - index)][3] = PriceFormat.formatChange(lastPrice, preClose, decimal);// 涨跌幅%
					colors[Math.abs(i - index) + 0][3] = colors[Math.abs(i - index) + 0][1];

					names[Math.abs(i - index) + 0][4] = PriceFormat.formatPrice(preClose, decimal);// 昨收
					colors[Math.abs(i - index) + 0][4] = 0xFFFFFFFF;

					names[Math.abs(i - index) + 0][5] = UrlRouter.formatLargeAmount(PriceFormat.decodeLong(allDeals));// 总手
					colors[Math.abs(i - index) + 0][5] = 0xFFFFFF00;

					// The decoded amount is multiplied by 10000 before formatting.
					names[Math.abs(i - index) + 0][6]=UrlRouter.formatLargeAmount(PriceFormat.decodeLong(amount) * 10000L);// 成交金额
					colors[Math.abs(i - index) + 0][6] = 0xFF00FFFF;

					names[Math.abs(i - index) + 0][7] = PriceFormat.formatPrice(high, decimal);// 最高
					colors[Math.abs(i - index) + 0][7] = PriceFormat.getPriceColor(high, preClose);

					names[Math.abs(i - index) + 0][8] = PriceFormat.formatPrice(min, decimal);// 最低
					colors[Math.abs(i - index) + 0][8] = PriceFormat.getPriceColor(min, preClose);

					names[Math.abs(i - index) + 0][9] =PriceFormat.formatAmplitude(high-min,preClose);// 震幅
					colors[Math.abs(i - index) + 0][9] = 0xFFFFFFFF;

					names[Math.abs(i - index)+0][10] = PriceFormat.formatVolume(priceChange);
					// priceChange is offset by 10000 and compared with 10000 through the same
					// two-argument call used for prices against the previous close.
					colors[Math.abs(i - index) + 0][10] = PriceFormat.getPriceColor(priceChange+10000, 10000);

					names[Math.abs(i - index) + 0][11] = PriceFormat.formatVolume(turnoverRatio);
					colors[Math.abs(i - index) + 0][11] = 0xFFFFFF00;
					
					names[Math.abs(i - index) + 0][12] = PriceFormat.formatPrice(volumeRatio, 2);// 量比(0.01)
					colors[Math.abs(i - index) + 0][12] = 0xFFFFFFFF;

					// increase is divided by 100 and shown with two decimals; e.g. 123 shows as
					// 1.23, colored by its sign.
					names[Math.abs(i - index) + 0][13] = PriceFormat.formatPrice(
							(float) increase / 100, 2);
					colors[Math.abs(i - index) + 0][13] = PriceFormat.getSignColor(increase);
					
					names[Math.abs(i - index) + 0][14] = PriceFormat.formatVolume(buyVolume);//委买手
					colors[Math.abs(i - index) + 0][14] = 0xFFFFFF00;// 委买手颜色

					names[Math.abs(i - index) + 0][15] = PriceFormat.formatVolume(sellVolume);//委卖手
					colors[Math.abs(i - index) + 0][15] = 0xFFFFFFFF;// 委卖手颜色
					
					// Code cell is yellow unless the flag byte is 1, which turns it white.
					if(flatFlag == 1)
						colors[Math.abs(i - index) + 0][0] = 0xFFFFFFFF;
					
					names[Math.abs(i - index) + 0][16] = name;						// 名称
					colors[Math.abs(i - index) + 0][16] = 0xFF00FFFF;
				}

				// more is 0 only when the reply repeats the window already shown (same beginId
				// with rows present), which is the case for polling replies; a new window sets it
				// to 1 and restarts polling over the new range.
				int more =0;
				if (screenId == 20105) {
					// 分页跳转
	                table.setSendId(beginId);
	                if (beginId == lastBeginId && table.getDataLen() > 0) {
	                    more = 0;
	                } else {
	                    more = 1;
	                }
	                // The sector list also keeps each row's id, later read in onRowClicked.
	                table.appendDataWithIds(more, names, colors, ids);
	                table.setLoadingEnabled(false);
	                // Once the window has moved, a forward move with at least 50 rows held calls
	                // loadPrevPage and a backward move calls undoPageShift.
	                if (beginId != lastBeginId) {
	                    if (beginId > lastBeginId) {
	                        if (table.getDataLen() >= 50) {
	                            table.loadPrevPage();
	                        }
	                    } else {
	                        table.undoPageShift();
	                    }
	                }
	                lastBeginId = beginId;
					if (more == 1) {
						// Polling restarts over the table's whole range with type 105.
						refreshCashList(105);
					}
				} else if(isSubregion)
				{
					// 分页跳转
					table.setSendId(beginId);
					if (beginId == lastBeginId && table.getDataLen() > 0) {
						more = 0;
					} else {
						more = 1;
					}
					// Sub-sector screens pass the sector row saved in GlobalState by onRowClicked
					// to the table before adding members.
					table.setRegionData(GlobalState.names, GlobalState.indices);
					table.appendData(more, names, colors);
			        table.setLoadingEnabled(false);
			        if (beginId != lastBeginId) {
			            if (beginId > lastBeginId) {
			                if (table.getDataLen() >= 50) {
			                    table.loadPrevPage();
			                }
			            } else {
			                table.undoPageShift();
			            }
			        }
			        lastBeginId = beginId;
			        if(more == 1){
			        	// Sub-sector type is the offset of screenId from 20105.
			        	refreshRegionList(screenId - 20105);
			        }
			    }
			    else
			    {
					// 分页跳转
					table.setSendId(beginId);
					if (beginId == lastBeginId && table.getDataLen() > 0) {
						more = 0;
					} else {
						more = 1;
					}
					table.appendData(more, names, colors);
			        table.setLoadingEnabled(false);
			        if (beginId != lastBeginId) {
			            if (beginId > lastBeginId) {
			                if (table.getDataLen() >= 50) {
			                    table.loadPrevPage();
			                }
			            } else {
			                table.undoPageShift();
			            }
			        }
			        lastBeginId = beginId;
			        if(more == 1){
			        	// Ordinary categories poll through refreshList using the current tab's
			        	// type.
			        	refreshList();
			        }
			    }
			}

            // 港股或超出刷新时段时取消循环请求
            if (marketType == 39 || GlobalState.currentPage < 9 || GlobalState.currentPage > 15
                    || GlobalState.currentPage == 15 && GlobalState.pageSize >= 30) {
				// Polling stops for type 39 or when GlobalState.currentPage is outside 9 to 15, or
				// equals 15 with GlobalState.pageSize at 30 or more (&& binds tighter than ||);
				// e.g. 15 with 29 keeps polling.
				removeTradeRequest(request);// 取消请求
			}
		} catch (Exception ex) {
			// Rolling back means a failed page leaves beginId matching what the table shows.
			beginId = lastBeginId;
			table.setLoadingEnabled(false);
			ex.printStackTrace();
			// 解析错误	
		}
	}

	/**
	 * Reads screenId and mode from the intent, loads category config, sets up title, table, tab
	 * row and buttons, then calls loadScreen, which sends the first request.
	 */
	@Override
	public void initLayout() {
		// 恢复保存的状态
		if (savedState != null)
			screenId = savedState.getInt("screenId");
		Bundle funcData = getIntent().getExtras();
		// The intent's screenId replaces any value restored from savedState just above.
		screenId = funcData.getInt("screenId");
		isSubregion = funcData.getBoolean("subregion", false);
		
		prefs = new DatabaseHelper(this);
        try {
            marketConfig = MarketTypeConfig.MarketTypeLoader.load(prefs, this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The helper is closed right after the config load; loadScreen uses it again for the
        // first-visit flag.
        prefs.close();

        setContentView(R.layout.table_layout);
		setFatherLayout(findViewById(R.id.table_layout));
		
		// Starting sort column id; updateHeaders may map it to a header position.
		sortId = 2;
		
		headers = this.getResources().getStringArray(R.array.cash_table_header);
		
		titleView = (TitleView) findViewById(R.id.table_upbar);
		table = (TableLayout) findViewById(R.id.table_tableLayout);
		table.setHeaders(headers);
		table.setCanClick(clickable);
		
		
		// Table bounds come from GlobalState.tableRect, which onLayoutStart fills.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        // Only the left and top margins are set, placing the table at tableRect's origin.
        param.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        table.setLayoutParams(param);
        
        LinearLayout tabLayout = ((LinearLayout)findViewById(R.id.table_row_2));
        // One tab per configured category name; onSubPageChanged receives the tapped index.
        tabRow = new TabGalleryControl(this, marketConfig.getNames());
        tabRow.setContainer(tabLayout);
        tabRow.applyLayout(GlobalState.tabRowRect);
        tabRow.show();
        
        bottomButton = (BottomButton) findViewById(R.id.table_button);
        bottomButton.setSelectedIndex(1);
        taskBar = (TaskBar)findViewById(R.id.table_btnbar);
        taskBar.setLeftId(13);
        taskBar.setRightId(5);

        // Non-zero screenMode means landscape (see onConfigurationChanged), where the bottom bars
        // are hidden.
        if (screenMode != 0) {
        	bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
        }
        
        popup = new GridIconAdapter(this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES);
        
        // Picks marketIndex and sends the first request for this screen.
        loadScreen(screenId);
        
        // 统计代码
        UrlRouter.recordCodeFrequency("", 1003);

	}

	/**
	 * Nothing to do here; onConfigurationChanged calls it during its relayout sequence.
	 */
	@Override
	public void refreshData() {

	}

	/**
	 * Only the tab row needs resetting when resources are released.
	 */
	@Override
	public void releaseResources() {
		if (tabRow != null) {
			tabRow.reset();
		}
	}

	/**
	 * Recomputes shared layout for the new orientation, then resizes the tab row and table from
	 * the new rectangles and redraws the table.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ORIENTATION_PORTRAIT (1) gives 0 and ORIENTATION_LANDSCAPE (2) gives 1, matching the
		// screenMode == 0 test in computeLayout.
		screenMode = newConfig.orientation - 1;
		UrlRouter.logDebug( "orientation = " + screenMode);
		// onLayoutStart must rebuild regionE and tabRowRect before the tab row and the table are
		// resized from them below.
		measureScreen();
		// 计算
		onInitData();
		// layout
		computeLayout();
		// 重设
		refreshData();
		
        // Bars are shown only in portrait, matching the extra height computeLayout subtracts in
        // that mode.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bottomButton.setVisibility(View.VISIBLE);
            taskBar.setVisibility(View.VISIBLE);
		} else {
			bottomButton.setVisibility(View.INVISIBLE);
            taskBar.setVisibility(View.INVISIBLE);
		}
		
		tabRow.applyLayout(GlobalState.tabRowRect);
		
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                GlobalState.tableRect.getWidth(), GlobalState.tableRect.getHeight());
        param.setMargins(GlobalState.tableRect.getX(), GlobalState.tableRect.getY(), 0, 0);
        table.setLayoutParams(param);

		table.setRect(GlobalState.tableRect);
        table.resetY();
        table.refreshData();
        table.updateLoadFlags();
	}

	/**
	 * Menu action 1 refetches the list for a type-39 category screen and otherwise only resets
	 * sorting and scroll via onRefresh.
	 */
	@Override
	public void onMenuAction(int action) {
		super.onMenuAction(action);
		if (action == 1) {
			// marketType is only 39 after requestData, so the sector and sub-sector checks guard
			// against calling requestData on those screens.
			if(this.marketType == 39){
				if (screenId != 20105 && !isSubregion) {
			      requestData(true);
				}
			}
			else{
				onRefresh();
			}
		}
	}

	/**
	 * Clears the sort, rebuilds headers and scrolls the table back to the left without sending a
	 * request.
	 */
	@Override
	public void onRefresh() {
		// 重置表格滚动位置和对列排序
		sortId = 0;
		updateHeaders();
		table.resetX();
        table.refreshData();
        table.updateLoadFlags();
	}
	
	/**
	 * 重置排序
	 */
	public void resetHeader(){
		// 重置表格滚动位置和对列排序
		sortId = 0;
		// Header column 0 is marked as the sort column, removing the highlight from others.
		table.setHeadColum(0);
	}
	
	
	/**
	 * Saves screenId so it is available in savedState on recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 记录程序状态
		outState.putInt("screenId", screenId);
	}
	/**
	 * Fills GlobalState.tableRect and tabRowRect from the screen size; the tab row sits directly
	 * below the table and is scalePercent*30/100 high.
	 */
	@Override
	public void computeLayout() {
		// buttonBarHeight is computed only once, while it is still 0.
		if (GlobalState.buttonBarHeight == 0) {
	        // Button bar height is one default region line scaled by textScale plus 4dp.
	        GlobalState.buttonBarHeight = (int)(GlobalState.defaultRegion.getHeight() * GlobalState.textScale + 4.0F * GlobalState.density);
	    }
		
		// Portrait also subtracts bottomButtonHeight and buttonBarHeight from the table height.
		if (screenMode == 0) {
            // Portrait example: screenHeight 800, scalePercent 100, bottom button 60, button bar
            // 40, title 50 gives a table 800-30-60-40-50 = 620 high, so the tab row starts at y
            // 670.
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
                    GlobalState.screenWidth, GlobalState.screenHeight
                            - GlobalState.scalePercent * 30 / 100 - GlobalState.bottomButtonHeight - GlobalState.buttonBarHeight - GlobalState.titleHeight);
        } else {
            GlobalState.tableRect = new ScreenRect(0, GlobalState.titleHeight,
                    GlobalState.screenWidth, GlobalState.screenHeight
                            - GlobalState.scalePercent * 30 / 100 - GlobalState.titleHeight);
        }
        GlobalState.tabRowRect = new ScreenRect(0, GlobalState.titleHeight
                + GlobalState.tableRect.getHeight(), GlobalState.screenWidth,
                GlobalState.scalePercent * 30 / 100);
	}

	/**
	 * No extra data setup; called from onConfigurationChanged before computeLayout.
	 */
	@Override
	public void onInitData() {

	}
	
	/**
	 * 加载页面
	 * @param screenCode
	 */
	public void loadScreen(int screenCode) {
		// 加载cash信息
		if (screenCode == 20028) {
			// Screens 20028 and 20029 record their own usage codes.
			UrlRouter.recordCodeFrequency( "", 1088);
		} else if (screenCode == 20029) {
			UrlRouter.recordCodeFrequency( "", 1089);
		}
		
		// Every load restarts at row 0 with one screenful of rows.
		pageSize = GlobalState.gridRows;
		beginId = 0;
		lastBeginId = 0;
		
		// Shared row buffers are created on first use, sized to the header count, for
		// setRegionData.
		if (GlobalState.names == null || GlobalState.indices == null) {
			GlobalState.names = new String[headers.length];
			GlobalState.indices = new int[headers.length];
		}
		
		if (screenCode > 0) {
			// Sub-sector screens highlight the tab whose code is 20105, or tab 2 when no such code
			// exists.
			if (isSubregion) {
				int index;
				for(index = 0;index < marketConfig.getCodes().length;index++){
					if(marketConfig.getCodes()[index] == 20105)
						break;
				}
				// 未找到时使用默认标签
				if (index >= marketConfig.getCodes().length)
					index = 2;
				marketIndex = index;
			} else {
				// An unmatched code leaves marketIndex unchanged, which is 0 on a fresh screen.
				for (int index = 0; index < marketConfig.getCodes().length; index++) {
					if (marketConfig.getCodes()[index] == screenCode) {
						marketIndex = index;
						break;
					}
				}
			}
		} else {
			// A non-positive code means show the category marked as selected in the config, and
			// screenId becomes its code.
			marketIndex = marketConfig.getSelectedIndex();
			screenId = marketConfig.getCodes()[marketIndex];
		}
		titleView.setTitle(getString(R.string.zdph));
		
		table.setStockName(marketConfig.getNames()[marketIndex]);
		// Type 39 enables the table's limit info; the notice dialog is shown only while
		// firstEnterHKStock is 0, and the flag is saved so it is not shown on later visits.
		if(marketConfig.getTypes()[marketIndex] == 39){
			table.setShowSHHKConnectLimitInfo(true);

			if(GlobalState.firstEnterHKStock == 0){
				showDialog(39);
				GlobalState.firstEnterHKStock = 1;
		        prefs.saveInt("IS_First_Enter_HKStock", GlobalState.firstEnterHKStock);
        		prefs.close();
			}
		} else {
			table.setShowSHHKConnectLimitInfo(false);
		}
		tabRow.selectTab(marketIndex);
		
		// Headers are rebuilt before the request so the column order matches the rows that arrive.
		updateHeaders();
		if (screenId == 20105) {
			requestByType(105, true);
		}  else if (isSubregion) {
			
			table.showSubHeader();
			requestPageOfType(screenId - 20105, true);
				
		}else{
			requestData(true);
		}
		// Screens 20101 and 20102 get an all-false array, so no column is clickable.
		if (screenId == 20102 || screenId == 20101) {
			table.setCanClick(new boolean[16]);
		}
	}
	
	/**
	 * Switching tabs opens a new instance of this screen for the chosen code and finishes the
	 * current one; picking the current code does nothing.
	 */
	@Override
	public void onSubPageChanged(int index) {
		if (marketConfig.getCodes()[index] != screenId) {
	        Bundle bundle = new Bundle();
	        bundle.putInt("screenId", marketConfig.getCodes()[index]);
	        // GlobalState.maxItems follows the switch only when it held the current screen's code.
	        if (GlobalState.maxItems == screenId) {
	            GlobalState.maxItems = marketConfig.getCodes()[index];
	        }
	        startScreenWithBundle(CashRankingScreen.class, bundle);
	        finish();
	    }
	}
	
	
	/**
	 * 排序方法
	 * @param id 排序ID
	 */
	@Override
	public void onSortChanged(int id) {
		// Maps a header column id to the server's sort code; ids not listed, such as 0, map to 0,
		// as do 3, 4, 7 and 8.
		UrlRouter.logDebug("seqtable id = " + id);

		sortId = id;
		int order = 0;
		switch (sortId) {
		case 1:
			order = 4;
			break;
		case 2:
			order = 1;
			break;
		case 3:
			order = 0;
			break;
		case 4:
			order = 0;
			break;
		case 5:
			order = 2;
			break;
		case 6:
			order = 3;
			break;
		case 7:
			order = 0;
			break;
		case 8:
			order = 0;
			break;
		case 9:
			order = 22;
			break;
		case 10:
			order = 25;
			break;			
		case 11:
			order = 21;
			break;			
		case 12:
			order = 20;
			break;
			
		case 13:
			order = 26;
			break;	
		case 14:
			order = 23;
			break;	
		case 15:
			order = 24;
			break;
		}

		// Same code twice flips the direction, a new code starts at 0; e.g. tapping column 3 then
		// column 4 flips, because both map to 0.
		if (order != this.sortColumn) {
			this.sortTurn = 0;
		} else {
			this.sortTurn = (this.sortTurn == 0) ? (byte)1 : (byte)0;
		}
		this.sortColumn = order;
		// A new sort always reloads from row 0 with a clean table and one screenful of rows.
		beginId = 0;
		lastBeginId = 0;
		pageSize = GlobalState.gridRows;
		
        table.resetY();
        table.clearData();
        table.setTurn(sortTurn);
        if (screenId == 20105) {
        	requestByType(105, true);
        } else if (isSubregion) {
        	table.showSubHeader();
			requestPageOfType(screenId - 20105, true);
				
        } else {
        	requestData(true);
        }

	}
	
	/**
	 * 更新表头
	 */
	public void updateHeaders() {
		// Builds the visible column order: slot 0 is 0, then one id per checked hotkey; unchecked
		// entries leave trailing zeros.
		headerColumns = new byte[GlobalState.hotkeyChecks.length + 1];
		headerColumns[0] = 0;
		int count = 0;
		for (int index = 0; index < GlobalState.hotkeyChecks.length; index++) {
			if (GlobalState.hotkeyChecks[index]) {
				count++;
				headerColumns[count] = GlobalState.hotkeyIds[index];
				// When a checked id equals sortId, sortId becomes index+1, its position in the
				// full hotkey list, and that header is highlighted.
				if (GlobalState.hotkeyIds[index] == sortId) {
				    sortId = index + 1;
					table.setHeadColum(sortId);
				}
			}
		}
		// Checked count plus the leading column; e.g. 3 checked hotkeys give columnCount 4.
		columnCount = count + 1;
		table.setRowOrder(headerColumns, columnCount);
	}
	

    /**
     * Opens the minute chart for the sector row shown above the members, with all member codes
     * after it so the chart can step through them.
     */
    @Override
    public void onRegionClicked() {
    	Vector<String> v = table.getCode(); 
    	if(v != null){
    		
	    	String str = table.getRegionCode();
	    	if(str != null)
	    	{
	    		// The first region data entry is used as the display name.
	    		String str1 = table.getRegionData()[0];
	    	    GlobalState.warningCount = 0;
	            GlobalState.warningLevel = 0;
	            // Slot 0 holds the sector code, slots 1..n the member codes in table order.
	            GlobalState.warningNames = new String[v.size() + 1];
	            GlobalState.warningNames[0] = str;
	            
	            for (int i = 1; i < v.size() + 1; i++) {
	                GlobalState.warningNames[i] = v.elementAt(i - 1);
	            }
	    		// 跳转并初始化股票代码
	            Bundle bundle = new Bundle();
	            bundle.putString("code", str);
	            bundle.putString("name", str1);
	            startScreenWithBundle(MinuteScreen.class, bundle);
	            MinuteScreen.setSourceScreen(this);
	    	}
	        
    	}
    	
    }

	/**
	 * A click within the rows either drills from the sector list into a sub-sector screen or opens
	 * the minute chart with every listed code so the chart can move between them.
	 */
	@Override
	public void onRowClicked() {
		Vector<String> code = table.getCode(); 
		if (code != null) {
			
			int curRow = table.getSelection();
			int num = code.size();
		
			if (curRow >= 0 && curRow < num) {
				if (screenId >= 20105) {
					switch (screenId) {
					case 20105:
						// The row's server id chooses the sub-sector: the new screenId is 20105
						// plus that id.
						GlobalState.warningCount = (Integer) table.getIds().elementAt(curRow);
						Vector<String> v = table.getCode();
						// The row's texts and colors are stored in GlobalState for the sub-sector
						// screen's setRegionData, with the last cell set to the row code.
						GlobalState.names = (String[]) table.getData().elementAt(curRow);
						GlobalState.names[GlobalState.names.length - 1] = v.elementAt(curRow);
						GlobalState.indices = (int[]) table.getColors().elementAt(curRow);
						Bundle bundle = new Bundle();
						bundle.putInt("screenId", 20105 + GlobalState.warningCount);
						bundle.putBoolean("subregion", true);
						startScreenWithBundle(CashRankingScreen.class, bundle);
						// This screen is finished only for id 0; for other ids it stays in the
						// stack.
						if(GlobalState.warningCount == 0)
							finish();
	                    break;
					default:
						// Sub-sector screens pass the clicked row as warningLevel and reset
						// warningCount before opening the chart.
						GlobalState.warningLevel = 0;
		                String code1 = code.elementAt(curRow);
						String[] str = (String[]) table.getData().elementAt(curRow);
		                String name = str[0];
			            GlobalState.warningCount = 0;
		                GlobalState.warningLevel = curRow;
		                GlobalState.warningNames = new String[num];
	                    for (int i = 0; i < code.size(); i++) {
	                        GlobalState.warningNames[i] = code.elementAt(i);
	                    }
		                
		                // 跳转并初始化股票代码
		                bundle = new Bundle();
		                bundle.putString("code", code1);
		                bundle.putString("name", name);
		                startScreenWithBundle(MinuteScreen.class, bundle);
		                MinuteScreen.setSourceScreen(this);
		                break;
					}
					
					
				} else {
					// Category screens pass the clicked row position and the full code list
					// without touching warningCount.
					String code1 = code.elementAt(curRow);
	                String name = ((String[]) table.getData().elementAt(curRow))[0];
		            GlobalState.warningLevel = curRow;
	                GlobalState.warningNames = new String[num];
                    for (int i = 0; i < code.size(); i++) {
                        GlobalState.warningNames[i] = code.elementAt(i);
                    }
	                
	                // 跳转并初始化股票代码
	                Bundle bundle = new Bundle();
	                bundle.putString("code", code1);
	                bundle.putString("name", name);
	                
	                startScreenWithBundle(MinuteScreen.class, bundle);
	                MinuteScreen.setSourceScreen(this);
				}
			}
		}
	}

	/**
	 * Back closes this screen when others are stacked and otherwise shows dialog 0; Menu opens the
	 * popup; Search opens stock search.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		switch (this.keyCode) {
		// 返回键
		case KeyEvent.KEYCODE_BACK:
			if (GlobalState.screenStack.size() > 1) {
				GlobalState.screenStack.removeElement(this);
				finish();
			} else {
				showDialog(0);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			showPopup();
			break;
		case KeyEvent.KEYCODE_SEARCH:
			startScreen(SearchStockScreen.class);
			break;
		}
		// Always false, so the key is not reported as handled to the framework.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 清零
		this.keyCode = 0;
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Consumes every touch at the activity level.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        return true;
	}

	@Override
	public void showPopup() {
		// Popup spans the screen width and is two menu rows high plus one pixel.
		setPopupData(GlobalState.screenWidth, (int) (2 * GlobalState.menuItemHeight * GlobalState.density) + 1, popup);
		super.showPopup();
	}
	/**
	 * Option menu selections are ignored.
	 */
	@Override
	public void onMenuSelected(int index) {

	}
	
	/**
	 * Each entry clears the stack down to screen 1000 before opening its target, except entry 5,
	 * which does nothing unless feature 1 is allowed.
	 */
	@Override
	public void onPopupItemClick(int index) {
		switch(index){
    	case 0://股票列表
    		finishAllExcept(1000);
        	Bundle bundle = new Bundle();
    		bundle.putInt("screenId", 1110);
    		startScreenWithBundle(StockListScreen.class, bundle);
    		break;
    	case 1://报警系統
    		GlobalState.isLoggedIn = false;
            // Logged-in state is bit 13 of GlobalState.readTime.
            if (((GlobalState.readTime >>> 13) & 0x01) == 1) {
            	GlobalState.isLoggedIn = true;
            }
            bundle = new Bundle();
    		// Alarm entry picks its screen from warning and login state: both on 1001, logged in
    		// only 1003, warning only 1004, neither 1002.
    		if(GlobalState.warningEnabled && GlobalState.isLoggedIn){
    			bundle.putInt("screenId", 1001);
    		}else if(!GlobalState.warningEnabled && GlobalState.isLoggedIn){
    			bundle.putInt("screenId", 1003);
    		}else if(GlobalState.warningEnabled && !GlobalState.isLoggedIn){
    			bundle.putInt("screenId", 1004);
    		}else{
    			bundle.putInt("screenId", 1002);
    		}
    		finishAllExcept(1000);
    		startScreenWithBundle(DecisionSystem.class,bundle);
    		break;
    	case 2://波动选股
    		finishAllExcept(1000);
        	bundle = new Bundle();
    		bundle.putInt("screenId", 4052);
    		startScreenWithBundle(FiveMinuteListScreen.class, bundle);
    		break;
    	case 3://期货
    		finishAllExcept(1000);
        	bundle = new Bundle();
    		bundle.putInt("screenId", 4100);
    		bundle.putInt("datakey", 3001);
    		startScreenWithBundle(MyFutruesScreen.class, bundle);
    		break;
    	case 4://基金
    		finishAllExcept(1000);
    		bundle = new Bundle();
    		bundle.putInt("screenId", 2601);
    		bundle.putBoolean("isStock",true);
    		startScreenWithBundle(FundListScreen.class, bundle);
    		break;
    	case 5://全球市场
    		if (UrlRouter.isFeatureAllowed(1,this)) {
    		finishAllExcept(1000);
    		bundle = new Bundle();
    		bundle.putInt("screenId", 20109);
    		startScreenWithBundle(WorldMarketScreen.class, bundle);
    		}
    		break;
    	case 6://港股通
    		finishAllExcept(1000);
    		startScreen(HKMarketScreen.class);
    		break;
    	case 7://债券
    		finishAllExcept(1000);
    		bundle = new Bundle();
    		bundle.putInt("screenId", 20013);
    		startScreenWithBundle(BondScreen.class, bundle);
    		break;
    	default:
    		break;
    	}
		
	}

	/**
	 * No options menu items are added.
	 */
	@Override
	public void populateMenu(Menu menu) {
	}
	/**
	 * Dialog 39 is the notice for type-39 categories shown from loadScreen; other ids go to the
	 * base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		
		case 39://港股非实时行情提示
			String message = getString(R.string.hk_stock_non_real_time);
			dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            })
            .create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Tracing starts after the base onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
		NBSTraceEngine.startTracing(this.getClass().getName());
	  }


	/**
	 * The tracing agent is notified before each base callback runs.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		NBSEventTraceEngine.onPostCreateEvent(this.getClass().getName());
		super.onPostCreate(savedInstanceState);
	}


	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(this.getClass().getName());
		super.onPostResume();
	}


	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}
	

}
