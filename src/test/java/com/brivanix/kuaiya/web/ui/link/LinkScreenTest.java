package com.brivanix.kuaiya.web.ui.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.AppContext;
import app.cache.dirs.FileUtils;
import app.remote.control.RemoteControlManager;
import app.share.network.NetworkTypeManager;
import app.share.session.ShareSession;
import app.webshare.WebShareSdk;
import app.ws.server.WsEventDispatcher;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.wrapper.FragmentWrapperActivity;
import com.brivanix.kuaiya.ws.component.fragment.BaseFragment;
import com.brivanix.kuaiya.ws.component.view.bottomview.BottomView;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LinkScreenTest {

    public static class Host extends FragmentWrapperActivity {
        @Override
        protected BaseFragment createFragment() {
            return new BaseLinkFragment();
        }

        @Override
        protected String getFragmentTag() {
            return "link";
        }
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(5);
        }
        return false;
    }

    @Test
    public void overWlanTheStepsShowUntilTheBrowserLinksAndComeBackWhenTheUserBreaksTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NetworkTypeManager.getInstance().setSavedType(0);

        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        final TextView url = host.findViewById(R.id.textview_url);
        assertTrue(waitFor(() -> url.isShown() && url.getText().length() > 0));
        assertEquals(WebShareServer.getLocalUrl(), url.getText().toString());

        ShareSession.getInstance().startSharing("/");
        assertTrue(waitFor(() -> host.findViewById(R.id.textview_linkmode) != null
                && host.findViewById(R.id.textview_linkmode).isShown() && !url.isShown()));
        final TextView mode = host.findViewById(R.id.textview_linkmode);
        assertEquals(host.getString(R.string.link_success_wlan_local_mode), mode.getText().toString());

        host.findViewById(R.id.fab_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.button_right).performClick();
        assertFalse(ShareSession.getInstance().hasSharedPaths());
        assertTrue(waitFor(() -> url.isShown() && !mode.isShown()));
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void filesSharedFromAnotherAppAreListedUnderTheLinkAndOnlyTheSelectedOnesReachTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        ReflectionHelpers.setField(WebShareSdk.getInstance(), "appRef", new WeakReference<>(app));
        ArrayList<Uri> files = new ArrayList<>();
        for (String name : new String[]{"report.pdf", "notes.pdf"}) {
            File file = new File(app.getFilesDir(), name);
            FileUtils.writeString(file, name);
            files.add(Uri.fromFile(file));
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("application/pdf")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(1, targets.size());

        ActivityController<?> screen = Robolectric.buildActivity(
                Class.forName(targets.get(0).activityInfo.name).asSubclass(android.app.Activity.class), share).setup();
        final View decor = screen.get().getWindow().getDecorView();
        final RecyclerView list = decor.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2));
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());
        assertEquals("report.pdf", ((TextView) list.getChildAt(0).findViewById(R.id.textview_title)).getText().toString());
        assertEquals("notes.pdf", ((TextView) list.getChildAt(1).findViewById(R.id.textview_title)).getText().toString());
        BottomView bar = decor.findViewById(R.id.bottomview);
        TextView send = bar.findViewById(R.id.textview_two);
        assertTrue(send.isShown() && send.getHeight() > 0);
        assertEquals(String.format(app.getString(R.string.linkandsend_send), 2), send.getText().toString());

        // a browser links and opens its upload channel; the user drops one file and sends
        ShareSession.getInstance().startSharing("/");
        RemoteControlManager.getInstance().init();
        final ArrayList<String> sent = new ArrayList<>();
        Object socket = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{org.java_websocket.WebSocket.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("send") && args[0] instanceof String) {
                        sent.add((String) args[0]);
                    }
                    return method.getName().equals("isOpen") ? Boolean.TRUE : null;
                });
        WsEventDispatcher.getInstance().notifyOpened("/v1/mobiles/upload", (org.java_websocket.WebSocket) socket);
        try {
            list.getChildAt(1).performClick();
            send.performClick();
            assertTrue(waitFor(() -> !sent.isEmpty()));
            JSONArray sentFiles = new JSONArray(sent.get(0));
            assertEquals(1, sentFiles.length());
            assertEquals(files.get(0).getPath(), sentFiles.getJSONObject(0).getString("path"));
        } finally {
            RemoteControlManager.getInstance().closeAllChannels();
            ShareSession.getInstance().stopSharing();
        }
    }
}
