/*
 * Stand-in for the Facebook Audience Network SDK's banner. There is no ad network here, so a
 * load gets no fill and the banner stays empty and takes no room.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    /**
     * Placement id and size are ignored.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
        setVisibility(GONE);
    }
}
