/*
 * Reports the server and role a user entered.
 */
package com.calvalio.common_interface.interfaces;

public class NotifyZoneModel extends CommonRequestModel {

    public NotifyZoneModel() {
        super("/api/client/notify.zone");
    }
}
