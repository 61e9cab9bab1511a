/*
 * A top category as the drawer lists it, with its sub-categories (null when it has none).
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Menu_Categories {

    private String id;
    private String name;
    private Second_children[] second_children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Second_children[] getSecond_children() {
        return second_children;
    }
}
