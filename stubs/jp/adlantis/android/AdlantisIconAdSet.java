// Stand-in for the AdLantis icon ad set: a load logs the request for its icon views and tells
// the listener that no ad server answered.
package jp.adlantis.android;

import android.util.Log;

public class AdlantisIconAdSet implements AdRequestNotifier {

    private final AdlantisIconView[] views;
    private IconAdListener listener;

    public AdlantisIconAdSet(AdlantisIconView... views) {
        this.views = views;
    }

    public void setIconAdListener(IconAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i("Adlantis", "load " + views.length + " icons");
        if (listener != null) {
            listener.onFailedToReceiveAd(this);
        }
    }
}
