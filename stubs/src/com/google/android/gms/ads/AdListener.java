// Stand-in for the Google Mobile Ads SDK (not used): ad events. The stand-in loads no ads, so none is
// ever reported.
package com.google.android.gms.ads;

/**
 * Declares only onAdLoaded, unlike the SDK class, which also has onAdClosed.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
