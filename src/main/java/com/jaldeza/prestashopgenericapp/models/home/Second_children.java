/*
 * A sub-category under a drawer category.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Second_children {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
