package app.layout;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void durationsShowHoursOnlyWhenThereAreSome() {
        assertEquals("01:05", TimeUtils.formatDuration(65_999));
        assertEquals("01:02:05", TimeUtils.formatDuration(3_725_000));
        assertEquals("00:01:05", TimeUtils.formatDurationWithHours(65_000));
    }
}
