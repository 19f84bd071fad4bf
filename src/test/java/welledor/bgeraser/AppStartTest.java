/*
 * Drives the real launch path. It finds the launcher activity through the package manager instead
 * of naming a class, checks the picker request it sends, and answers it with a file URI. It then
 * follows the forwarded intent into the crop screen and captures that screen as a PNG. The second
 * test answers with a cancel and expects no further screen.
 */
package welledor.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a user runs it: the launcher asks the picker for a picture, and the picked
 * one opens the crop screen. With -Dphoto=FILE that file answers the picker; the screen reached
 * is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void pickedPictureOpensCropScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("welledor.bgeraser");
        // Takes the first activity matching MAIN and LAUNCHER in this package; get(0) throws if
        // the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcherClass).setup().get();

        ShadowActivity.IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        String photo = System.getProperty("photo");
        // An absent or empty photo property falls back to a generated 200 x 300 white picture with
        // a red square, written under target.
        File picture = photo != null && !photo.isEmpty() ? new File(photo)
                : TestPictures.png(TestPictures.shape(200, 300, 60, 100, 140, 200), new File("target/start-photo.png"));
        Uri uri = Uri.fromFile(picture.getAbsoluteFile());
        // The shadow delivers the result to the splash's onActivityResult with the same request
        // intent it started.
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        Intent crop = shadowOf(splash).getNextStartedActivity();
        assertEquals(FreeCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri.toString(), crop.getStringExtra("image_Uri"));
        assertTrue(splash.isFinishing());

        FreeCropActivity screen = Robolectric.buildActivity(FreeCropActivity.class, crop).setup().get();
        // Lets the work the crop screen posted during setup run before cropView is checked and the
        // window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.cropView);
        View root = screen.getWindow().getDecorView();
        // Draws the decor view at its laid-out size; createBitmap throws if layout left either
        // side at zero.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void cancelledPickEndsTheApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent pick = shadowOf(splash).getNextStartedActivity();
        // A null data intent with RESULT_CANCELED must start nothing and still finish the
        // launcher.
        shadowOf(splash).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
