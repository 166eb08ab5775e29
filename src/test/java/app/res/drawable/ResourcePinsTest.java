package app.res.drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import org.robolectric.RuntimeEnvironment;
import com.brivanix.kuaiya.recorder.R;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The numbers the holder classes write must be the ones aapt gives the same names. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePinsTest {

    private static final Class<?>[][] HOLDERS = {
        {ViewIds.class, com.brivanix.kuaiya.web.R.id.class},
        {DrawableIds.class, com.brivanix.kuaiya.web.R$drawable.class},
        {ConfigIds.class}, {AnimIds.class}};

    @Test
    public void everyPinnedNameHasItsHolderNumberInR() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\" id=\"0x(\\w+)\"").matcher(xml);
        int pinned = 0, inHolders = 0;
        while (m.find()) {
            int id = Integer.parseUnsignedInt(m.group(3), 16);
            assertEquals(m.group(2), id, Class.forName(R.class.getName() + "$" + m.group(1)).getField(m.group(2)).getInt(null));
            for (Class<?>[] group : HOLDERS) {
                for (Class<?> holder : group) {
                    try {
                        assertEquals(holder.getSimpleName() + "." + m.group(2), id, holder.getField(m.group(2)).getInt(null));
                        inHolders++;
                    } catch (NoSuchFieldException absent) {
                        // the name is written in another holder
                    }
                }
            }
            pinned++;
        }
        assertEquals(579 + 183 + 5 + 2, pinned);
        assertTrue(inHolders > pinned);
    }

    @Test
    public void pinnedResourcesLoadFromTheApk() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(3, res.getInteger(ConfigIds.itemview_list_bottom));
        assertEquals("comm_bg__black200_black400", res.getResourceEntryName(DrawableIds.comm_bg__black200_black400));
        assertNotNull(res.getDrawable(DrawableIds.comm_bg__black200_black400, null));
        try (InputStream in = res.openRawResource(AnimIds.dragthrow)) {
            assertTrue(in.read() >= 0);
        }
    }
}
