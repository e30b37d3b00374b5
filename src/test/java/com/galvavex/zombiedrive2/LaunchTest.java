/*
 * Robolectric tests of the activity's launch and of simple static hooks. The launch test posts a
 * notification and installs the billing store first, then checks that the engine view is the
 * content's first child, the notification is cleared, and one service binding is made and released
 * on destroy. The other tests check the URL view intent, the network check against the active
 * network info, and the reported version name.
 */
package com.galvavex.zombiedrive2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsEngineClearsPushAndSetsUpBilling() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted under the R.string.app_name id, the id the launch is expected to cancel.
        notifications.notify(R.string.app_name, new Notification.Builder(app, "push").build());
        BillingTest.installStore();

        ActivityController<zombiedrive2> controller = Robolectric.buildActivity(zombiedrive2.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(0, shadowOf(notifications).size());
        // The single bound connection is the billing service found through installStore.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        controller.destroy();
        // Destroying the activity is expected to unbind that same connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void openURLViewsTheURL() {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        zombiedrive2.onOpenURL("https://example.com/page");

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());
    }

    @Test
    public void networkCheckNeedsAConnectedNetwork() {
        Robolectric.buildActivity(zombiedrive2.class).setup();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected network makes the check true, and a null active network makes it false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(zombiedrive2.onGetActiveNetworkInfo());

        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(zombiedrive2.onGetActiveNetworkInfo());
    }

    @Test
    public void appVersionIsTheManifestsVersionName() {
        Robolectric.buildActivity(zombiedrive2.class).setup();
        // The expected value is the versionName in the test manifest.
        assertEquals("1.0", zombiedrive2.onGetAppVersion());
    }
}
