/*
 * A customization text given to a cart line, such as the text printed on a mug.
 */
package com.jaldeza.prestashopgenericapp.models.cart;

import java.io.Serializable;

public class Customizable_items implements Serializable {

    private String id_customization_field;
    private String text_value;
    private String type;

    public String getId_customization_field() {
        return id_customization_field;
    }

    public String getText_value() {
        return text_value;
    }

    public String getType() {
        return type;
    }
}
