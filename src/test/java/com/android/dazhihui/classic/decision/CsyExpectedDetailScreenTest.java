/*
 * Opens CsyExpectedDetailScreen straight from the main screen with a code and a name, waits for
 * the rating to appear, and then checks the rating and the first row of the forecast table against
 * the data file.
 */
package com.android.dazhihui.classic.decision;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.home.Walk;
import com.android.dazhihui.classic.view.CsyExpectedDetailScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A stock's earnings forecast, as CsyExpectedScreen's row opens it (code, name). */
@RunWith(StandInRunner.class)
public class CsyExpectedDetailScreenTest {
    @Test
    public void theForecastOfTheDataFileIsShown() throws Exception {
        Walk.toMainScreen();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CsyExpectedDetailScreen.class)
                .putExtra("code", "SH600000").putExtra("name", "浦发银行");
        CsyExpectedDetailScreen screen = Robolectric.buildActivity(CsyExpectedDetailScreen.class, intent).setup().get();
        TextView rating = screen.findViewById(R.id.tv_csy_pj);
        ListView table = screen.findViewById(R.id.drag_table);
        // The rating is filled in after setup returns, so the assertions wait until it is
        // non-empty; reading it at once would see empty text.
        Walk.until(() -> rating.getText().length() != 0);
        // forecasts.SH600000 of market.json: grade 4, EPS 1.85 / 2.01 / 2.19
        assertEquals("增持", rating.getText().toString());
        View eps = table.getAdapter().getView(0, null, table);
        // Adapter row 0 is the earnings-per-share row: its fixed first column is the item_lock
        // view, and its value cells are found by integer tag, so tag 1 holds the first forecast
        // and tag 3 the third.
        assertEquals("每股收益(元)", ((TextView) eps.findViewById(R.id.item_lock)).getText().toString());
        assertEquals("1.85", ((TextView) eps.findViewWithTag(1)).getText().toString());
        assertEquals("2.19", ((TextView) eps.findViewWithTag(3)).getText().toString());
    }
}
