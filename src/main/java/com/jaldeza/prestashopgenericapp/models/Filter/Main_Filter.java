/*
 * The store's reply to the filter request: the filter groups of the listing.
 */
package com.jaldeza.prestashopgenericapp.models.Filter;

import java.util.List;

public class Main_Filter {

    private List<Filters> filters;

    public List<Filters> getFilters() {
        return filters;
    }
}
