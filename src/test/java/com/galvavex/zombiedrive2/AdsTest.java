/*
 * Robolectric tests for the activity's ad and promotion hooks, which are static methods on
 * zombiedrive2 acting on static views. Each test builds and sets up a fresh activity, calls a
 * hook, and then checks a view's visibility, the next started intent, or the last message logged
 * under a tag. Hooks that post to the main thread need the main looper idled before their effect
 * can be checked.
 */
package com.galvavex.zombiedrive2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Returns the newest message logged under tag. With nothing logged it throws
     * IndexOutOfBoundsException, which fails the test.
     */
    private static String lastLog(String tag) {
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    @Test
    public void bannerIsShownAndHidden() {
        Robolectric.buildActivity(zombiedrive2.class).setup();
        assertNotNull(zombiedrive2.mAdView.getParent());

        zombiedrive2.onHideAdView();
        // Hiding is expected to be posted to the main looper, so idling runs it before visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, zombiedrive2.mAdView.getVisibility());
        zombiedrive2.onShowAdView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, zombiedrive2.mAdView.getVisibility());
    }

    @Test
    public void iconsAreHiddenThenShownAndLoaded() {
        Robolectric.buildActivity(zombiedrive2.class).setup();
        View[] icons = { zombiedrive2.imgbtn, zombiedrive2.adView1, zombiedrive2.adView2, zombiedrive2.adView3 };

        zombiedrive2.onHideIcon();
        shadowOf(Looper.getMainLooper()).idle();
        for (View icon : icons) {
            assertEquals(View.INVISIBLE, icon.getVisibility());
        }

        zombiedrive2.onShowIcon();
        shadowOf(Looper.getMainLooper()).idle();
        for (View icon : icons) {
            // isShown also needs every parent visible, which is a stronger check than the icon's
            // own visibility.
            assertTrue(icon.isShown());
        }
        // After showing, the last ad-network log is expected to report that all three icons are
        // loaded.
        assertEquals("load 3 icons", lastLog("Adlantis"));
    }

    @Test
    public void pressOnCrossPromotionOpensTheStore() {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        // A single ACTION_DOWN at the origin is expected to be enough to open a store details
        // page.
        zombiedrive2.imgbtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void resultsPointReportSendsTheDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // With the phone-state permission granted and a fixed device id, the report's log line can
        // be matched exactly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Robolectric.buildActivity(zombiedrive2.class).setup();

        zombiedrive2.onResultsPointReport();
        assertEquals("actionBrowsableTracking scheme[oyajineko://] uid[356938035643809]", lastLog("ISTracking"));
    }

    @Test
    public void eelineConversionsCarryPointPlayerAndPrice() {
        Robolectric.buildActivity(zombiedrive2.class).setup();

        // The first conversion is expected to send point 0; the later one carries the given point
        // and appends the price.
        zombiedrive2.onNoticeFirstEeline("P100");
        assertEquals("sendConversion point[0] playerCode[P100]", lastLog("eeLine"));
        zombiedrive2.onNotifiesEeline("P100", "50", 120);
        assertEquals("sendConversion point[50] playerCode[P100] price[120]", lastLog("eeLine"));
    }

    @Test
    public void offerWallIsShown() {
        Robolectric.buildActivity(zombiedrive2.class).setup();
        // The offer-wall hook is checked only through its log line.
        zombiedrive2.showGameFeatOfferWallJNI();
        assertEquals("show offer wall", lastLog("GameFeat"));
    }
}
