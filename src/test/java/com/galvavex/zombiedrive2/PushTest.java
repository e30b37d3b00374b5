/*
 * Checks push registration. Launch starts a REGISTER service intent carrying the sender id, the
 * registration id is read back from the shared preferences the receiver writes, and unregistering
 * starts an UNREGISTER intent and empties the kept id.
 */
package com.galvavex.zombiedrive2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void registrationIdIsAskedForKeptAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(zombiedrive2.class).setup();

        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("YOUR_GCM_SENDER_ID", request.getStringExtra("sender"));
        // Until an id is stored, the hook returns an empty string.
        assertEquals("", zombiedrive2.getGCMRegisterId());

        // the push service's answer, as the registration receiver would keep it
        app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", "APA91-id").commit();
        // registerGCM returns the id already kept in the preferences.
        assertEquals("APA91-id", zombiedrive2.registerGCM("YOUR_GCM_SENDER_ID"));
        assertEquals("APA91-id", zombiedrive2.getGCMRegisterId());

        zombiedrive2.unregisterGCM();
        assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(app).getNextStartedService().getAction());
        // Unregistering also empties the kept id, not just the request sent to the service.
        assertEquals("", zombiedrive2.getGCMRegisterId());
    }
}
