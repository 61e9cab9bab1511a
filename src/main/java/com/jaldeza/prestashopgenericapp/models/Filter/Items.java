/*
 * One choice of a filter group as the store sends it. The id starts with the group's key and an
 * underscore ("category_4", "price_0-20"), so that one choice per group can be kept.
 */
package com.jaldeza.prestashopgenericapp.models.Filter;

import java.io.Serializable;

public class Items implements Serializable {

    private String id;
    private String name;
    private Boolean isSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
