package app.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scanned or shared text opens as a web page: an address as itself, other text as a search. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUtilTest {

    @Test
    public void textBecomesAnAddressToOpen() {
        assertEquals("http://example.com/a", ResourceUtil.prepareUrl(" example.com/a ", true));
        assertEquals("https://example.com", ResourceUtil.prepareUrl("https://example.com", false));
        assertEquals("https://www.google.com/search?q=hello+world", ResourceUtil.prepareUrl("hello world", true));
        assertTrue(ResourceUtil.prepareUrl("hello", false).startsWith("https://www.baidu.com/s?wd=hello"));
        assertTrue(ResourceUtil.isValid("me@example.com"));
        assertFalse(ResourceUtil.isValid("me@") || ResourceUtil.isValid(null));
    }
}
