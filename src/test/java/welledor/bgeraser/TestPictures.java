/*
 * Helpers the screen tests share: a builder for white pictures with a red square, a PNG writer for
 * pictures passed by URI, synthetic touch gestures, a renderer of what a view shows, and a polling
 * wait for work finished off the main thread.
 */
package welledor.bgeraser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures, touches and waiting shared by the screen tests. */
final class TestPictures {
    private TestPictures() {
    }

    /** A plain white picture with a red square from left,top to right,bottom. */
    static Bitmap shape(int width, int height, int left, int top, int right, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // Right and bottom are exclusive, so the square covers columns left to right - 1 and rows
        // top to bottom - 1.
        canvas.drawRect(left, top, right, bottom, paint);
        return bitmap;
    }

    static File png(Bitmap bitmap, File file) throws Exception {
        // getParentFile returns null for a bare file name, so callers pass a path with a folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Sends a touch gesture to the view: down at the first point, moves, up at the last. */
    static void drag(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        // Numbers are read as x, y pairs, and two give a tap. Event times step by array index:
        // four numbers give down at t, move at t + 2, up at t + 3.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + last + 1, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        // Idles after the up so work the handlers posted has run when drag returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the view shows, drawn as it stands. */
    static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Runs the main looper until the condition holds, for the work that other threads post. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 tries with 10 ms sleeps, about three seconds; the final assert makes a timeout
        // fail the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
