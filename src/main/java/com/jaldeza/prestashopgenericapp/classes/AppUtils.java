/*
 * Helpers that every screen shares: texts in the chosen language, the app's look (font, theme
 * colour, action bar and toolbar), the messages for a missing store module, a failure or a lost
 * network, the wishlist requests, the cart count and the menu badges, the app's log, the session
 * reset on logout, and unit conversions.
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistActionCallback;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistAddCallback;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.storage.TranslationStore;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;

public class AppUtils {

    private static final String TAG = "AppUtils";
    private static final String LOG_FILE = "app.log";

    /**
     * The text of a string resource in the chosen language: the store's text when one was
     * downloaded for it, else the resource itself.
     */
    public static String getLocalizedString(Context context, int resId) {
        String text = TranslationStore.getText(context, AppSettings.getLanguageId(context),
                context.getResources().getResourceEntryName(resId));
        return text != null ? text : context.getString(resId);
    }

    /** Puts the chosen language's locale on the app's resources. */
    public static void applyLanguage(Context context, String isoCode) {
        if (isoCode == null || isoCode.trim().isEmpty()) {
            return;
        }
        Locale locale = new Locale(isoCode.trim());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Whether the current layout runs right to left. */
    public static boolean isRightToLeft(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /** The common parameters that follow every request path: language and currency. */
    public static String getUrlParameters(Context context) {
        try {
            return "?iso_code=" + URLEncoder.encode(AppSettings.getLanguageId(context), "UTF-8")
                    + "&id_currency=" + URLEncoder.encode(AppSettings.getCurrencyId(context), "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Push notifications are part of this build. */
    public static boolean isPushNotificationEnabled() {
        return true;
    }

    /** Starts the activity again from its own intent. */
    public static void reloadActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    /** Opens the checkout at its first step, the shipping address. */
    public static void startCheckout(Context context, Activity activity) {
        AppSettings.setCheckoutFlag(context, true);
        ((GlobalClass) context.getApplicationContext()).setCheckoutFlag(true);
        activity.startActivity(new Intent().setClassName(activity, AppConstants.PACKAGE_NAME + ".ShippingAddressActivity"));
    }

    /** The activity named by a product's click target; the product page when none is found. */
    public static Class<?> getProductActivityClass(String className) {
        try {
            return Class.forName(className);
        } catch (Exception exception) {
            try {
                return Class.forName(AppConstants.PACKAGE_NAME + ".ProductActivity");
            } catch (ClassNotFoundException notFound) {
                throw new IllegalStateException(notFound);
            }
        }
    }

    /** Whether a product has a discount to show. */
    public static boolean hasDiscount(String discountPrice, String discountPercentage) {
        return discountPrice != null && !discountPrice.trim().isEmpty()
                && discountPercentage != null && !discountPercentage.trim().isEmpty()
                && !discountPercentage.trim().replace("%", "").matches("0*(\\.0*)?");
    }

    public static String getCustomerEmail(Context context) {
        return ((GlobalClass) context.getApplicationContext()).getSignInEmail();
    }

    public static int dpToPx(int dp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int spToPx(int sp, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    // Messages

    /** Tells that the store's app module is missing; the text is the store's own. */
    public static void showInstallModuleMessage(Activity activity, String message) {
        showMessage(activity, getLocalizedString(activity, R.string.app_text_module_not_installed), message, null);
    }

    /** Shows the store's failure message. */
    public static void showFailureMessage(Activity activity, Context context, String message) {
        showMessage(activity, getLocalizedString(context, R.string.app_text_msg_went_wrong), message, null);
    }

    /** Tells that there is no network, then leaves the screen, which needs the store to work. */
    public static void showNoNetworkDialog(final Activity activity) {
        showMessage(activity, getLocalizedString(activity, R.string.app_text_no_internet), "",
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
    }

    private static void showMessage(Activity activity, String title, String content, DialogInterface.OnDismissListener onDismiss) {
        if (activity.isFinishing()) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(title)
                .positiveText(getLocalizedString(activity, R.string.app_text_text_okay));
        if (!content.isEmpty()) {
            builder.content(content);
        }
        if (onDismiss != null) {
            builder.dismissListener(onDismiss);
        }
        builder.show();
    }

    // Log

    /** Writes the exception to the app's log. */
    public static void handleException(Activity activity, Exception exception) {
        Log.e(TAG, "handled", exception);
        writeLog(activity, Log.getStackTraceString(exception));
    }

    /** Appends a line to the app's log while the store asks for logging. */
    public static synchronized void writeLog(Context context, String line) {
        if (!AppSettings.isShareLogEnabled(context)) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            writer.write(line + "\n");
        } catch (Exception exception) {
            Log.e(TAG, "log", exception);
        }
    }

    /** Shares the app's log through the apps that can send text. */
    public static void shareLog(Context context, Activity activity) {
        String log = "";
        File file = new File(context.getFilesDir(), LOG_FILE);
        if (file.exists()) {
            try (Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\A")) {
                log = scanner.hasNext() ? scanner.next() : "";
            } catch (Exception exception) {
                Log.e(TAG, "log", exception);
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getLocalizedString(context, R.string.app_text_share_log));
        intent.putExtra(Intent.EXTRA_TEXT, log);
        activity.startActivity(Intent.createChooser(intent, getLocalizedString(context, R.string.app_text_share_intent_title)));
    }

    // Session and cart

    /** Forgets the login and the customer; with clearCart the cart and session go too. */
    public static void resetSession(Context context, GlobalClass global, boolean clearCart) {
        global.setLoggedIn(false);
        global.setGoogleLogin(false);
        global.setFacebookLogin(false);
        global.setNormalLogin(false);
        global.setCustomerId("");
        global.setCustomerData("");
        global.setDisplayName("");
        global.setUserName("");
        global.setSignInEmail("");
        global.setPhotoUrl(null);
        global.setProfileImage("");
        global.setRefreshNeeded(true);
        AppSettings.setLoggedIn(context, false);
        AppSettings.setGoogleLogin(context, false);
        AppSettings.setFacebookLogin(context, false);
        AppSettings.setNormalLogin(context, false);
        if (clearCart) {
            clearCart(context, global, true);
        }
    }

    /** Empties the local cart after an order; with clearSession the store session goes too. */
    public static void clearCart(Context context, GlobalClass global, boolean clearSession) {
        global.setCartId("");
        global.setCartData("");
        global.setCouponCode("");
        global.setCartItems(new ArrayList<String>());
        global.setShippingMethod("");
        global.setPerProductShippingMap(null);
        AppSettings.setCartId(context, "");
        AppSettings.setCartItems(context, new ArrayList<String>());
        updateCartCount(context, 0);
        if (clearSession) {
            global.setSessionData("");
            AppSettings.saveSessionData(context, "");
        }
    }

    /** Keeps the number of items in the cart, which the cart badge shows. */
    public static void updateCartCount(Context context, int count) {
        ((GlobalClass) context.getApplicationContext()).setCartCount(count);
        AppSettings.setCartCount(context, count);
    }

    /**
     * Shows the cart count on the cart item, and the wishlist item only while the store has the
     * wishlist on.
     */
    public static void updateMenuCounts(Context context, Menu menu, Activity activity) {
        if (menu == null) {
            return;
        }
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        if (cartItem != null) {
            int count = ((GlobalClass) context.getApplicationContext()).getCartCount();
            String title = getLocalizedString(context, R.string.app_text_cart);
            cartItem.setTitle(count > 0 ? title + " (" + count + ")" : title);
            cartItem.setVisible(true);
        }
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        if (wishlistItem != null) {
            wishlistItem.setVisible("1".equals(AppSettings.getWishlistEnabled(context)));
        }
    }

    // Wishlist

    /** Adds a product to the logged-in customer's wishlist. */
    public static void addToWishlist(Context context, Activity activity, String productId, WishlistAddCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        sendWishlistRequest(context, activity, AppConstants.WISHLIST_ADD_URL, params, callback);
    }

    /** Removes a product, or the wishlist line that the wishlist screen names, from the wishlist. */
    public static void removeFromWishlist(Context context, Activity activity, String productId,
                                          String wishlistItemId, String productAttributeId, WishlistActionCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("id_wishlist_product", wishlistItemId);
        params.put("id_product_attribute", productAttributeId);
        sendWishlistRequest(context, activity, AppConstants.WISHLIST_REMOVE_URL, params, callback);
    }

    /** Posts a wishlist request; the callback hears whether the store did it. */
    private static void sendWishlistRequest(Context context, final Activity activity, String url, HashMap<String, String> params,
                                            final WishlistAddCallback callback) {
        params.put("session_data", ((GlobalClass) context.getApplicationContext()).getSessionData());
        NetworkModel model = new NetworkModel(context).setActivity(activity).setContext(context).setURL(url)
                .setMessage("AppUtils - wishlist - " + url).setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (isWishlistSuccess(activity, response)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
        NetworkManager.getInstance(context).sendRequest(model);
    }

    private static boolean isWishlistSuccess(Activity activity, String response) {
        try {
            JSONObject reply = new JSONObject(response);
            String installModule = reply.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                showInstallModuleMessage(activity, installModule.trim());
                return false;
            }
            if ("success".equalsIgnoreCase(reply.getString("status"))) {
                return true;
            }
            Toast.makeText(activity, reply.optString("message"), Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            handleException(activity, exception);
        }
        return false;
    }

    // Look

    /** The app font, from AppSettings, on a text. */
    public static void applyFont(Context context, TextView textView) {
        applyFont(context, textView, AppSettings.getFontPath(context));
    }

    /** The font at an asset path such as "fonts/Shop.ttf" on a text; "" keeps the system font. */
    public static void applyFont(Context context, TextView textView, String fontPath) {
        if (textView == null || fontPath == null || fontPath.isEmpty()) {
            return;
        }
        try {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        } catch (RuntimeException missingFont) {
            Log.e(TAG, "font " + fontPath, missingFont);
        }
    }

    /** The app font on a button, with its label in the case it was given. */
    public static void styleButton(Button button) {
        button.setAllCaps(false);
        applyFont(button.getContext(), button);
    }

    /** The app font on a text, or the image scaled to fit on an image view. */
    public static void setupView(View view) {
        if (view instanceof TextView) {
            applyFont(view.getContext(), (TextView) view);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /** The theme colour behind a view. */
    public static void applyThemeBackground(Context context, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarBackgroundColor));
    }

    /** The lighter colour behind a secondary panel. */
    public static void applySecondaryBackground(Context context, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    /** The frame that marks the selected thumbnail. */
    public static void setSelectedBorder(Context context, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public static void applyFabTheme(Context context, FloatingActionButton fab) {
        fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent)));
    }

    /** The theme colour on an action bar. */
    public static void styleActionBar(Context context, ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.actionBarBackgroundColor)));
        }
    }

    /** Shows the back arrow on an action bar. */
    public static void setupActionBar(ActionBar actionBar, Activity activity) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /** The back arrow, the title and, when there is one, the subtitle of an action bar. */
    public static void setActionBarTitle(ActionBar actionBar, Activity activity, String title, String subtitle) {
        if (actionBar == null) {
            return;
        }
        setupActionBar(actionBar, activity);
        actionBar.setTitle(title);
        actionBar.setSubtitle(subtitle == null || subtitle.isEmpty() ? null : subtitle);
    }

    public static void applyToolbarTheme(Context context, Toolbar toolbar) {
        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarBackgroundColor));
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.white));
    }

    /** The status bar in the darker theme colour. */
    public static void setStatusBarColor(Toolbar toolbar, Window window, Resources resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(resources.getColor(R.color.colorPrimaryDark));
        }
    }

    public static void styleCollapsingToolbar(Context context, CollapsingToolbarLayout collapsingToolbar) {
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(context, R.color.actionBarBackgroundColor));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public static void styleCollapsingToolbarTitle(Context context, CollapsingToolbarLayout collapsingToolbar) {
        collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(context, R.color.white));
        collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(context, R.color.white));
    }

    /** The app font on every tab title. */
    public static void setTabStripFont(Context context, PagerSlidingTabStrip tabStrip) {
        LinearLayout tabs = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i) instanceof TextView) {
                applyFont(context, (TextView) tabs.getChildAt(i));
            }
        }
    }

    /** The theme colour behind the tabs and a white indicator. */
    public static void setTabStripColors(Context context, PagerSlidingTabStrip tabStrip) {
        tabStrip.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarBackgroundColor));
        tabStrip.setIndicatorColor(ContextCompat.getColor(context, R.color.white));
    }
}
