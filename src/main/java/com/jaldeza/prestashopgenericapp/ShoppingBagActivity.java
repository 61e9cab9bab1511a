/*
 * Shows the shopping cart screen. It posts the session, cart and per-product shipping choices to
 * the cart API, or to the reorder API when an order id arrives in the intent extras.
 * parseCartResponse then turns the JSON into one product fragment per line item plus a payment
 * summary fragment, and shows or hides the gift wrap, delay shipping, voucher and checkout
 * sections. Coupon, voucher, quantity, gift wrap and delay shipping actions each post a request
 * and pass the reply to a matching handle...Response method, and most of those call
 * parseCartResponse again to redraw the cart. Shared state lives in GlobalClass (session data,
 * cart id, coupon code, shipping map) and in fields such as outOfStock and the ids captured by
 * showUpdateQuantityPanel. onCreate must bind every view before the first request is sent, because
 * the network callbacks write to those views.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.fragments.OrderSummaryFragment;
import com.jaldeza.prestashopgenericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.cart.Main_Cart;
import com.jaldeza.prestashopgenericapp.models.cart.Products;
import com.jaldeza.prestashopgenericapp.models.cart.Total;
import com.jaldeza.prestashopgenericapp.models.cart.Vouchers;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will provide the shopping cart activity
 */
