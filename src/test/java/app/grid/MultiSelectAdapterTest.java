package app.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import com.brivanix.kuaiya.ws.component.fragment.photo.GridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiSelectAdapterTest {
    private final File a = new File("a.jpg"), b = new File("b.jpg"), c = new File("c.jpg");

    private MultiSelectAdapter<File> adapter() {
        return new GridPhotoAdapter<File>(Robolectric.buildActivity(Activity.class).get()) {
            @Override
            protected void loadImage(File data, ImageView imageView) {
            }
        };
    }

    @Test
    public void selectAllCountsEveryItemAndAReloadKeepsOnlyTheSurvivors() {
        MultiSelectAdapter<File> adapter = adapter();
        adapter.setSelectionMode(true);
        adapter.setItems(new ArrayList<>(Arrays.asList(a, b, c)));
        adapter.toggleItem(b);
        assertEquals(1, adapter.getSelectedCount());
        assertFalse(adapter.isAllSelected());
        adapter.selectAll();
        assertTrue(adapter.isAllSelected());
        assertEquals(Arrays.asList(0, 1, 2), adapter.getSelectedIds());

        adapter.setItems(new ArrayList<>(Arrays.asList(c, a)));
        assertEquals(Arrays.asList(a, c), adapter.getSelectedItems());
        assertTrue(adapter.isAllSelected());

        adapter.setSelectionMode(false);
        assertEquals(0, adapter.getSelectedCount());
    }

    @Test
    public void anEmptyListIsNeverAllSelected() {
        MultiSelectAdapter<File> adapter = adapter();
        adapter.selectAll();
        assertFalse(adapter.isAllSelected());
    }
}
