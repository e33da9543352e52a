/*
 * Shows a detail screen of earnings forecasts for one stock, whose code and name come from the
 * intent extras. initLayout builds the views, fills the table with four empty placeholder rows and
 * sends two JSON requests. handleResponseData routes each reply by packet type: 901 goes to the
 * graph and 902 goes to parseDetail. parseDetail refills the shared rows list, sizes the columns
 * to their text and sets the rating view. The menu key opens a popup whose items close other
 * screens and open a market screen, and the lifecycle overrides report each step to the tracing
 * agent.
 */
package com.android.dazhihui.classic.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.MenuConfig;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.WindowsManager;
import com.android.dazhihui.classic.adapter.ColumnListAdapter;
import com.android.dazhihui.classic.adapter.GridIconAdapter;
import com.android.dazhihui.classic.net.RequestPacket;
import com.android.dazhihui.classic.net.ResponsePacket;
import com.android.dazhihui.classic.util.UrlRouter;
import com.android.dazhihui.classic.util.UrlTimestamp;
import com.android.dazhihui.classic.widget.CsyExpGraph;
import com.android.dazhihui.classic.widget.CsyStateView;
import com.android.dazhihui.classic.widget.DragTitleEx;
import com.android.dazhihui.classic.widget.TaskBar;
import com.android.dazhihui.classic.widget.TitleView;
import com.android.dazhihui.classic.widget.VHDragListView;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业绩预测详情
 *
 */
@NBSInstrumented
public class CsyExpectedDetailScreen extends WindowsManager  implements TraceFieldInterface {

	private static final int COLOR_ORANGE = Color.parseColor( "#FF9000" );
	private static final int COLOR_CYAN = Color.parseColor( "#17C6FF" );
	private static final String [] RATING_LABELS = new String[] { "卖出", "减持", "中性", "增持", "买入" };
	/**
	 * Shared by all instances; measureColumnWidths sets its text size before every use, so no
	 * earlier state carries over.
	 */
	private static final Paint MEASURE_PAINT = new Paint();

	private String stockCode;
	private String stockName;

	/**
	 * The adapter is built on this same list object, so parseDetail clears and refills it in place
	 * rather than replacing it.
	 */
	private List<HashMap<Integer, String>> rows;
	private CsyExpGraph graph;
	private DragTitleEx dragTitle;
	private VHDragListView dragList;
	private ColumnListAdapter adapter;
	private CsyStateView stateView;
	private TextView ratingView;
	private ScrollView scrollView;
	/**
	 * Set on each key press and reset to 0 on key release.
	 */
	private int keyCode;

	private GridIconAdapter quoteHelper = null;

	@Override
	public void initLayout() {
		// On a recreated screen, the previous screenId is restored before anything else is read.
		if( savedState != null ) {
			screenId = savedState.getInt( "screenId" );
		}
		Bundle extras = getIntent().getExtras();
		if( extras != null ) {
			stockCode = ( String )extras.get( "code" );
			stockName = ( String )extras.get( "name" );
		}

		setContentView( R.layout.layout_csy_expected_detail );
		setFatherLayout( this.findViewById( R.id.table_layout ) );
		TitleView tableUpBar = ( TitleView )findViewById( R.id.table_upbar );
		tableUpBar.setTitle( stockName );
		scrollView = ( ScrollView )findViewById( R.id.container );

		TaskBar tableBtnBar = ( TaskBar )findViewById( R.id.table_btnbar );
		tableBtnBar.setLeftId( 14 );
		tableBtnBar.setRightId( -1 );

		// Holds the two-column icon grid that showPopup hands to the popup window.
		quoteHelper = new GridIconAdapter( this, 2, MenuConfig.MENU_ICONS, MenuConfig.MENU_NAMES );
		graph = ( CsyExpGraph )findViewById( R.id.csy_exp_graph );
		dragTitle = ( DragTitleEx )findViewById( R.id.drag_title );
		dragList = ( VHDragListView )findViewById( R.id.drag_table );
		rows = new ArrayList<HashMap<Integer, String>>();
		adapter = new ColumnListAdapter( this, R.layout.ui_csy_detail_item, 4, rows );
		adapter.setColumnWidths( new int[] {
				100,
				100,
				100,
				100
				} );

		// 最简单的预填充数据占位
		rows.add( new HashMap<Integer, String>() );
		// The four empty rows keep the table at its final height, with each column 100 wide, until
		// the detail reply arrives.
		rows.add( new HashMap<Integer, String>() );
		rows.add( new HashMap<Integer, String>() );
		rows.add( new HashMap<Integer, String>() );
		dragList.setAdapter( adapter );
		// The list and its title view are linked both ways, so dragging either one keeps the
		// columns aligned.
		dragList.setTitleContent( dragTitle );
		dragTitle.setListView( dragList );
		stateView = ( CsyStateView )findViewById( R.id.csy_state_view );
		ratingView = ( TextView )findViewById( R.id.tv_csy_pj );

		// requestDetail slices stockCode, so the code extra must be present and at least two
		// characters long.
		requestDetail();
		UrlRouter.recordCodeFrequency( stockCode, 1090 );
	}

