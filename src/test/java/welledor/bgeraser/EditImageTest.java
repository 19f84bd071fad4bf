/*
 * Exercises the editor that follows the eraser. Before each test it seeds AppState with a cut-out
 * bitmap and frame index and builds the activity, then drives its buttons, grids and touches while
 * reading back view bitmaps, the StickerView children of mainLayout and the static current
 * sticker. Several checks rest on static state shared between screens, such as the chosen frame,
 * the saved path and Splash.interstitialAd, so each test sets what it needs before acting. The
 * last two tests follow a save into the share screen and a save whose write fails.
 */
package welledor.bgeraser;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import com.facebook.ads.InterstitialAd;

import unnamed.AppState;
import unnamed.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditImageTest {
    private EditImage activity;

    /**
     * Runs before each test so every one starts from the same cut-out and frame 0; a chosen frame
     * outlives the activity, so it must be reset here.
     */
    @Before
    public void openErasedPicture() {
        // A brown square on a transparent background, as the eraser hands it over.
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Pixels 20 to 79 on both axes become opaque brown; the rest keep createBitmap's
        // transparent fill.
        for (int x = 20; x < 80; x++) {
            for (int y = 20; y < 80; y++) {
                cutOut.setPixel(x, y, Color.rgb(180, 120, 60));
            }
        }
        AppState.erasedBitmap = cutOut;
        AppState.selectedFrame = 0;
        activity = open();
    }

    /**
     * Builds a fresh editor and idles the main looper so posted layout and drawing work has run
     * before any assertion.
     */
    private static EditImage open() {
        EditImage screen = Robolectric.buildActivity(EditImage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Reads the middle pixel of the frame bitmap itself, not the screen, so the cut-out drawn over
     * it does not affect the colour.
     */
    private static int backgroundCentre(EditImage screen) {
        Bitmap frame = ((BitmapDrawable) screen.backgroundImage.getDrawable()).getBitmap();
        return frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
    }

    /**
     * Counts only StickerView children, ignoring any other view mainLayout holds.
     */
    private int stickerCount() {
        int count = 0;
        for (int i = 0; i < activity.mainLayout.getChildCount(); i++) {
            count += activity.mainLayout.getChildAt(i) instanceof StickerView ? 1 : 0;
        }
        return count;
    }

    /**
     * The click passes a null view and uses the position as id; the idle runs whatever the click
     * handler posted.
     */
    private void pick(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cutOutShowsOverTheFirstFrame() {
        assertSame(AppState.erasedBitmap, ((BitmapDrawable) activity.eraseImage.getDrawable()).getBitmap());
        // This is frame 0's centre colour; the frame grid stays hidden until its button is
        // pressed.
        assertEquals(Color.rgb(0x1E, 0x88, 0xE5), backgroundCentre(activity));
        assertEquals(View.GONE, activity.frameGrid.getVisibility());
    }

    @Test
    public void aChosenFrameGoesBehindTheCutOutAndIsKept() {
        activity.frameButton.performClick();
        assertEquals(View.VISIBLE, activity.frameGrid.getVisibility());
        assertEquals(3, activity.frameGrid.getAdapter().getCount());
        // Position 1 gives the second frame; position 2 must change the centre again, and a newly
        // opened editor must show that last choice.
        pick(activity.frameGrid, 1);
        int green = backgroundCentre(activity);
        assertEquals(Color.rgb(0x43, 0xA0, 0x47), green);
        pick(activity.frameGrid, 2);
        assertNotEquals(green, backgroundCentre(activity));
        assertEquals(backgroundCentre(activity), backgroundCentre(open()));
    }

    @Test
    public void stickersAreAddedSelectedMovedAndRemoved() {
        activity.stickerButton.performClick();
        pick(activity.stickerGrid, 0);
        // currentSticker is static, so it is read right after each pick to capture that pick's
        // sticker.
        StickerView first = EditImage.currentSticker;
        pick(activity.stickerGrid, 1);
        StickerView second = EditImage.currentSticker;
        assertEquals(2, stickerCount());
        assertNotEquals(first, second);

        // The top sticker lies over the first; a tap on their shared middle selects the top one,
        // a drag moves it off, and then the first one can be tapped.
        float cx = activity.mainLayout.getWidth() / 2f;
        float cy = activity.mainLayout.getHeight() / 2f;
        TestPictures.drag(activity.mainLayout, cx, cy, cx + 60, cy + 100);
        assertSame(second, EditImage.currentSticker);
        TestPictures.drag(activity.mainLayout, cx, cy);
        assertSame(first, EditImage.currentSticker);
        // The tapped first sticker now sits at index 1 of stickerViews, after the second, so
        // selecting reorders the list.
        assertEquals(first, activity.stickerViews.get(1));

        // The delete corner sits at the first sticker's top left, 160 px square, centred.
        TestPictures.drag(activity.mainLayout, cx - 80, cy - 80);
        // Both counts drop to one, so deletion updates the view tree and the list together.
        assertEquals(1, stickerCount());
        assertEquals(1, activity.stickerViews.size());

        // A tap on the canvas away from the stickers closes the grids.
        TestPictures.drag(activity.mainLayout, 5, 5);
        assertEquals(View.GONE, activity.stickerGrid.getVisibility());
    }

    @Test
    public void effectsTintOnlyTheCutOutAndCellZeroGivesTheOriginalBack() {
        activity.effectButton.performClick();
        // Cell 0 means no effect and cells 1 to 18 each apply one tint, 19 cells in all.
        assertEquals(19, activity.effectGrid.getAdapter().getCount());
        pick(activity.effectGrid, 1);
        assertNotNull(activity.eraseImage.getColorFilter());
        assertNull(activity.backgroundImage.getColorFilter());
        Set<Integer> tints = new HashSet<>();
        for (int i = 1; i <= 18; i++) {
            pick(activity.effectGrid, i);
            // Samples the drawn cut-out at 50, 50, inside the brown square, so every effect is
            // compared on the same colour; 18 distinct values mean no two effects match there.
            tints.add(TestPictures.drawn(activity.eraseImage).getPixel(50, 50));
        }
        assertEquals(18, tints.size());
        pick(activity.effectGrid, 0);
        assertNull(activity.eraseImage.getColorFilter());
    }

    @Test
    public void cutOutMovesWithOneFinger() {
        // Down at 10, 10 and a move to 40, 30 give a shift of 30 right and 20 down, which the view
        // keeps as its translation.
        TestPictures.drag(activity.eraseImage, 10, 10, 40, 30);
        assertEquals(30f, activity.eraseImage.getTranslationX(), 0.01f);
        assertEquals(20f, activity.eraseImage.getTranslationY(), 0.01f);
    }

    @Test
    public void backAsksFirstThenStaysOrGoesBackToTheEraser() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The on-screen back button opens the same dialog; Yes starts the eraser and finishes this
        // screen.
        activity.backButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(EraseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Runs the text screen the editor starts, types the text and taps Done. */
    private AddTextActivity typeText(String text) {
        // Fails unless the text button started a request for a result with code 102.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, request.requestCode);
        AddTextActivity screen = Robolectric.buildActivity(AddTextActivity.class, request.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_text)).setText(text);
        screen.findViewById(R.id.btn_done).performClick();
        // Only a finishing text screen hands its result back, so a refused entry leaves the editor
        // without one, as a screen that stays open would.
        if (screen.isFinishing()) {
            shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), null);
        }
        return screen;
    }

    @Test
    public void typedTextBecomesASelectedSticker() {
        activity.textButton.performClick();
        typeText("Hello");
        assertEquals(1, stickerCount());
        assertTrue(AddTextActivity.textBitmap.getWidth() > AddTextActivity.textBitmap.getHeight());
        StickerView first = EditImage.currentSticker;
        activity.textButton.performClick();
        typeText("Hi");
        assertEquals(2, stickerCount());
        assertNotEquals(first, EditImage.currentSticker);
    }

    @Test
    public void emptyTextIsRefused() {
        activity.textButton.performClick();
        AddTextActivity screen = typeText("  ");
        assertFalse(screen.isFinishing());
        assertEquals("Please type some text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickerCount());
    }

    @Test
    public void saveWritesTheJpegOpensTheShareScreenOnceAndSharesTheFile() throws Exception {
        // Save shows the interstitial held in Splash, and Splash never ran in this test, so one is
        // created here.
        Splash.interstitialAd = new InterstitialAd(activity, Splash.INTERSTITIAL_PLACEMENT);
        activity.stickerButton.performClick();
        pick(activity.stickerGrid, 0);
        activity.effectButton.performClick();
        pick(activity.effectGrid, 1);
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(AppState.savedImagePath);
        // The JPEG lands in a folder named AppState.folderName, the same path the failed-write
        // test blocks.
        assertTrue(saved.getParentFile().getName().equals(AppState.folderName));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(activity.mainLayout.getWidth(), jpeg.getWidth());
        assertEquals(activity.mainLayout.getHeight(), jpeg.getHeight());
        // JPEG is lossy, so the corner pixel is compared with editedBitmap on its blue channel
        // only, within 8.
        int expected = AppState.editedBitmap.getPixel(5, 5);
        int got = jpeg.getPixel(5, 5);
        assertEquals(Color.blue(expected), Color.blue(got), 8);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveShare.class.getName(), share.getComponent().getClassName());
        // A second started activity would mean the share screen was opened twice.
        assertNull(shadowOf(activity).getNextStartedActivity());

        SaveShare screen = Robolectric.buildActivity(SaveShare.class, share).setup().get();
        ImageView shown = screen.findViewById(R.id.iv_saved);
        assertEquals(jpeg.getWidth(), ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        screen.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFailedWriteStaysOnTheEditorAndSaysSo() throws Exception {
        // A file stands where the pictures' folder goes, so the JPEG cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), AppState.folderName);
        // createNewFile must return true, so nothing may already stand at that path.
        assertTrue(folder.createNewFile());
        activity.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
