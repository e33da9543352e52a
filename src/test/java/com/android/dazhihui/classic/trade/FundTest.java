/*
 * Drives the open-fund menu reached from the last entry of the trade menu's item 7, logged in as
 * 880003 with Trade's helpers. The helpers open list entries as taps do, type values into a form's
 * EditTexts in layout order and press its first button. They take the contract number from the
 * success toast and read the order and holding tables once their cellValues are set. Each test
 * places an order through a form, then finds it again: an order row by its contract in column 6, a
 * holding row by its code in column 5.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.net.NetConfig;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The fund menu (银证转账's 开放基金) against the stand-in's funds (stubs/data/trade.json). */
@RunWith(StandInRunner.class)
public class FundTest {
    /**
     * The adapter builds the row view, and the position doubles as the id; Trade.next then builds
     * whichever activity the tap started from the from screen.
     */
    private static Activity open(Activity from, ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Trade.next(from);
    }

    /** 880003's fund menu (银证转账's 开放基金), with 10000 shares of 100001 and 2000 of 100002. */
    private static FundMenu fundMenu() throws InterruptedException {
        // Trade.login(password) logs in with the account saved last, so this save picks 880003 for
        // the login below.
        Trade.saveAccount("880003", "0101", "总部营业部");
        Activity transfer = Trade.item(Trade.login("444444"), 7);
        ListView items = transfer.findViewById(R.id.TradeMenu_ListView);
        // Counting from the end, the fund menu is taken as the list's last entry, whatever entries
        // come before it.
        return (FundMenu) open(transfer, items, items.getAdapter().getCount() - 1);
    }

    private static Activity item(FundMenu funds, int position) throws InterruptedException {
        return open(funds, funds.findViewById(R.id.FundMenu_ListView), position);
    }

    /** Types the values into the form's fields in order and presses its button; the toast that follows. */
    private static String submit(Activity form, String toast, String... values) throws InterruptedException {
        // Values go to the EditTexts in layout order; passing more values than there are fields
        // throws IndexOutOfBoundsException.
        List<EditText> inputs = Trade.views(form.findViewById(android.R.id.content), EditText.class);
        for (int i = 0; i < values.length; i++) {
            inputs.get(i).setText(values[i]);
        }
        // Clearing the toasts keeps Trade.toast from matching an earlier toast with the same
        // start.
        ShadowToast.reset();
        Trade.views(form.findViewById(android.R.id.content), Button.class).get(0).performClick();
        return Trade.toast(toast);
    }

    private static String contract(Activity form, String... values) throws InterruptedException {
        // The greedy pattern drops everything up to the last full-width colon on the line, so
        // "…：1234" gives "1234".
        return submit(form, "　　委托请求提交成功。", values).replaceAll(".*：", "");
    }

    /** The fund orders of the last month (委托查询): {name, state, shares, amount, kind, date, contract, code}. */
    private static String[][] orders(FundMenu funds) throws InterruptedException {
        // Item 8 opens a date screen; confirming it unchanged queries its preset range.
        Activity dates = item(funds, 8);
        dates.findViewById(R.id.date_confirm).performClick();
        FundEntrustTable orders = (FundEntrustTable) Trade.next(dates);
        // If the table never fills, the wait ends after about 10 s and null is returned.
        Trade.until(() -> orders.cellValues != null);
        return orders.cellValues;
    }

