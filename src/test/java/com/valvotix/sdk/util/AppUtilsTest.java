/*
 * Unit tests for the static helpers in AppUtils: the click debounce window, number and money
 * formatting, signed day counts between dates, and query-string parsing.
 */
package com.valvotix.sdk.util;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Map;
import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void clicksInsideTheWindowAreDropped() {
        // canClick(last, now) passes once at least CLICK_INTERVAL ms have gone by, so one
        // millisecond short is refused and exactly the interval is accepted.
        assertFalse(AppUtils.canClick(10_000, 10_000 + AppUtils.CLICK_INTERVAL - 1));
        assertTrue(AppUtils.canClick(10_000, 10_000 + AppUtils.CLICK_INTERVAL));
        assertTrue(AppUtils.canClick(0, System.currentTimeMillis()));
    }

    @Test
    public void coinsAndMoneyAreFormatted() {
        assertEquals("1,234", AppUtils.formatAmount(1234));
        assertEquals("12.5", AppUtils.formatCoins(12.5));
        assertEquals("$1.50", AppUtils.formatMoney("$", 1.5));
        assertEquals("USD1,234.57", AppUtils.formatAmount("USD", 1234.567));
    }

    @Test
    public void daysBetweenCountsWholeDaysWithSign() {
        long day = 24L * 3600 * 1000;
        Date now = new Date(100 * day);
        assertEquals(-5, AppUtils.daysBetween(now, new Date(95 * day)));
        // 47 hours ahead gives 1, not 2, so part days are dropped.
        assertEquals(1, AppUtils.daysBetween(now, new Date(now.getTime() + 47 * 3600 * 1000L)));
    }

    @Test
    public void queryParamsKeepTheirRawValues() {
        // The part after # is ignored, a key without '=' maps to "", and percent escapes stay
        // encoded.
        Map<String, String> params = AppUtils.parseParams("https://h/p?oid=a%20b&x=1&flag#oid=z");
        assertEquals("a%20b", params.get("oid"));
        assertEquals("1", params.get("x"));
        assertEquals("", params.get("flag"));
        assertEquals(3, params.size());
        assertTrue(AppUtils.parseParams("https://h/p").isEmpty());
    }
}
