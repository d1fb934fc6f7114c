/*
 * The stored device environment: the udid, written as the JSON object {"udid":...} that
 * IdDecoder reads back. Persist is what keeps a udid for the app (IdEnvironmentManager).
 */
package com.base.commonlib.udid;

import org.json.JSONObject;

public class IdEnv {
    public String udid;

    /**
     * A null udid is written as the empty string.
     */
    public String toMString() {
        return "{\"udid\":" + JSONObject.quote(udid) + "}";
    }

    public interface Persist {
        void initUdid() throws Throwable;
    }
}
