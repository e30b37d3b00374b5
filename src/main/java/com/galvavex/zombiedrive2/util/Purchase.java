/*
 * Parses one purchase JSON string from the store, keeping the raw text for toString along with the
 * SKU, developer payload and purchase token that the billing code reads. Missing fields become
 * empty strings through optString, and text that is not a JSON object makes the constructor throw
 * JSONException.
 */
package com.galvavex.zombiedrive2.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the purchase data that the store returns.
 */
public class Purchase {

    private final String mOriginalJson;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "Purchase: " + mOriginalJson;
    }
}
