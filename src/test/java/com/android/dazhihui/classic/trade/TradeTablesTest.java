/*
 * Checks the trade menu's tables and order forms against the account data the server keeps for
 * each test account. Each test logs in, opens a menu item by index and waits until the screen's
 * cell array is filled by the reply. It then compares cells or shown text with figures computed
 * from that account's cash, holdings and fills. Refusals are checked by their toast text and by
 * NetConfig.sentCount staying unchanged, which shows the form stopped the request before sending.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.classic.GlobalState;
import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.net.NetConfig;
import com.android.dazhihui.classic.trade.protocol.TradeSession;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The trade menu's tables and orders against the stand-in's accounts (stubs/data/trade.json). */
@RunWith(StandInRunner.class)
public class TradeTablesTest {
    /**
     * Waits for the holdings reply to fill the cells before returning them; reading them earlier
     * could give null.
     */
    private static String[][] holdings(CapitalandHoldingTable table) throws InterruptedException {
        Trade.until(() -> table.cells != null);
        return table.cells;
    }

    @Test
    public void capitalAndHoldingsShowTheAccountsData() throws Exception {
        TradeMenuNew menu = Trade.login();
        CapitalandHoldingTable table = (CapitalandHoldingTable) Trade.item(menu, 0);
        String[][] cells = holdings(table);
        assertEquals(GlobalState.fontNormal, GlobalState.cacheLimit); // the tables' text size, set at the start
        // 880001: cash 100000.00 (some of it held by open orders of earlier tests); 1000 招商银行 at 27.65 and 500 平安银行
        // at 9.07, shown under the table
        String capital = Trade.shown(table, "资金余额");
        // The holdings are worth 1000 × 27.65 = 27650.00 plus 500 × 9.07 = 4535.00, which gives
        // 32185.00; adding the 100000.00 cash gives 132185.00. Available cash may be any
        // two-decimal number.
        assertTrue(capital, capital.matches("资金余额:100000.00  可用资金:\\d+\\.\\d\\d\n股票市值:32185.00  资产总值:132185.00"));
        assertEquals(2, cells.length);
        // Column 0 is the name and column 1 the quantity.
        assertEquals(Arrays.asList("招商银行", "1000"), Arrays.asList(cells[0][0], cells[0][1]));
        assertEquals(Arrays.asList("平安银行", "500"), Arrays.asList(cells[1][0], cells[1][1]));
    }

