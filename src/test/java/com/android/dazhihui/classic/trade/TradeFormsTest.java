/*
 * Drives two trade forms through their screens and checks the text they show. The bank transfer
 * test logs in with a saved account, opens one dialog per transfer row, types an amount, confirms
 * it and reads the toast. It then opens the money flow query and compares its rows with the
 * transfers. The timeout test picks a minute count from the old menu's protection form and checks
 * that the choice survives a reload from the saved records.
 */
package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 银证转账's transfers and the old menu's 超时保护. */
@RunWith(StandInRunner.class)
public class TradeFormsTest {
    /**
     * Passes the adapter's own row view and uses the position as the id, so the list's listener
     * sees a real row, as a user's tap would give it.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** 银证转账's row, the amount typed into its dialog and 确定 pressed; the toast that follows. */
    private static String transfer(ListView rows, int position, String amount) throws InterruptedException {
        click(rows, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Trade.views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(amount);
        // Clearing the toasts first makes the wait below end only on this transfer's reply;
        // otherwise the previous transfer's toast would satisfy it at once.
        ShadowToast.reset();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Trade.until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bankTransfersMoveTheCashAndShowInTheMoneyFlow() throws Exception {
        Trade.saveAccount("880003", "0101", "总部营业部"); // cash 20000.00
        TradeMenuNew menu = Trade.login("444444");
        ListView rows = Trade.item(menu, 7).findViewById(R.id.TradeMenu_ListView);
        // 20000.00 plus 2000 gives 22000.00. Then 30000 out exceeds 22000.00 and is refused, while
        // 500 out leaves 21500.00.
        assertEquals("　　转账成功，资金余额：22000.00", transfer(rows, 0, "2000")); // 银行转证券
        assertEquals("可用资金不足", transfer(rows, 1, "30000")); // 证券转银行
        assertEquals("　　转账成功，资金余额：21500.00", transfer(rows, 1, "500"));
        ListView queries = Trade.item(menu, 6).findViewById(R.id.TradeMenu_ListView);
        click(queries, 2); // 资金流水, the last month
        MoneyListTable flow = (MoneyListTable) Trade.next((Activity) queries.getContext());
        Trade.until(() -> flow.cellValues != null);
        assertEquals(Arrays.asList("银行转证券", "2000.00", "22000.00"), Arrays.asList(flow.cellValues[0]).subList(2, 5));
        assertEquals(Arrays.asList("证券转银行", "-500.00", "21500.00"), Arrays.asList(flow.cellValues[1]).subList(2, 5));
    }

    @Test
    public void timeoutProtectionSetsTheIdleMinutes() throws Exception {
        Trade.login();
        TradeMenu old = Robolectric.buildActivity(TradeMenu.class).setup().get();
        click((ListView) old.findViewById(R.id.TradeMenu_ListView), 12); // 超时保护
        ProtectorForm form = (ProtectorForm) Trade.next(old);
        assertEquals("超时保护", String.valueOf(form.getTitle()));
        click((ListView) form.findViewById(R.id.TradeMenu_ListView), 0);
        assertEquals("5分钟后自动退出", ShadowToast.getTextOfLatestToast());
        // This is a value the records cannot hold, so a 5 after the reload can only have come from
        // the saved choice.
        TradeDatabase.timeoutMinutes = 99;
        new TradeDatabase(RuntimeEnvironment.getApplication()).close(); // reloads the saved records
        assertEquals(5, TradeDatabase.timeoutMinutes);
    }
}
