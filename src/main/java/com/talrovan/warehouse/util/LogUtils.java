// Error-level logging under one tag.
package com.talrovan.warehouse.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "warehouse";

    private LogUtils() {
    }

    public static void e(String msg) {
        // String.valueOf hands Log.e the text "null" for a null message instead of null itself.
        Log.e(TAG, String.valueOf(msg));
    }
}
