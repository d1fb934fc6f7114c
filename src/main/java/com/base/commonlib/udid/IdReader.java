/*
 * Loads a stored IdEnv, trying the public file on external storage first and the legacy file in
 * private storage second. Each file is read whole into memory and parsed as bare JSON through
 * IdDecoder.parseDataBytes, with no checksum check. Every failure is logged or swallowed and
 * becomes a null result, so callers only need to check for null.
 */
package com.base.commonlib.udid;

import android.content.Context;

import com.base.commonlib.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class IdReader {

    public static final String TAG = "udid.reader";

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes both streams. Any
     * read error propagates before they are closed.
     */
    public static byte[] toByteArray(InputStream is, ByteArrayOutputStream out) throws Exception {
        byte[] buffer = new byte[4096];

        int n = 0;
        while (-1 != (n = is.read(buffer))) {
            out.write(buffer, 0, n);
        }

        is.close();
        out.close();

        return out.toByteArray();
    }

    /**
     * The legacy file is tried only if the public one gave no IdEnv. The result is null when
     * neither can be read.
     */
    public static IdEnv read(String filenameLegacy, String filenamePub, Context context) {
        IdEnv env = null;
        try {
            env = readCommon(filenamePub);
        } catch (Throwable e) {
        }

        if (null != env) {
            return env;
        }

        try {
            env = readLocal(filenameLegacy, context);
        } catch (Throwable e) {
        }

        return env;
    }

    public static IdEnv doRead(String fullpath) {
        IdEnv env = null;
        InputStream in = null;
        ByteArrayOutputStream bo = new ByteArrayOutputStream();

        try {
            File file = new File(fullpath);
            in = new FileInputStream(file);
            // A file whose content does not parse as JSON yields null, because doDecode catches
            // the error.
            env = IdDecoder.parseDataBytes(toByteArray(in, bo));
        } catch (Throwable e) {
            Logger.e(TAG, "Error read from path " + fullpath
                    + " with " + e.getMessage());
            env = null;
        } finally {
            // The streams may already be closed by toByteArray. Closing them again here covers the
            // case where reading threw first.
            try {
                if (null != in) {
                    in.close();
                }
                bo.close();
            } catch (Throwable e) {
            }
        }
        return env;
    }

    public static IdEnv doReadPublic(String fullpath) {
        return doRead(fullpath);
    }

    public static IdEnv readCommon(String filename) {
        IdEnv env = null;
        String path = IdPaths.getExternalCommonPath(filename);

        if (null != path) {
            env = doReadPublic(path);
            if (null != env) {
                Logger.v("Read public env from common path " + path);
            }
        }

        return env;
    }

    public static IdEnv readLocal(String filename, Context context) {
        IdEnv env = null;
        String path = IdPaths.getLocalCommonPath(filename, context);
        if (null != path) {
            env = doReadPublic(path);
            if (null != env) {
                Logger.v("Read public env from common path " + path);
            }
        }
        return env;
    }
}
