package com.brivanix.kuaiya.ws.component.glide;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void glideAppHandsOutWsRequestsThatDecodeAFileToTheAskedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().init(app, false); // as DmApplication does at start
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WsRequestBuilder<Bitmap> request = GlideApp.with(app).asBitmap();
        Future<Bitmap> thumbnail = request.load(picture).submit(20, 20);
        for (int i = 0; i < 200 && !thumbnail.isDone(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Bitmap bitmap = thumbnail.get(5, TimeUnit.SECONDS);
        assertEquals(20, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
    }
}
