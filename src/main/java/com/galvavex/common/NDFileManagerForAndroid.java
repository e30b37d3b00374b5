package com.galvavex.common;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The game's view of storage: whether external storage can be used, and the paths it may write.
 */
public class NDFileManagerForAndroid {

    /**
     * Set only by initialize. The path methods read it, so initialize must run before them.
     */
    private Context mContext;

    /**
     * Only the context is kept; the activity is not stored.
     */
    public void initialize(Context context, Activity activity) {
        mContext = context;
    }

    /** External storage is mounted, at least for reading. */
    public boolean canUseStorage() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** External storage is mounted for writing. */
    public boolean canWriteStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** External storage is writable and has room left. */
    public boolean hasFreeSpaceAtStorage() {
        // Any usable space above zero bytes counts as room, however little. A read-only mount
        // fails in canWriteStorage before the size is asked.
        return canWriteStorage() && Environment.getExternalStorageDirectory().getUsableSpace() > 0;
    }

    /** fileName exists under the external files path. */
    public boolean hasFileExists(String fileName) {
        return new File(getExternalFilesPath(), fileName).exists();
    }

    /** The app's private files directory, which can always be written. */
    public String getWriteablePath() {
        return mContext.getFilesDir().getAbsolutePath();
    }

    /** The app's directory on external storage. */
    public String getExternalFilesPath() {
        return mContext.getExternalFilesDir(null).getAbsolutePath();
    }

    public void deleteFile(String filePath) {
        // File.delete returns false rather than throwing when nothing is removed, so this log line
        // is the only trace of a failed delete.
        boolean deleted = new File(filePath).delete();
        NDLogger.i("INFO", "deleteFile[" + filePath + "] deleted[" + deleted + "]");
    }
}