	private void requestDetail() {
		// The path uses the first two characters, the last two characters and everything after the
		// first two; for example "AB1234" gives "AB/34/1234".
		String base = "http://mnews.quotes.example/wap/data/ipad/stock/"
				+ stockCode.substring( 0, 2 ) + "/"
				+ stockCode.substring( stockCode.length() - 2 ) + "/"
				+ stockCode.substring( 2 );

		// Both packets use 9001 as their second argument, and only their types, 901 and 902, tell
		// the replies apart; the code makes no assumption about which reply arrives first.
		sendRequest(
				new RequestPacket( UrlTimestamp.appendKeytime( base + "/mgsy.json" ), 901, 9001 ),
				true );
		sendRequest(
				new RequestPacket( UrlTimestamp.appendKeytime( base + "/detail.json" ), 902, 9001 ),
				true );
	}

	@Override
	public void refreshData() {
	}

	@Override
	public void releaseResources() {
	}

	@Override
	public void handleResponseData( ResponsePacket data ) {
		// A reply with a null body is ignored, and the graph keeps its earlier data.
		if( data.getPacketType() == 901 ) {
			byte body[] = data.getRawBody();
			if( body != null ) {
				// The bytes are decoded with the platform default charset.
				String jsonStr = new String( body );
				graph.setData( jsonStr );
				graph.postInvalidate();
			}
		}

		if( data.getPacketType() == 902 ) {
			byte body[] = data.getRawBody();
			if( body != null ) {
				String jsonStr = new String( body );
				parseDetail( jsonStr );
			}
		}
		// This runs after every reply, whatever its type, so the view returns to the top each time
		// data lands.
		scrollView.scrollTo( 0, 0 );
	}

