// Stand-in for the store's billing service, in process. It answers unpaid: nothing is owned, the
// purchase screen takes no payment, and a consume of a token it does not hold fails. Only a
// test's own call to recordPurchase puts a purchase in it; it signs nothing.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStore extends IInAppBillingService.Stub {

    static final int RESULT_OK = 0;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    private final Map<String, String> purchases = new LinkedHashMap<String, String>();

    public InAppBillingStore(Context context) {
        this.context = context;
    }

    /** Records an owned purchase and returns its purchase data. */
    public String recordPurchase(String sku, String developerPayload) throws JSONException {
        String token = "token." + sku + "." + purchases.size();
        String data = new JSONObject().put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseState", 0).put("developerPayload", developerPayload)
                .put("purchaseToken", token).toString();
        purchases.put(token, data);
        return data;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every version and type passes here; the store rejects unsupported ones.
        return RESULT_OK;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Type and continuation token are ignored; all purchases return in one page.
        ArrayList<String> data = new ArrayList<String>(purchases.values());
        ArrayList<String> signatures = new ArrayList<String>();
        for (int n = 0; n < data.size(); n++) {
            signatures.add("");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return purchases.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
