// Stand-in for the AdLantis SDK's listener of icon ad requests.
package jp.adlantis.android;

public interface IconAdListener {

    void onReceiveAd(AdRequestNotifier ad);

    void onFailedToReceiveAd(AdRequestNotifier ad);

    void onTouchAd(AdRequestNotifier ad);

    void onReceiveAd(AdRequestNotifier ad, int count);
}
