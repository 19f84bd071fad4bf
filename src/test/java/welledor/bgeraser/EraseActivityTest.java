/*
 * Checks the eraser screen that takes AppState.sharedBitmap: how the picture is fitted, the
 * manual, automatic and restore brushes, zoom, undo and redo, and leaving for the editor. Each
 * test starts from a 100 x 100 white picture with a red square from 30 to 70 and a grey band over
 * rows 0 to 9. Results are read from eraseView's final bitmap, which is scaled to fit the screen,
 * so positions are given as fractions of size().
 */
package welledor.bgeraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    private EraseActivity activity;

    @Before
    public void openCroppedPicture() {
        // White with a red square, and a light grey band (40 from white) along the top.
        Bitmap picture = TestPictures.shape(100, 100, 30, 30, 70, 70);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 10; y++) {
                picture.setPixel(x, y, Color.rgb(215, 215, 215));
            }
        }
        // The activity reads its picture from this static, so it must be set before the activity
        // is built.
        AppState.sharedBitmap = picture;
        activity = Robolectric.buildActivity(EraseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(int x, int y) {
        return activity.eraseView.getFinalBitmap().getPixel(x, y);
    }

    private int size() {
        return activity.eraseView.getFinalBitmap().getWidth();
    }

    @Test
    public void pictureIsFittedWithTheTintedCopyHiddenUnderIt() {
        Bitmap shown = activity.eraseView.getFinalBitmap();
        // Fitting makes one side fill mainLayout, and the square input stays square.
        assertTrue(shown.getWidth() == activity.mainLayout.getWidth() || shown.getHeight() == activity.mainLayout.getHeight());
        assertEquals(shown.getWidth(), shown.getHeight());
        assertEquals(View.GONE, activity.overlayView.getVisibility());
        // The tinted copy is child 0, under the erase view at 1, and starts hidden.
        assertEquals(0, activity.mainLayout.indexOfChild(activity.overlayView));
        assertEquals(1, activity.mainLayout.indexOfChild(activity.eraseView));
    }

    @Test
    public void manualClearsAlongTheStrokeAtTheOffsetPoint() {
        activity.manualButton.performClick();
        int offset = activity.eraseView.getOffset();
        // The manual brush acts 200 px above the finger, so the stroke is drawn at y + offset to
        // clear row y.
        assertEquals(200, offset);
        int y = size() / 8;
        TestPictures.drag(activity.eraseView, 10, y + offset, size() - 10, y + offset);
        assertEquals(0, Color.alpha(pixel(size() / 2, y)));
        // These two rows pin the lower edge of the cleared band between y + 27 and y + 29.
        assertEquals(0, Color.alpha(pixel(size() / 2, y + 27)));
        assertEquals(255, Color.alpha(pixel(size() / 2, y + 29)));
        assertEquals(Color.RED, pixel(size() / 2, size() / 2));
    }

    @Test
    public void autoClearsTheTouchedBackgroundUpToTheThreshold() {
        activity.autoButton.performClick();
        activity.autoOffsetSeekBar.setProgress(300);
        TestPictures.drag(activity.eraseView, 5, size() - 5);
        // The white at the left edge clears while the red square, far from white, is kept.
        assertEquals(0, Color.alpha(pixel(5, size() / 2)));
        assertEquals(Color.RED, pixel(size() / 2, size() / 2));
        // The grey band differs by 40 and the threshold is 30: it stays until the slider says 50.
        assertEquals(255, Color.alpha(pixel(size() / 2, 2)));
        activity.thresholdSeekBar.setProgress(40);
        TestPictures.drag(activity.eraseView, 5, size() - 5);
        // At progress 40 a touch on the white still leaves the band; only a touch on the band
        // itself clears it.
        assertEquals(255, Color.alpha(pixel(size() / 2, 2)));
        TestPictures.drag(activity.eraseView, size() / 2, 2);
        assertEquals(0, Color.alpha(pixel(size() / 2, 2)));
        assertEquals(Color.RED, pixel(size() / 2, size() / 2));
    }

    @Test
    public void restoreShowsTheTintAndPaintsTheOriginalBack() {
        activity.manualButton.performClick();
        activity.manualOffsetSeekBar.setProgress(300);
        int y = size() / 2;
        // A full-width stroke through the middle row crosses both the white and the red square.
        TestPictures.drag(activity.eraseView, 0, y, size(), y);
        assertEquals(0, Color.alpha(pixel(size() / 2, y)));

        // Restore shows the hidden tinted copy and makes strokes paint original pixels back: red
        // inside the square, white outside.
        activity.restoreButton.performClick();
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        TestPictures.drag(activity.eraseView, 0, y, size(), y);
        assertEquals(Color.RED, pixel(size() / 2, y));
        assertEquals(Color.WHITE, pixel(5, y));
    }

    @Test
    public void zoomMovesWithOneFingerAndScalesWithTwo() {
        activity.zoomButton.performClick();
        View area = activity.mainLayout;
        // In zoom mode a one-finger drag of 30, 20 moves mainLayout itself by that much.
        TestPictures.drag(area, 100, 100, 130, 120);
        assertEquals(30f, area.getTranslationX(), 0.01f);
        assertEquals(20f, area.getTranslationY(), 0.01f);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The second finger goes down 100 px from the first and then moves to 200 px, doubling the
        // spacing, so both scales are expected near 2.
        area.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 100));
        area.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, ids, 200));
        assertEquals(2f, area.getScaleX(), 0.05f);
        assertEquals(area.getScaleX(), area.getScaleY(), 0.001f);
        // Painting is off while zooming: the picture is untouched.
        assertEquals(255, Color.alpha(pixel(size() / 2, size() / 2)));
    }

    /** Two fingers on a line, the given distance apart. */
    private static MotionEvent pinch(long t, int action, MotionEvent.PointerProperties[] ids, float spacing) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = 100;
        a.y = 100;
        b.x = 100 + spacing;
        b.y = 100;
        // Two pointers with ids 0 and 1, x and y precision 1, and every other field 0.
        return MotionEvent.obtain(t, t, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void undoAndRedoStepOneStrokeAndANewStrokeDropsTheRedo() throws Exception {
        // Undo with nothing drawn must leave the picture as it was; the work runs off the main
        // thread, so the test sleeps and idles before checking.
        activity.undoButton.performClick();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, pixel(5, size() / 2));

        activity.manualButton.performClick();
        activity.manualOffsetSeekBar.setProgress(300);
        // Two separate taps make two undo steps, one near each side.
        TestPictures.drag(activity.eraseView, 5, size() / 2);
        TestPictures.drag(activity.eraseView, size() - 5, size() / 2);
        activity.undoButton.performClick();
        // Undo reverts only the last tap: the right point comes back while the left stays cleared.
        TestPictures.waitFor(() -> Color.alpha(pixel(size() - 5, size() / 2)) == 255);
        assertEquals(0, Color.alpha(pixel(5, size() / 2)));
        activity.redoButton.performClick();
        TestPictures.waitFor(() -> Color.alpha(pixel(size() - 5, size() / 2)) == 0);

        activity.undoButton.performClick();
        TestPictures.waitFor(() -> Color.alpha(pixel(size() - 5, size() / 2)) == 255);
        // A new stroke after an undo empties the redo list, so the following redo changes nothing.
        TestPictures.drag(activity.eraseView, size() / 2, 5);
        activity.redoButton.performClick();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(255, Color.alpha(pixel(size() - 5, size() / 2)));
    }

    @Test
    public void saveOpensTheEditorWithTheResultAndBackCloses() {
        activity.manualButton.performClick();
        activity.manualOffsetSeekBar.setProgress(300);
        TestPictures.drag(activity.eraseView, 5, 5);
        activity.saveBtn.performClick();
        // Save hands the erased picture over in AppState.erasedBitmap before starting the editor.
        assertEquals(0, Color.alpha(AppState.erasedBitmap.getPixel(5, 5)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditImage.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second screen shows that the back button alone finishes the eraser.
        EraseActivity other = Robolectric.buildActivity(EraseActivity.class).setup().get();
        other.backButton.performClick();
        assertTrue(other.isFinishing());
    }
}
