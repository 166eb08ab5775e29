package com.brivanix.kuaiya.web.ui.qrshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;

import com.brivanix.kuaiya.recorder.R;
import com.brivanix.kuaiya.web.application.OpenGpsHelper;
import com.brivanix.kuaiya.web.ui.qrshare.way.QrShareWayActivity;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.WebShareServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareFile;
import com.brivanix.kuaiya.ws.component.webshareSdk.webrequest.handlers.handler4.QrShareManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class QrShareActivityTest {

    @Test
    public void overWlanTheStepsShowTheAddressAndQrCodeThatHandOutTheSharedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        ActivityTracker.setApplication(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        File data = new File(app.getCacheDir(), "shared.txt");
        try (FileOutputStream out = new FileOutputStream(data)) {
            out.write("0123456789".getBytes("UTF-8"));
        }
        QrShareFile shared = new QrShareFile(false, false, false);
        shared.mPath = data.getPath();
        QrShareManager.INSTANCE.setSharedFile(shared);

        QrShareActivity activity = Robolectric.buildActivity(QrShareActivity.class).setup().get();
        TextView url = null;
        for (int i = 0; i < 300 && (url == null || url.getText().length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            url = activity.findViewById(R.id.textview_url);
        }

        String address = WebShareServer.getLocalUrl() + "/qr" + QrShareManager.INSTANCE.getSharedCode();
        assertEquals(address, url.getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_qrcode)).getDrawable()).getBitmap();
        assertEquals(address, decode(qr));
        assertEquals("1 files, 10B in total", ((TextView) activity.findViewById(R.id.textview_tip)).getText().toString());
    }

    @Test
    public void theWayScreenMarksTheCurrentNetworkAndReturnsTheOneChosen() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        Intent intent = new Intent(app, QrShareWayActivity.class).putExtra("intent_extra_network_type", 1);
        QrShareWayActivity activity = Robolectric.buildActivity(QrShareWayActivity.class, intent).setup().get();
        assertTrue(checked(activity, R.id.itemview_wifiap));
        assertFalse(checked(activity, R.id.itemview_wlan));

        activity.findViewById(R.id.itemview_wifidirect).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("intent_extra_network_type", -1));
    }

    @Test
    public void theGpsDialogShowsAgainAfterTheScreenShowingItWasDestroyedUnanswered() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<QrShareWayActivity> first = Robolectric.buildActivity(QrShareWayActivity.class).setup();
        OpenGpsHelper.INSTANCE.runWithLocation(first.get(), true, () -> null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        first.destroy(); // e.g. rotated with the dialog open
        QrShareWayActivity second = Robolectric.buildActivity(QrShareWayActivity.class).setup().get();
        OpenGpsHelper.INSTANCE.runWithLocation(second, true, () -> null);
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static boolean checked(Activity activity, int item) {
        return activity.findViewById(item).findViewById(R.id.imageview_select).getVisibility() == View.VISIBLE;
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // the code is drawn on a transparent ground
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