    /**
     * Returns the first row whose column equals value, or null when none does, which makes the
     * caller's check fail.
     */
    private static String[] row(String[][] rows, int column, String value) {
        for (String[] row : rows) {
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** 份额明细: {name, shares, available, value, state, code}. */
    private static FundHoldingTable holdings(FundMenu funds) throws InterruptedException {
        FundHoldingTable table = (FundHoldingTable) item(funds, 10);
        Trade.until(() -> table.cellValues != null);
        return table;
    }

    @Test
    public void listedFundPurchaseAndRedemptionShowInFundOrders() throws Exception {
        FundMenu funds = fundMenu();
        // Item 4 opens a second menu, whose entries 1 and 2 are the listed-fund purchase and
        // redemption forms.
        IFundMenu listed = (IFundMenu) item(funds, 4); // 场内基金
        ListView menu = listed.findViewById(R.id.IFundMenu_ListView);
        Activity purchase = open(listed, menu, 1);
        assertEquals("场内申购", String.valueOf(purchase.getTitle()));
        String bought = contract(purchase, "100002", "1000");
        String redeemed = contract(open(listed, menu, 2), "100001", "100"); // 场内赎回
        String[][] orders = orders(funds);
        // subList(3, 5) picks the amount and kind columns of the {name, state, shares, amount,
        // kind, …} layout, so a purchase is kept as an amount of 1000.00.
        assertEquals(Arrays.asList("1000.00", "场内申购"), Arrays.asList(row(orders, 6, bought)).subList(3, 5));
        // subList(2, 5) covers shares, amount and kind: a redemption is kept as 100.00 shares with
        // a zero amount.
        assertEquals(Arrays.asList("100.00", "0.00", "场内赎回"), Arrays.asList(row(orders, 6, redeemed)).subList(2, 5));
    }

    @Test
    public void redemptionFromShareDetailsTakesTheSharesOff() throws Exception {
        FundMenu funds = fundMenu();
        FundHoldingTable before = holdings(funds);
        // Column 5 is the fund code and column 1 the share count, read before the redemption to
        // compare against afterwards.
        double shares = Double.parseDouble(row(before.cellValues, 5, "100001")[1]);
        before.onMenuSelected(R.id.table_item_redemption); // the first row, 100001
        Activity redeem = Trade.next(before);
        // The redemption form opens with the row's fund code already typed in.
        assertEquals("100001", Trade.views(redeem.findViewById(android.R.id.content), EditText.class).get(0).getText().toString());
        String contract = contract(redeem, "100001", "1000");
        assertEquals(Arrays.asList("1000.00", "0.00", "赎回"), Arrays.asList(row(orders(funds), 6, contract)).subList(2, 5));
        // The shares must drop by exactly the 1000 redeemed; the delta only absorbs the parsing of
        // a two-decimal string.
        assertEquals(shares - 1000, Double.parseDouble(row(holdings(funds).cellValues, 5, "100001")[1]), 0.001);
    }

    @Test
    public void conversionMovesTheValueAtEachNetValue() throws Exception {
        FundMenu funds = fundMenu();
        contract(item(funds, 6), "100002", "100003", "1000"); // 基金转换: 1000 × 1.0210 / 1.0000
        String[][] held = holdings(funds).cellValues;
        // 2000 held, less the 1000 converted, leaves 1000.
        assertEquals("1000.00", row(held, 5, "100002")[1]);
        assertEquals("1021.00", row(held, 5, "100003")[1]);
    }

    @Test
    public void dividendModeIsKeptForTheHolding() throws Exception {
        FundMenu funds = fundMenu();
        Activity dividend = item(funds, 5); // 分红方式
        // With no values typed, the button yields the required-code toast instead of an answer.
        assertEquals("　　基金代码必须填写。", submit(dividend, "　　基金代码必须填写。"));
        // Position 1 of the first spinner is the mode that the expected toast below names.
        Trade.views(dividend.findViewById(android.R.id.content), android.widget.Spinner.class).get(0).setSelection(1);
        assertEquals("　　示例成长基金的分红方式：红利再投资", submit(dividend, "　　示例成长基金", "100001"));
    }

    @Test
    public void fundSubscriptionShowsInFundOrders() throws Exception {
        // This test logs in with Trade's default account rather than fundMenu's 880003.
        Activity transfer = Trade.item(Trade.login(), 7);
        ListView items = transfer.findViewById(R.id.TradeMenu_ListView);
        FundMenu funds = (FundMenu) open(transfer, items, items.getAdapter().getCount() - 1); // 开放基金
        ListView menu = funds.findViewById(R.id.FundMenu_ListView);
        Activity entrust = open(funds, menu, 1); // 基金认购
        List<EditText> inputs = Trade.views(entrust.findViewById(android.R.id.content), EditText.class);
        inputs.get(0).setText("100003");
        inputs.get(1).setText("10000");
        Trade.views(entrust.findViewById(android.R.id.content), Button.class).get(0).performClick();
        String contract = Trade.toast("　　委托请求提交成功。").replaceAll(".*：", "");
        Activity dates = open(funds, menu, 8); // 委托查询, the last month
        dates.findViewById(R.id.date_confirm).performClick();
        FundEntrustTable orders = (FundEntrustTable) Trade.next(dates);
        Trade.until(() -> orders.cellValues != null);
        // The order's date column is compared with today in the same yyyyMMdd form.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(Arrays.asList("示例新发基金", "已报", "0.00", "10000.00", "认购", today, contract, "100003"),
                Arrays.asList(orders.cellValues[0]));
    }

    @Test
    public void fundCancelIsSentOnlyAfterItsConfirmation() throws Exception {
        FundMenu funds = fundMenu();
        contract(item(funds, 1), "100003", "1000"); // 基金认购: an open order
        FundCancelTable cancels = (FundCancelTable) item(funds, 7); // 基金撤单
        Trade.until(() -> cancels.rows != null && cancels.rows.length > 0);
        // The send count is taken before the press, so that an equal count afterwards proves the
        // press itself sent nothing.
        int sent = NetConfig.sentCount;
        cancels.findViewById(R.id.cancel_btn).performClick(); // the first row
        assertEquals(sent, NetConfig.sentCount); // no 11902 yet
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = shadowOf(confirm).getMessage().toString();
        // The dialog must name the contract held under key "1042" in the first row of the query
        // result, followed by a line break.
        assertTrue(text, confirm.isShowing() && text.startsWith("合 同 号: " + cancels.queryResult.get(0, "1042") + "\n"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("撤单成功", Trade.toast("撤单成功"));
    }
}
