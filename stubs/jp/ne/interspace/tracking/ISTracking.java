// Stand-in for the Interspace tracking SDK: each call logs what it would report.
package jp.ne.interspace.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ISTracking {

    private static final ISTracking instance = new ISTracking();

    public static ISTracking getInstance() {
        return instance;
    }

    public void start(Context context) {
        Log.i("ISTracking", "start");
    }

    public void actionBrowsableTracking(Activity activity, String scheme, String uid) {
        Log.i("ISTracking", "actionBrowsableTracking scheme[" + scheme + "] uid[" + uid + "]");
    }
}
