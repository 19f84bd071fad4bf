/*
 * Tests the crop screen on a 200 x 300 photo written as a PNG and passed by file URI, as the
 * launcher does. The photo is scaled to fit the screen, so outlines are given in photo pixels and
 * multiplied by scale before reaching the crop view. Crop state lives in CropView's static points
 * and AppState.sharedBitmap, so each test clears the latter first and reads both after drawing.
 */
package welledor.bgeraser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import unnamed.AppState;
import unnamed.CropView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeCropActivityTest {
    private FreeCropActivity activity;
    private float scale;

    @Before
    public void openPickedPhoto() throws Exception {
        // Cleared so a bitmap left by another test cannot pass the no-outline checks.
        AppState.sharedBitmap = null;
        // A white photo with a red square in the middle, 80 x 100 pixels.
        File photo = TestPictures.png(TestPictures.shape(200, 300, 60, 100, 140, 200), new File("target/crop-photo.png"));
        Intent intent = new Intent().putExtra("image_Uri", Uri.fromFile(photo.getAbsoluteFile()).toString());
        activity = Robolectric.buildActivity(FreeCropActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Maps photo pixels to the shown bitmap; a shown width of 400, for example, gives 2.
        scale = activity.bitmap.getWidth() / 200f;
    }

    /** Draws an outline on the crop view around the photo's pixels from left,top to right,bottom. */
    private void outline(float left, float top, float right, float bottom) {
        // Visits the four corners clockwise from the top left; drag turns them into a down, three
        // moves and an up.
        TestPictures.drag(activity.cropView, left * scale, top * scale, right * scale, top * scale,
                right * scale, bottom * scale, left * scale, bottom * scale);
    }

    @Test
    public void photoIsScaledToTheScreenUnderTheCropView() {
        int available = activity.screenWidth - 20;
        // Fitted either to the screen width less 20, within 10 percent, or to the height less 60.
        assertTrue(activity.bitmap.getWidth() >= available * 0.9f || activity.bitmap.getHeight() >= activity.screenHeight - 60 - 1);
        assertEquals(300f / 200f, (float) activity.bitmap.getHeight() / activity.bitmap.getWidth(), 0.02f);
        assertEquals(activity.bitmap.getWidth(), activity.cropContainer.getLayoutParams().width);
        assertEquals(activity.cropContainer, activity.cropView.getParent());
        // Photo centre 100, 150 lies inside the red square spanning 60 to 140 by 100 to 200.
        assertEquals(Color.RED, activity.bitmap.getPixel((int) (100 * scale), (int) (150 * scale)));
    }

    @Test
    public void doneKeepsOnlyTheOutlinedPartAndOpensTheEraser() {
        outline(50, 90, 150, 210);
        assertTrue(CropView.isInverted());
        activity.doneImage.performClick();
        // Advances 200 ms of looper time for the crop's delayed work before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Bitmap part = AppState.sharedBitmap;
        assertNotNull(part);
        // Trimmed to the outline and its soft edge, well inside the whole photo.
        assertTrue(part.getWidth() < activity.bitmap.getWidth() && part.getHeight() < activity.bitmap.getHeight() * 0.7f);
        assertEquals(Color.RED, part.getPixel(part.getWidth() / 2, part.getHeight() / 2));
        // Outside the outline the result is transparent, so its corner has alpha 0.
        assertEquals(0, Color.alpha(part.getPixel(0, 0)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void doneWithoutOutlineAsksForOne() {
        activity.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TextView message = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals("Please Crop it", message.getText().toString());
        assertTrue(message.isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AppState.sharedBitmap);

        // A tap outlines no area, so nothing is kept: the screen asks again and takes a new outline.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestPictures.drag(activity.cropView, 100 * scale, 150 * scale);
        activity.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.progressDialog.isShowing());
        message = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertTrue(message.isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AppState.sharedBitmap);
        outline(60, 100, 140, 200);
        // A new outline is taken after the refusal; its four corners give five points.
        assertEquals(5, CropView.points.size());
    }

    @Test
    public void resetStartsANewOutlineAndTheHintCloses() {
        outline(50, 90, 150, 210);
        activity.resetButton.performClick();
        // Reset empties the static point list and clears the result image's bitmap.
        assertEquals(0, CropView.points.size());
        assertNull(((BitmapDrawable) activity.resultImage.getDrawable()).getBitmap());
        outline(60, 100, 140, 200);
        assertEquals(5, CropView.points.size());

        activity.closeView.performClick();
        assertEquals(View.GONE, activity.closeView.getVisibility());
    }
}
