package com.galvavex.common;

import android.os.Debug;
import android.util.Log;

/**
 * Logging for the game's Java side, through android.util.Log.
 */
public class NDLogger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logs the Java heap's figures and the native heap's allocated size, in bytes. */
    public static void heap(String tag) {
        Runtime runtime = Runtime.getRuntime();
        // totalMemory and freeMemory cover only the Java heap reserved so far, and maxMemory is
        // the limit it may grow to. The native figure counts allocated bytes only.
        Log.i(tag, "heap total[" + runtime.totalMemory() + "] free[" + runtime.freeMemory()
                + "] max[" + runtime.maxMemory() + "] native[" + Debug.getNativeHeapAllocatedSize() + "]");
    }
}
