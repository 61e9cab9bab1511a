/*
 * A product as a listing cell shows it. productType names the activity that a tap opens.
 */
package com.jaldeza.prestashopgenericapp.classes;

/**
 * Every value is held as a String, prices and flags included, exactly as the caller passed it;
 * nothing is parsed or checked here, so readers of an item compare the texts themselves.
 */
public class ProductItem {

    private final String productId;
    private final String imageUrl;
    private final String name;
    private final String price;
    private final String productType;
    /**
     * The discounted price and the percentage are stored independently of price; this class does
     * not check that the three agree.
     */
    private final String discountPrice;
    private final String discountPercentage;
    private final String isNew;
    private final String onSale;
    private final String availableForOrder;
    private final String showPrice;
    /**
     * This is the only field that is not final, so a cell can change the wishlist state in place
     * through setWishlistStatus while the rest of the item stays as built.
     */
    private String wishlistStatus;

    /**
     * All twelve parameters are Strings, so the compiler cannot catch two arguments passed in
     * swapped order; callers must keep this exact order.
     */
    public ProductItem(String productId, String imageUrl, String name, String price, String productType,
                       String discountPrice, String discountPercentage, String isNew, String onSale,
                       String availableForOrder, String showPrice, String wishlistStatus) {
        this.productId = productId;
        this.imageUrl = imageUrl;
        this.name = name;
        this.price = price;
        this.productType = productType;
        this.discountPrice = discountPrice;
        this.discountPercentage = discountPercentage;
        this.isNew = isNew;
        this.onSale = onSale;
        this.availableForOrder = availableForOrder;
        this.showPrice = showPrice;
        this.wishlistStatus = wishlistStatus;
    }

    public String getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getProductType() {
        return productType;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getOnSale() {
        return onSale;
    }

    public String getAvailableForOrder() {
        return availableForOrder;
    }

    public String getShowPrice() {
        return showPrice;
    }

    /** "true" when the product is on the customer's wishlist. */
    public String getWishlistStatus() {
        return wishlistStatus;
    }

    /**
     * This replaces the whole status text, and no check is made on the value given.
     */
    public void setWishlistStatus(String wishlistStatus) {
        this.wishlistStatus = wishlistStatus;
    }
}
