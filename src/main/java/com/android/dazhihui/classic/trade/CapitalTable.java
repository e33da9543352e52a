/*
 * Shows a table of capital and asset figures for a trading account. Building the layout attaches a
 * DataTable and sends one request; handleResponseData parses the reply into a rows-by-columns
 * string grid plus a matching color grid and hands both to the table. Key, touch and tap events
 * are forwarded to the table, with touch y shifted up by the title bar height. Choosing a row, by
 * the center key or a menu item, opens the Cancel screen with that row formatted as text. The
 * lifecycle overrides also report each stage to a tracing agent.
 */
package com.android.dazhihui.classic.trade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.ctrl.DataTable;
import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.trade.protocol.TradeResult;
import com.android.dazhihui.classic.trade.protocol.TradeSession;
import com.android.dazhihui.classic.trade.protocol.DataPacket;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.lang.reflect.Array;

@NBSInstrumented
public class CapitalTable extends WindowsManager implements TraceFieldInterface {
   int keyCode;
   private DataTable tableView;
   private FrameLayout container;
   protected TradeResult response;
   /**
    * Headers come from the login step's labels when it supplied them, else a built-in five-entry
    * default; titles.length sets the column count of every grid built here.
    */
   String[] titles = TradeLogin1.dataLabels11105 == null?new String[]{"\u5e01\u79cd\u540d\u79f0", "\u8d44\u91d1\u4f59\u989d", "\u53ef\u7528\u8d44\u91d1", "\u80a1\u7968\u5e02\u503c", "\u8d44\u4ea7\u603b\u503c"}:TradeLogin1.dataLabels11105;
   /**
    * Paired by index with titles: column j of each row reads field fieldIds[j], so this array
    * needs at least titles.length entries.
    */
   String[] fieldIds = TradeLogin1.dataValues11105 == null?new String[]{"1028", "1077", "1078", "1065", "1087"}:TradeLogin1.dataValues11105;
   protected boolean enabled = true;
   /**
    * Set from each successful response; zero means no row can be opened.
    */
   protected int rowCount = 0;
   protected int pageIndex = 0;
   protected int totalCount = 0;
   /**
    * Null until the first successful response, then sized rowCount by titles.length.
    */
   public String[][] cellValues = (String[][])null;
   public int[][] colorGrid = (int[][])null;


   @Override
   public void initLayout() {
      // Set before the request because the request packet carries screenId.
      this.screenId = 3059;
      this.setContentView(R.layout.stockregionlist_layout);
      this.container = (FrameLayout)this.findViewById(R.id.stockregionlist_framelayout);
      this.tableView = new DataTable(this);
      this.tableView.setHeadAligned(this.titles, false);
      this.container.addView(this.tableView);
      // Sent after the table is attached, so the response always has a view to fill.
      this.requestCapitalData();
   }

   public void requestCapitalData() {
      // Builds request "11104" with two fields; its serialized bytes travel as one DataPacket.
      TradeResult regBuf = TradeSession.newRequest("11104").put("1028", "").put("1234", "1");
      DataPacket[] regBufs = new DataPacket[]{new DataPacket(regBuf.toBytes())};
      this.sendRequestWithId(new RequestPacket(regBufs, 21000, this.screenId), 2);
   }

