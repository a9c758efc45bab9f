// Stand-in for the app maker's helper library (not available): SecureStrings. The app's hidden strings
// are not decoded here; decrypt gives back the value it is handed, unchanged.
package com.basekit.android.lib.util;

public class SecureStrings {

    public static String decrypt(String key, String value) {
        return value;
    }
}
