package com.brivanix.kuaiya.ws.component.fragment.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.AppContext;
import app.grid.MultiSelectAdapter;

import com.brivanix.kuaiya.ws.component.adapter.recyclerview.base.RecyclerAdapterWrapper;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.fragment.photo.GridPhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerFragmentTest {

    public static class FilesFragment extends BaseRecyclerFragment<File> {
        @Override
        protected MultiSelectAdapter<File> createAdapter() {
            return new GridPhotoAdapter<File>(getActivity()) {
                @Override
                protected void loadImage(File data, ImageView imageView) {
                }
            };
        }

        @Override
        protected boolean hasEditView() {
            return true;
        }

        @Override
        protected boolean hasSearchView() {
            return true;
        }

        @Override
        protected boolean hasEmptyView() {
            return true;
        }
    }

    private FragmentActivity host;
    private FilesFragment fragment;

    @Before
    public void showFragment() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContext.getInstance().init(host, false); // as DmApplication does at start
        fragment = new FilesFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void loadingStaysUpUntilDataArrivesAndAnEmptyListShowsTheEmptyView() {
        assertEquals(View.VISIBLE, view(R.id.loadingview).getVisibility());
        fragment.setData(new ArrayList<File>());
        assertEquals(View.VISIBLE, view(R.id.loadingview).getVisibility());
        idle(500);
        assertEquals(View.GONE, view(R.id.loadingview).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.emptyview).getVisibility());

        fragment.setData(new ArrayList<>(Arrays.asList(new File("a.jpg"))));
        assertEquals(View.GONE, view(R.id.emptyview).getVisibility());
        assertEquals(1, fragment.adapter.getItemCount());
    }

    @Test
    public void backLeavesEditModeThenSearchModeThenFinishesTheScreen() {
        fragment.setData(new ArrayList<>(Arrays.asList(new File("a.jpg"), new File("b.jpg"))));
        idle(500);
        view(R.id.textview_edit).performClick();
        assertTrue(fragment.adapter.isSelectionMode());
        view(R.id.imageview_select).performClick();
        assertEquals(2, fragment.adapter.getSelectedCount());

        assertTrue(fragment.onBackPressed());
        assertFalse(fragment.adapter.isSelectionMode());
        assertFalse(host.isFinishing());

        fragment.searchView.startInput();
        assertTrue(fragment.onBackPressed());
        idle(500);
        assertFalse(fragment.searchView.isOnSearchMode());
        assertFalse(host.isFinishing());

        assertTrue(fragment.onBackPressed());
        assertTrue(host.isFinishing());
    }

    @Test
    public void aHeaderComesAndGoesAsAHeader() {
        fragment.setData(new ArrayList<>(Arrays.asList(new File("a.jpg"))));
        idle(500);
        RecyclerAdapterWrapper.FixedView header = new RecyclerAdapterWrapper.FixedView() {
            @Override
            public View createView() {
                return new View(host);
            }

            @Override
            public void bindView(int pos, View view) {
            }
        };
        fragment.addHeader(header);
        assertEquals(1, fragment.getHeaderCount());
        fragment.removeHeader(header);
        assertEquals(0, fragment.getHeaderCount());
        assertEquals(1, fragment.recyclerView.getAdapter().getItemCount());
    }
}
