/*
 * Fetches a user's orders (uid, access_key, query_period, page_token).
 */
package com.calvalio.common_interface.interfaces;

public class OrderResumeModel extends CommonRequestModel {

    public OrderResumeModel() {
        super("/api/client/order.resume");
    }
}
