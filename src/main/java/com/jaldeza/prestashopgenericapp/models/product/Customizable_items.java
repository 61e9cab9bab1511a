/*
 * Product page model (Gson): one customization field: its id, whether it is required ("1"), its type and label.
 */
package com.jaldeza.prestashopgenericapp.models.product;

import java.io.Serializable;

public class Customizable_items implements Serializable {

    private String id_customization_field;
    private String required;
    private String type;
    private String label;

    public String getId_customization_field() {
        return id_customization_field;
    }

    public String getRequired() {
        return required;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
