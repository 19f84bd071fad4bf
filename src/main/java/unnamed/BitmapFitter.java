/*
 * Scales a bitmap to fit a box without distorting it. For 1000x500 into 400x400 the scale is
 * min(0.4, 0.8) = 0.4, which gives 400x200.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapFitter {

    /** The bitmap scaled up or down, aspect ratio kept, to the largest size inside width x height. */
    public static Bitmap fit(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // A very thin side never rounds to zero pixels.
        int fittedWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int fittedHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, fittedWidth, fittedHeight, true);
    }
}
