/*
 * Renews an access key's expiry (access_key).
 */
package com.calvalio.common_interface.interfaces;

public class RenewalModel extends CommonRequestModel {

    public RenewalModel() {
        super("/api/client/renewal");
    }
}
