// Stand-in for the app maker's helper library (not available): Toaster, short-hand for android.widget.Toast.
package com.basekit.android.lib.util;

import android.content.Context;
import android.util.SparseArray;
import android.widget.Toast;

public class Toaster {

    // Toasts shown with an id; a new toast with the same id replaces the one still showing.
    private static final SparseArray<Toast> toasts = new SparseArray<Toast>();

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId, int duration, int id) {
        Toast former = toasts.get(id);
        if (former != null) {
            former.cancel();
        }
        Toast toast = Toast.makeText(context, resId, duration);
        toasts.put(id, toast);
        toast.show();
    }
}
