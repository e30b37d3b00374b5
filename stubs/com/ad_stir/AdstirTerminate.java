// Stand-in for the AdStir SDK's shutdown call: it only logs.
package com.ad_stir;

import android.content.Context;
import android.util.Log;

public class AdstirTerminate {

    public static void init(Context context) {
        Log.i("AdStir", "terminate");
    }
}
