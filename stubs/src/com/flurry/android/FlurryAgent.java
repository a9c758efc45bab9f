// Stand-in for the Flurry analytics SDK (not used): events are not sent anywhere.
package com.flurry.android;

public class FlurryAgent {

    /**
     * Sends nothing, unlike Flurry, which records the event.
     */
    public static void logEvent(String eventId) {
    }
}