	private void parseDetail( String str ) {
		try {
			// The body must be a JSON array whose first element holds the title keys, bqGrade and
			// the four nested maps. A missing key throws JSONException and skips the rest, and if
			// it comes from a map, rows is not yet touched.
			JSONArray array = NBSJSONArrayInstrumentation.init( str );
			JSONObject root = array.getJSONObject ( 0 );
			JSONObject eps = root.getJSONObject( "mgsyMap" );
			JSONObject np = root.getJSONObject( "jlrMap" );
			JSONObject income = root.getJSONObject( "yysrMap" );
			JSONObject growth = root.getJSONObject( "szbhlMap" );

			List<HashMap<Integer, String>> all = new ArrayList<HashMap<Integer, String>>(); // 包含title的所有行
			HashMap<Integer, String> h_title = parseRow( new String[] {
					"anames",
					"ycyear",
					"ycnextyear1",
					"ycnextyear2"
					}, root );
			HashMap<Integer, String> h_eps = parseRow( new String[] {
					"anames", "mgsy1", "mgsy2", "mgsy3"
					}, eps );
			HashMap<Integer, String> h_np = parseRow( new String[] { "anames", "jlr1", "jlr2", "jlr3" }, np );
			HashMap<Integer, String> h_income = parseRow( new String[] { "anames", "yysr1", "yysr2", "yysr3" }, income );
			HashMap<Integer, String> h_growth = parseRow( new String[] { "anames", "szbhl1", "szbhl2", "szbhl3" }, growth );

			// 4行数据加一行标题
			rows.clear();
			// Row order in the table is earnings per share, net profit, revenue, then growth rate.
			rows.add( h_eps );
			rows.add( h_np );
			rows.add( h_income );
			rows.add( h_growth );

			// The title row is measured together with the data rows, so each column is wide enough
			// for its header too.
			all.add( h_title );
			all.addAll( rows );
			int[] widths = measureColumnWidths( all );
			dragTitle.setColumnTitles( h_title, widths );
			adapter.setColumnWidths( widths );
			adapter.notifyDataSetInvalidated(); // 数据可见区域改变
			// The rows are already updated at this point, so a missing bqGrade leaves the new
			// table in place but skips the rating.
			int state = root.getInt( "bqGrade" );
			// Grades from 1 to 5 index RATING_LABELS from 0; for example, grade 3 shows "中性". A
			// value of 0 or less shows "无" and leaves stateView unchanged.
			if( state > 0 ) {
				stateView.setState( state );
				stateView.invalidate();
				ratingView.setText( RATING_LABELS[state - 1] );
			} else {
				ratingView.setText( "无" );
			}
		} catch( JSONException e ) {
			e.printStackTrace();
		}
	}

	/**
	 * Column i of the row takes the string under keys[i], so the first key, "anames", fills the
	 * label column.
	 */
	private HashMap<Integer, String> parseRow( String keys[], JSONObject json ) throws JSONException {
		HashMap<Integer, String> row = new HashMap<Integer, String>();
		for( int i = 0; i < keys.length; i++ ) {
			row.put( i, json.getString( keys[i] ) );
		}
		return row;
	}

	/**
	 * 计算每列宽度：取各行该列文本的最大宽度再加边距
	 */
	public int[] measureColumnWidths( List<HashMap<Integer, String>> all ) {
		// The size is 14 before density scaling, so the widths follow the same text size on every
		// call.
		MEASURE_PAINT.setTextSize( 14 );
		int[] columnWidths = new int[4];
		for( int i = 0; i < columnWidths.length; i++ ) {
			double maxWidth = 0.0;
			for( int j = 0; j < all.size(); j++ ) {
				// The measured width is scaled by GlobalState.density, rounded up, then padded
				// by 20. For example, 55.3 px × 1.5 = 82.95, which becomes 83 + 20 = 103. Every
				// row must hold keys 0 to 3.
				double w = MEASURE_PAINT.measureText( all.get( j ).get( i ) ) * GlobalState.density;
				if( w > maxWidth ) {
					maxWidth = w;
				}
			}
			columnWidths[i] = (int )Math.ceil( maxWidth ) + 20;
		}
		return columnWidths;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Tracing starts after the base onCreate has run.
		NBSTraceEngine.startTracing( this.getClass().getName() );
	}

	@Override
	public void onMenuSelected( int color ) {
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		this.keyCode = keyCode;
		switch( this.keyCode ) {

			case KeyEvent.KEYCODE_BACK:
				// When this is the only screen on the stack, Back opens dialog 0 instead of
				// closing; otherwise the screen removes itself from the stack before finishing.
				if( GlobalState.screenStack.size() <= 1 ) {
					showDialog( 0 );
				} else {
					GlobalState.screenStack.removeElement( this );
					finish();
				}
				break;

			case KeyEvent.KEYCODE_MENU:
				showPopup();
				break;

			case KeyEvent.KEYCODE_SEARCH:
				startScreen( SearchStockScreen.class );
				break;
			default:
				return false;
		}
		// Every path returns false, including the keys it handles.
		return false;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) {
		// Releasing any key clears the stored key code before the base class handles the event.
		this.keyCode = 0;
		return super.onKeyUp( keyCode, event );
	}

