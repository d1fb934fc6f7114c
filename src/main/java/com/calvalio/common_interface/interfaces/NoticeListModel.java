/*
 * Fetches the notice list.
 */
package com.calvalio.common_interface.interfaces;

/**
 * Supplies only the notice list path; each request call goes through CommonRequestModel.
 */
public class NoticeListModel extends CommonRequestModel {

    public NoticeListModel() {
        super("/api/client/notice.list");
    }
}