public class ShoppingBagActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Application context taken in onCreate and cast to GlobalClass there. It is used for strings,
     * settings and toasts; dialogs are built on the activity itself.
     */
    private Context context;
    private GlobalClass globalClass;
    /**
     * True when at least one product in the last parsed cart reports no stock. parseCartResponse
     * resets it on every parse, and both checkout paths refuse to continue while it is set.
     */
    private boolean outOfStock = false;
    /**
     * Set once the first cart or reorder request has either answered or failed. Until then,
     * onOptionsItemSelected does not finish the activity on the home button.
     */
    private boolean cartLoaded = false;
    private String baseUrl = AppConstants.CART_DETAILS_URL;
    public String defaultValue = "";
    /**
     * Tag of the first product fragment added by the most recent parse, or the value from an
     * earlier parse if the latest one had no products.
     */
    public String firstCartFragmentTag = "";
    /**
     * Product id or cart id, chosen by AppConstants.UPDATE_QUANTITY_MODE, of the line whose
     * quantity panel is open. It is set by showUpdateQuantityPanel and read by
     * buildUpdateQuantityJson.
     */
    public String productOrCartId = "";
    public String customizationFieldId = "";
    public String productAttributeId = "";
    /**
     * Order to reorder. It stays empty unless the intent carries a non-blank EXTRA_ORDER_ID, and
     * only a non-empty value sends onCreate down the reorder path.
     */
    private String orderId = "";
    /**
     * Menu captured in onCreateOptionsMenu. It is null until the system creates the menu, which is
     * why callers check it before updating the cart icon.
     */
    private Menu optionsMenu;
    ScrollView scrollView;
    ProgressBar progressBar;
    LinearLayout cartItemsLayout;
    LinearLayout subTotalLayout;
    LinearLayout enterCouponPanel;
    LinearLayout couponLabelLayout;
    LinearLayout enterVoucherPanel;
    LinearLayout voucherLabelLayout;
    LinearLayout couponHeadingPanel;
    LinearLayout voucherHeadingPanel;
    LinearLayout checkoutButtonLayout;
    LinearLayout emptyCartLayout;
    TextView applyCouponHeadingTextView;
    TextView applyVoucherHeadingTextView;
    TextView giftWrapHeadingTextView;
    TextView delayShippingHeadingTextView;
    TextView emptyCartTextView;
    TextView updateQuantityTextView;
    TextView addMoreToPlaceOrderTextView;
    TextView appliedCouponsTextView;
    TextView appliedVouchersTextView;
    Button continueToCheckOutButton;
    Button applyCouponButton;
    Button removeCouponButton;
    Button applyVoucherButton;
    Button updateQuantityButton;
    Button goToHomePageButton;
    Button continueShoppingButton;
    EditText couponCodeEditText;
    EditText voucherCodeEditText;
    EditText updateQuantityEditText;
    EditText giftWrapMessageEditText;
    CardView applyCouponCardView;
    CardView applyVoucherCardView;
    CardView giftWrapCardView;
    CardView delayShippingCardView;
    CheckBox giftWrapCheckBox;
    CheckBox delayShippingCheckBox;
    ImageButton couponToggleButton;
    ImageButton voucherToggleButton;
    RelativeLayout updateQuantityLayout;
    /**
     * Only the most recently created progress dialog is held here. Each showProgressDialog call
     * overwrites it, so hideProgressDialog reaches only that latest one.
     */
    MaterialDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every tag ever given to a product fragment in this activity. removeProductFragments walks
     * this list, and tags whose fragment is already gone are skipped by its null check.
     */
    ArrayList<String> fragmentTags = new ArrayList<String>();

    /**
     * Styles text on views bound in onCreate, so it has to run after the findViewById calls or
     * every argument would be null.
     */
    private void applyFontStyles() {
        AppUtils.applyFont(context, applyCouponHeadingTextView);
        AppUtils.applyFont(context, applyVoucherHeadingTextView);
        AppUtils.applyFont(context, giftWrapHeadingTextView);
        AppUtils.applyFont(context, delayShippingHeadingTextView);
        AppUtils.applyFont(context, appliedCouponsTextView);
        AppUtils.applyFont(context, appliedVouchersTextView);
        AppUtils.applyFont(context, emptyCartTextView);
        AppUtils.applyFont(context, updateQuantityTextView);
        AppUtils.applyFont(context, continueToCheckOutButton);
        AppUtils.applyFont(context, continueShoppingButton);
    }

    /**
     * Converts GlobalClass's product-to-shipping map into a JSON array string. For example, a map
     * {5=2, 9=4} gives
     * [{"product_id":"5","shipping_id":"2"},{"product_id":"9","shipping_id":"4"}], in the map's
     * iteration order. A null map gives "[]".
     */
    private String buildShippingJson() {
        HashMap<String, String> shippingHashmap = globalClass.getPerProductShippingMap();
        JSONArray ParentJsonArray = new JSONArray();
        JSONArray ParentJsonArrayOnError = new JSONArray();
        if (shippingHashmap != null && shippingHashmap.size() >= 0) {
            Set keys = shippingHashmap.entrySet();
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                Map.Entry mapEntry = (Map.Entry) iterator.next();
                JSONObject jsonObjectLanguage = new JSONObject();
                try {
                    jsonObjectLanguage.put("product_id", mapEntry.getKey());
                    jsonObjectLanguage.put("shipping_id", mapEntry.getValue());
                    ParentJsonArray.put(jsonObjectLanguage);
                } catch (JSONException e) {
                    // If any put fails, the entries built so far are dropped and an empty array
                    // "[]" is returned instead of a partial list.
                    return ParentJsonArrayOnError.toString();
                }
            }
            return ParentJsonArray.toString();
        } else {
            return ParentJsonArrayOnError.toString();
        }
    }

    /**
     * Adds one OrderSummaryFragment for a cart line into cartItemsLayout. It uses add rather than
     * replace, so each call stacks another product row below the earlier ones.
     */
    private void addProductFragment(Products products, String fragmentTag) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new OrderSummaryFragment();
        Bundle bundle = new Bundle();
        // These argument keys are what OrderSummaryFragment reads; "Shopping Bag" marks that the
        // fragment is hosted by the cart screen.
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.CategoryProductsActivity");
        bundle.putString("fragmentActivity", "Shopping Bag");
        bundle.putSerializable("productInfo", products);
        fragment.setArguments(bundle);
        // The tag is recorded before the commit so that the next parse's removeProductFragments
        // can find and remove this fragment.
        fragmentTags.add(fragmentTag);
        fragmentTransaction.add(cartItemsLayout.getId(), fragment, fragmentTag);
        fragmentTransaction.commit();
    }

    /**
     * Handles the apply-coupon reply. A non-empty install_module short-circuits to the install
     * dialog. Otherwise coupon.status decides between redrawing the cart with the coupon shown and
     * a failure dialog carrying coupon.message.
     */
    private void handleApplyCouponResponse(String response, String couponCode) {
        hideProgressDialog();
// JSON PARSING STARTS
        try {
            JSONObject jObj = new JSONObject(response);
            // getString throws when install_module is missing, which ends up in the catch below
            // rather than being treated as empty.
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                JSONObject couponObject = jObj.getJSONObject("coupon");
                String status = couponObject.getString("status");
                String message = couponObject.getString("message");
                if (status.trim().equalsIgnoreCase("success")) {
                    // The full reply is re-parsed as a cart, so the totals and product rows
                    // reflect the discount before the coupon label is shown.
                    parseCartResponse(response.toString());
                    // Must come before showAppliedCoupon, which reads the label text back from
                    // GlobalClass.
                    globalClass.setCouponCode(couponCode);
                    showAppliedCoupon();
                    showSuccessDialog(message.toString());
                } else {
                    showFailureDialog(message.toString());
                }

            }
        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Copies the totals array into an ArrayList so it can go into the Bundle as a Serializable,
     * then shows it with the discounts in a PaymentSummaryFragment.
     */
    private void showCartTotals(Total[] totalAttributes, Vouchers[] discounts) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ArrayList<Total> attributesHashMap = new ArrayList<>();
        for (Total totalAttribute : totalAttributes) {
            attributesHashMap.add(totalAttribute);
        }
        Fragment fragment = new PaymentSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.ShoppingBagActivity");
        bundle.putSerializable("attributesHashMap", attributesHashMap);
        bundle.putSerializable("discountsHashMap", discounts);
        fragment.setArguments(bundle);
        // replace, not add, under a fixed tag, so repeated parses keep a single summary in
        // subTotalLayout.
        fragmentTransaction.replace(subTotalLayout.getId(), fragment, "cartTotalAmountFragment");
        fragmentTransaction.commit();
    }

    /**
     * Builds the cart_products body field as an object holding an empty array, i.e.
     * {"cart_products":[]}. An exception is shown as a toast and leaves the returned string empty.
     */
    private String buildCartProductsJson(String type, String voucherCode) {
        JSONObject ParentJsonObject = new JSONObject();
        JSONArray ParentJsonArray = new JSONArray();
        String cartProductsJson = "";
        try {
            ParentJsonObject.put("cart_products", ParentJsonArray);
            cartProductsJson = ParentJsonObject.toString();
        } catch (Exception e) {
            Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return cartProductsJson;
    }

    /**
     * Posts the order id to the reorder endpoint. The reply goes through handleCartResponse
     * exactly like a normal cart fetch, so a successful reorder redraws the screen as the
     * resulting cart.
     */
    private void fetchReorderDetails(String orderId) {
        final HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("cart_products", buildCartProductsJson("", ""));
        postParam.put("session_data", globalClass.getSessionData());
        postParam.put("pp_shippings", buildShippingJson());
        // This order_id parameter is the only difference from the body fetchCartDetails sends.
        postParam.put("order_id", orderId);
        // Networking
        NetworkModel networkModel = new NetworkModel(getApplicationContext());
        // Sending activity and context
        networkModel.setActivity(this);
        networkModel.setContext(getApplicationContext());
        // Getting URL
        networkModel.setURL(AppConstants.REORDER_URL);
        // Getting message
        networkModel.setMessage("ShoppingBagActivity.java - showShoppingCartDetails - Re-order product details");
        // Setting Header
        networkModel.setHeaderParams(null);
        // Getting Params
        networkModel.setParams(postParam);
        // Response call back
        networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                // On a network error the pull-to-refresh spinner is stopped and every cart section
                // is hidden. The empty-cart layout is not shown, so the screen is left blank apart
                // from the action bar.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Marked loaded even on failure, so the home button can still close the screen.
                cartLoaded = true;
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                applyCouponCardView.setVisibility(View.GONE);
                applyVoucherCardView.setVisibility(View.GONE);
                checkoutButtonLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                // Same handler as the plain cart fetch, so both paths share parsing, listener
                // setup and empty-cart handling.
                handleCartResponse(response);
            }
        });
        // Start Network
        NetworkManager.getInstance(context).sendRequest(networkModel);
    }

    /**
     * Common handler for the cart and reorder replies. It updates the badge count and stored cart
     * id, draws the cart, and only when parsing finds products does it attach the action listeners
     * and reveal the scroll view and checkout bar.
     */
    private void handleCartResponse(String response) {
        try {
            // Set first so that even a reply that fails to parse still lets the home button finish
            // the activity.
            cartLoaded = true;
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // JSON PARSING STARTS
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                // A reply without a cart object is treated as an empty cart, and the badge is
                // reset to 0.
                if (jObj.has("cart")) {
                    JSONObject object = jObj.getJSONObject("cart");
                    // total_cart_items drives the cart badge. For example, 3 here shows 3 on the
                    // cart icon elsewhere in the app.
                    int totalCartItems = object.getInt("total_cart_items");
                    AppUtils.updateCartCount(context, totalCartItems);
                    // Save new cart id
                    if (jObj.has("cart_id")) {
                        // When the server returns a cart id it replaces the one in memory and in
                        // saved settings, so later requests and app restarts use the new cart.
                        String cartId = jObj.getString("cart_id");
                        globalClass.setCartId(cartId);
                        AppSettings.setCartId(context, cartId);
                    }
                    // parseCartResponse runs before the listeners are attached, so its setChecked
                    // calls on the gift wrap and delay shipping boxes don't trigger those requests
                    // on first load. On later parses the listeners fire only when a box's state
                    // actually changes.
                    if (parseCartResponse(response.toString())) {
                        setupContinueToCheckout();
                        setupContinueShopping();
                        setupCouponToggle();
                        setupApplyCoupon();
                        setupRemoveCoupon();
                        setupVoucherToggle();
                        setupApplyVoucher();
                        setupPlaceholder();
                        setupUpdateQuantityLayout();
                        setupUpdateQuantity();
                        // Listeners are reattached on every successful cart load; each setter
                        // replaces the previous listener rather than adding another.
                        setupGiftWrapCheckBox();
                        setupDelayShippingCheckBox();
                        // Other Tasks
                        scrollView.setVisibility(View.VISIBLE);
                        checkoutButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The JSON had a cart object but no products, or it failed to map, so the
                        // empty-cart layout is shown.
                        showEmptyCart();
                    }
                } else {
                    showEmptyCart();
                    AppUtils.updateCartCount(context, 0);
                }
                // The home-page button sits in the empty-cart layout, so it is wired on every path
                // that reaches here, products or not.
                setupGoToHomeButton();
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any parsing or view error hides the cart sections and the progress bar so the screen
            // does not keep spinning.
            AppUtils.handleException(ShoppingBagActivity.this, e);
            scrollView.setVisibility(View.GONE);
            applyCouponCardView.setVisibility(View.GONE);
            applyVoucherCardView.setVisibility(View.GONE);
            checkoutButtonLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetch the cart details from the application API
     */
    private void fetchCartDetails() {
        // Cart fetch body: the empty cart_products wrapper, the session string from GlobalClass
        // and the shipping choices as a JSON array string.
        final HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("cart_products", buildCartProductsJson("", ""));
        postParam.put("session_data", globalClass.getSessionData());
        postParam.put("pp_shippings", buildShippingJson());
        // Networking
        NetworkModel networkModel = new NetworkModel(getApplicationContext());
        // Sending activity and context
        networkModel.setActivity(this);
        networkModel.setContext(getApplicationContext());
        // Getting URL
        networkModel.setURL(AppConstants.CART_DETAILS_URL);
        // Getting message
        networkModel.setMessage("ShoppingBagActivity.java - showShoppingCartDetails - Fetching product details");
        // Setting Header
        networkModel.setHeaderParams(null);
        // Getting Params
        networkModel.setParams(postParam);
        // Response call back
        networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
            // Same failure handling as the reorder request: stop the refresh spinner, mark loaded
            // and hide every cart section.
            @Override
            public void onError(VolleyError error) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                cartLoaded = true;
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                applyCouponCardView.setVisibility(View.GONE);
                applyVoucherCardView.setVisibility(View.GONE);
                checkoutButtonLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                handleCartResponse(response);
            }
        });
        // Start Network
        NetworkManager.getInstance(context).sendRequest(networkModel);
    }

    /**
     * Handles the reply to the gift wrap message sent from the checkout button. Only after the
     * message is accepted does it run the usual checks: out of stock blocks, a logged-in user
     * starts checkout, a guest is sent to LoginActivity.
     */
    private void handleCheckoutResponse(String response) {
        hideProgressDialog();
        // JSON PARSING STARTS
        try {
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                String status = jObj.getString("status");
                String message = jObj.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // outOfStock comes from the last cart parse, so a cart that had a product
                    // without stock cannot proceed even after the message is saved.
                    if (outOfStock) {
                        showFailureDialog(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_product_not_desired_quantity));
                    } else if (globalClass.isLoggedIn()) {
                        AppUtils.startCheckout(context, ShoppingBagActivity.this);
                    } else {
                        Intent iIntent = new Intent(ShoppingBagActivity.this, LoginActivity.class);
                        startActivity(iIntent);
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    showFailureDialog(message);
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Removes every fragment whose tag was recorded, each in its own transaction. Tags that no
     * longer match a fragment return null and are skipped.
     */
    private void removeProductFragments() {
        for (String fragmentTag : fragmentTags) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Handles the remove-coupon reply. It redraws the cart from the reply before reading the
     * coupon status, and on a "failure" status clears the stored coupon code and puts the coupon
     * panel back to its collapsed, editable state.
     */
    private void handleRemoveCouponResponse(String response) {
        hideProgressDialog();
// JSON PARSING STARTS
        try {
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                parseCartResponse(response.toString());
                JSONObject couponObject = jObj.getJSONObject("coupon");
                String status = couponObject.getString("status");
                String message = couponObject.getString("message");
                if (status.trim().equalsIgnoreCase("failure")) {
                    // Clear the applied coupon
                    globalClass.setCouponCode("");
                    showSuccessDialog(AppUtils.getLocalizedString(context, R.string.app_text_coupon_code_removed));
                    // Resets the toggle to the down chevron, which is the state setupCouponToggle
                    // reads as collapsed.
                    couponToggleButton.setBackgroundResource(R.drawable.ic_chevron_down_grey600_24dp);
                    appliedCouponsTextView.setText("");
                    couponCodeEditText.setText("");
                    couponToggleButton.setVisibility(View.VISIBLE);
                    couponLabelLayout.setVisibility(View.GONE);
                } else {
                    showFailureDialog(message.toString());
                }

            }
        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Continue-shopping goes to MainActivity with a new intent; this activity is not finished.
     */
    private void setupContinueShopping() {
        continueShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Handles the apply-voucher reply. A "success" updates the badge from cart.total_cart_items,
     * redraws the cart and clears the input. A "failure" shows the server message, skipped if
     * blank. Any other status gives a generic toast.
     */
    private void handleApplyVoucherResponse(String response) {
        hideProgressDialog();


// JSON PARSING STARTS
        try {
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                String status = jObj.getString("status");
                String message = jObj.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // The cart object is read before parseCartResponse, so a success reply without
                    // it throws into the catch and the cart is not redrawn.
                    JSONObject cartObject = jObj.getJSONObject("cart");
                    int totalCartItems = cartObject.getInt("total_cart_items");
                    AppUtils.updateCartCount(context, totalCartItems);
                    parseCartResponse(response.toString());
                    clearVoucherField();
                    if (!message.trim().isEmpty()) {
                        showSuccessDialog(message);
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Expands or collapses the coupon entry panel when its heading is tapped, using the toggle
     * button's own background image as the open or closed state.
     */
    private void setupCouponToggle() {
        couponHeadingPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drawables loaded from the same resource share a ConstantState, so an equal state
                // means the down chevron is showing. The panel is then closed and this tap opens
                // it; any other image closes it.
                if (couponToggleButton.getBackground().getConstantState() == getResources()
                        .getDrawable(R.drawable.ic_chevron_down_grey600_24dp).getConstantState()) {
                    enterCouponPanel.setVisibility(View.VISIBLE);
                    couponToggleButton.setBackgroundResource(R.drawable.ic_chevron_up_grey600_24dp);
                } else {
                    enterCouponPanel.setVisibility(View.GONE);
                    couponToggleButton.setBackgroundResource(R.drawable.ic_chevron_down_grey600_24dp);
                }
            }
        });
    }

    /**
     * Handles the quantity update reply. On "success" the badge is set from cart.total_cart_items.
     * A count above 0 redraws the cart, and 0 switches to the empty-cart layout, for example after
     * the only item's quantity is set to 0.
     */
    private void handleUpdateQuantityResponse(String response) {
        try {
            hideProgressDialog();
            // JSON PARSING STARTS
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                String status = jObj.getString("status");
                String message = jObj.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    JSONObject cartObject = jObj.getJSONObject("cart");
                    int totalCartItems = cartObject.getInt("total_cart_items");
                    AppUtils.updateCartCount(context, totalCartItems);
                    if (totalCartItems > 0) {
                        parseCartResponse(response.toString());
                        if (!message.trim().isEmpty()) {
                            showSuccessDialog(message);
                        }

                    } else {
                        // A zero count means the last item was removed, so the badge and shared
                        // cart data are cleared instead of parsing an empty product list.
                        AppUtils.updateCartCount(context, 0);
                        showEmptyCart();
                        if (!message.trim().isEmpty()) {
                            showSuccessDialog(message);
                        }
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Validates the coupon field before sending. Empty shows an enter-code toast, fewer than 4
     * characters shows the length toast (for example "AB1"), and "SAVE10" would be posted. The
     * request goes to the apply-voucher URL and the reply to handleApplyCouponResponse.
     */
    private void setupApplyCoupon() {
        applyCouponButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShoppingBagActivity.this.hideKeyboard();
                final String couponCode = couponCodeEditText.getText().toString().trim();
                if (couponCode.isEmpty()) {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_enter_coupon_code), Toast.LENGTH_SHORT)
                            .show();
                } else if (couponCode.length() < 4) {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_coupon_length_validation),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    String cartProducts = buildCartProductsJson("coupon", couponCode);
                    final HashMap<String, String> postParam = new HashMap<String, String>();
                    postParam.put("cart_products", cartProducts);
                    postParam.put("session_data", globalClass.getSessionData());
                    postParam.put("voucher", couponCode);
                    // Networking
                    NetworkModel networkModel = new NetworkModel(getApplicationContext());
                    // Sending activity and context
                    networkModel.setActivity(ShoppingBagActivity.this);
                    networkModel.setContext(getApplicationContext());
                    // Getting URL
                    networkModel.setURL(AppConstants.APPLY_VOUCHER_URL);
                    // Getting message
                    networkModel.setMessage("ShoppingBagActivity.java - onApplyCoupon_Click - Apply Coupon");
                    // Setting Header
                    networkModel.setHeaderParams(null);
                    // Getting Params
                    networkModel.setParams(postParam);
                    // Response call back
                    networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            // couponCode is final so the callback can pass the exact code that was
                            // sent, which is stored in GlobalClass on success.
                            handleApplyCouponResponse(response, couponCode);
                        }
                    });
                    // Start Network
                    NetworkManager.getInstance(context).sendRequest(networkModel);
                }
            }
        });
    }

    /**
     * Handles the add and remove delay-shipping replies. Unlike the other handlers it does not
     * redraw the cart; it only shows the server message (skipped if blank) or a generic toast for
     * an unknown status.
     */
    private void handleDelayShippingResponse(String response) {
        try {
            hideProgressDialog();
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                String status = jObj.getString("status");
                String message = jObj.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    if (!message.trim().isEmpty()) {
                        showSuccessDialog(message);
                    }
                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Tapping the applied-coupon label removes the coupon. The request carries only the empty
     * cart_products wrapper and the session data; the server uses the session to find which coupon
     * to remove.
     */
    private void setupRemoveCoupon() {
        couponLabelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                String cartProducts = buildCartProductsJson("coupon", "");
                final HashMap<String, String> postParam = new HashMap<String, String>();
                postParam.put("cart_products", cartProducts);
                postParam.put("session_data", globalClass.getSessionData());
                // Networking
                NetworkModel networkModel = new NetworkModel(getApplicationContext());
                // Sending activity and context
                networkModel.setActivity(ShoppingBagActivity.this);
                networkModel.setContext(getApplicationContext());
                // Getting URL
                networkModel.setURL(AppConstants.REMOVE_COUPON_URL);
                // Getting message
                networkModel.setMessage("ShoppingBagActivity.java - onRemoveCoupon_Click - Remove Coupon");
                // Setting Header
                networkModel.setHeaderParams(null);
                // Getting Params
                networkModel.setParams(postParam);
                // Response call back
                networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleRemoveCouponResponse(response);
                    }
                });
                // Start Network
                NetworkManager.getInstance(context).sendRequest(networkModel);
            }
        });

    }

    /**
     * Shared handler for adding and removing gift wrap. A "success" redraws the cart from the
     * reply so the totals include or drop the wrap cost, then shows the message if it is not
     * blank.
     */
    private void handleGiftWrapResponse(String response) {
        try {
            hideProgressDialog();
            // JSON PARSING STARTS
            JSONObject jObj = new JSONObject(response);
            String installModule = jObj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ShoppingBagActivity.this, installModule.toString().trim());
            } else {
                String status = jObj.getString("status");
                String message = jObj.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // Re-parsing calls giftWrapCheckBox.setChecked with the server's applied flag.
                    // If that differs from the box's state, the change listener fires again and
                    // sends another request.
                    parseCartResponse(response.toString());
                    if (!message.trim().isEmpty()) {
                        showSuccessDialog(message);
                    }

                } else if (status.equalsIgnoreCase("failure")) {
                    if (!message.trim().isEmpty()) {
                        showFailureDialog(message);
                    }
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(ShoppingBagActivity.this, e);
        }
    }

    /**
     * Builds the cart_products body for one quantity change from the ids stored by
     * showUpdateQuantityPanel. For example, in product-id mode with id 12, quantity "3" and
     * attribute "0", it gives one object
     * {"product_id":"12","quantity":"3","id_product_attribute":"0","id_customization_field":...}
     * inside the array.
     */
    private String buildUpdateQuantityJson(String quantity) {
        JSONObject ParentJsonObject = new JSONObject();
        JSONArray ParentJsonArray = new JSONArray();
        JSONObject JsonObjectLanguage = new JSONObject();
        String cartProductsJson = "";
        try {
            // The id key depends on the configured mode. If UPDATE_QUANTITY_MODE matches neither
            // constant, neither key is written.
            if (AppConstants.UPDATE_QUANTITY_MODE.equalsIgnoreCase(AppConstants.MODE_PRODUCT_ID)) {
                JsonObjectLanguage.put("product_id", productOrCartId);
            }
            if (AppConstants.UPDATE_QUANTITY_MODE.equalsIgnoreCase(AppConstants.MODE_CART_ID)) {
                JsonObjectLanguage.put("cart_id", productOrCartId);
            }
            // The quantity goes out as the typed string; only emptiness is checked by the caller,
            // so range checks are left to the server.
            JsonObjectLanguage.put("quantity", quantity);
            JsonObjectLanguage.put("id_product_attribute", productAttributeId);
            JsonObjectLanguage.put("id_customization_field", customizationFieldId);
            ParentJsonArray.put(JsonObjectLanguage);
            ParentJsonObject.put("cart_products", ParentJsonArray);
            cartProductsJson = ParentJsonObject.toString();
        } catch (Exception e) {
            Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return cartProductsJson;
    }

    /**
     * Same chevron toggle as the coupon panel, but the applied-voucher label is shown and hidden
     * together with the entry panel.
     */
    private void setupVoucherToggle() {
        voucherHeadingPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (voucherToggleButton.getBackground().getConstantState() == getResources()
                        .getDrawable(R.drawable.ic_chevron_down_grey600_24dp).getConstantState()) {
                    enterVoucherPanel.setVisibility(View.VISIBLE);
                    voucherLabelLayout.setVisibility(View.VISIBLE);
                    voucherToggleButton.setBackgroundResource(R.drawable.ic_chevron_up_grey600_24dp);

                } else {
                    enterVoucherPanel.setVisibility(View.GONE);
                    voucherLabelLayout.setVisibility(View.GONE);
                    voucherToggleButton.setBackgroundResource(R.drawable.ic_chevron_down_grey600_24dp);
                }
            }
        });
    }

    /**
     * An empty voucher field shows an inline error on the field instead of a toast. A non-empty
     * code is sent with request_type add_voucher and the current shipping choices, and the reply
     * goes to handleApplyVoucherResponse.
     */
    private void setupApplyVoucher() {
        applyVoucherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShoppingBagActivity.this.hideKeyboard();
                String voucherCode = voucherCodeEditText.getText().toString().trim();
                if (voucherCode.isEmpty()) {
                    voucherCodeEditText.setError(AppUtils.getLocalizedString(context, R.string.app_text_required));
                } else {
                    // Clears any earlier inline error before the request so a stale "required"
                    // mark does not stay on screen.
                    voucherCodeEditText.setError(null);
                    showProgressDialog();
                    String cartProducts = buildCartProductsJson("voucher", voucherCode);
                    final HashMap<String, String> postParam = new HashMap<String, String>();
                    postParam.put("cart_products", cartProducts);
                    postParam.put("session_data", globalClass.getSessionData());
                    // The code is sent both as the voucher parameter and as an argument to
                    // buildCartProductsJson.
                    postParam.put("voucher", voucherCode);
                    postParam.put("user_type", "");
                    postParam.put("request_type", "add_voucher");
                    postParam.put("pp_shippings", buildShippingJson());
                    // Networking
                    NetworkModel networkModel = new NetworkModel(getApplicationContext());
                    // Sending activity and context
                    networkModel.setActivity(ShoppingBagActivity.this);
                    networkModel.setContext(getApplicationContext());
                    // Getting URL
                    networkModel.setURL(AppConstants.APPLY_VOUCHER_URL);
                    // Getting message
                    networkModel.setMessage("ShoppingBagActivity.java - onApplyVoucher_Click - Apply Voucher");
                    // Setting Header
                    networkModel.setHeaderParams(null);
                    // Getting Params
                    networkModel.setParams(postParam);
                    // Response call back
                    networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleApplyVoucherResponse(response);
                        }
                    });
                    // Start Network
                    NetworkManager.getInstance(context).sendRequest(networkModel);
                }
            }
        });

    }

    private void setupPlaceholder() {
        // Empty
    }

    /**
     * Button on the empty-cart layout; it starts MainActivity without finishing this screen.
     */
    private void setupGoToHomeButton() {
        goToHomePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tapping the dimmed quantity overlay outside the form closes the panel without sending
     * anything.
     */
    private void setupUpdateQuantityLayout() {
        updateQuantityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShoppingBagActivity.this.hideUpdateQuantityPanel();
            }
        });

    }

    /**
     * Sends the quantity typed into the panel for the line selected by showUpdateQuantityPanel.
     * Empty input shows a toast and keeps the panel open.
     */
    private void setupUpdateQuantity() {
        updateQuantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShoppingBagActivity.this.hideKeyboard();
                String quantity = updateQuantityEditText.getText().toString().trim();
                if (quantity.isEmpty()) {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_enter_quantity),
                            Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog();
                    String cartProducts = buildUpdateQuantityJson(quantity);
                    // Post parameter
                    final HashMap<String, String> postParam = new HashMap<String, String>();
                    postParam.put("cart_products", cartProducts);
                    postParam.put("session_data", globalClass.getSessionData());
                    postParam.put("voucher", "");
                    postParam.put("user_type", "");
                    postParam.put("request_type", "update_product");
                    postParam.put("pp_shippings", buildShippingJson());
                    // Networking
                    NetworkModel networkModel = new NetworkModel(getApplicationContext());
                    // Sending activity and context
                    networkModel.setActivity(ShoppingBagActivity.this);
                    networkModel.setContext(getApplicationContext());
                    // Getting URL
                    networkModel.setURL(AppConstants.UPDATE_CART_URL);
                    // Getting message
                    networkModel.setMessage("ShoppingBagActivity.java - onUpdateQuantity_Click - Update quantity of the product");
                    // Setting Header
                    networkModel.setHeaderParams(null);
                    // Getting Params
                    networkModel.setParams(postParam);
                    // Response call back
                    networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            hideProgressDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleUpdateQuantityResponse(response);
                        }
                    });
                    // Start Network
                    NetworkManager.getInstance(context).sendRequest(networkModel);
                    // The panel closes as soon as the request is queued, without waiting for the
                    // reply; the outcome is reported later by handleUpdateQuantityResponse.
                    ShoppingBagActivity.this.hideUpdateQuantityPanel();
                }
            }
        });

    }

    /**
     * Each change of the gift wrap box posts an add or remove request, so the checkbox state and
     * the server state are kept in step one call at a time.
     */
    private void setupGiftWrapCheckBox() {
        giftWrapCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addGiftWrapCost();
                } else {// checked value is false
                    removeGiftWrapCost();
                }
            }
        });
    }

    /**
     * Same add or remove pattern as gift wrap, but against the delay-shipping URLs, and the
     * replies are not used to redraw the cart.
     */
    private void setupDelayShippingCheckBox() {
        delayShippingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addDelayShipping();
                } else {// checked value is false
                    removeDelayShipping();
                }
            }
        });
    }

    /**
     * Posts to the add-delay-shipping URL with the empty cart_products wrapper, session data and
     * shipping choices; the reply goes to handleDelayShippingResponse. Errors while building or
     * sending are shown as a toast with the exception message.
     */
    private void addDelayShipping() {
        JSONObject ParentJsonObject = new JSONObject();
        JSONArray ParentJsonArray = new JSONArray();
        JSONObject JsonObjectLanguage = new JSONObject();
        String cartProducts = "";
        try {
            ParentJsonObject.put("cart_products", ParentJsonArray);
            cartProducts = ParentJsonObject.toString();
            showProgressDialog();
            // Post parameter
            final HashMap<String, String> postParam = new HashMap<String, String>();
            postParam.put("cart_products", cartProducts);
            postParam.put("session_data", globalClass.getSessionData());
            postParam.put("voucher", "");
            postParam.put("user_type", "");
            postParam.put("pp_shippings", buildShippingJson());
            // Networking
            NetworkModel networkModel = new NetworkModel(getApplicationContext());
            // Sending activity and context
            networkModel.setActivity(this);
            networkModel.setContext(getApplicationContext());
            // Getting URL
            networkModel.setURL(AppConstants.ADD_DELAY_SHIPPING_URL);
            // Getting message
            networkModel.setMessage("ShoppingBagActivity.java - addDelayShippingToCart - Add delay shipping API calls");
            // Setting Header
            networkModel.setHeaderParams(null);
            // Getting Params
            networkModel.setParams(postParam);
            // Response call back
            networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(String response) {
                    handleDelayShippingResponse(response);
                }
            });
            // Start Network
            NetworkManager.getInstance(context).sendRequest(networkModel);
            ShoppingBagActivity.this.hideUpdateQuantityPanel();
        } catch (Exception e) {
            Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addDelayShipping against the remove URL, with the same body and the same reply
     * handler.
     */
    private void removeDelayShipping() {
        JSONObject ParentJsonObject = new JSONObject();
        JSONArray ParentJsonArray = new JSONArray();
        JSONObject JsonObjectLanguage = new JSONObject();
        String cartProducts = "";
        try {
            ParentJsonObject.put("cart_products", ParentJsonArray);
            cartProducts = ParentJsonObject.toString();
            showProgressDialog();
            // Post parameter
            final HashMap<String, String> postParam = new HashMap<String, String>();
            postParam.put("cart_products", cartProducts);
            postParam.put("session_data", globalClass.getSessionData());
            postParam.put("voucher", "");
            postParam.put("user_type", "");
            postParam.put("pp_shippings", buildShippingJson());
            // Networking
            NetworkModel networkModel = new NetworkModel(getApplicationContext());
            // Sending activity and context
            networkModel.setActivity(this);
            networkModel.setContext(getApplicationContext());
            // Getting URL
            networkModel.setURL(AppConstants.REMOVE_DELAY_SHIPPING_URL);
            // Getting message
            networkModel.setMessage("ShoppingBagActivity.java - removeDelayShippingToCart - remove delay Shipping");
            // Setting Header
            networkModel.setHeaderParams(null);
            // Getting Params
            networkModel.setParams(postParam);
            // Response call back
            networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(String response) {
                    handleDelayShippingResponse(response);
                }
            });
            // Start Network
            NetworkManager.getInstance(context).sendRequest(networkModel);
            ShoppingBagActivity.this.hideUpdateQuantityPanel();
        } catch (Exception e) {
            Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Posts to the add-gift-wrap URL with the empty cart_products wrapper, session data and
     * shipping choices. handleGiftWrapResponse then redraws the cart so the wrap cost appears in
     * the totals.
     */
    private void addGiftWrapCost() {
        JSONObject ParentJsonObject = new JSONObject();
        JSONArray ParentJsonArray = new JSONArray();
        JSONObject JsonObjectLanguage = new JSONObject();
        String cartProducts = "";
        try {
            ParentJsonObject.put("cart_products", ParentJsonArray);
            cartProducts = ParentJsonObject.toString();
            showProgressDialog();
            // Post parameter
            final HashMap<String, String> postParam = new HashMap<String, String>();
            postParam.put("cart_products", cartProducts);
            postParam.put("session_data", globalClass.getSessionData());
            postParam.put("voucher", "");
            postParam.put("user_type", "");
            postParam.put("pp_shippings", buildShippingJson());
            // Networking
            NetworkModel networkModel = new NetworkModel(getApplicationContext());
            // Sending activity and context
            networkModel.setActivity(this);
            networkModel.setContext(getApplicationContext());
            // Getting URL
            networkModel.setURL(AppConstants.ADD_GIFT_WRAP_URL);
            // Getting message
            networkModel.setMessage("ShoppingBagActivity.java - addGiftWrapCostToTotal - Add gift wrap cost to total");
            // Setting Header
            networkModel.setHeaderParams(null);
            // Getting Params
            networkModel.setParams(postParam);
            // Response call back
            networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(String response) {
                    handleGiftWrapResponse(response);
                }
            });
            // Start Network
            NetworkManager.getInstance(context).sendRequest(networkModel);
            ShoppingBagActivity.this.hideUpdateQuantityPanel();
        } catch (Exception e) {
            Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addGiftWrapCost against the remove URL; the redraw drops the wrap cost from the
     * totals.
     */
    private void removeGiftWrapCost() {
        JSONObject ParentJsonObject = new JSONObject();
        JSONArray ParentJsonArray = new JSONArray();
        JSONObject JsonObjectLanguage = new JSONObject();
        String cartProducts = "";
        try {
            ParentJsonObject.put("cart_products", ParentJsonArray);
            cartProducts = ParentJsonObject.toString();
            showProgressDialog();
            // Post parameter
            final HashMap<String, String> postParam = new HashMap<String, String>();
            postParam.put("cart_products", cartProducts);
            postParam.put("session_data", globalClass.getSessionData());
            postParam.put("voucher", "");
            postParam.put("user_type", "");
            postParam.put("pp_shippings", buildShippingJson());
            // Networking
            NetworkModel networkModel = new NetworkModel(getApplicationContext());
            // Sending activity and context
            networkModel.setActivity(this);
            networkModel.setContext(getApplicationContext());
            // Getting URL
            networkModel.setURL(AppConstants.REMOVE_GIFT_WRAP_URL);
            // Getting message
            networkModel.setMessage("ShoppingBagActivity.java - removeGiftWrapCostToTotal - remove gift wrap cost to total");
            // Setting Header
            networkModel.setHeaderParams(null);
            // Getting Params
            networkModel.setParams(postParam);
            // Response call back
            networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();
                }

                @Override
                public void onSuccess(String response) {
                    handleGiftWrapResponse(response);
                }
            });
            // Start Network
            NetworkManager.getInstance(context).sendRequest(networkModel);
            ShoppingBagActivity.this.hideUpdateQuantityPanel();
        } catch (Exception e) {
            Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_text_exception) + " " + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Switches the coupon section to its applied state: the stored code is shown as a label, the
     * input is cleared and the toggle is hidden. Tapping that label then triggers removal through
     * setupRemoveCoupon.
     */
    private void showAppliedCoupon() {
        appliedCouponsTextView.setText(globalClass.getCouponCode());
        couponCodeEditText.setText("");
        enterCouponPanel.setVisibility(View.GONE);
        couponToggleButton.setVisibility(View.GONE);
        couponLabelLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Only the text is cleared; the voucher panel's open or closed state is left as it is.
     */
    private void clearVoucherField() {
        voucherCodeEditText.setText("");
    }

    /**
     * Hides the soft keyboard if a view has focus
     */
    private void hideKeyboard() {
// Check if a view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sends the gift wrap message if one is entered, otherwise continues to checkout
     * or to the login screen when the user is not logged in.
     */
    public void setupContinueToCheckout() {
        // Checkout Button
        continueToCheckOutButton.setOnClickListener(new View.OnClickListener() {

            // The gift wrap message is sent first only when the card is visible, the box is ticked
            // and the message is not blank. In that case handleCheckoutResponse makes the checkout
            // decision after the server accepts the message. Otherwise the same decision is made
            // here at once.
            @Override
            public void onClick(View arg0) {
                // Check for gift wrapping
                if (giftWrapCardView.getVisibility() == View.VISIBLE && giftWrapCheckBox.isChecked()
                        && !giftWrapMessageEditText.getText().toString().trim().isEmpty()) {
                    // Gift wrap message
                    // Post parameter
                    final HashMap<String, String> postParam = new HashMap<String, String>();
                    // Only the session, message, request type and shipping choices are posted; the
                    // cart itself is identified through the session.
                    postParam.put("session_data", globalClass.getSessionData());
                    postParam.put("message", giftWrapMessageEditText.getText().toString().trim());
                    postParam.put("request_type", "giftwrapping_message");
                    postParam.put("pp_shippings", buildShippingJson());
                    // Networking
                    NetworkModel networkModel = new NetworkModel(getApplicationContext());
                    // Sending activity and context
                    networkModel.setActivity(ShoppingBagActivity.this);
                    networkModel.setContext(getApplicationContext());
                    // Getting URL
                    networkModel.setURL(AppConstants.CHECKOUT_URL);
                    // Getting message
                    networkModel.setMessage("ShoppingBagActivity.java - clickButtonContinueToCheckOut - Continue" +
                            " To checkout");
                    // Setting Header
                    networkModel.setHeaderParams(null);
                    // Getting Params
                    networkModel.setParams(postParam);
                    // Response call back
                    networkModel.setVolleyCallback(new NetworkManager.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            // A failed message request hides the whole cart the same way a failed
                            // cart fetch does.
                            cartLoaded = true;
                            progressBar.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            applyCouponCardView.setVisibility(View.GONE);
                            applyVoucherCardView.setVisibility(View.GONE);
                            checkoutButtonLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleCheckoutResponse(response);
                        }
                    });
                    // Start Network
                    NetworkManager.getInstance(context).sendRequest(networkModel);
                } else {
                    // Same three-way decision as in handleCheckoutResponse: out of stock blocks
                    // checkout, a logged-in user starts it, a guest goes to LoginActivity.
                    if (outOfStock) {
                        showFailureDialog(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_product_not_desired_quantity));
                    } else if (globalClass.isLoggedIn()) {
                        AppUtils.startCheckout(context, ShoppingBagActivity.this);
                    } else {
                        Intent iIntent = new Intent(ShoppingBagActivity.this, LoginActivity.class);
                        startActivity(iIntent);
                    }
                }
            }
        });
    }

    /**
     * Opens the quantity panel with the line's current quantity pre-filled. It stores the ids that
     * buildUpdateQuantityJson will send, so the update button always acts on the line that opened
     * the panel most recently.
     */
    public void showUpdateQuantityPanel(String currentQuantity, String productOrCartId, String productAttributeId,
                                        String customizationFieldId) {
        updateQuantityEditText.setText(currentQuantity);
        this.productOrCartId = productOrCartId;
        this.productAttributeId = productAttributeId;
        this.customizationFieldId = customizationFieldId;
        updateQuantityLayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        updateQuantityLayout.startAnimation(animation);
        animation
                .setDuration(AppConstants.ANIMATION_DURATION);

    }

    /**
     * Parse cart details, display the list of products and the subtotal
     * along with the payment summary.
     * <p/>
     * param response - JSON String type.
     * Returns false if the cart has no products or parsing fails.
     */
    public boolean parseCartResponse(String response) {
        // Starts true and is cleared on an empty product list or any exception. The caller uses it
        // to choose between the cart and the empty-cart layout.
        boolean cartAvailable = true;
// JSON PARSING STARTS
        try {
            // Reset before parsing so that a product back in stock stops blocking checkout on the
            // next redraw.
            outOfStock = false;
// Replace Escape sequences with normal characters
            response = response.replaceAll("&quot;", "\\\\\"");
            response = response.replaceAll("&amp;", "&");
            JSONObject jObj = new JSONObject(response);
            try {
                Gson gson = new Gson();
                Main_Cart cartMain = gson.fromJson(jObj.toString(), Main_Cart.class);
                // Old product rows are removed before new ones are added, even when the new
                // product list turns out to be empty, so rows are not duplicated across redraws.
                removeProductFragments();
                if (cartMain.getProducts().length > 0) {
                    Products[] items = cartMain.getProducts();
                    // Order Summary Details fragment
                    int counter = 0;
                    // One fragment per product, in the order the server lists them.
                    for (Products product : items) {
                        String cartProductfragment_productId = "cartProductfragment_";
                        cartProductfragment_productId += product.getProduct_id() + "_";
                        cartProductfragment_productId += product.getId_product_attribute() + "_";
                        cartProductfragment_productId += product.getIs_gift_product() + "_";
                        // The tag joins product id, attribute id, gift flag and whether
                        // customizations exist. For example, product 12, attribute 0, gift flag 0
                        // and two customized items give "cartProductfragment_12_0_0_1", so the
                        // same product as a gift or customized gets its own tag.
                        cartProductfragment_productId += product.getCustomizable_items().length > 0 ? "1" : "0";
                        addProductFragment(product, cartProductfragment_productId);
                        // Only the first product's tag is kept in firstCartFragmentTag.
                        if (counter == 0) {
                            firstCartFragmentTag = cartProductfragment_productId;
                        }
                        counter++;
                        // A single product reporting no stock is enough to block checkout for the
                        // whole cart.
                        if (!product.getStock()) {
                            outOfStock = true;
                        }
                    }
                    // The totals and discounts come from the same reply as the products, so the
                    // summary always matches the rows shown.
                    showCartTotals(cartMain.getTotal(), cartMain.getVouchers());
                    // Gift Wrap
                    if (cartMain.getGift_wrapping().getAvailable().equalsIgnoreCase("1")) {
                        // The card is shown only when available is "1". The cost is appended to
                        // the heading only if cost_text is non-blank, and the checkbox and message
                        // follow the server's applied flag.
                        giftWrapCardView.setVisibility(View.VISIBLE);
                        // Without a cost text the heading keeps whatever text it had before,
                        // either from the layout or from an earlier parse.
                        if (cartMain.getGift_wrapping().getCost_text() != null
                                && !cartMain.getGift_wrapping().getCost_text().trim().isEmpty()) {
                            giftWrapHeadingTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_gift)
                                    + "  " + cartMain.getGift_wrapping().getCost_text().trim());
                        }
                        // Either show message if applied or do nothing
                        if (cartMain.getGift_wrapping().getApplied().equalsIgnoreCase("1")) {
                            // When applied, the stored message is restored into the field, and a
                            // blank one clears any text left from before.
                            giftWrapCheckBox.setChecked(true);
                            if (!cartMain.getGift_wrapping().getMessage().trim().isEmpty()) {
                                giftWrapMessageEditText.setText(cartMain.getGift_wrapping().getMessage().trim());
                            } else {
                                giftWrapMessageEditText.setText("");
                            }
                        } else {
                            giftWrapCheckBox.setChecked(false);
                        }
                    } else {
                        giftWrapCardView.setVisibility(View.GONE);
                    }
                    // Delay Shipping
                    if (cartMain.getDelay_shipping() != null
                            && cartMain.getDelay_shipping().getAvailable().equalsIgnoreCase("1")) {
                        // delay_shipping may be absent from the reply; that case and available !=
                        // "1" both hide the card.
                        delayShippingCardView.setVisibility(View.VISIBLE);
                        if (cartMain.getDelay_shipping().getApplied().equalsIgnoreCase("1")) {
                            delayShippingCheckBox.setChecked(true);
                        } else {
                            delayShippingCheckBox.setChecked(false);
                        }
                    } else {
                        delayShippingCardView.setVisibility(View.GONE);
                    }
                    // Vouchers
                    if (cartMain.getVoucher_allowed().equalsIgnoreCase("1")) {
                        // The applied-voucher HTML is rendered only when non-blank. Otherwise the
                        // previous text stays, while a disallowed voucher clears it and hides the
                        // card.
                        applyVoucherCardView.setVisibility(View.VISIBLE);
                        if (cartMain.getVoucher_html() != null
                                && !cartMain.getVoucher_html().trim().isEmpty()) {
                            appliedVouchersTextView.setText(Html.fromHtml(cartMain.getVoucher_html().trim()));
                        }
                    } else {
                        appliedVouchersTextView.setText("");
                        applyVoucherCardView.setVisibility(View.GONE);
                    }
                    // Checking for minimum puchase amount message
                    if (cartMain.getMinimum_purchase_message().trim().isEmpty()) {
                        // An empty minimum-purchase message means the cart meets the minimum, so
                        // the button gets the theme background and checkout text.
                        AppUtils.applyThemeBackground(context, continueToCheckOutButton);
                        continueToCheckOutButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_continue_checkout));
                        continueToCheckOutButton.setEnabled(true);
                    } else {
                        // A non-empty message replaces the button text and uses the disabled
                        // shape, so the button itself tells the user what is needed to place the
                        // order.
                        continueToCheckOutButton.setBackgroundResource(R.drawable.disable_button_shape);
                        continueToCheckOutButton.setText(cartMain.getMinimum_purchase_message().trim());
                        continueToCheckOutButton.setEnabled(false);
                    }
                    // Guest Checkout
                    if (cartMain.getGuest_checkout_enabled() != null) {
                        // The guest-checkout flag is saved to settings on every parse and defaults
                        // to "0" when the reply has none.
                        AppSettings.saveGuestCheckoutEnabled(context, cartMain.getGuest_checkout_enabled().trim());
                    } else {
                        AppSettings.saveGuestCheckoutEnabled(context, "0");
                    }
                } else {
                    // No products: fragments are already removed and the other sections are left
                    // untouched, since the caller shows the empty-cart layout.
                    cartAvailable = false;
                }
            } catch (Exception e) {
                // Mapping or view errors, such as a null field the Gson model leaves empty, are
                // reported and treated as no cart.
                AppUtils.handleException(ShoppingBagActivity.this, e);
                cartAvailable = false;
            }
        } catch (JSONException e) {
            // Reached when the reply is not valid JSON at all; the result is also false.
            AppUtils.handleException(ShoppingBagActivity.this, e);
            cartAvailable = false;
        }
        return cartAvailable;
    }

    /**
     * Besides switching layouts, this clears the shared cart data and coupon code so other screens
     * stop treating a coupon or cart as present.
     */
    public void showEmptyCart() {
        globalClass.setCartData("");
        globalClass.setCouponCode("");
        scrollView.setVisibility(View.GONE);
        applyCouponCardView.setVisibility(View.GONE);
        applyVoucherCardView.setVisibility(View.GONE);
        checkoutButtonLayout.setVisibility(View.GONE);
        emptyCartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Displays a success dialog
     * <p/>
     * param message - Success message to display
     */
    public void showSuccessDialog(String message) {
        // The font path has every "fonts/" segment removed before use, e.g. "fonts/Roboto.ttf"
        // becomes "Roboto.ttf".
        new MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(context).replace("fonts/", ""), AppSettings.getFontPath(context).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(context, R.string.app_text_msg_success))
                .titleColorRes(R.color.intro_social_color).content(message)
                .contentColorRes(R.color.dark_black).positiveText(AppUtils.getLocalizedString(context, R.string.app_text_text_okay))
                .show();
    }

    /**
     * Closes the quantity panel and hides the keyboard. The ids stored by showUpdateQuantityPanel
     * are kept until the panel is opened again.
     */
    public void hideUpdateQuantityPanel() {
        hideKeyboard();
        updateQuantityLayout.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        updateQuantityLayout.startAnimation(animation);
        animation.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Displays a failure dialog
     * <p/>
     */
    public void showFailureDialog(String message) {

        // Same dialog set-up as showSuccessDialog, using the failure title and a different color
        // resource.
        new MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(context).replace("fonts/", ""), AppSettings.getFontPath(context).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(context, R.string.app_text_msg_failure))
                .titleColorRes(R.color.gplus_color_2).content(message)
                .contentColorRes(R.color.dark_black).positiveText(AppUtils.getLocalizedString(context, R.string.app_text_text_okay))
                .backgroundColorRes(R.color.white)
                .show();
    }

    /**
     * A new indeterminate progress dialog is built on every call and shown at once. Each request
     * path calls this before sending and hideProgressDialog in both its error and response
     * callbacks.
     */
    public void showProgressDialog() {
        progressDialog = new MaterialDialog.Builder(this).typeface(AppSettings.getFontPath(context).replace("fonts/", ""), AppSettings.getFontPath(context).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(context, R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(context, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    /**
     * Null check covers a reply arriving before any progress dialog was ever shown.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * The cart icon is restored only if a menu was ever created.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (optionsMenu != null) {
// Showing cart icon
            AppUtils.updateMenuCounts(context, optionsMenu, ShoppingBagActivity.this);
        }
    }

    /**
     * Builds the screen in a fixed order: read intent extras, bind views, style and localize them,
     * reset checkout flags, hide the cart sections, then fetch. Without a network connection only
     * the message is shown, no views are bound and no request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_bag);
        // The application context doubles as GlobalClass, so the cast relies on GlobalClass being
        // the app's Application class.
        context = getApplicationContext();
        globalClass = (GlobalClass) context;

        // Creating Action bar
        ActionBar actionBar = getActionBar();
        AppUtils.setActionBarTitle(actionBar, this, AppUtils.getLocalizedString(context, R.string.app_text_bag), "");
        // Action bar font settings
        AppUtils.styleActionBar(context, actionBar);
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(ShoppingBagActivity.this);
        } else {
            // Extras can flag an earlier out-of-stock failure, hand over a cart id to use, or
            // request a reorder; a blank cart id is ignored.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey(AppConstants.EXTRA_OUT_OF_STOCK)) {
                    showFailureDialog(AppUtils.getLocalizedString(context, R.string.app_text_msg_out_stock));
                }
                // A non-blank cart id from the intent replaces the current one in memory and in
                // saved settings before the fetch, so the request works on that cart.
                if (extras.containsKey(AppConstants.EXTRA_CART_ID) && !extras.getString(AppConstants.EXTRA_CART_ID).trim().isEmpty()) {
                    globalClass.setCartId(extras.getString(AppConstants.EXTRA_CART_ID));
                    AppSettings.setCartId(context, extras.getString(AppConstants.EXTRA_CART_ID));
                }
                // A blank order id leaves orderId empty, and the normal cart fetch runs instead of
                // the reorder.
                if (extras.containsKey(AppConstants.EXTRA_ORDER_ID)) {
                    if (!extras.getString(AppConstants.EXTRA_ORDER_ID).trim().isEmpty()) {
                        orderId = extras.getString(AppConstants.EXTRA_ORDER_ID);
                    }
                }
            }
            // Every view used by the network callbacks is bound here, before either fetch is
            // started below.
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            cartItemsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentCartItems);
            subTotalLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSubTotal);
            enterCouponPanel = (LinearLayout) findViewById(R.id.linearLayoutEnterCouponPanel);
            couponLabelLayout = (LinearLayout) findViewById(R.id.linearLayoutCouponLabel);
            enterVoucherPanel = (LinearLayout) findViewById(R.id.linearLayoutEnterVoucherPanel);
            voucherLabelLayout = (LinearLayout) findViewById(R.id.linearLayoutVoucherLabel);
            couponHeadingPanel = (LinearLayout) findViewById(R.id.linearLayoutCouponHeadingPanel);
            voucherHeadingPanel = (LinearLayout) findViewById(R.id.linearLayoutVoucherHeadingPanel);
            checkoutButtonLayout = (LinearLayout) findViewById(R.id.linearLayoutContinueToCheckOutButton);
            emptyCartLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyShoppingCart);
            updateQuantityLayout = (RelativeLayout) findViewById(R.id.relativeLayoutUpdateQuantity);
            applyCouponCardView = (CardView) findViewById(R.id.cardViewApplyCoupon);
            applyVoucherCardView = (CardView) findViewById(R.id.cardViewApplyVoucher);
            giftWrapCardView = (CardView) findViewById(R.id.cardViewGiftWrap);
            delayShippingCardView = (CardView) findViewById(R.id.cardViewDelayShipping);
            giftWrapCheckBox = (CheckBox) findViewById(R.id.checkBoxGiftWrap);
            delayShippingCheckBox = (CheckBox) findViewById(R.id.checkBoxDelayShipping);
            continueToCheckOutButton = (Button) findViewById(R.id.buttonContinueToCheckOut);
            applyCouponButton = (Button) findViewById(R.id.buttonApplyCoupon);
            removeCouponButton = (Button) findViewById(R.id.buttonRemoveCoupon);
            applyVoucherButton = (Button) findViewById(R.id.buttonApplyVoucher);
            updateQuantityButton = (Button) findViewById(R.id.buttonUpdateQuantity);
            continueShoppingButton = (Button) findViewById(R.id.buttonContinueShopping);
            appliedCouponsTextView = (TextView) findViewById(R.id.txtViewAppliedCoupons);
            appliedVouchersTextView = (TextView) findViewById(R.id.txtViewAppliedVouchers);
            applyCouponHeadingTextView = (TextView) findViewById(R.id.textViewApplyCouponHeading);
            applyVoucherHeadingTextView = (TextView) findViewById(R.id.textViewApplyVoucherHeading);
            giftWrapHeadingTextView = (TextView) findViewById(R.id.textViewGiftWrapHeading);
            delayShippingHeadingTextView = (TextView) findViewById(R.id.textViewDelayShippingHeading);
            emptyCartTextView = (TextView) findViewById(R.id.textViewEmptyShoppingCart);
            updateQuantityTextView = (TextView) findViewById(R.id.textViewUpdateQuantity);
            addMoreToPlaceOrderTextView = (TextView) findViewById(R.id.textViewAddMoreToPlaceOrder);
            couponCodeEditText = (EditText) findViewById(R.id.editTextCouponCode);
            voucherCodeEditText = (EditText) findViewById(R.id.editTextVoucherCode);
            updateQuantityEditText = (EditText) findViewById(R.id.editTextUpdateQuantity);
            giftWrapMessageEditText = (EditText) findViewById(R.id.editTextGiftWrap);
            couponToggleButton = (ImageButton) findViewById(R.id.imageButtonCouponViewLessMore);
            voucherToggleButton = (ImageButton) findViewById(R.id.imageButtonVoucherViewLessMore);
            goToHomePageButton = (Button) findViewById(R.id.buttonGoToHomePage);
            swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_view);
            // Pull-to-refresh calls onRefresh on this activity, which re-fetches the cart.
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeColors(Color.YELLOW, Color.RED, Color.BLUE, Color.MAGENTA);
            // Passes 20 to setDistanceToTriggerSync, the pull distance that triggers a refresh.
            swipeRefreshLayout.setDistanceToTriggerSync(20);
            swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.LTGRAY);
            // Applying font style
            AppUtils.applyThemeBackground(context, continueToCheckOutButton);
            AppUtils.styleButton(continueToCheckOutButton);
            AppUtils.styleButton(applyCouponButton);
            AppUtils.styleButton(removeCouponButton);
            AppUtils.styleButton(applyVoucherButton);
            AppUtils.styleButton(updateQuantityButton);
            AppUtils.styleButton(continueShoppingButton);
            applyFontStyles();
            // Setting on language id
            applyVoucherHeadingTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_apply_voucher));
            voucherCodeEditText.setHint(AppUtils.getLocalizedString(context, R.string.app_text_entry_voucher_code));
            applyVoucherButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_apply));
            giftWrapMessageEditText.setHint(AppUtils.getLocalizedString(context, R.string.app_text_entry_message));
            delayShippingHeadingTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_available_first));
            updateQuantityTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_update_quantity));
            updateQuantityEditText.setHint(AppUtils.getLocalizedString(context, R.string.app_text_enter_quantity));
            updateQuantityButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_apply));
            emptyCartTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_empty_cart));
            goToHomePageButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_goto_home));
            continueShoppingButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_continue_shopping));

            continueToCheckOutButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_continue_checkout));
            addMoreToPlaceOrderTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_add_more_in_cart));
            applyCouponHeadingTextView.setText(AppUtils.getLocalizedString(context, R.string.app_text_apply_coupon));
            applyCouponButton.setText(AppUtils.getLocalizedString(context, R.string.app_text_apply));
            // Opening the cart resets the checkout flag both in saved settings and in memory.
            AppSettings.setCheckoutFlag(context, false);
            globalClass.setCheckoutFlag(false);
            // A guest's customer data is cleared each time the cart opens.
            if (!globalClass.isLoggedIn()) {
                globalClass.setCustomerData("");
            }
// Hiding the apply coupon and apply voucher sections in the beginning
            applyCouponCardView.setVisibility(View.GONE);
            // The sections stay hidden until handleCartResponse confirms there are products.
            applyVoucherCardView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            checkoutButtonLayout.setVisibility(View.GONE);
// Fetch the cart details
            baseUrl = AppSettings.getBaseUrl(context) + baseUrl + AppUtils.getUrlParameters(context);
            // orderId is non-empty only when the intent supplied a non-blank order id.
            if (!orderId.trim().isEmpty()) {
// Fetching reorder details
                fetchReorderDetails(orderId);
            } else {
// Fetching the product details in the cart.
                fetchCartDetails();
            }
        }
    }

    /**
     * The menu is only stored, not inflated here, so back and home handling can redraw the cart
     * icon on it later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button finishes the screen only after the first cart request has answered or
        // failed; before that the tap goes to the default handling.
        if (cartLoaded && id == android.R.id.home) {
            if (optionsMenu != null) {
                AppUtils.updateMenuCounts(context, optionsMenu, ShoppingBagActivity.this);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Pull-to-refresh handler.
     */
    @Override
    public void onRefresh() {
        // The refresh indicator is switched on and the cart re-fetched after 500 ms. The fetch's
        // response and error paths both switch the indicator off again.
        swipeRefreshLayout.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Re-fetches through the plain cart request, even if this screen was
                        // opened for a reorder.
                        swipeRefreshLayout.setRefreshing(true);
                        fetchCartDetails();
                    }
                }, 500L);
    }

    /**
     * The saved language is re-applied on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.applyLanguage(getApplicationContext(), AppSettings.getLanguageId(getApplicationContext()));

    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
