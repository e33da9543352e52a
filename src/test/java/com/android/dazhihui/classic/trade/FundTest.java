package com.android.dazhihui.classic.trade;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The fund menu (银证转账's 开放基金) against the stand-in's funds (stubs/data/trade.json). */
@RunWith(StandInRunner.class)
public class FundTest {
    private static Activity open(Activity from, ListView list, int position) throws InterruptedException {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Trade.next(from);
    }

    @Test
    public void fundSubscriptionShowsInFundOrders() throws Exception {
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
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        assertEquals(Arrays.asList("示例新发基金", "已报", "0.00", "10000.00", "认购", today, contract, "100003"),
                Arrays.asList(orders.cellValues[0]));
    }
}
