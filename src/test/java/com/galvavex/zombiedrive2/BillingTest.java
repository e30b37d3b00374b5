/*
 * Robolectric tests of the purchase path, from zombiedrive2.onBuyProduct through IabHelper to what
 * the native side is told. installStore registers a billing service for the store's bind intent
 * and binds it to an InAppBillingStore, so IabHelper.startSetup finds and connects to it; tests
 * that skip it run without billing. Outcomes are read, in order, from messages logged under
 * cocos2dcpp. Purchases recorded by the store do not verify under the game's key, so several tests
 * call the activity's listeners directly to reach the branches after verification.
 */
package com.galvavex.zombiedrive2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingStore;
import com.galvavex.zombiedrive2.util.CatalogEntry;
import com.galvavex.zombiedrive2.util.IabResult;
import com.galvavex.zombiedrive2.util.Inventory;
import com.galvavex.zombiedrive2.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** Makes the device have the store, with the stand-in behind its billing service. */
    static InAppBillingStore installStore() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        // Both the service and its intent filter are needed, because startSetup looks for a
        // service answering the bind intent and gives up at once when there is none.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        InAppBillingStore store = new InAppBillingStore(app);
        // bindService then hands this store back as the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(service, store);
        return store;
    }

    /** What the native library was told, in order. */
    static List<String> notifications() {
        // Idling runs posted work, such as listener calls and consumes, before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> told = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("cocos2dcpp")) {
            told.add(item.msg);
        }
        return told;
    }

    @Test
    public void buyRefusesOutOfRangeAndWithoutBilling() {
        Robolectric.buildActivity(zombiedrive2.class).setup();
        // With no store installed, setup fails, so even a valid product number is refused.
        assertFalse(zombiedrive2.onBuyProduct(3));

        installStore();
        Robolectric.buildActivity(zombiedrive2.class).setup();
        // Product numbers are one-based over CATALOG's seven entries, so 0 and 8 are refused even
        // with billing.
        assertFalse(zombiedrive2.onBuyProduct(0));
        assertFalse(zombiedrive2.onBuyProduct(8));
    }

    @Test
    public void cancelledPurchaseEndsInCancel() {
        installStore();
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();

        assertTrue(zombiedrive2.onBuyProduct(3));
        Intent screen = shadowOf(activity).getNextStartedActivity();
        // Product number 3 maps to CATALOG[2], and its SKU rides in the purchase screen's intent.
        assertEquals(CatalogEntry.CATALOG[2].productId, screen.getStringExtra("sku"));

        // A cancel with null data is accepted, since handleActivityResult checks for cancel before
        // reading data.
        activity.onActivityResult(zombiedrive2.RC_REQUEST, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("purchaseCanceledNotification"), notifications());
    }

    @Test
    public void purchaseThatDoesNotVerifyIsRefused() throws Exception {
        InAppBillingStore store = installStore();
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        String bought = store.recordPurchase("product3", zombiedrive2.getDeveloperPayload());

        // the store's result with a signature that the game's key does not verify
        zombiedrive2.onBuyProduct(3);
        // This intent has no RESPONSE_CODE extra, which counts as success, so only the signature
        // check can refuse it.
        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", bought).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        activity.onActivityResult(zombiedrive2.RC_REQUEST, Activity.RESULT_OK, result);
        // a purchase that carries another payload
        zombiedrive2.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"),
                new Purchase(store.recordPurchase("product3", "other payload")));

        // Both routes must end in a failure notice and never in a completion.
        assertEquals(List.of("purchaseFailureNotification", "purchaseFailureNotification"), notifications());
    }

    @Test
    public void verifiedPurchaseIsConsumedAndCompletedByCatalogIndex() throws Exception {
        InAppBillingStore store = installStore();
        Robolectric.buildActivity(zombiedrive2.class).setup();
        String payload = zombiedrive2.getDeveloperPayload();
        Purchase bought = new Purchase(store.recordPurchase("product3", payload));
        IabResult success = new IabResult(0, "Success");

        // The first delivery is consumed and completes with catalog index 2, since product3 is
        // CATALOG[2].
        zombiedrive2.mPurchaseFinishedListener.onIabPurchaseFinished(success, bought);
        // the store no longer holds it
        zombiedrive2.mPurchaseFinishedListener.onIabPurchaseFinished(success, bought);
        // a SKU outside the catalog
        zombiedrive2.mPurchaseFinishedListener.onIabPurchaseFinished(success,
                new Purchase(store.recordPurchase("product8", payload)));

        // Only the first of the three deliveries completes; the consumed one and the SKU outside
        // the catalog each fail.
        assertEquals(List.of("purchaseCompletionNotification 2", "purchaseFailureNotification",
                "purchaseFailureNotification"), notifications());
    }

    @Test
    public void ownedPurchaseIsConsumedOnlyWhenItVerifies() throws Exception {
        InAppBillingStore store = installStore();
        // Recorded before launch so that the inventory query run at launch finds it.
        String owned = store.recordPurchase("product5", zombiedrive2.getDeveloperPayload());
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        // the store signs nothing, so the inventory query at launch refuses the purchase
        assertTrue(notifications().isEmpty());
        // The launch query's failure is expected as the first ERROR log entry.
        assertTrue(ShadowLog.getLogsForTag("ERROR").get(0).msg.contains("Failed to query inventory"));

        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase(owned));
        // Handing an inventory to the listener directly skips verification. product5 then
        // completes as catalog index 4.
        activity.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0, "Success"), inventory);

        assertEquals(List.of("purchaseCompletionNotification 4"), notifications());
    }
}
