// Stand-in for the app maker's helper library (not available): ViewUtils.
package com.basekit.android.lib.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
