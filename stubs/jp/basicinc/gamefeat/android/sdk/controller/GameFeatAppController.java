// Stand-in for the GameFeat offer wall: showing it only logs.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.util.Log;

public class GameFeatAppController {

    public static void show(Context context) {
        Log.i("GameFeat", "show offer wall");
    }
}
