/*
 * Robolectric tests of the sharing hooks: text through a chooser or by email, text posted to
 * particular app packages, an image copied to the public Pictures directory and then shared, and
 * the installed-app checks based on launcher activities. Each test reads what was started from the
 * next started activity's intent.
 */
package com.galvavex.zombiedrive2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    @Test
    public void textIsSharedThroughAChooserOrByEmail() {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();

        zombiedrive2.onPostToOtherApps("I escaped", "https://example.com/game");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text and the URL are expected to be joined with one space.
        assertEquals("I escaped https://example.com/game", send.getStringExtra(Intent.EXTRA_TEXT));

        zombiedrive2.onPostByEmail("Score", "I escaped");
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals("Score", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I escaped", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textIsPostedToTwitterFacebookAndLine() {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();

        zombiedrive2.onPostToTwitterApps("I escaped");
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("I escaped", twitter.getStringExtra(Intent.EXTRA_TEXT));
        zombiedrive2.onPostToFacebookApps("I escaped");
        assertEquals("com.facebook.katana", shadowOf(activity).getNextStartedActivity().getPackage());

        // The image argument is ignored for this app; the text goes into the URI with a space
        // encoded as %20.
        zombiedrive2.onPostToLineApps("I escaped", "unused.png");
        Intent line = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("line://msg/text/I%20escaped", line.getDataString());
    }

    @Test
    public void imageIsCopiedToPicturesAndPostedToTwitter() throws Exception {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        File shot = new File(activity.getFilesDir(), "shot.png");
        // Three known bytes let the copy be compared byte for byte.
        Files.write(shot.toPath(), new byte[] { 1, 2, 3 });

        zombiedrive2.onPostToTwitterApps("I escaped", shot.getPath());
        // A spinner dialog is expected while the copy runs off the main thread.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        Intent share = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), idling the main looper each time
        // so that a share posted from the background can start. The loop stops as soon as an
        // intent appears.
        for (int n = 0; n < 100 && share == null; n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            share = shadowOf(activity).getNextStartedActivity();
        }

        // The spinner is expected to be dismissed once the copy is done.
        assertFalse(spinner.isShowing());
        // The copy always lands at screenshot.png in the public Pictures directory.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "screenshot.png");
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
        assertEquals(Uri.fromFile(copy), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("I escaped", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.twitter.android", share.getPackage());
    }

    @Test
    public void appCountsAsInstalledOnlyWithALauncherActivity() {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        // With no launcher activity resolved, the check is false.
        assertFalse((Boolean) ReflectionHelpers.callStaticMethod(zombiedrive2.class, "onHasTwitterOfficialApps"));

        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.nonLocalizedLabel = "Twitter";
        // Registering a launcher activity for that package turns its check true, while another
        // app's check stays false.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), twitter);
        assertTrue((Boolean) ReflectionHelpers.callStaticMethod(zombiedrive2.class, "onHasTwitterOfficialApps"));
        assertFalse((Boolean) ReflectionHelpers.callStaticMethod(zombiedrive2.class, "onHasLineOfficialApps"));
    }
}
