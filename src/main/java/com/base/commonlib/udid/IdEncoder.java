/*
 * Serializes an IdEnv to bytes using the string form from toMString. encode adds an 8-byte Adler32
 * checksum in front of those bytes. getDataBytes returns the bare string bytes, which is what
 * IdWriter stores.
 */
package com.base.commonlib.udid;

import java.nio.ByteBuffer;
import java.util.zip.Adler32;

public class IdEncoder {
    public static String doEncode(IdEnv env) {
        return env.toMString();
    }

    public static byte[] encode(IdEnv env) {
        byte[] dataBytes = getDataBytes(env);
        if (dataBytes == null) {
            return null;
        }
        // The layout is 8 checksum bytes followed by the data, which is the split IdDecoder.decode
        // performs.
        byte[] checksum = getChecksum(dataBytes);
        return concatenate(checksum, dataBytes);
    }

    public static byte[] getDataBytes(IdEnv env) {
        String data = doEncode(env);
        if (data == null) {
            return null;
        }
        return data.getBytes();
    }

    /**
     * When one array is null, the other is returned as it is rather than copied. The result is
     * null only if both arrays are null.
     */
    public static byte[] concatenate(byte[] a, byte[] b) {

        if (a == null) {
            return b;
        }

        if (b == null) {
            return a;
        }

        byte[] ret = new byte[a.length + b.length];
        System.arraycopy(a, 0, ret, 0, a.length);
        System.arraycopy(b, 0, ret, a.length, b.length);
        return ret;
    }

    public static byte[] getChecksum(byte[] dataBytes) {
        Adler32 checksum = new Adler32();
        checksum.update(dataBytes);
        return longToBytes(checksum.getValue());
    }

    /**
     * ByteBuffer is big-endian by default. An Adler32 value fits in 32 bits, so the first four
     * bytes are always zero. For example, 1 becomes 00 00 00 00 00 00 00 01.
     */
    public static byte[] longToBytes(long val) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(8);
        byteBuffer.putLong(val);
        return byteBuffer.array();
    }
}
