/*
 * Names the two files that hold the stored IdEnv and passes them to IdReader and IdWriter. The
 * public file lives in shared documents storage, and the legacy file lives in app-private storage.
 */
package com.base.commonlib.udid;

import android.content.Context;

public class IdExternalStorage {
    public final static String STORAGE_FILE_PUBLIC = "env.pub";
    public final static String STORAGE_FILE_LEGACY = "env";

    public static IdEnv load(Context context) {
        return IdReader.read(STORAGE_FILE_LEGACY, STORAGE_FILE_PUBLIC, context);
    }

    public static void write(Context context, IdEnv env) {
        IdWriter.write(env, STORAGE_FILE_LEGACY, STORAGE_FILE_PUBLIC, context);
    }
}
