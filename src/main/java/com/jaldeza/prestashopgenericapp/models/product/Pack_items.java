/*
 * Product page model (Gson): one product of a pack, as a product card.
 */
package com.jaldeza.prestashopgenericapp.models.product;

import com.jaldeza.prestashopgenericapp.models.home.Products;

public class Pack_items extends Products {
}
