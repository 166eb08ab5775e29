package app.drawable2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.resource.ResourceUtil;

import com.brivanix.kuaiya.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Icons tinted for one screen keep their colour when another screen tints the same icon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StateDrawablesTest {

    private static int opaqueColour(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                if (bitmap.getPixel(x, y) >>> 24 == 0xff) {
                    return bitmap.getPixel(x, y);
                }
            }
        }
        return 0;
    }

    @Test
    public void aTintStaysWithItsOwnIcon() {
        int plain = opaqueColour(ResourceUtil.getDrawable(R.drawable.vc_comm_share));
        Drawable white = StateDrawables.createTintedVector(R.drawable.vc_comm_share, R.color.white);
        Drawable blue = StateDrawables.createTintedVector(R.drawable.vc_comm_share, R.color.blue_500);
        assertEquals(ResourceUtil.getColor(R.color.white), opaqueColour(white));
        assertEquals(ResourceUtil.getColor(R.color.blue_500), opaqueColour(blue));
        // the same icon shown untinted on another screen keeps the colour it has
        assertEquals(plain, opaqueColour(ResourceUtil.getDrawable(R.drawable.vc_comm_share)));
    }
}
