// Stand-in for the eeLine conversion SDK: each call logs what it would send.
package jp.co.eeline.eeafsdk;

import android.content.Context;
import android.util.Log;

public class EeafSdkMain {

    public static void sendActiveUser(Context context) {
        Log.i("eeLine", "sendActiveUser");
    }

    public static void sendConversion(Context context, String point, String playerCode) {
        Log.i("eeLine", "sendConversion point[" + point + "] playerCode[" + playerCode + "]");
    }

    public static void sendConversion(Context context, String point, String playerCode, int price) {
        Log.i("eeLine", "sendConversion point[" + point + "] playerCode[" + playerCode + "] price[" + price + "]");
    }
}
