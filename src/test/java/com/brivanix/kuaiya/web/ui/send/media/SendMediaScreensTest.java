package com.brivanix.kuaiya.web.ui.send.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.share.network.NetworkTypeManager;
import app.share.session.ShareSession;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.AppInitializer;
import com.brivanix.kuaiya.web.application.WebHandlerRegistry;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageAllFragment;
import com.brivanix.kuaiya.web.ui.send.media.image.SendImageTabFragment;
import com.brivanix.kuaiya.web.ui.send.media.image.folder.SendImageFolderFragment;
import com.brivanix.kuaiya.web.ui.setting.SettingPreferences;
import com.brivanix.kuaiya.ws.component.view.actionView.ActionView;
import com.brivanix.kuaiya.ws.component.view.titletabview.TitleTabView;
import app.remote.control.RemoteControlManager;
import app.ws.server.WsEventDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lib.core.base.kit.module.ServerConfig;
import localserver.RemoteServerStub;
import org.java_websocket.WebSocket;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The send picker: its tab pages, and picked images and apps reaching the browser's upload channel. */
@RunWith(RobolectricTestRunner.class)
public class SendMediaScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> uploads = new ArrayList<>();
    private final RemoteServerStub server = new RemoteServerStub();
    private Application app;

    /** The app as started after the user agreed on a first run. */
    @Before
    public void setUp() throws Exception {
        System.setProperty(ServerConfig.URL_PROPERTY, server.start(0));
        AppContext.handleCrashes = false;
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        SettingPreferences.getInstance().setFirstRun(false);
        new AppInitializer().initialize();
        NetworkTypeManager.getInstance().setSavedType(0);
    }

    @After
    public void tearDown() {
        ShareSession.getInstance().stopSharing();
        // what the start registered would answer the next tests' browsers, and later tests'
        // applications would start it again past a first run
        WebHandlerRegistry.getInstance().stop();
        SettingPreferences.getInstance().setFirstRun(true);
        System.clearProperty(ServerConfig.URL_PROPERTY);
        server.stop();
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** A linked browser: a shared session and an open upload channel that records what it is sent. */
    private void linkBrowser() throws InterruptedException {
        ShareSession.getInstance().startSharing("/");
        RemoteControlManager.getInstance().init();
        WebSocket socket = (WebSocket) Proxy.newProxyInstance(WebSocket.class.getClassLoader(),
                new Class<?>[]{WebSocket.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isOpen":
                            return true;
                        case "send":
                            uploads.add(String.valueOf(args[0]));
                            return null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        WsEventDispatcher.getInstance().notifyOpened("/v1/mobiles/upload", socket);
        assertTrue(waitFor(() -> RemoteControlManager.getInstance().isChannelOpen(4)));
    }

    private SendMediaActivity open(Intent intent) {
        intent.setClass(app, SendMediaActivity.class);
        return Robolectric.buildActivity(SendMediaActivity.class, intent).setup().get();
    }

    private static View rowWith(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && (text == null || text.contentEquals(view.getText()))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static List<View> checkMarks(RecyclerView list) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View check = list.getChildAt(i).findViewById(R.id.imageview_select);
            if (check != null) {
                found.add(check);
            }
        }
        return found;
    }

    private String sentPaths() throws Exception {
        assertEquals(1, uploads.size());
        JSONArray items = new JSONArray(uploads.get(0));
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            paths.append(items.getJSONObject(i).getString("path")).append(items.getJSONObject(i).getBoolean("apk") ? " apk;" : ";");
        }
        return paths.toString();
    }

    private static void send(Fragment page) {
        ActionView bar = page.getView().findViewById(R.id.actionview);
        assertTrue(bar.isEnabled());
        bar.getItemView(1).performClick();
    }

    @Test
    public void imagePickerOpensOnItsAllTabAndTheTitleTabsSwitchPages() throws Exception {
        SendMediaActivity activity = open(new Intent().putExtra("intent_data_send_pos", 13));
        Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("fragment_image_tab");
        assertTrue(tabs instanceof SendImageTabFragment);
        Fragment all = tabs.getChildFragmentManager().findFragmentByTag("titletab_left");
        assertTrue(all instanceof SendImageAllFragment);
        TitleTabView tabView = all.getView().findViewById(R.id.titletabview);
        assertTrue(waitFor(() -> tabView.isShown() && tabView.isLeftSelected()));

        tabView.findViewById(R.id.textview_right).performClick();
        assertTrue(waitFor(() -> tabs.getChildFragmentManager().findFragmentByTag("titletab_right") != null
                && tabs.getChildFragmentManager().findFragmentByTag("titletab_right").isVisible()));
        Fragment folders = tabs.getChildFragmentManager().findFragmentByTag("titletab_right");
        assertTrue(folders instanceof SendImageFolderFragment);
        assertTrue(all.isHidden());
        assertTrue(((TitleTabView) folders.getView().findViewById(R.id.titletabview)).isRightSelected());
    }

    @Test
    public void imagesPickedInAFolderGoToTheUploadChannel() throws Exception {
        File folder = tmp.newFolder("Camera");
        File[] images = {new File(folder, "a.png"), new File(folder, "b.png")};
        for (File image : images) {
            try (FileOutputStream out = new FileOutputStream(image)) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        linkBrowser();
        SendMediaActivity activity = open(new Intent().putExtra("intent_data_send_pos", 1)
                .putExtra("intent_data_image_folder_path", folder.getPath()));
        Fragment grid = activity.getSupportFragmentManager().findFragmentByTag("fragment_image_grid");
        RecyclerView list = grid.getView().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> checkMarks(list).size() == 2));
        assertEquals("Camera", ((TextView) grid.getView().findViewById(R.id.textview_title)).getText().toString());

        for (View check : checkMarks(list)) {
            check.performClick();
        }
        TextView subtitle = grid.getView().findViewById(R.id.textview_subtitle);
        assertTrue(waitFor(() -> subtitle.isShown()));
        assertEquals(String.format(activity.getString(R.string.comm_select_num), 2), subtitle.getText().toString());
        send(grid);

        String sent = sentPaths();
        assertTrue(sent, sent.contains(images[0].getPath() + ";") && sent.contains(images[1].getPath() + ";"));
        assertTrue(waitFor(() -> !subtitle.isShown())); // the selection is cleared once sent
    }

    @Test
    public void anAppPickedFromTheGridSendsItsApk() throws Exception {
        File apk = tmp.newFile("notes.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[64]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Notes";
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        linkBrowser();

        SendMediaActivity activity = open(new Intent().putExtra("intent_data_send_pos", 5));
        Fragment apps = activity.getSupportFragmentManager().findFragmentByTag("fragment_app");
        RecyclerView grid = apps.getView().findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> rowWith(grid, R.id.textview_name, "Notes") != null));
        rowWith(grid, R.id.textview_name, "Notes").performLongClick();
        assertTrue(waitFor(() -> apps.getView().findViewById(R.id.actionview) != null
                && apps.getView().findViewById(R.id.actionview).isEnabled()));
        send(apps);

        assertEquals(apk.getPath() + " apk;", sentPaths());
    }
}
