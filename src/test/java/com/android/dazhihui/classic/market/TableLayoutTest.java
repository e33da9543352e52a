/*
 * Drives TableLayout's paging bookkeeping by hand, with no network involved. A table taken from a
 * grid screen is cleared, given the length of the whole list, and fed made-up pages through
 * setSendId and appendData. The begin and end ids follow which slice of the whole list the window
 * holds, and hasMoreData tells whether rows are still missing.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.StandInRunner;
import com.android.dazhihui.classic.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The quote table's paging window: it holds at most 50 rows and knows which rows of the whole list it shows. */
@RunWith(StandInRunner.class)
public class TableLayoutTest {
    /**
     * Row i carries name i and code SZ(100000 + i), so each row's place in the whole list can be
     * read back; rows(49, 10) runs from name49/SZ100049 to name58/SZ100058.
     */
    private static String[][] rows(int from, int n) {
        String[][] r = new String[n][3];
        for (int i = 0; i < n; i++) {
            r[i] = new String[] {"name" + (from + i), "1.00", "SZ" + (100000 + from + i)};
        }
        return r;
    }

    @Test
    public void pagesForwardInAWindowOfFiftyRows() throws InterruptedException {
        TableLayout table = Market.fromGrid(Market.main(), 2).findViewById(R.id.table_tableLayout);
        table.clearData();
        // The whole list is 65 rows long, and hasMoreData is judged against that.
        table.setAllLength(65);
        // a first page of 9 rows, then pages of 10 from the row after the last one held, as the list screens ask
        table.setSendId(0);
        // Mode 1 adds a page at the send id; the other test uses 0 to overwrite rows in place.
        table.appendData(1, rows(0, 9), new int[9][3]);
        assertEquals(0, table.getBeginId());
        assertEquals(8, table.getEndId());
        // Pages start at 9, 19, 29 and 39, giving 9 + 40 = 49 rows with ids 0 to 48.
        for (int begin = 9; begin < 49; begin += 10) {
            table.setSendId(table.getEndId() + 1);
            table.appendData(1, rows(begin, 10), new int[10][3]);
        }
        assertEquals(49, table.getDataLen());
        assertEquals(48, table.getEndId());
        assertTrue(table.hasMoreData());

        // past 50 rows the oldest page leaves the window
        table.setSendId(49);
        // This would make 59 rows; the window drops 10 from the front, the size of the new page,
        // and keeps ids 10 to 58, which is 49 rows.
        table.appendData(1, rows(49, 10), new int[10][3]);
        assertEquals(49, table.getDataLen());
        assertEquals(10, table.getBeginId());
        assertEquals(58, table.getEndId());
        assertEquals("name10", table.getData().elementAt(0)[0]);
        assertEquals("SZ100058", table.getCode().elementAt(48));
        // getCode keeps the full SZ code, while the shown third cell loses its two-letter prefix.
        assertEquals("100058", table.getData().elementAt(48)[2]);
        assertTrue(table.hasMoreData());

        table.setSendId(59);
        // The last 6 rows reach id 64, the 65th and final row, so nothing more is left to fetch.
        table.appendData(1, rows(59, 6), new int[6][3]);
        assertEquals(64, table.getEndId());
        assertFalse(table.hasMoreData());
    }

    @Test
    public void refreshReplacesTheRowsInPlace() throws InterruptedException {
        TableLayout table = Market.fromGrid(Market.main(), 2).findViewById(R.id.table_tableLayout);
        table.clearData();
        table.setAllLength(5);
        table.setSendId(0);
        table.appendData(1, rows(0, 5), new int[5][3]);
        // With the send id still 0, this refresh overwrites rows 0 and 1; the row count and end id
        // stay the same, and only row 1's price changes.
        String[][] fresh = rows(0, 2);
        fresh[1][1] = "2.00";
        table.appendData(0, fresh, new int[2][3]);
        assertEquals(5, table.getDataLen());
        assertEquals("2.00", table.getData().elementAt(1)[1]);
        assertEquals(4, table.getEndId());
    }
}
