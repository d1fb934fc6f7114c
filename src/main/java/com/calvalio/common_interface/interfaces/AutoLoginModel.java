/*
 * Logs in with a stored access key.
 */
package com.calvalio.common_interface.interfaces;

public class AutoLoginModel extends CommonRequestModel {

    public AutoLoginModel() {
        super("/api/client/login.auto");
    }
}
