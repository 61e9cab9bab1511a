/*
 * One filter group as the store sends it: its name and its choices.
 */
package com.jaldeza.prestashopgenericapp.models.Filter;

import java.util.ArrayList;

public class Filters {

    private String name;
    private ArrayList<Items> items;

    public String getName() {
        return name;
    }

    public ArrayList<Items> getItems() {
        return items;
    }
}
