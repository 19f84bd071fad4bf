/*
 * Puts banner ads on screens and keeps one process-wide flag so that only one save interstitial is
 * in progress at a time. A caller asks with starting true and shows the ad Splash prepared when
 * told true. It calls again with starting false once that ad is done, which frees the flag.
 */
package unnamed;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import welledor.bgeraser.Splash;

/** The screens' banner and the bookkeeping of the interstitial shown on save. */
public class AdHelper {
    private static final String BANNER_PLACEMENT = "bgeraser_banner";

    private static boolean interstitialPending;

    /** Puts a banner into the container and asks the ad service to fill it. */
    public static void loadBanner(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity, BANNER_PLACEMENT, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * With starting true: true when Splash made an interstitial and none is pending, which then
     * becomes pending. With starting false: the pending interstitial is done.
     */
    public static boolean checkInterstitial(Activity activity, boolean starting) {
        // Ending clears the flag whether or not an ad was pending, and always answers false.
        if (!starting) {
            interstitialPending = false;
            return false;
        }
        if (Splash.interstitialAd == null || interstitialPending) {
            return false;
        }
        interstitialPending = true;
        return true;
    }
}
