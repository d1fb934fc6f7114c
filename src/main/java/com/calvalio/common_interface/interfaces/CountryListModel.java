/*
 * Fetches the country list.
 */
package com.calvalio.common_interface.interfaces;

/**
 * Supplies only the country list path; CommonRequestModel.request sends each call.
 */
public class CountryListModel extends CommonRequestModel {

    public CountryListModel() {
        super("/api/client/country.list");
    }
}
