/*
 * Wraps the store's in-app billing service for one-time products. startSetup binds to the service
 * and reports whether billing is supported; after that, the purchase, inventory and consume calls
 * use the bound mService. A purchase runs in two halves: launchPurchaseFlow records the request
 * code and listener, and handleActivityResult, fed from the activity's onActivityResult, matches
 * that code, clears the listener and reports the outcome. queryInventoryAsync and consumeAsync
 * post their work to a Handler on the thread that built the helper and report through their
 * listeners. dispose unbinds and forgets the service and any pending purchase listener.
 */
package com.galvavex.zombiedrive2.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.galvavex.common.NDLogger;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (API version 3) for one-time products. Every
 * purchase, bought or found owned, must carry a signature that verifies with the public key given
 * to the constructor; one that does not is refused.
 */
public class IabHelper {

    /**
     * Codes the store returns. 0 is the only success, which IabResult.isSuccess checks, and 1 is
     * what IabResult.isCanceled checks.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * The helper's own error codes are negative, so they stand apart from the store's codes above.
     */
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;

    /**
     * Every service call passes this type, so only one-time in-app products are handled.
     * RESPONSE_CODE is the key under which the service's bundles and the purchase result intent
     * carry their code.
     */
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * The application context, used for binding and for the package name sent with each call.
     * Taking it from getApplicationContext keeps the helper from holding the activity it was
     * given.
     */
    private final Context mContext;
    /**
     * The Base64 text of the X.509-encoded RSA public key. verifyPurchase decodes it again on each
     * call.
     */
    private final String mSignatureBase64;
    /**
     * Created without a Looper argument, so it posts to the thread that constructed the helper.
     * Async work runs later on that thread, not in parallel with it.
     */
    private final Handler mHandler = new Handler();
    private boolean mDebugLog = false;
    /**
     * Set in onServiceConnected and cleared on disconnect or dispose. launchPurchaseFlow,
     * queryInventoryAsync and consumeAsync call it directly, so they belong after setup has
     * reported success.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * This field and mPurchaseListener describe the one purchase in flight. A new launch
     * overwrites both.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds to the billing service and asks whether it sells in-app products. The listener hears
     * of a failure at once when no service answers the bind intent.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The explicit package lets only the store app's service answer the bind intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When no service resolves, code 3 is reported at once and nothing is bound, so
        // mServiceConn stays null for dispose.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                try {
                    // Asks about API version 3. Whatever code comes back becomes the setup result;
                    // for example, 3 yields a result whose isFailure is true.
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, "Setup finished."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // Later calls then find mService null until the service connects again.
                mService = null;
            }
        };
        // The connection arrives later through the callback above, so the setup listener is never
        // called inside this method on this path.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        logDebug("Disposing.");
        // The check is needed because setup may have returned before ever binding.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // Without a listener, a late activity result makes handleActivityResult return false.
        mPurchaseListener = null;
    }

    /**
     * Starts the store's purchase screen for sku. Its result comes back through the activity's
     * onActivityResult, which hands it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData goes out as the developer payload, which Purchase later reads back from
            // the purchase JSON under developerPayload.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // A non-zero code ends the flow before mRequestCode or mPurchaseListener change, so no
            // activity result will match this attempt.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Recorded before the screen starts, so its result can be matched by request code.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The empty fill-in intent and zero flag masks pass the store's intent unchanged. The
            // result comes back to act.onActivityResult with requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED,
                    "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Turns the purchase screen's result into the purchase listener's call. Returns false for a
     * result that is not the purchase flow's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code belongs to some other screen, or no purchase is pending, for example
        // after dispose or after this result was already handled.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so a repeated call with the same code returns false and the
        // listener hears once.
        mPurchaseListener = null;

        // Cancel is checked before data is read, because a cancelled screen may deliver null data.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "User canceled."), null);
            return true;
        }
        // Missing data counts as -1002. Data without a RESPONSE_CODE extra counts as 0, so an OK
        // result with such data goes on to the signature check.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        // Either condition fails the purchase. For example, RESULT_OK carrying RESPONSE_CODE 1
        // reports 1, which the listener's IabResult sees as a cancel.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // Verification runs before parsing, so a purchase that fails it never reaches the listener
        // as a Purchase.
        if (!verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
            return true;
        }
        // Unparseable purchase JSON is reported as -1002 with a null purchase.
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                    "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Fetches the owned purchases. Those whose signature does not verify are left out, and the
     * result then reports the verification failure.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Posted rather than run, so the listener is called later on the handler's thread, never
        // inside this call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    result = new IabResult(response, "Inventory refresh finished.");
                    // The lists are read only on success. Any other code reaches the listener with
                    // an empty inventory.
                    if (response == BILLING_RESPONSE_RESULT_OK) {
                        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The two lists are paired by index: signatures.get(n) signs data.get(n).
                        for (int n = 0; n < data.size(); n++) {
                            if (verifyPurchase(data.get(n), signatures.get(n))) {
                                inv.addPurchase(new Purchase(data.get(n)));
                            } else {
                                // One bad signature marks the whole result failed, but verified
                                // purchases stay in inv. For example, three purchases with the
                                // second unverified give a failure result holding two purchases.
                                result = new IabResult(IABHELPER_VERIFICATION_FAILED,
                                        "Purchase signature verification failed.");
                            }
                        }
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory.");
                } catch (JSONException e) {
                    // Purchases added before the bad JSON stay in inv, but the result reports
                    // failure.
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response.");
                }
                // inv is never null here, even with a failure result.
                listener.onQueryInventoryFinished(result, inv);
            }
        });
    }

    /**
     * Consumes by purchase token on the handler's thread. The store's code, success or not, goes
     * to the listener along with the same purchase.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, "Consumed " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "Remote exception while consuming " + purchase.getSku());
                }
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** True only when signature is a valid SHA1withRSA signature of signedData under the public key. */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // A malformed key throws here and ends in the catch below as false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signed bytes are the UTF-8 encoding of the purchase JSON exactly as it was
            // received.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            NDLogger.e("IabHelper", "Purchase signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Logs only after enableDebugLogging(true).
     */
    private void logDebug(String msg) {
        if (mDebugLog) {
            NDLogger.d("IabHelper", msg);
        }
    }
}
