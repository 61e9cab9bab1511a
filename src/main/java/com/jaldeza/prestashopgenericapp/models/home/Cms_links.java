/*
 * A CMS page of the store, as the drawer lists it: its name and its address.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Cms_links {

    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
