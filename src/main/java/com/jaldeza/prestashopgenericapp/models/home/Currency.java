/*
 * One of the store's currencies: its id, code and name.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Currency {

    private String id_currency;
    private String currency_code;
    private String name;

    public String getId_currency() {
        return id_currency;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getName() {
        return name;
    }
}
