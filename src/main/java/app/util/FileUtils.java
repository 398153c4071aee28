/*
 * A static helper that deletes files from a single directory level; subdirectories and their
 * contents are never touched.
 */
package app.util;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {

    /**
     * Deletes the files in dirPath whose names end with suffix (every file when suffix is null),
     * except the one named keep (none when keep is null).
     */
    public static void deleteFiles(String dirPath, String suffix, String keep) {
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when the path is not a readable directory, and then nothing
        // happens.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && (suffix == null || f.getName().endsWith(suffix)) && !f.getName().equals(keep)) {
                // The result of delete is ignored, so files that cannot be removed are left in
                // place.
                f.delete();
            }
        }
    }
}
