/*
 * Resolves full file paths in two places: the shared Documents directory on external storage, and
 * the app's private files directory. Each resolver creates the directory if it is missing. It
 * returns null when storage is not mounted, when the directory cannot be created, or when any
 * exception occurs.
 */
package com.base.commonlib.udid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class IdPaths {
    public static final String TAG = "udid.fileutils";

    /**
     * external storage is available.
     */
    public static boolean checkExternalStorage() {
        // Only MEDIA_MOUNTED counts as available. Read-only mounts and other states return false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalCommonPath(String filename) {
        try {
            if (!checkExternalStorage()) {
                return null;
            }
            File documentsDir = getDocumentsRootFile();
            return getFilePathInDir(documentsDir, filename);
        } catch (Exception e) {
            return null;
        }
    }

    public static File getDocumentsRootFile() {
        File documentsRootFile;
        // Below KitKat, the Documents path is built by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            documentsRootFile = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        } else {
            documentsRootFile = new File(Environment.getExternalStorageDirectory() + "/"
                    + Environment.DIRECTORY_DOCUMENTS);
        }
        return documentsRootFile;
    }

    public static String getFilePathInDir(File directory, String filename) {
        if (directory == null) {
            return null;
        }
        boolean isDirExist = directory.exists();

        // A missing directory is created together with any missing parents. If creation fails,
        // null is returned and no path is built.
        if (!isDirExist) {
            // 创建该目录
            boolean isDirSucceed = directory.mkdirs();
            if (!isDirSucceed) {
                return null;
            }
        }

        // The path is built even if the file does not exist. For example, a directory of /a/docs
        // and the name env.pub give /a/docs/env.pub.
        String filenamePath = directory.getAbsolutePath() + File.separator
                + filename;

        return filenamePath;
    }

    public static File getLocalFile(Context context) {
        return context.getFilesDir();
    }

    public static String getLocalCommonPath(String filename, Context context) {
        try {
            File fileRoot = getLocalFile(context);
            return getFilePathInDir(fileRoot, filename);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null path makes the File constructor throw, and the catch reports that as false.
     */
    public static boolean filePathExist(String path) {
        try {
            File file = new File(path);
            return file.exists();
        } catch (Exception e) {
            return false;
        }
    }
}
