/*
 * Checks the text of quote cells from fixed integer inputs. PriceFormat turns scaled integers into
 * prices, changes and rates, and UrlRouter shortens large amounts with the 万 and 亿 units.
 */
package com.android.dazhihui.classic.market;

import static org.junit.Assert.assertEquals;

import com.android.dazhihui.classic.util.PriceFormat;
import com.android.dazhihui.classic.util.UrlRouter;

import org.junit.Test;

/** The formats every quote table cell goes through: price, change, change rate, amplitude, volume and amount. */
public class PriceFormatTest {
    @Test
    public void priceKeepsItsDecimalsAndSign() {
        // The integer is the price times 10 to the power of the decimals, so 12345 with 2 decimals
        // puts the point two digits from the right.
        assertEquals("123.45", PriceFormat.formatPrice(12345, 2));
        assertEquals("0.05", PriceFormat.formatPrice(5, 2));
        assertEquals("-0.05", PriceFormat.formatPrice(-5, 2));
        assertEquals("2982.600", PriceFormat.formatPrice(2982600, 3));
        assertEquals("17", PriceFormat.formatPrice(17, 0));
    }

    @Test
    public void changeAndRateAgainstThePreviousClose() {
        // (1046 - 982) / 982 = 6.517%, shown as 6.51, so the rate is cut to two decimals, not
        // rounded.
        assertEquals("+6.51%", PriceFormat.formatChange(1046, 982));
        assertEquals("-6.47%", PriceFormat.formatChange(708, 757));
        assertEquals("0.00%", PriceFormat.formatChange(700, 700));
        // A zero previous close gives "-" instead of a division by zero.
        assertEquals("-", PriceFormat.formatChange(700, 0));
        assertEquals("+0.64", PriceFormat.formatChange(1046, 982, 2));
        assertEquals("-0.49", PriceFormat.formatChange(708, 757, 2));
        assertEquals("-6.47", PriceFormat.formatChangeRate(708, 757));
        // (1056 - 964) / 982 = 9.3686%, cut to 9.36%, with no plus sign.
        assertEquals("9.36%", PriceFormat.formatAmplitude(1056 - 964, 982));
    }

    @Test
    public void volumeAndAmountInTenThousandsAndHundredMillions() {
        assertEquals("9999", UrlRouter.formatLargeAmount(9999));
        assertEquals("86.58万", UrlRouter.formatLargeAmount(865800));
        // 905640000 / 10^8 = 9.0564, shown as 9.06, so amounts round while rates are cut.
        assertEquals("9.06亿", UrlRouter.formatLargeAmount(905640000));
        assertEquals("-1.50万", UrlRouter.formatLargeAmount(-15000));
    }
}
