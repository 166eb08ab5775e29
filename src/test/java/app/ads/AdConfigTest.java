package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdConfigTest {

    @Test
    public void adsTurnOnWhenAConfigIsRegisteredAndEachSlotKeepsItsOwn() {
        String[] units = {"unit-a"};
        AdConfig first = new AdConfig.Builder(7, 1).setMode(3).setTags(units).build();
        AdConfig.register(0, first);
        AdConfig.register(1, new AdConfig.Builder(0, 2).build());

        assertTrue(AdConfig.isAdEnabled());
        assertSame(first, AdConfig.getCached(0));
        assertEquals(7, first.id);
        assertEquals(3, first.mode);
        assertArrayEquals(units, first.tags);
        assertEquals(2, AdConfig.getCached(1).mode);
        assertNull(AdConfig.getCached(2));
    }
}
