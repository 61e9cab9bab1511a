/*
 * Product page model (Gson): one file attached to the product, with the address it is downloaded from.
 */
package com.jaldeza.prestashopgenericapp.models.product;

import java.io.Serializable;

public class Product_attachments implements Serializable {

    private String display_name;
    private String description;
    private String file_size;
    private String file_url;

    public String getDisplay_name() {
        return display_name;
    }

    public String getDescription() {
        return description;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_url() {
        return file_url;
    }
}