	@Override
	public void handleError( Exception ex ) {
	}

	@Override
	public void showPopup() {
		// The popup spans the full screen width and is two menu rows tall, scaled by density, plus
		// 1 pixel.
		setPopupData( GlobalState.screenWidth, (int )( 2 * GlobalState.menuItemHeight * GlobalState.density ) + 1, quoteHelper );
		super.showPopup();
	}

	@Override
	public void onPopupItemClick( int itemId ) {
		Bundle options = null;
		switch( itemId ) {
			// Each item first closes every screen except the one given as 1000, then opens its
			// target with an optional screenId bundle.
			case 0:
				finishAllExcept( 1000 );
				options = new Bundle();
				options.putInt( "screenId", 1110 );
				startScreenWithBundle( StockListScreen.class, options );
				break;
			case 1:
				GlobalState.isLoggedIn = false;
				// Bit 13 of readTime alone decides isLoggedIn here: the flag is true only when
				// that bit is 1.
				long sec = GlobalState.readTime >>> 13 & 1;
				if( (int )sec == 1 ) {
					GlobalState.isLoggedIn = true;
				}
				options = new Bundle();
				// Warnings on and logged in gives 1001, warnings off and logged in gives 1003,
				// warnings on and logged out gives 1004, and both off gives 1002.
				if( GlobalState.warningEnabled && GlobalState.isLoggedIn ) {
					options.putInt( "screenId", 1001 );
				}
				else if( !GlobalState.warningEnabled && GlobalState.isLoggedIn ) {
					options.putInt( "screenId", 1003 );
				}
				else if( GlobalState.warningEnabled && !GlobalState.isLoggedIn ) {
					options.putInt( "screenId", 1004 );
				}
				else {
					options.putInt( "screenId", 1002 );
				}
				finishAllExcept( 1000 );
				startScreenWithBundle( DecisionSystem.class, options );
				break;
			case 2:
				finishAllExcept( 1000 );
				options = new Bundle();
				options.putInt( "screenId", 4052 );
				startScreenWithBundle( FiveMinuteListScreen.class, options );
				break;
			case 3:
				finishAllExcept( 1000 );
				options = new Bundle();
				options.putInt( "screenId", 4100 );
				options.putInt( "datakey", 3001 );
				startScreenWithBundle( MyFutruesScreen.class, options );
				break;
			case 4:
				finishAllExcept( 1000 );
				options = new Bundle();
				options.putInt( "screenId", 2601 );
				options.putBoolean( "isStock", true );
				startScreenWithBundle( FundListScreen.class, options );
				break;
			case 5:
				// Unlike the other items, this one changes screens only when isFeatureAllowed
				// agrees; otherwise nothing is closed.
				if( UrlRouter.isFeatureAllowed( 1, this ) ) {
					finishAllExcept( 1000 );
					options = new Bundle();
					options.putInt( "screenId", 20109 );
					startScreenWithBundle( WorldMarketScreen.class, options );
				}
				return;
			case 6:
				finishAllExcept( 1000 );
				startScreen( HKMarketScreen.class );
				break;
			case 7:
				finishAllExcept( 1000 );
				options = new Bundle();
				options.putInt( "screenId", 20013 );
				startScreenWithBundle( BondScreen.class, options );
				break;
			default:
				break;
		}
	}

	@Override
	public void populateMenu( Menu menuCreate ) {
	}

	@Override
	public void onPostCreate( Bundle savedInstanceState ) {
		// The post-create event is reported before the base class runs; onPostResume uses the same
		// order.
		NBSEventTraceEngine.onPostCreateEvent( this.getClass().getName() );
		super.onPostCreate( savedInstanceState );
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent( this.getClass().getName() );
		super.onPostResume();
	}

	@Override
	public void onStart() {
		// Start and stop are reported to the state monitor before the base call.
		NBSApplicationStateMonitor.getInstance().activityStarted( this.getClass().getName() );
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped( this.getClass().getName() );
		super.onStop();
	}

}
