/*
 * Constants shared by every screen: the store's own address, the request paths that
 * NetworkManager appends to the base URL, and the keys of intent extras and settings.
 */
package com.jaldeza.prestashopgenericapp.classes;

public class AppConstants {

    /** The package that holds the activities, used to name them by class name. */
    public static final String PACKAGE_NAME = "com.jaldeza.prestashopgenericapp";

    /** The store's own address. Payment is offered only while the base URL points here. */
    public static final String PAYMENT_ENABLED_URL = "https://www.shop.example/";
    /** The base URL used until the base-URL setting names another one. */
    public static final String DEFAULT_BASE_URL = PAYMENT_ENABLED_URL;

    // Home, drawer and account
    public static final String HOME_URL = "app/home";
    public static final String LANGUAGE_URL = "app/language";
    public static final String LIVE_CHAT_URL = "app/livechat";
    public static final String LOG_STATUS_URL = "app/logstatus";
    public static final String LOGIN_URL = "app/account/login";
    public static final String SIGNUP_URL = "app/account/signup";
    public static final String GUEST_CHECKOUT_URL = "app/account/guest";
    public static final String SOCIAL_LOGIN_URL = "app/account/social";

    // Catalogue and product page
    public static final String URL_CATEGORY_PRODUCTS = "app/category";
    public static final String PRODUCT_URL = "app/product";
    public static final String CART_URL = "app/cart/add";
    public static final String WISHLIST_ADD_URL = "app/wishlist/add";
    public static final String WISHLIST_REMOVE_URL = "app/wishlist/remove";
    public static final String WISHLIST_URL = "app/wishlist";
    public static final String FILTER_URL = "app/filters";

    // Cart
    public static final String CART_DETAILS_URL = "app/cart";
    public static final String REORDER_URL = "app/cart/reorder";
    public static final String UPDATE_CART_URL = "app/cart/update";
    public static final String APPLY_VOUCHER_URL = "app/cart/voucher";
    public static final String REMOVE_COUPON_URL = "app/cart/coupon/remove";
    public static final String ADD_GIFT_WRAP_URL = "app/cart/giftwrap/add";
    public static final String REMOVE_GIFT_WRAP_URL = "app/cart/giftwrap/remove";
    public static final String ADD_DELAY_SHIPPING_URL = "app/cart/delayshipping/add";
    public static final String REMOVE_DELAY_SHIPPING_URL = "app/cart/delayshipping/remove";
    public static final String CHECKOUT_URL = "app/cart/checkout";

    // Checkout and payment
    public static final String URL_REVIEW_CHECKOUT = "app/checkout/review";
    public static final String URL_CHECKOUT_TOTALS = "app/checkout/totals";
    public static final String URL_MAKE_PAYMENT = "app/payment";
    public static final String URL_CHECK_ORDER_PLACED = "app/payment/status";
    public static final String PAYMENT_CONFIRMATION_URL = "app/payment/confirm";
    public static final String URL_PAYMENT_METHODS = "app/payment/methods";
    public static final String URL_ADDRESSES = "app/address";
    public static final String URL_ADD_ADDRESS = "app/address/add";

    // Orders
    public static final String URL_ORDER_HISTORY = "app/orders";
    public static final String URL_ORDER_DETAILS = "app/order";

    // Sellers
    public static final String URL_SELLER_DETAILS = "app/seller";
    public static final String URL_SELLER_COMMENTS = "app/seller/reviews";
    public static final String URL_SAVE_SELLER_REVIEW = "app/seller/review/save";
    public static final String URL_SELLERS_LIST = "app/sellers";
    public static final String URL_SELLER_DASHBOARD = "app/seller/dashboard";

    /** How the cart's quantity update names its line: by product id or by cart line id. */
    public static final String MODE_PRODUCT_ID = "product_id";
    public static final String MODE_CART_ID = "cart_id";
    public static final String UPDATE_QUANTITY_MODE = MODE_PRODUCT_ID;

    /** The value of AppSettings.getAppTheme for the light theme. */
    public static final String THEME_LIGHT = "light";

    /** Length of the panel animations, in milliseconds. */
    public static final long ANIMATION_DURATION = 300;

    // Intent extras
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_CATEGORY_NAME = "category_name";
    public static final String KEY_SEARCH_TERM = "search_term";
    public static final String KEY_SELLER_ID = "seller_id";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_REDIRECT_ACTIVITY = "redirect_activity";
    public static final String SOURCE_ACTIVITY_KEY = "source_activity";
    public static final String SOURCE_PARAM_KEY = "source_param";
    public static final String PRODUCT_IMAGES = "product_images";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_CART_ID = "cart_id";
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_OUT_OF_STOCK = "out_of_stock";
    public static final String KEY_SHIPPING_ADDRESS_ID = "shipping_address_id";
    public static final String KEY_BILLING_ADDRESS_ID = "billing_address_id";
    public static final String KEY_ADDRESS_TYPE = "address_type";
    public static final String KEY_PP_SHIPPINGS = "pp_shippings";
    public static final String KEY_TOTAL_COST = "total_cost";
    public static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    public static final String KEY_CURRENCY_CODE = "currency_code";
    public static final String KEY_ORDER_COMMENT = "order_comment";
    public static final String PAYPAL_CLIENT_ID = "paypal_client_id";
    public static final String PAYPAL_MODE = "paypal_mode";
}
