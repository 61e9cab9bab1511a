/*
 * The application object. It holds the state that the screens share while the app runs: the
 * store session, the login and its kind, the customer, the cart and coupon, the checkout's
 * addresses and shipping choices, the search history, the listing filters and the refresh flag.
 * initialize loads what AppSettings kept from the last run.
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalClass extends Application {

    private String sessionData = "";
    private boolean loggedIn;
    private boolean googleLogin;
    private boolean facebookLogin;
    private boolean normalLogin;
    private boolean guestCheckout;
    private String customerId = "";
    private String customerData = "";
    private String displayName = "";
    private String userName = "";
    private String signInEmail = "";
    private String photoUrl;
    private String profileImage = "";
    private String cartId = "";
    private int cartCount;
    private ArrayList<String> cartItems = new ArrayList<>();
    private String cartData = "";
    private String couponCode = "";
    private boolean checkoutFlag;
    private String pendingAction = "";
    private boolean refreshNeeded;
    private String shippingAddressId = "";
    private String billingAddressId = "";
    private String shippingMethod = "";
    private HashMap<String, String> perProductShippingMap;
    private HashMap<String, String> selectedFilters;
    private ArrayList<String> searchHistory = new ArrayList<>();

    /**
     * Loads the session, the login flags and customer, the cart and the search history that
     * AppSettings kept.
     */
    public static void initialize(Context context) {
        GlobalClass global = (GlobalClass) context.getApplicationContext();
        global.sessionData = AppSettings.getSessionData(context);
        global.loggedIn = AppSettings.isLoggedIn(context);
        global.googleLogin = AppSettings.isGoogleLogin(context);
        global.facebookLogin = AppSettings.isFacebookLogin(context);
        global.normalLogin = AppSettings.isNormalLogin(context);
        if (global.loggedIn) {
            global.setUserName(AppSettings.getUserName(context));
            global.setDisplayName(AppSettings.getDisplayName(context));
            global.setSignInEmail(AppSettings.getSignInEmail(context));
            global.setPhotoUrl(AppSettings.getPhotoUrl(context));
            global.setProfileImage(AppSettings.getProfileImage(context));
        }
        global.cartId = AppSettings.getCartId(context);
        global.cartCount = AppSettings.getCartCount(context);
        global.cartItems = AppSettings.getCartItems(context);
        global.searchHistory = AppSettings.getSearchHistory(context);
    }

    public String getSessionData() {
        return sessionData;
    }

    public void setSessionData(String sessionData) {
        this.sessionData = sessionData == null ? "" : sessionData;
    }

    /** Whether the store has handed out a session, logged in or not. */
    public boolean hasSession() {
        return !sessionData.isEmpty();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isGoogleLogin() {
        return googleLogin;
    }

    public void setGoogleLogin(boolean googleLogin) {
        this.googleLogin = googleLogin;
    }

    public boolean isFacebookLogin() {
        return facebookLogin;
    }

    public void setFacebookLogin(boolean facebookLogin) {
        this.facebookLogin = facebookLogin;
    }

    public boolean isNormalLogin() {
        return normalLogin;
    }

    public void setNormalLogin(boolean normalLogin) {
        this.normalLogin = normalLogin;
    }

    public boolean isGuestCheckout() {
        return guestCheckout;
    }

    public void setGuestCheckout(boolean guestCheckout) {
        this.guestCheckout = guestCheckout;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerData(String customerData) {
        this.customerData = customerData;
    }

    /** The name that Google sign-in gives. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignInEmail() {
        return signInEmail;
    }

    public void setSignInEmail(String signInEmail) {
        this.signInEmail = signInEmail;
    }

    /** The photo of a social login, or null when there is none. */
    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl == null || photoUrl.trim().isEmpty() ? null : photoUrl;
    }

    /** The store's profile image of a normal login, or "". */
    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage == null ? "" : profileImage;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }

    public ArrayList<String> getCartItems() {
        return cartItems;
    }

    public void setCartItems(ArrayList<String> cartItems) {
        this.cartItems = cartItems;
    }

    public void setCartData(String cartData) {
        this.cartData = cartData;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setCheckoutFlag(boolean checkoutFlag) {
        this.checkoutFlag = checkoutFlag;
    }

    public void setPendingAction(String pendingAction) {
        this.pendingAction = pendingAction;
    }

    /** Set when the data a screen shows has changed, so the screen reloads when it starts. */
    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public String getShippingAddressId() {
        return shippingAddressId;
    }

    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId == null ? "" : shippingAddressId;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId == null ? "" : billingAddressId;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    /** Product id to the chosen shipping id, when each product ships on its own; may be null. */
    public HashMap<String, String> getPerProductShippingMap() {
        return perProductShippingMap;
    }

    public void setPerProductShippingMap(HashMap<String, String> perProductShippingMap) {
        this.perProductShippingMap = perProductShippingMap;
    }

    /** Filter group name to the chosen item id; null when no filter is set. */
    public HashMap<String, String> getSelectedFilters() {
        return selectedFilters;
    }

    public void setSelectedFilters(HashMap<String, String> selectedFilters) {
        this.selectedFilters = selectedFilters;
    }

    /** The last searches, oldest first. */
    public ArrayList<String> getSearchHistory() {
        return searchHistory;
    }

    public void setSearchHistory(ArrayList<String> searchHistory) {
        this.searchHistory = searchHistory;
    }
}
