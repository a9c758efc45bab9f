// Stand-in for the Google Mobile Ads SDK (not used): a banner view that loads nothing and stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stored but never called, unlike the SDK, which reports ad events to it.
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
