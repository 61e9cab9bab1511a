/*
 * Product page model (Gson): a product as the product page shows it: texts, flags, prices,
 * images, options and combinations, customization fields, features, sellers, pack, attachments
 * and accessories.
 */
package com.jaldeza.prestashopgenericapp.models.product;

/**
 * Holds the product page's data as read-only text fields and nested arrays. There are no setters,
 * so nothing on the object changes once it is filled. The product-level stock and price fields sit
 * beside the option values and combinations, which carry their own price and stock.
 */
public class Product {

    private String name;
    private String price;
    private String product_url;
    private String description;
    /**
     * The flags here are kept as strings like the other fields; unlike Products, this class has no
     * setter to change the wishlist flag in place.
     */
    private String is_in_wishlist;
    private String new_product;
    private String on_sale_product;
    private String product_youtube_url;
    private String has_file_customization;
    private String customization_message;
    private String available_for_order;
    private String show_price;
    private String allow_out_of_stock;
    /**
     * These are the product-level stock figures; each Combinations entry carries its own quantity
     * and minimal quantity as well.
     */
    private String quantity;
    private String minimal_quantity;
    private String discount_price;
    private String discount_percentage;
    private Images[] images;
    /**
     * The order of this array matters, because combination codes list the chosen value ids in
     * option order.
     */
    private Options[] options;
    private Combinations[] combinations;
    /**
     * Customization fields, pack products and accessories are wrapper objects that each hold one
     * array, while images, options, combinations, features, sellers and attachments are plain
     * arrays.
     */
    private Customization_fields customization_fields;
    private Product_info[] product_info;
    /**
     * Holds Seller_details entries, not the seller package's Seller_info.
     */
    private Seller_details[] seller_info;
    /**
     * Pack and accessory entries extend Products, so they carry the same card fields as a list
     * product.
     */
    private Pack_products pack_products;
    private Product_attachments[] product_attachments;
    private Accessories accessories;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct_url() {
        return product_url;
    }

    public String getDescription() {
        return description;
    }

    public String getIs_in_wishlist() {
        return is_in_wishlist;
    }

    public String getNew_product() {
        return new_product;
    }

    public String getOn_sale_product() {
        return on_sale_product;
    }

    public String getProduct_youtube_url() {
        return product_youtube_url;
    }

    public String getHas_file_customization() {
        return has_file_customization;
    }

    public String getCustomization_message() {
        return customization_message;
    }

    public String getAvailable_for_order() {
        return available_for_order;
    }

    public String getShow_price() {
        return show_price;
    }

    public String getAllow_out_of_stock() {
        return allow_out_of_stock;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getMinimal_quantity() {
        return minimal_quantity;
    }

    public String getDiscount_price() {
        return discount_price;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public Images[] getImages() {
        return images;
    }

    public Options[] getOptions() {
        return options;
    }

    public Combinations[] getCombinations() {
        return combinations;
    }

    public Customization_fields getCustomization_fields() {
        return customization_fields;
    }

    public Product_info[] getProduct_info() {
        return product_info;
    }

    public Seller_details[] getSeller_info() {
        return seller_info;
    }

    public Pack_products getPack_products() {
        return pack_products;
    }

    public Product_attachments[] getProduct_attachments() {
        return product_attachments;
    }

    public Accessories getAccessories() {
        return accessories;
    }
}
