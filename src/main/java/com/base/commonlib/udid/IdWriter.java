/*
 * Stores an IdEnv by writing its bare data bytes from IdEncoder.getDataBytes. These carry no
 * checksum, which matches what IdReader parses. The public external file and the private legacy
 * file are each written independently, and every error is swallowed, so the caller gets no sign of
 * whether either write succeeded.
 */
package com.base.commonlib.udid;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class IdWriter {

    public static final String TAG = "udid.writer";

    /**
     * FileOutputStream truncates any existing content, so each call replaces the whole file. If
     * getDataBytes returns null, write throws, the exception is caught, and the file is left
     * empty.
     */
    public static void doWriteFile(IdEnv env, String path) {
        File file = null;
        FileOutputStream outputStream = null;

        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }

            outputStream = new FileOutputStream(file);
            outputStream.write(IdEncoder.getDataBytes(env));

        } catch (Throwable e) {

        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                }
            }
        }
    }


    /**
     * The public copy is attempted first, but a failure there does not stop the private copy from
     * being written.
     */
    public static void write(IdEnv env, String filenameLegacy, String filenamePub, Context context) {
        writeCommon(env, filenamePub);

        writeLocal(env, filenameLegacy, context);
    }

    public static void writeCommon(IdEnv env, String filename) {
        try {
            String path = IdPaths.getExternalCommonPath(filename);
            if (null != path) {
                doWriteFile(env, path);
            }
        } catch (Throwable e) {
        }
    }


    public static void writeLocal(IdEnv env,
                                   String filename, Context context) {
        try {
            String path = IdPaths.getLocalCommonPath(filename, context);
            if (null != path) {
                doWriteFile(env, path);
            }
        } catch (Throwable e) {
        }
    }

}
