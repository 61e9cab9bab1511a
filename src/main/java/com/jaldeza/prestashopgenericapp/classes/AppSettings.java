/*
 * The app's stored settings, kept in one SharedPreferences file: the store's base URL, the chosen
 * language and currency, the login state, the cart and session kept between runs, the flags that
 * the store's home reply sends, and the search history.
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Every accessor is static and opens the same file on each call, so any screen reads what another
 * wrote; nothing is cached here.
 */
public class AppSettings {

    /**
     * Renaming this points every getter at a new, empty file, so each would return its default.
     */
    private static final String PREFERENCES_NAME = "app_settings";

    private static SharedPreferences prefs(Context context) {
        // The application context makes an activity and a service reach the same file;
        // MODE_PRIVATE keeps it to this app.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after sees the new value but no write error is reported.
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        // A key never written reads false, so flags such as logged_in or marketplace start off.
        return prefs(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Lists are stored as a JSON array string. A missing key parses "[]" and gives an empty list;
     * for example, ["shoes","bag"] gives two entries in that order.
     */
    private static ArrayList<String> getList(Context context, String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getString(context, key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception exception) {
            // a damaged list reads as empty
        }
        return list;
    }

    private static void putList(Context context, String key, ArrayList<String> list) {
        // Each save replaces the whole stored array; nothing is appended to what is stored.
        putString(context, key, new JSONArray(list).toString());
    }

    /** The store's address; every request path is appended to it. */
    public static String getBaseUrl(Context context) {
        // The default is DEFAULT_BASE_URL, which equals PAYMENT_ENABLED_URL, so an unset value
        // means the store's own address.
        return getString(context, "base_url", AppConstants.DEFAULT_BASE_URL);
    }

    /** The font asset path, such as "fonts/Shop.ttf", or "" for the system font. */
    public static String getFontPath(Context context) {
        // AppUtils.applyFont returns without touching the text when this is "", so the system font
        // remains.
        return getString(context, "font_path", "");
    }

    /** The theme name, compared with AppConstants.THEME_LIGHT; null until one is chosen. */
    public static String getAppTheme(Context context) {
        // Unlike most strings here this defaults to null, so callers comparing it must not call
        // methods on it unguarded.
        return getString(context, "app_theme", null);
    }

    /** The ISO code of the chosen language, or "" before the store's default is stored. */
    public static String getLanguageId(Context context) {
        // AppUtils.applyLanguage does nothing for "", and getUrlParameters then sends an empty
        // iso_code.
        return getString(context, "language", "");
    }

    public static void setLanguageId(Context context, String isoCode) {
        putString(context, "language", isoCode);
    }

    /** The timestamp of the texts stored for a language, or "" when none are stored. */
    public static String getLanguageTimestamp(Context context, String isoCode) {
        // Each language has its own key; for example, "fr" reads "language_timestamp_fr", so
        // switching languages keeps the other stamps.
        return getString(context, "language_timestamp_" + isoCode, "");
    }

    public static void setLanguageTimestamp(Context context, String isoCode, String timestamp) {
        // The key is built the same way as in getLanguageTimestamp, so a stamp written for "fr" is
        // the one read for "fr".
        putString(context, "language_timestamp_" + isoCode, timestamp);
    }

    /** The timestamp of the texts stored for the chosen language. */
    public static String getStoredTimestamp(Context context) {
        // Follows whatever setLanguageId stored last, so after a switch it reads the new
        // language's stamp.
        return getLanguageTimestamp(context, getLanguageId(context));
    }

    public static String getCurrencyId(Context context) {
        // Sent as id_currency by AppUtils.getUrlParameters, and "" until a currency is stored.
        return getString(context, "currency_id", "");
    }

    public static void setCurrencyId(Context context, String currencyId) {
        putString(context, "currency_id", currencyId);
    }

    public static String getCurrencyCode(Context context) {
        return getString(context, "currency_code", "");
    }

    public static void setCurrencyCode(Context context, String currencyCode) {
        putString(context, "currency_code", currencyCode);
    }

    /** "1" when the store has the wishlist turned on, else "0". */
    public static String getWishlistEnabled(Context context) {
        // Stored as a string, not a boolean. AppUtils.updateMenuCounts shows the wishlist item
        // only for exactly "1", so the "0" default hides it.
        return getString(context, "wishlist_active", "0");
    }

    public static void setWishlistActive(Context context, String active) {
        putString(context, "wishlist_active", active);
    }

    public static boolean isMarketplace(Context context) {
        return getBoolean(context, "marketplace");
    }

    /**
     * The Boolean is unboxed when passed on to putBoolean, so null throws NullPointerException;
     * the same holds for the other Boolean setters.
     */
    public static void setMarketplace(Context context, Boolean marketplace) {
        putBoolean(context, "marketplace", marketplace);
    }

    public static boolean isCustomerSeller(Context context) {
        return getBoolean(context, "customer_seller");
    }

    public static void setCustomerSeller(Context context, Boolean customerSeller) {
        putBoolean(context, "customer_seller", customerSeller);
    }

    public static void setSellerRegistrationEnabled(Context context, Boolean enabled) {
        putBoolean(context, "seller_registration", enabled);
    }

    /** Whether the store asked for the app's log; the drawer then offers to share it. */
    public static boolean isShareLogEnabled(Context context) {
        // AppUtils.writeLog checks this before each append, so while it is false nothing reaches
        // the log file.
        return getBoolean(context, "logging_enabled");
    }

    public static void setLoggingEnabled(Context context, boolean enabled) {
        putBoolean(context, "logging_enabled", enabled);
    }

    /** "1" when the store allows checkout as a guest. */
    public static String getGuestCheckoutSetting(Context context) {
        // Defaults to null, not "0", so a store that never sent the flag is told apart from one
        // that turned it off.
        return getString(context, "guest_checkout", null);
    }

    public static void saveGuestCheckoutEnabled(Context context, String enabled) {
        putString(context, "guest_checkout", enabled);
    }

    public static void setFcmToken(Context context, String token) {
        putString(context, "fcm_token", token);
    }

    public static boolean isLoggedIn(Context context) {
        // AppUtils.resetSession writes false here together with the three login-kind flags below.
        return getBoolean(context, "logged_in");
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        putBoolean(context, "logged_in", loggedIn);
    }

    public static boolean isGoogleLogin(Context context) {
        return getBoolean(context, "google_login");
    }

    public static void setGoogleLogin(Context context, boolean googleLogin) {
        putBoolean(context, "google_login", googleLogin);
    }

    public static boolean isFacebookLogin(Context context) {
        return getBoolean(context, "facebook_login");
    }

    public static void setFacebookLogin(Context context, boolean facebookLogin) {
        putBoolean(context, "facebook_login", facebookLogin);
    }

    public static boolean isNormalLogin(Context context) {
        return getBoolean(context, "normal_login");
    }

    public static void setNormalLogin(Context context, boolean normalLogin) {
        putBoolean(context, "normal_login", normalLogin);
    }

    public static String getFacebookAppId(Context context) {
        return getString(context, "facebook_app_id", "");
    }

    public static String getFacebookUserName(Context context) {
        return getString(context, "facebook_user_name", null);
    }

    public static void setFacebookUserName(Context context, String name) {
        putString(context, "facebook_user_name", name);
    }

    public static String getFacebookProfileImage(Context context) {
        return getString(context, "facebook_profile_image", null);
    }

    public static void setFacebookProfileImage(Context context, String imageUrl) {
        putString(context, "facebook_profile_image", imageUrl);
    }

    /** The logged-in customer's name, e-mail and pictures, kept so that a restart keeps the login. */
    public static String getUserName(Context context) {
        return getString(context, "user_name", "");
    }

    public static void setUserName(Context context, String name) {
        putString(context, "user_name", name);
    }

    public static String getDisplayName(Context context) {
        return getString(context, "display_name", "");
    }

    public static void setDisplayName(Context context, String name) {
        putString(context, "display_name", name);
    }

    public static String getSignInEmail(Context context) {
        return getString(context, "sign_in_email", "");
    }

    public static void setSignInEmail(Context context, String email) {
        putString(context, "sign_in_email", email);
    }

    public static String getPhotoUrl(Context context) {
        // Defaults to null, unlike the other profile strings, which default to "".
        return getString(context, "photo_url", null);
    }

    public static void setPhotoUrl(Context context, String photoUrl) {
        putString(context, "photo_url", photoUrl);
    }

    public static String getProfileImage(Context context) {
        return getString(context, "profile_image", "");
    }

    public static void setProfileImage(Context context, String imageUrl) {
        putString(context, "profile_image", imageUrl);
    }

    /** The opaque session string the store hands out; "" when there is none. */
    public static String getSessionData(Context context) {
        // AppUtils.clearCart writes "" here when asked to clear the session, which returns it to
        // the unset state.
        return getString(context, "session_data", "");
    }

    public static void saveSessionData(Context context, String sessionData) {
        putString(context, "session_data", sessionData);
    }

    public static String getCartId(Context context) {
        return getString(context, "cart_id", "");
    }

    public static void setCartId(Context context, String cartId) {
        putString(context, "cart_id", cartId);
    }

    public static int getCartCount(Context context) {
        // AppUtils.updateCartCount writes this and the copy in GlobalClass together, so the two
        // stay equal; 0 when never set.
        return prefs(context).getInt("cart_count", 0);
    }

    public static void setCartCount(Context context, int count) {
        prefs(context).edit().putInt("cart_count", count).apply();
    }

    public static ArrayList<String> getCartItems(Context context) {
        // AppUtils.clearCart stores an empty list here after an order.
        return getList(context, "cart_items");
    }

    public static void setCartItems(Context context, ArrayList<String> items) {
        putList(context, "cart_items", items);
    }

    public static void setCheckoutFlag(Context context, boolean checkout) {
        // AppUtils.startCheckout sets this true before opening the shipping-address screen.
        putBoolean(context, "checkout", checkout);
    }

    public static void setRefreshPending(Context context, boolean pending) {
        putBoolean(context, "refresh_pending", pending);
    }

    /** The last searches, oldest first. */
    public static ArrayList<String> getSearchHistory(Context context) {
        // A missing or unparsable entry gives an empty history.
        return getList(context, "search_history");
    }

    public static void saveSearchHistory(Context context, ArrayList<String> history) {
        // The order given is the order stored and read back.
        putList(context, "search_history", history);
    }
}
