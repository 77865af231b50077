/*
 * Checks DateUtils' parsing and formatting: timestamps are whole seconds, and bad input gives
 * empty text, 0 or null instead of an exception.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtilsTest {

    @Test
    public void timestampsAreSecondsAndBadInputGivesEmptyText() {
        // The seconds are multiplied by 1000 to get milliseconds for Date, so the expected day is
        // what formatTimestamp must give for input in seconds.
        String expected = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(1700000000L * 1000));
        assertEquals(expected, DateUtils.formatTimestamp("1700000000"));
        assertEquals("", DateUtils.formatTimestamp("soon"));
    }

    @Test
    public void secondsUntilCountsBothWaysAndZeroForNoDate() {
        assertEquals(0, DateUtils.getSecondsUntil(""));
        assertEquals(0, DateUtils.getSecondsUntil("not a date"));
        assertTrue(DateUtils.getSecondsUntil("2000-01-01") > 0);
        assertNull(DateUtils.parseDate("01/02/2000"));
    }
}
