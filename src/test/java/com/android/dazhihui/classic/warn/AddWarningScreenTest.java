/*
 * Opens the add-warning form for one stock after the warning screen has started, and checks how it
 * behaves before anything is saved. One test waits for the fetched price and presses save with no
 * numbers typed; the other types into a field limited to two decimals.
 */
package com.android.dazhihui.classic.warn;

import static com.android.dazhihui.classic.warn.MessageWarnScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.view.AddWarningScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** AddWarningScreen fetches the stock's price first; saved with no number it says no_warn_set and sends nothing. */
@RunWith(StandInRunner.class)
public class AddWarningScreenTest {
    /** The add form (8001) for 招商银行, after the warning screen has started up. */
    private static AddWarningScreen open() throws Exception {
        MessageWarnScreenTest.startUp();
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddWarningScreen.class);
        add.putExtra("screenId", 8001);
        add.putExtra("code", "SH600036");
        add.putExtra("name", "招商银行");
        return Robolectric.buildActivity(AddWarningScreen.class, add).setup().get();
    }

    @Test
    public void showsPriceAndRefusesToSaveWithoutNumber() throws Exception {
        final AddWarningScreen screen = open();
        final TextView price = screen.findViewById(R.id.add_warn_text02);
        // The price arrives with a reply, so the test waits until the text is filled.
        await(() -> price.getText().length() > 0);
        assertEquals("27.65", price.getText().toString());

        // The save button sits inside the form's top bar, so it is looked up there.
        screen.findViewById(R.id.add_warn_upbar).findViewById(R.id.btn_addMine).performClick();
        assertEquals(screen.getString(R.string.no_warn_set), ShadowToast.getTextOfLatestToast());
        // The form stays open after the refusal.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void digitTypedInsideFullDecimalsIsRefusedNotTheLastOne() throws Exception {
        AddWarningScreen screen = open();
        EditText chg = screen.findViewById(R.id.add_warn_edit03); // 2 decimals
        chg.setText("12.34");
        // Index 4 lies between the 3 and the 4, so the edit would give 12.354 with three decimals;
        // the field refuses it and the text stays 12.34.
        chg.getText().insert(4, "5"); // "12.3|4" + "5"
        assertEquals("12.34", chg.getText().toString());
    }
}