    @Test
    public void capitalRefusedShowsTheServersMessage() throws Exception {
        TradeMenuNew menu = Trade.login();
        TradeSession.reset(); // the requests now carry no session the server knows
        int shown = ShadowToast.shownToastCount();
        Trade.item(menu, 0);
        // Item 0 sends two requests, holdings and capital, and each refusal shows its own toast,
        // so the wait counts two new toasts from the snapshot.
        Trade.until(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals(shown + 2, ShadowToast.shownToastCount()); // the holdings' refusal and the capital's
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyOrderFillsAndMovesCapitalAndHoldings() throws Exception {
        Trade.saveAccount("880002", "0102", "第二营业部"); // cash 5000.00, no holdings
        TradeMenuNew menu = Trade.login("222222");
        Activity entrust = Trade.item(menu, 1);
        // The first EditText of the form is the stock code; typing it starts the name and price
        // lookup.
        Trade.views(entrust.findViewById(android.R.id.content), EditText.class).get(0).setText("600000");
        assertEquals("浦发银行  7.21", Trade.shown(entrust, "浦发银行")); // its name and price, 11102
        Trade.order(entrust, "600000", "7.30", "100"); // crosses 7.21: fills at 7.21
        // The greedy pattern removes everything up to the last full-width colon, which leaves the
        // contract number the toast ends with.
        String contract = Trade.toast("　　委托请求提交成功。").replaceAll(".*：", "");
        // Item 5 lists the orders; column 9 holds the contract number and column 1 the status.
        EntrustTable orders = (EntrustTable) Trade.item(menu, 5);
        Trade.until(() -> orders.rows != null);
        assertEquals(contract, orders.rows[0][9]);
        assertEquals("已成交", orders.rows[0][1]);
        BargainTable fills = (BargainTable) Trade.item(menu, 4);
        Trade.until(() -> fills.cellValues != null);
        assertEquals(Arrays.asList("浦发银行", "100", "7.21"), Arrays.asList(fills.cellValues[0]).subList(0, 3));
        CapitalandHoldingTable table = (CapitalandHoldingTable) Trade.item(menu, 0);
        String[][] cells = holdings(table);
        assertEquals(Arrays.asList("浦发银行", "100"), Arrays.asList(cells[0][0], cells[0][1]));
        // 100 × 7.21 = 721.00 moves from cash to stock: 5000.00 − 721.00 = 4279.00, and the total
        // stays 5000.00.
        assertEquals("资金余额:4279.00  可用资金:4279.00\n股票市值:721.00  资产总值:5000.00", Trade.shown(table, "资金余额"));
    }

    @Test
    public void cancellingAnOpenOrderRemovesIt() throws Exception {
        TradeMenuNew menu = Trade.login();
        Trade.order(Trade.item(menu, 1), "600036", "20.00", "100"); // below 27.65: stays open
        String contract = Trade.toast("　　委托请求提交成功。").replaceAll(".*：", "");
        // Item 3 lists the orders that can still be cancelled; the one just placed is its first
        // row.
        CancelTable cancels = (CancelTable) Trade.item(menu, 3);
        Trade.until(() -> cancels.rows != null);
        assertEquals(contract, cancels.rows[0][9]);
        assertEquals("撤单", String.valueOf(cancels.getTitle()));
        // The centre key on the table opens the cancel form for its current row, which is the
        // first one here.
        cancels.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        Activity cancel = Trade.next(cancels);
        assertTrue(cancel instanceof Cancel);
        // The form's first button sends the cancel.
        Trade.views(cancel.findViewById(android.R.id.content), Button.class).get(0).performClick();
        assertEquals("　　撤单请求提交成功。", Trade.toast("　　撤单请求提交成功。"));
        CancelTable again = (CancelTable) Trade.item(menu, 3);
        Trade.until(() -> again.rows != null);
        // An empty array, not null, shows the reply came back with no cancellable orders.
        assertEquals(0, again.rows.length);
    }

    @Test
    public void orderWithoutQuantityIsRefused() throws Exception {
        TradeMenuNew menu = Trade.login();
        Activity entrust = Trade.item(menu, 2);
        List<EditText> inputs = Trade.views(entrust.findViewById(android.R.id.content), EditText.class);
        inputs.get(0).setText("600036");
        inputs.get(1).setText("28.00"); // no quantity
        int sent = NetConfig.sentCount;
        // The first button submits; with the quantity empty, the form refuses before anything is
        // sent.
        Trade.views(entrust.findViewById(android.R.id.content), Button.class).get(0).performClick();
        assertEquals("　　账号、代码、价格和数量都必须填写。", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, NetConfig.sentCount);
    }

    @Test
    public void historyQueriesListWhatTheDatesSelect() throws Exception {
        TradeMenuNew menu = Trade.login();
        Activity queries = Trade.item(menu, 6);
        ListView list = queries.findViewById(R.id.TradeMenu_ListView);
        // Row 1 opens the date form for past fills; its button for the last month then starts the
        // fills table.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // 历史成交
        Activity form = Trade.next(queries);
        form.findViewById(R.id.bf_btn).performClick(); // the last month
        BargainTableH fills = (BargainTableH) Trade.next(form);
        Trade.until(() -> fills.cellValues != null);
        // 880001's fills: 招商银行 3 days ago is in the month, 平安银行 40 days ago is not
        assertEquals(1, fills.cellValues.length);
        assertEquals(Arrays.asList("招商银行", "1000", "25.00"), Arrays.asList(fills.cellValues[0]).subList(0, 3));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // 资金流水, the last month
        MoneyListTable flow = (MoneyListTable) Trade.next(queries);
        Trade.until(() -> flow.cellValues != null);
        // the same fill's cash: 25000.00 out, 100000.00 left (the cash now, as nothing moved since)
        assertEquals(1, flow.cellValues.length);
        // Columns 1 to 4 are the quantity, kind, amount and balance after; 1000 × 25.00 gives the
        // 25000.00 paid.
        assertEquals(Arrays.asList("1000", "证券买入", "-25000.00", "100000.00"), Arrays.asList(flow.cellValues[0]).subList(1, 5));
    }

    @Test
    public void luckyHistoryShowsItsRowsAndRefusesStartAfterEnd() throws Exception {
        TradeMenuNew menu = Trade.login();
        LuckyTable_history lucky = (LuckyTable_history) Trade.item(menu, 8);
        // The table's rows arrive with the reply, and data stays null until then.
        Trade.until(() -> lucky.data != null);
        assertEquals(Arrays.asList("示例新股", "150000"), Arrays.asList(lucky.data[0][0], lucky.data[0][5])); // as the table shows them
        ((EditText) lucky.findViewById(R.id.historysearch_et1)).setText("20261130");
        ((EditText) lucky.findViewById(R.id.historysearch_et2)).setText("20261101");
        // The start date typed is later than the end date, so the search is refused before sending
        // and the request count must not move.
        int sent = NetConfig.sentCount;
        lucky.findViewById(R.id.historysearch_button1).performClick();
        assertEquals("　　起始日期,不能比结束日期晚。", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, NetConfig.sentCount);
    }

    @Test
    public void warrantShowsTheRatioPriceAndQuantityOfTheCode() throws Exception {
        TradeMenuNew menu = Trade.login();
        Warrant warrant = Robolectric.buildActivity(Warrant.class, new Intent(menu, Warrant.class)).setup().get();
        ((EditText) warrant.findViewById(R.id.warrant_et1)).setText("000001"); // 11102, then 11146 of its holder
        EditText quantity = warrant.findViewById(R.id.warrant_et5);
        // The quantity is filled last, after the holder's reply, so once it is filled the name and
        // price from the first reply are there too.
        Trade.until(() -> quantity.length() > 0);
        assertEquals("平安银行", ((EditText) warrant.findViewById(R.id.warrant_et4)).getText().toString());
        // The price is shown with three decimals.
        assertEquals("9.070", ((EditText) warrant.findViewById(R.id.warrant_et2)).getText().toString());
        assertEquals("500", quantity.getText().toString()); // 880001's Shenzhen holder 0100001
    }

    @Test
    public void warrantOfAnUnknownCodeIsSentOnceAndAnswered() throws Exception {
        TradeMenuNew menu = Trade.login();
        Warrant warrant = Robolectric.buildActivity(Warrant.class, new Intent(menu, Warrant.class)).setup().get();
        ((EditText) warrant.findViewById(R.id.warrant_et1)).setText("999999"); // 11102 refused: no 11146 follows
        assertEquals("无此证券代码.", Trade.toast("无此证券代码"));
        ((EditText) warrant.findViewById(R.id.warrant_et3)).setText("100");
        Button button = warrant.findViewById(R.id.warrant_btn);
        // Exactly one request must go out for the click.
        int sent = NetConfig.sentCount;
        button.performClick(); // 12020
        assertEquals(sent + 1, NetConfig.sentCount);
        // The button stays disabled while the order is in flight, and the refusal from the server
        // enables it again.
        assertFalse(button.isEnabled()); // no second order until the reply
        assertEquals("证券代码不存在", Trade.toast("证券代码不存在"));
        assertTrue(button.isEnabled());
    }
}
