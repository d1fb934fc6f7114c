/*
 * Holds the country list that the last country-list load parsed, for the screens that offer it.
 */
package com.calvalio.base.area;

import java.util.ArrayList;
import java.util.List;

public class CountryManager {

    private static final CountryManager INSTANCE = new CountryManager();

    private volatile List<CountryModel> countryList = new ArrayList<>();

    public static CountryManager getInstance() {
        return INSTANCE;
    }

    public List<CountryModel> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<CountryModel> list) {
        countryList = list;
    }
}
