/*
 * Launch screen with no view of its own: it creates the shared interstitial, asks the system
 * content picker for any image, and on the answer either forwards the picked URI as a string extra
 * to the crop screen or starts nothing; in both cases it finishes itself.
 */
package welledor.bgeraser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.ads.InterstitialAd;

/**
 * The launcher. It makes the interstitial that the editor's save shows, asks the system picker
 * for a picture and opens the crop screen with it; a cancelled pick ends the app.
 */
public class Splash extends Activity {
    public static final int PICK_IMAGE = 1;
    public static final String INTERSTITIAL_PLACEMENT = "bgeraser_interstitial";

    /**
     * Static so the editor's save can show it later; a new one replaces it each time this screen
     * is created.
     */
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this, INTERSTITIAL_PLACEMENT);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or a result without a data URI skips the crop screen, but
        // finish() below still runs and ends the launcher.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Intent crop = new Intent(this, FreeCropActivity.class);
            crop.putExtra("image_Uri", data.getData().toString());
            startActivity(crop);
        }
        finish();
    }
}
