package com.brivanix.kuaiya.ws.component.gif_generator.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifGeneratorTest {

    private File image(File dir, String name, int color, int w, int h) throws Exception {
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String[] generate(ArrayList<File> files, File outDir) throws Exception {
        final String[] result = new String[1];
        GifGenerator.generate(null, files, 200, outDir.getAbsolutePath(), new GifGeneratorCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result;
    }

    /** Walks the GIF blocks: the delay (1/100 s) of each image. */
    private ArrayList<Integer> frameDelays(byte[] gif) {
        ArrayList<Integer> delays = new ArrayList<>();
        int delay = -1;
        int i = 13;
        while (gif[i] != 0x3b) {
            if (gif[i] == 0x21) {
                if ((gif[i + 1] & 0xff) == 0xf9) {
                    delay = (gif[i + 4] & 0xff) | (gif[i + 5] & 0xff) << 8;
                }
                i += 2;
            } else {
                delays.add(delay);
                i += 10 + ((gif[i + 9] & 0x80) != 0 ? 3 << ((gif[i + 9] & 7) + 1) : 0) + 1;
            }
            while (gif[i] != 0) {
                i += (gif[i] & 0xff) + 1;
            }
            i++;
        }
        return delays;
    }

    @Test
    public void framesBecomeALoopingGifFittedToTheFirstImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "frames");
        dir.mkdirs();
        File outDir = new File(app.getCacheDir(), "gif");
        ArrayList<File> frames = new ArrayList<>(Arrays.asList(
                image(dir, "a.png", Color.RED, 960, 640), image(dir, "b.png", Color.BLUE, 300, 300),
                new File(dir, "missing.png")));

        assertEquals("success", generate(frames, outDir)[0]);
        File[] gifs = outDir.listFiles();
        assertEquals(1, gifs.length);
        Bitmap first = BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(gifs[0])));
        assertEquals(480, first.getWidth());
        assertEquals(320, first.getHeight());
        assertEquals(Color.RED, first.getPixel(10, 10));
        assertEquals(Arrays.asList(20, 20), frameDelays(Files.readAllBytes(gifs[0].toPath())));
    }

    @Test
    public void noReadableFrameFailsAndLeavesNoFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File outDir = new File(app.getCacheDir(), "none");
        assertEquals("failure", generate(new ArrayList<>(Arrays.asList(new File(outDir, "x.png"))), outDir)[0]);
        assertTrue(!outDir.exists() || outDir.listFiles().length == 0);
    }
}
