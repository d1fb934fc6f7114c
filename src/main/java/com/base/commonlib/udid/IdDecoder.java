/*
 * Turns stored bytes back into an IdEnv by parsing them as JSON and reading the "udid" key. decode
 * expects an 8-byte checksum prefix that must match IdEncoder's checksum of the rest.
 * parseDataBytes and doDecode take the JSON without any prefix, and these are the paths IdReader
 * uses.
 */
package com.base.commonlib.udid;

import java.util.Arrays;

import org.json.JSONObject;

public class IdDecoder {

    public static IdEnv decode(byte[] allBytes) {
        // Requires more than 8 bytes, so at least one data byte follows the checksum. Input of 8
        // bytes or fewer returns null.
        if (allBytes != null && allBytes.length > 8) {
            // the first 8 bytes hold the checksum, the rest is the data
            byte[] csBytes = Arrays.copyOfRange(allBytes, 0, 8);
            byte[] dataBytes = Arrays.copyOfRange(allBytes, 8, allBytes.length);
            if (verify(dataBytes, csBytes)) {
                return parseDataBytes(dataBytes);
            }
        }
        return null;
    }

    public static IdEnv doDecode(String data) {
        IdEnv env = null;
        try {
            env = new IdEnv();
            // optString returns an empty string when the key is missing. Malformed JSON throws
            // instead, and the catch turns that into a null result.
            env.udid = new JSONObject(data).optString("udid");
        } catch (Throwable e) {
            env = null;
        }
        return env;
    }

    public static IdEnv parseDataBytes(byte[] dataBytes){
        // Uses the platform default charset, the same one String.getBytes uses in
        // IdEncoder.getDataBytes.
        return doDecode(new String(dataBytes));
    }

    public static boolean verify(byte[] dataBytes, byte[] csBytes) {

        byte[] checksum = IdEncoder.getChecksum(dataBytes);
        return Arrays.equals(checksum, csBytes);

    }

}
