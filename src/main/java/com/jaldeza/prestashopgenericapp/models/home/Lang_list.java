/*
 * One of the store's languages: its ISO code and name.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Lang_list {

    private String iso_code;
    private String name;

    public String getIso_code() {
        return iso_code;
    }

    public String getName() {
        return name;
    }
}
