/*
 * The store's home reply: the slider, the top banners, the four product strips, the store's
 * flags, and what the drawer lists (categories, CMS pages, languages and currencies).
 */
package com.jaldeza.prestashopgenericapp.models.home;

import com.google.gson.annotations.SerializedName;

public class Home {

    private Topslider topslider;
    private Topbanner topbanner;
    private ProductSection fproducts;
    private ProductSection sproducts;
    private ProductSection bsproducts;
    private ProductSection newproducts;
    private String wishlist_active;
    private String contact_us_available;
    private String contact_us_link;
    @SerializedName("is_marketplace")
    private String marketplace;
    @SerializedName("is_customer_seller")
    private String customerSeller;
    @SerializedName("seller_registration_enabled")
    private String sellerRegistrationEnabled;
    private Menu_Categories[] menu_categories;
    private Cms_links[] cms_links;
    private Languages languages;
    private Currencies currencies;

    public Topslider getTopslider() {
        return topslider;
    }

    public Topbanner getTopbanner() {
        return topbanner;
    }

    /** Featured products. */
    public ProductSection getFproducts() {
        return fproducts;
    }

    /** Products on special. */
    public ProductSection getSproducts() {
        return sproducts;
    }

    /** Best sellers. */
    public ProductSection getBsproducts() {
        return bsproducts;
    }

    public ProductSection getNewproducts() {
        return newproducts;
    }

    /** "1" when the store has the wishlist on. */
    public String getWishlist_active() {
        return wishlist_active;
    }

    /** "1" when the store has a contact page, at getContact_us_link. */
    public String getContact_us_available() {
        return contact_us_available;
    }

    public String getContact_us_link() {
        return contact_us_link;
    }

    /** "1" when the store is a marketplace with sellers. */
    public String isMarketplace() {
        return marketplace;
    }

    /** "1" when the logged-in customer is a seller. */
    public String isCustomerSeller() {
        return customerSeller;
    }

    /** "1" when customers may register as sellers. */
    public String isSellerRegistrationEnabled() {
        return sellerRegistrationEnabled;
    }

    public Menu_Categories[] getMenu_Categories() {
        return menu_categories;
    }

    public Cms_links[] getCms_links() {
        return cms_links;
    }

    public Languages getLanguages() {
        return languages;
    }

    public Currencies getCurrencies() {
        return currencies;
    }
}
