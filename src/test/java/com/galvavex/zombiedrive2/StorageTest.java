/*
 * Robolectric tests of the activity's static storage helpers: how the mount state set through
 * ShadowEnvironment drives the use, write and free-space checks, how files are found and deleted
 * under the external files path, and how a wallpaper is saved to the public Pictures folder from
 * an asset or else from a ResourceDir file. Each test builds and sets up the activity before it
 * calls any static method.
 */
package com.galvavex.zombiedrive2;

import static org.junit.Assert.*;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void storageChecksFollowTheMountState() {
        Robolectric.buildActivity(zombiedrive2.class).setup();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(zombiedrive2.onCanUseStorage());
        assertTrue(zombiedrive2.onCanWriteStorage());
        assertTrue(zombiedrive2.onHasFreeSpaceAtStorage());

        // On a read-only mount the storage still counts as usable, but the test expects neither
        // writing nor free space to be reported.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(zombiedrive2.onCanUseStorage());
        assertFalse(zombiedrive2.onCanWriteStorage());
        assertFalse(zombiedrive2.onHasFreeSpaceAtStorage());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(zombiedrive2.onCanUseStorage());
    }

    @Test
    public void filesUnderTheExternalFilesPath() throws Exception {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        // The writable path is expected to be the internal files directory, not the external path
        // used on the next line.
        assertEquals(activity.getFilesDir().getAbsolutePath(), zombiedrive2.onGetWriteablePath());
        File save = new File(zombiedrive2.onGetExternalFilesPath(), "save.dat");
        Files.write(save.toPath(), new byte[] { 1 });

        // Only a bare name is passed, so the lookup is expected to resolve against the external
        // files path; onDeleteFile below takes a full path instead.
        assertTrue(zombiedrive2.onHasFileExists("save.dat"));
        assertFalse(zombiedrive2.onHasFileExists("other.dat"));
        zombiedrive2.onDeleteFile(save.getPath());
        assertFalse(zombiedrive2.onHasFileExists("save.dat"));
    }

    @Test
    public void wallpaperIsSavedFromTheAssetsElseFromResourceDir() throws Exception {
        zombiedrive2 activity = Robolectric.buildActivity(zombiedrive2.class).setup().get();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        byte[] asset;
        try (InputStream in = activity.getAssets().open("wallpaper.png")) {
            asset = in.readAllBytes();
        }
        zombiedrive2.onSaveWallpaper("wallpaper.png", "wall1.png");
        assertArrayEquals(asset, Files.readAllBytes(new File(pictures, "wall1.png").toPath()));

        File resource = new File(zombiedrive2.onGetExternalFilesPath(), "ResourceDir/wall2.png");
        resource.getParentFile().mkdirs();
        Files.write(resource.toPath(), new byte[] { 7, 8, 9 });
        // missing.png is not an asset, so the fallback is expected to copy ResourceDir/wall2.png,
        // the file named after the target.
        zombiedrive2.onSaveWallpaper("missing.png", "wall2.png");
        assertArrayEquals(new byte[] { 7, 8, 9 }, Files.readAllBytes(new File(pictures, "wall2.png").toPath()));
    }
}
