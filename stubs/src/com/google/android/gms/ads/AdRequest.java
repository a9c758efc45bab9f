// Stand-in for the Google Mobile Ads SDK (not used): an ad request. Nothing is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        /**
         * Ignores the id; the SDK registers that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
