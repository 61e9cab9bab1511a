/*
 * Product page model (Gson): one accessory of the product, as a product card.
 */
package com.jaldeza.prestashopgenericapp.models.product;

import com.jaldeza.prestashopgenericapp.models.home.Products;

public class Accessories_items extends Products {
}
