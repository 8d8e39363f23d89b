/*
 * Thin wrappers that send debug and error messages to Logcat under one fixed tag, which the
 * download tests filter on.
 */
package com.talleno.sdk.utils;

import android.util.Log;

public class XgLog {
    private static final String TAG = "XgSdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