   @Override
   public void handleResponseData(ResponsePacket response) {
      // Runs for every response, including failures and ignored ones.
      this.tableView.setMoreInfo(false);
      DataPacket[] data = response.getEntrustments();
      // Responses with magic -1369 are dropped silently; null data shows a short centered toast.
      if(response.getMagic() != -1369) {
         Toast toast;
         if(data == null) {
            toast = Toast.makeText(this, "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", 0);
            toast.setGravity(17, 0, 0);
            toast.show();
         } else if(response.getMagic() == 2) {
            if(data == null) {
               toast = Toast.makeText(this, "\u3000\u3000\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5!", 0);
               toast.setGravity(17, 0, 0);
               toast.show();
            } else {
               // Only the first packet is parsed; a failed result shows its server message and
               // leaves the previous table as it was.
               TradeResult result1 = TradeResult.parse(data[0].getData());
               String buf;
               if(!result1.isSuccess()) {
                  buf = result1.getMessage();
                  toast = Toast.makeText(this, buf, 0);
                  toast.setGravity(17, 0, 0);
                  toast.show();
               } else {
                  this.rowCount = result1.getRowCount();
                  // With 3 rows and 5 titles, both grids become 3 by 5 and are filled below.
                  this.cellValues = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.titles.length});
                  this.colorGrid = (int[][])Array.newInstance(Integer.TYPE, new int[]{this.rowCount, this.titles.length});
                  if(this.rowCount > 0) {
                     // Total count is read only when rows exist; with zero rows it keeps its
                     // previous value.
                     this.totalCount = result1.getInt("1289");
                     this.cellValues = (String[][])Array.newInstance(String.class, new int[]{this.rowCount, this.titles.length});

                     for(int i = 0; i < this.rowCount; ++i) {
                        for(int j = 0; j < this.titles.length; ++j) {
                           buf = this.fieldIds[j];
                           this.cellValues[i][j] = result1.get(i, buf);
                        }
                     }

                     // Kept so other code can read the full parsed result after the table is
                     // built.
                     this.response = result1;
                     this.fillColorTable(result1);
                     // Field ids go to the table before the data they label.
                     this.tableView.setFields(this.fieldIds);
                     this.tableView.setData(this.cellValues, this.colorGrid);
                  } else {
                     // An empty result clears the table, and the title is still set below.
                     this.tableView.clearData();
                  }

                  super.setTitle("资产查询1/1");
               }
            }
         }
      }

   }

   /**
    * Gives every cell of the grid a color from TradeSession by row and column; it expects
    * colorGrid already sized rowCount by titles.length.
    */
   protected void fillColorTable(TradeResult result) {
      for(int row = 0; row < this.rowCount; ++row) {
         this.colorGrid[row][0] = TradeSession.getCellColor(row, 0);

         for(int col = 1; col < this.titles.length; ++col) {
            this.colorGrid[row][col] = TradeSession.getCellColor(row, col);
         }
      }

   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Holds the pressed key until onKeyUp resets it to 0.
      this.keyCode = keyCode;
      if(this.tableView != null) {
         this.tableView.onTabSelected(keyCode);
      }

      // The center key opens the selected row, the same as the menu item.
      if(keyCode == 23) {
         this.onRowClicked();
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      this.keyCode = 0;
      if(this.tableView != null) {
         this.tableView.onTabReleased(keyCode);
      }

      return super.onKeyUp(keyCode, event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // The gesture detector sees every event first; returning true consumes all touches.
      gestureDetector.onTouchEvent(event);
      if(this.tableView != null) {
         int action = event.getAction();
         int xPosition = (int)event.getX();
         int yPosition = (int)event.getY();
         xPosition = xPosition + 0;
         // Makes y relative to the table, which sits below the title bar.
         yPosition = yPosition - GlobalState.titleBarHeight;
         switch(action) {
         case 0:
            this.tableView.onTouchDown(xPosition, yPosition);
            break;
         case 1:
            this.tableView.onTouchUp(xPosition, yPosition);
            break;
         case 2:
            this.tableView.onTouchMove(xPosition, yPosition);
         }
      }

      return true;
   }

   @Override
   public void refreshData() {
      if(this.tableView != null) {
         // postInvalidate queues a redraw and may be called off the UI thread.
         this.tableView.postInvalidate();
      }

   }

   @Override
   public void onTapAt(MotionEvent event) {
      if(this.tableView != null) {
         int x = (int)event.getX();
         int y = (int)event.getY() - GlobalState.titleBarHeight;
         // Only a down action reaches the table here, as a leave event.
         if(event.getAction() == 0) {
            this.tableView.onTouchLeave(x, y);
         }

      }
   }

   @Override
   public void onRowClicked() {
      // With no rows nothing opens, so cellValues is never read while empty.
      if(this.rowCount != 0) {
         int selIndex = this.tableView.getSelectIndex();
         // The table's selection index is used directly as the row index.
         String[] contents = this.cellValues[selIndex];
         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < this.titles.length; ++i) {
            String content = contents[i];
            if(content == null) {
               content = "-";
            }

            // A row with values "A" and null under headers T0 and T1 gives "\nT0: A\nT1: -".
            buffer.append("\n").append(this.titles[i]).append(": ").append(content);
         }

         Bundle bundle = new Bundle();
         bundle.putString("str", buffer.toString());
         this.startScreenWithBundle(Cancel.class, bundle);
      }
   }

   @Override
   public void populateMenu(Menu menu) {
      super.inflateMenu(R.menu.capitalbletable_menu, menu);
   }

   @Override
   public void onMenuSelected(int item) {
      switch(item) {
      // Opens the same row detail as the center key.
      case R.id.capitalble_menuitem1:
         this.onRowClicked();
      default:
      }
   }

   @Override
   public void handleError(Exception e) {}

   @Override
   public void releaseResources() {}

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Tracing starts after super.onCreate; the other lifecycle overrides notify the agent before
      // calling super.
      NBSTraceEngine.startTracing(this.getClass().getName());
   }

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
