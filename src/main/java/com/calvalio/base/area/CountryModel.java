/*
 * One entry of the server's country list.
 */
package com.calvalio.base.area;

public class CountryModel {

    public String id;
    public String cname;
    public String country_id;

    public CountryModel(String id, String cname, String countryId) {
        this.id = id;
        this.cname = cname;
        this.country_id = countryId;
    }
}
