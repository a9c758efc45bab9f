// Stand-in for the Google Mobile Ads SDK (not used): a full-screen ad that is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads nothing. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false, unlike the SDK, which gives true once an ad has loaded.
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
