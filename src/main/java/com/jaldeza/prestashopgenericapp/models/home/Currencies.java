/*
 * The store's currencies: the list, and the id and code of the default one.
 */
package com.jaldeza.prestashopgenericapp.models.home;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Currencies {

    private ArrayList<Currency> currencies;
    @SerializedName("default_currency_id")
    private String defaultCurrencyId;
    @SerializedName("default_currency_code")
    private String defaultCurrencyCode;

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    public String getDefaultCurrencyId() {
        return defaultCurrencyId;
    }

    public String getDefaultCurrencyCode() {
        return defaultCurrencyCode;
    }
}
