/*
 * Runs the order review step of checkout: it loads the checkout details for the chosen addresses,
 * shows them as stacked fragments, refreshes totals when shipping choices change, and hands off to
 * PaymentMethodsActivity. onCreate copies address ids from the launching intent into the shared
 * GlobalClass state and hides the page, then posts to the review checkout endpoint.
 * handleCheckoutDetails checks the response and passes it to showCheckoutDetails, which parses it
 * with Gson and adds the address, product, shipping and payment summary fragments.
 * loadTotalDetails posts the current selections to the totals endpoint, and refreshTotals replaces
 * only the payment summary. Address ids, the chosen shipping method, the per product shipping map
 * and session data all live in appState, so the request builders read them from there rather than
 * from this activity's fields.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.ShippingMethodItem;
import com.jaldeza.prestashopgenericapp.fragments.OrderSummaryFragment;
import com.jaldeza.prestashopgenericapp.fragments.PaymentSummaryFragment;
import com.jaldeza.prestashopgenericapp.fragments.ShippingAddressFragment;
import com.jaldeza.prestashopgenericapp.fragments.ShippingMethodsFragment;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.cart.Products;
import com.jaldeza.prestashopgenericapp.models.cart.Total;
import com.jaldeza.prestashopgenericapp.models.cart.Vouchers;
import com.jaldeza.prestashopgenericapp.models.checkout.Main_Checkout;
import com.jaldeza.prestashopgenericapp.models.checkout.Per_product_shipping_methods;
import com.jaldeza.prestashopgenericapp.models.checkout.Pp_default_selected;
import com.jaldeza.prestashopgenericapp.models.checkout.Shipping_methods;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Shipping_address;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the review checkout screen; all fragment content is built from the review checkout
 * response, and the continue button only leads on once shipping validation passes.
 */
public class ReviewCheckoutActivity extends FragmentActivity
{
    // Use this activity as home layout for Review Checkout step in check out process

    // Instance variables
    String shippingAddressId = "";
    /**
     * Defaults to "0" until the intent extras or the review response supply a billing address id.
     */
    String billingAddressId = "0";
    /**
     * Holds "pp_shipping" when the response uses per product shipping, otherwise the response's
     * shipping_available value ("1" enables the selection check); the continue handler branches on
     * it.
     */
    String shippingMode = "";
    /**
     * Set only on the single shipping method path; the continue handler's fallback branch shows a
     * toast only when it is non-empty.
     */
    String shippingMessage = "";
    /**
     * Currency code, symbol and total cost are overwritten by every successfully parsed response
     * and forwarded to PaymentMethodsActivity.
     */
    String currencyCode = "";
    String currencySymbol = "";
    String totalCost = "";
    /**
     * Its trimmed text is passed on as the order comment.
     */
    EditText orderCommentInput;

    // Progress dialog
    MaterialDialog progressDialog;

    /**
     * Starts at 0 and changes only when a response's checkout_page carries order_total.
     */
    int orderTotal;
    //  Object defining
    private Context appContext;
    /**
     * Application object cast in onCreate; it carries address ids, shipping method, per product
     * selections and session data between activities.
     */
    GlobalClass appState;
    /**
     * Combines the stored base url, the review checkout path and the app's url parameters.
     */
    String baseUrl = "";
    // Layout defining
    LinearLayout shippingAddressLayout, orderSummaryLayout, paymentSummaryLayout, shippingMethodsLayout, billingAddressLayout;

    // Texts & buttons
    TextView shippingDetailsLabel, billingDetailsLabel, orderSummaryLabel, paymentSummaryLabel, shippingMethodsLabel, orderCommentLabel;
    Button continueButton;

    /**
     * Checked when the billing and shipping address ids match; its listener restarts the page or
     * opens address selection.
     */
    CheckBox billingSameCheckBox;

    ScrollView scrollView;
    ProgressBar progressBar;
    /**
     * Becomes true as soon as the first review response is handled, whatever its status; until
     * then the action bar home button is passed to the superclass.
     */
    private boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_checkout);

        // The cast requires the application object to be a GlobalClass, otherwise a
        // ClassCastException ends onCreate.
        appContext = this.getApplicationContext();
        appState = (GlobalClass) appContext;
        // Load action bar
        ActionBar ab = getActionBar();
        AppUtils.setActionBarTitle(ab, this, AppUtils.getLocalizedString(appContext, R.string.app_text_review_your_order), "");
        AppUtils.styleActionBar(appContext, ab);
        // Example: base url plus the review checkout path plus the query string from
        // getUrlParameters.
        baseUrl = AppSettings.getBaseUrl(appContext) + AppConstants.URL_REVIEW_CHECKOUT + AppUtils.getUrlParameters(appContext);

        Bundle extras = getIntent().getExtras();
        // Without extras, appState keeps whatever address ids earlier steps stored, and
        // loadCheckoutDetails sends those.
        if (extras != null)
        {
            if (extras.containsKey(AppConstants.KEY_SHIPPING_ADDRESS_ID))
            {
                shippingAddressId = extras.getString(AppConstants.KEY_SHIPPING_ADDRESS_ID);
                // Copied into appState because loadCheckoutDetails reads the ids from appState,
                // not from these fields.
                appState.setShippingAddressId(shippingAddressId);
            }
            if (extras.containsKey(AppConstants.KEY_BILLING_ADDRESS_ID))
            {
                // A restart from the billing checkbox listener arrives here with the shipping
                // address id as billing id.
                billingAddressId = extras.getString(AppConstants.KEY_BILLING_ADDRESS_ID);
                appState.setBillingAddressId(billingAddressId);
            }
        }

        // With no network only the dialog is shown: no views are looked up, no request is sent and
        // no listeners are set.
        if (!AppUtils.isNetworkAvailable(appContext))
        {
            // Show network not available message
            AppUtils.showNoNetworkDialog(ReviewCheckoutActivity.this);
        }
        else
        {
            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            billingSameCheckBox = (android.widget.CheckBox) findViewById(R.id.checkBoxBillingAddressSameAsShippingAddress);
            shippingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutShippingAddressFragment);
            orderSummaryLayout = (LinearLayout) findViewById(R.id.linearLayoutOrderSummaryFragment);
            paymentSummaryLayout = (LinearLayout) findViewById(R.id.linearLayoutPaymentSummaryFragment);
            shippingMethodsLayout = (LinearLayout) findViewById(R.id.linearLayoutShippingMethodsFragment);
            billingAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutBillingAddressFragment);
            shippingDetailsLabel = (TextView) findViewById(R.id.textViewShippingDetails);
            billingDetailsLabel = (TextView) findViewById(R.id.textViewBillingDetails);
            orderSummaryLabel = (TextView) findViewById(R.id.textViewOrderSummary);
            paymentSummaryLabel = (TextView) findViewById(R.id.textViewPaymentSummary);
            shippingMethodsLabel = (TextView) findViewById(R.id.textViewShippingMethods);
            orderCommentLabel = (TextView) findViewById(R.id.textViewOrderComment);
            continueButton = (Button) findViewById(R.id.buttonContinueToCheckOut);
            orderCommentInput = (EditText) findViewById(R.id.editTextOrderComment);
            // Both label lookups return the same view, so the second only rebinds the same field.
            billingDetailsLabel = (TextView) findViewById(R.id.textViewBillingDetails);

            // Apply styles and fonts
            AppUtils.styleButton(continueButton);
            AppUtils.applyThemeBackground(appContext, continueButton);
            AppUtils.applyFont(appContext, shippingDetailsLabel);
            AppUtils.applyFont(appContext, billingDetailsLabel);
            AppUtils.applyFont(appContext, orderSummaryLabel);
            AppUtils.applyFont(appContext, paymentSummaryLabel);
            AppUtils.applyFont(appContext, shippingMethodsLabel);
            AppUtils.applyFont(appContext, orderCommentLabel);

            // Set text label to controls
            continueButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_proceed));
            shippingDetailsLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_history));
            billingDetailsLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_billing_details));
            billingSameCheckBox.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_same_as_shipping_details));
            orderSummaryLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_summary));
            paymentSummaryLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_payment_summary));
            shippingMethodsLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_shipping_methods));
            orderCommentLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_comment));
            orderCommentInput.setHint(AppUtils.getLocalizedString(appContext, R.string.app_text_enter_your_comment));

            // Hide content and show progress until the page is loaded
            scrollView.setVisibility(View.GONE);
            // The progress bar stays visible until showPageContent runs after a successful parse.
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            // The request is sent before the listeners are set; the listeners are in place by the
            // time showCheckoutDetails runs from the response callback.
            loadCheckoutDetails();

            // Set continue button action
            setContinueClickListener();

            // Set billing same as shipping check change listener
            setBillingCheckListener();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu items are inflated; returning true still lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        boolean result;

        // Home is handled only after the first response; clearing the shipping method means the
        // next visit starts with no method chosen.
        if(pageLoaded && id==android.R.id.home) {
            appState.setShippingMethod("");
            finish();
            result = true;
        }else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed()
    {
        // Clears the chosen shipping method, as the home button does, so a later review does not
        // send a stale one.
        appState.setShippingMethod("");
        super.onBackPressed();
    }

    // Adds shipping methods to list view
    private void addShippingMethodsFragment(Shipping_methods[] shippingMethods, String shippingMessage, String shippingEnable, String default_shipping)
    {
        // Uses add, so each call places another ShippingMethodsFragment in the layout; the
        // continue handler finds it by the tag "fragmentShippingMethods".
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Add shipping methods list fragment
        Fragment shippingMethodsFragment = new ShippingMethodsFragment();
        Bundle bundle = new Bundle();

        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.CategoryProductsActivity");
        // The response's method array, message, availability flag and default method are all
        // passed as arguments.
        bundle.putSerializable("shippingMethods", shippingMethods);
        bundle.putString("shippingMessage", shippingMessage);
        bundle.putString("shippingAvailable", shippingEnable);
        bundle.putString("defaultShipping", default_shipping);
        shippingMethodsFragment.setArguments(bundle);
        fragmentTransaction.add(shippingMethodsLayout.getId(), shippingMethodsFragment, "fragmentShippingMethods");
        fragmentTransaction.commit();
    }

    // Add shipping address
    private void addShippingAddressFragment(Shipping_address shippingAddress)
    {
        // Load shipping address fragment
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Add shipping address fragment
        Fragment shippingFragment = new ShippingAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentActivity", "Review Checkout");
        // Stored under the key "shippingAddress"; the billing version of this method uses
        // "billingAddress" with the same fragment class.
        bundle.putSerializable("shippingAddress", shippingAddress);
        shippingFragment.setArguments(bundle);
        // Added rather than replaced, so each call stacks another fragment in the shipping address
        // layout.
        fragmentTransaction.add(shippingAddressLayout.getId(), shippingFragment, "ShippingAddress");
        fragmentTransaction.commit();
    }

    // Add billing address
    private void addBillingAddressFragment(Shipping_address billingAddress)
    {
        // Load billing address fragment
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Add billing address fragment
        Fragment billingFragment = new ShippingAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentActivity", "Review Checkout");
        bundle.putSerializable("billingAddress", billingAddress);
        billingFragment.setArguments(bundle);
        // Replace keeps at most one billing address fragment in its layout.
        fragmentTransaction.replace(billingAddressLayout.getId(), billingFragment, "billingAddress");
        fragmentTransaction.commit();
    }

    // Add order summary
    private void addOrderSummaryFragment(Products product)
    {
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Add order summary fragment
        Fragment orderSummaryFragment = new OrderSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.CategoryProductsActivity");
        bundle.putString("fragmentActivity", "Review Checkout");
        bundle.putSerializable("productInfo", product);
        orderSummaryFragment.setArguments(bundle);
        // Added rather than replaced, so showCheckoutDetails stacks one OrderSummaryFragment per
        // product, in response order.
        fragmentTransaction.add(orderSummaryLayout.getId(), orderSummaryFragment, "OrderSummary");
        fragmentTransaction.commit();
    }

    // Add payment summary
    private void showPaymentSummary(Total[] total, Vouchers[] vouchers)
    {
        // Load payment summary fragment
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Get cart details
        ArrayList<Total> cartDetails = new ArrayList<Total>();

        // A null total array throws a NullPointerException here, which the caller's catch passes
        // to handleException.
        for (Total total1 : total)
        {
            cartDetails.add(total1);
        }

        // Add order total details fragment
        Fragment orderSummaryFragment = new PaymentSummaryFragment();
        Bundle bundle = new Bundle();

        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.ReviewCheckoutActivity");
        bundle.putString("fragmentActivity", "review checkout");
        // Despite the key names, "attributesHashMap" holds the ArrayList of totals and
        // "discountsHashMap" holds the vouchers array.
        bundle.putSerializable("attributesHashMap", cartDetails);
        bundle.putSerializable("discountsHashMap", vouchers);
        orderSummaryFragment.setArguments(bundle);
        // Replace lets refreshTotals swap the old summary for a new one; the continue handler
        // looks it up by the tag "PaymentSummary".
        fragmentTransaction.replace(paymentSummaryLayout.getId(), orderSummaryFragment, "PaymentSummary");
        fragmentTransaction.commit();
    }

    // Handles review checkout api response and perform the action based on the api response
    private void handleCheckoutDetails(String response)
    {
        try
        {
            // Set page loaded
            pageLoaded = true;

            JSONObject resultJson = new JSONObject(response);
            String message = "";

            // Install module section
            JSONObject installModuleResponse = new JSONObject(response);
            // getString throws when a key is absent, so every review response must carry
            // install_module, total_cost, currency_code, currency_symbol, status and message, or
            // handleException runs.
            String installModule = installModuleResponse.getString("install_module");
            // A non-empty install_module message stops here and the page stays hidden behind the
            // progress bar.
            if (!installModule.toString().trim().isEmpty())
            {
                AppUtils.showInstallModuleMessage(this, installModule.toString().trim());
            }
            else
            {
                totalCost = resultJson.getString("total_cost");
                currencyCode = resultJson.getString("currency_code");
                currencySymbol = resultJson.getString("currency_symbol");

                // Check status
                String status = resultJson.getString("status");
                message = resultJson.getString("message");
                if (status.equalsIgnoreCase("success"))
                {
                    // showCheckoutDetails parses the same response again into the Gson model.
                    showCheckoutDetails(response.toString());
                    // Runs after showCheckoutDetails, so on any other base url the grey background
                    // overrides whatever button style that method set; the click handler then
                    // shows the no-payment message.
                    if (!AppConstants.PAYMENT_ENABLED_URL.equalsIgnoreCase(AppSettings.getBaseUrl(appContext)))
                    {
                        continueButton.setBackgroundResource(R.color.dark_gary);
                    }
                }
                else if (status.equalsIgnoreCase("failure"))
                {
                    // On failure the content stays hidden and only the failure message appears.
                    AppUtils.showFailureMessage(this, appContext, message);
                }
                else
                {
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception ex)
        {
            AppUtils.handleException(this, ex);
        }
    }

    // Fills the checkout page from the review checkout api response
    private void showCheckoutDetails(String response)
    {
        try
        {
            // Load response for checkout page data
            String resultString = "";
            // The regex replacement turns each "&quot;" into a backslash and a quote, so inside a
            // JSON string 5&quot; parses as 5". "&amp;" becomes "&" afterwards, so "&amp;quot;"
            // ends up as the literal text "&quot;".
            resultString = response.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");
            JSONObject resultJson = new JSONObject(resultString);
            Gson gson = new Gson();

            // Parse checkout page main object
            Main_Checkout mainCheckout = gson.fromJson(resultJson.toString(), Main_Checkout.class);

            // Set shipping address from response to variable
            Shipping_address shippingAddresses = mainCheckout.getCheckout_page().getShipping_address();
            // The response's address ids overwrite those from the intent extras, in both the
            // fields and appState.
            shippingAddressId = shippingAddresses.getId_shipping_address();
            appState.setShippingAddressId(shippingAddressId);

            // Set billing address from response to variable
            Shipping_address billingAddress = mainCheckout.getCheckout_page().getBilling_address();
            billingAddressId = billingAddress.getId_shipping_address();
            appState.setBillingAddressId(billingAddressId);

            // Load shipping address from the response data
            addShippingAddressFragment(shippingAddresses);

            // appState was updated just above, so setChecked(true) reaches the listener's checked
            // branch with equal ids and does nothing; setChecked(false) opens billing address
            // selection whenever it unchecks a checked box.
            if (shippingAddressId.equalsIgnoreCase(billingAddressId))
            {
                billingSameCheckBox.setChecked(true);
            }
            else
            {
                billingSameCheckBox.setChecked(false);
                addBillingAddressFragment(billingAddress);
            }

            // Get products list
            Products[] products = mainCheckout.getCheckout_page().getProducts();

            // Iterate products list and fill the list view with its items
            Boolean noProducts = true;
            // A null products array throws here; an empty one leaves noProducts true.
            for (Products product : products)
            {
                addOrderSummaryFragment(product);
                noProducts = false;
            }

            // Per product shipping mechanism...
            if (mainCheckout.getCheckout_page().getPer_products_shipping() != null && mainCheckout.getCheckout_page().getPer_products_shipping().equalsIgnoreCase("1"))
            {
                // Save default selections of per product shipping method
                storePerProductDefaults(mainCheckout.getCheckout_page().getPp_default_selected());

                // Add per product shipping address fragment
                addPerProductShippingFragment(mainCheckout.getCheckout_page().getPer_products_shipping_methods(), mainCheckout.getCheckout_page().getPp_shipping_message().trim());
                // Tells the continue handler to validate through the per product fragment's
                // allShippingAvailable flag.
                shippingMode = "pp_shipping";

                // Grey out continue button if a product has no shipping
                updateContinueButtonState(mainCheckout.getCheckout_page().getPer_products_shipping_methods());
            }
            else
            {
                readShippingSelections();

                // Get shipping method radio button list
                // Check shipping enable status, if so, enable shipping
                String shippingEnable = mainCheckout.getCheckout_page().getShipping_available().trim();
                // Example: "1" makes the continue handler check that a method is selected, and "0"
                // sends it to the fallback branch that only scrolls.
                shippingMode = shippingEnable;
                shippingMessage = mainCheckout.getCheckout_page().getShipping_message().trim();
                addShippingMethodsFragment(mainCheckout.getCheckout_page().getShipping_methods(), mainCheckout.getCheckout_page().getShipping_message().trim(), shippingEnable, mainCheckout.getCheckout_page().getDefault_shipping());

                // "0" gives the disabled look; any other value restores the theme background.
                if (shippingEnable.equalsIgnoreCase("0"))
                {
                    continueButton.setBackgroundResource(R.drawable.disable_button_shape);
                }
                else
                {
                    AppUtils.applyThemeBackground(appContext, continueButton);
                }
            }

            // Add payment summary
            showPaymentSummary(mainCheckout.getCheckout_page().getTotal(), mainCheckout.getCheckout_page().getVouchers());

            // Get total cart amount.
            getCartTotal(resultJson);
            // Shown first, then hidden again below when no products came back.
            showPageContent();

            // With an empty product list neither the content nor the progress bar stays visible;
            // only the toast explains the empty page.
            if (noProducts)
            {
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
            AppUtils.handleException(this, ex);
        }
    }

    // Fetch total details of cart from the review checkout JSON
    public void refreshTotals(String response)
    {
        // Parse the response and fill the details
        try
        {
            // Uses the same entity replacement and Gson parse as showCheckoutDetails, but rebuilds
            // only the payment summary.
            String resultString = "";
            // Load response for checkout page data
            resultString = response.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");

            JSONObject resultJson = new JSONObject(resultString);
            Gson gson = new Gson();

            // Parse checkout page main object
            Main_Checkout mainCheckout = gson.fromJson(resultJson.toString(), Main_Checkout.class);

            // Add payment summary
            showPaymentSummary(mainCheckout.getCheckout_page().getTotal(), mainCheckout.getCheckout_page().getVouchers());

            // Get total cart amount.
            getCartTotal(resultJson);

            // Brings the refreshed totals into view; getTop is relative to the summary layout's
            // parent.
            scrollView.scrollTo(0, paymentSummaryLayout.getTop());
        }
        catch (Exception ex)
        {
            AppUtils.handleException(this, ex);
        }
    }

    private void getCartTotal(JSONObject resultJson) throws JSONException
    {
        // getJSONObject throws when checkout_page is missing; a missing order_total keeps the
        // previous value.
        if (resultJson.getJSONObject("checkout_page").has("order_total"))
        {
            // Set order total
            orderTotal = resultJson.getJSONObject("checkout_page").getInt("order_total");
        }
    }

    // Show the page content and hide the loading indicator
    public void showPageContent()
    {
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgressDialog()
    {
        // Each call builds a new dialog and overwrites the field, so only the latest one can be
        // dismissed through hideProgressDialog. The font path minus its "fonts/" prefix is given
        // for both title and content typeface; progress(true, 0) makes it indeterminate.
        progressDialog = new MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(appContext, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    // Show total details for shipping method selection
    public void loadTotalDetails(String shippingTypeAs)
    {
        // The dialog stays up until handleTotalDetails or the error callback dismisses it.
        showProgressDialog();

        // Initialising parameters Hashmap
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the field, which the review response set, whereas loadCheckoutDetails sends
        // appState's id.
        params.put("id_shipping_address", shippingAddressId);

        // Add session data
        if (!appState.getBillingAddressId().trim().isEmpty())
            params.put("id_billing_address", appState.getBillingAddressId());
        else
            params.put("id_billing_address", appState.getShippingAddressId());

        // Empty after back or home has cleared it.
        params.put("shipping_method", appState.getShippingMethod());
        params.put("session_data", appState.getSessionData());

        // Add per product shipping methods...
        if (!shippingTypeAs.isEmpty())
        {
            // pp_shippings is sent only for "pp_shipping_method" in any case; any other value, or
            // an empty one, sends no per product data.
            if (shippingTypeAs.equalsIgnoreCase("pp_shipping_method"))
            {
                params.put("pp_shippings", buildPerProductShippingJson());
            }
        }

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(AppConstants.URL_CHECKOUT_TOTALS).setMessage("ReviewCheckoutActivity.java - showTotalDetails - Show Total Amount for Checkout Details")
                .setHeaderParams(null).setParams(params).setVolleyCallback(new NetworkManager.ResponseCallback()
                {
                    @Override
                    public void onError(VolleyError error)
                    {
                        // On error only the dialog is dismissed; no message is shown.
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response)
                    {
                        handleTotalDetails(response);
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    // Show checkout details while load screen first time
    private void loadCheckoutDetails()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // Reads appState, which onCreate updated from the extras.
        params.put("id_shipping_address", appState.getShippingAddressId());

        // Add session data
        if (!appState.getBillingAddressId().trim().isEmpty())
            params.put("id_billing_address", appState.getBillingAddressId());
        else
            params.put("id_billing_address", appState.getShippingAddressId());

        params.put("session_data", appState.getSessionData());

        // Add per product shipping methods array json...
        params.put("pp_shippings", buildPerProductShippingJson());

        NetworkModel networkModel = new NetworkModel(getApplicationContext()).setActivity(this).setContext(getApplicationContext())
                .setURL(AppConstants.URL_REVIEW_CHECKOUT).setMessage("ReviewCheckoutActivity.java - showReviewCheckoutDetails - Review Checkout Page")
                .setHeaderParams(null).setParams(params).setVolleyCallback(new NetworkManager.ResponseCallback()
                {
                    @Override
                    public void onError(VolleyError error)
                    {
                        // This load shows no dialog; the page stays behind its progress bar after
                        // an error.
                        hideProgressDialog();
                    }

                    @Override
                    public void onSuccess(String response)
                    {
                        handleCheckoutDetails(response);
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    // Handles total details api response and perform the action based on the api response
    private void handleTotalDetails(String response)
    {
        try
        {
            // Dismissed first, so every later outcome, including an exception, leaves no dialog
            // open.
            hideProgressDialog();
            JSONObject resultJson = new JSONObject(response);
            String message = "";

            // Install module section
            JSONObject installModuleResponse = new JSONObject(response);
            // The same required keys as the review response apply; a missing one sends control to
            // the catch.
            String installModule = installModuleResponse.getString("install_module");
            if (!installModule.toString().trim().isEmpty())
            {
                AppUtils.showInstallModuleMessage(this, installModule.toString().trim());
            }
            else
            {
                totalCost = resultJson.getString("total_cost");
                currencyCode = resultJson.getString("currency_code");
                currencySymbol = resultJson.getString("currency_symbol");

                // Check status
                String status = resultJson.getString("status");
                message = resultJson.getString("message");
                if (status.equalsIgnoreCase("success"))
                {
                    // Refresh totals
                    refreshTotals(response.toString());
                }
                else if (status.equalsIgnoreCase("failure"))
                {
                    AppUtils.showFailureMessage(this, appContext, message);
                }
                else
                {
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception ex)
        {
            AppUtils.handleException(this, ex);
            // Hidden here too so an exception does not leave the inline progress bar spinning.
            progressBar.setVisibility(View.GONE);
        }
    }

    public void hideProgressDialog()
    {
        // The dialog is built only by showProgressDialog, so the field can still be null.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Change activity on continue button click
     */
    private void setContinueClickListener()
    {
        // Set continue button click action
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Check whether payment can be made
                if (AppConstants.PAYMENT_ENABLED_URL.equalsIgnoreCase(AppSettings.getBaseUrl(appContext)))
                {
                    if (shippingMode.equalsIgnoreCase("pp_shipping"))
                    {
                        // PER PRODUCT SHIPPING METHODS SELECTION VALIDATION...
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // A missing per product fragment leaves isPpAvail true, so the user can
                        // proceed.
                        ShippingMethodsFragment shippingMethodsFragment = (ShippingMethodsFragment) fragmentManager.findFragmentByTag("fragmentPerProductShippingMethods");
                        boolean isPpAvail = true;
                        if (shippingMethodsFragment != null)
                        {
                            // Check per product shipping all available...
                            if (!shippingMethodsFragment.allShippingAvailable)
                                isPpAvail = false;
                        }

                        if (isPpAvail == true)
                        {
                            PaymentSummaryFragment paymentSummaryFragment = (PaymentSummaryFragment) fragmentManager.findFragmentByTag("PaymentSummary");

                            ArrayList<Total> totalArray = new ArrayList<>();
                            if (paymentSummaryFragment != null)
                            {
                                totalArray = paymentSummaryFragment.totals;
                            }

                            Intent intent1 = new Intent(ReviewCheckoutActivity.this, PaymentMethodsActivity.class);
                            Bundle bundle1 = new Bundle();
                            // Only this branch forwards the per product selections, as a JSON
                            // array string.
                            bundle1.putString(AppConstants.KEY_PP_SHIPPINGS, buildPerProductShippingJson());
                            bundle1.putString(AppConstants.KEY_TOTAL_COST, totalCost);
                            bundle1.putString(AppConstants.KEY_SHIPPING_ADDRESS_ID, shippingAddressId);
                            bundle1.putString(AppConstants.KEY_CURRENCY_SYMBOL, currencySymbol);
                            bundle1.putString(AppConstants.KEY_CURRENCY_CODE, currencyCode);
                            // Address id, total cost, currency and the trimmed comment are
                            // forwarded in both branches that start PaymentMethodsActivity.
                            bundle1.putString(AppConstants.KEY_ORDER_COMMENT, orderCommentInput.getText().toString().trim());
                            intent1.putExtras(bundle1);
                            startActivity(intent1);
                        }
                        else
                        {
                            // Scroll to the shipping methods view
                            scrollView.scrollTo(0, shippingMethodsLayout.getTop());
                            // The button background is not checked; this fragment flag alone
                            // blocks the step.
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_shipping_methods_unavailable), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (shippingMode.equalsIgnoreCase("1"))
                    {
                        // Check shipping method selection

                        // Create fragment manager
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        // Whether shipping method is not selected
                        // If shipping not selected do not proceed the payment
                        ShippingMethodsFragment shippingMethodsFragment = (ShippingMethodsFragment) fragmentManager.findFragmentByTag("fragmentShippingMethods");
                        Boolean isShippingSelected = true;
                        // Selection is checked only when the fragment exists, reports shipping "1"
                        // and lists at least one method; otherwise isShippingSelected stays true.
                        // Example: three listed methods, none selected, gives false and the toast
                        // below.
                        if (shippingMethodsFragment != null && shippingMethodsFragment.shippingAvailable.equalsIgnoreCase("1") && shippingMethodsFragment.shippingMethodsListView.getCount() > 0)
                        {
                            isShippingSelected = false;

                            // Iterate the shipping methods list and find has selected method
                            for (int i = 0; i < shippingMethodsFragment.shippingMethodsListView.getCount(); i++)
                            {
                                // The list items must be ShippingMethodItem, otherwise the cast
                                // throws.
                                ShippingMethodItem shippingMethodItem =
                                        (ShippingMethodItem) shippingMethodsFragment.shippingMethodsListView.getItemAtPosition(i);
                                if (shippingMethodItem.isSelected())
                                {
                                    isShippingSelected = true;
                                    break;
                                }
                            }
                        }

                        if (isShippingSelected == true)
                        {
                            PaymentSummaryFragment paymentSummaryFragment = (PaymentSummaryFragment) fragmentManager.findFragmentByTag("PaymentSummary");

                            ArrayList<Total> totalArray = new ArrayList<>();
                            if (paymentSummaryFragment != null)
                            {
                                totalArray = paymentSummaryFragment.totals;
                            }

                            Intent intent1 = new Intent(ReviewCheckoutActivity.this, PaymentMethodsActivity.class);
                            Bundle bundle1 = new Bundle();
                            // Unlike the per product branch, no pp_shippings value is passed here.
                            bundle1.putString(AppConstants.KEY_SHIPPING_ADDRESS_ID, shippingAddressId);
                            bundle1.putString(AppConstants.KEY_TOTAL_COST, totalCost);
                            bundle1.putString(AppConstants.KEY_CURRENCY_SYMBOL, currencySymbol);
                            bundle1.putString(AppConstants.KEY_CURRENCY_CODE, currencyCode);
                            bundle1.putString(AppConstants.KEY_ORDER_COMMENT, orderCommentInput.getText().toString().trim());
                            intent1.putExtras(bundle1);
                            startActivity(intent1);
                        }
                        else
                        {
                            // Scroll to the shipping methods view
                            scrollView.scrollTo(0, shippingMethodsLayout.getTop());
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_select_shipping_methods), Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        // Scroll to the shipping methods view
                        scrollView.scrollTo(0, shippingMethodsLayout.getTop());
                        // Reached for any other mode, such as "0" or the empty value before a
                        // response; the toast needs a non-empty shipping message.
                        if (!shippingMessage.isEmpty())
                            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_select_shipping_methods), Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Shown on every click when the base url is not the payment-enabled one.
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_no_make_payment), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Handle billing address same as check listener
    private void setBillingCheckListener()
    {
        // Set check change action
        billingSameCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                // When the ids already match nothing happens, which is what the setChecked(true)
                // in showCheckoutDetails relies on.
                if (checked == true)
                {
                    // Check billing same as shipping
                    if (!appState.getBillingAddressId().equalsIgnoreCase(appState.getShippingAddressId()))
                    {
                        // Reuses this activity's intent with the billing id replaced by the
                        // shipping id; the new instance copies it into appState in onCreate.
                        Intent intent = getIntent();
                        intent.putExtra(AppConstants.KEY_BILLING_ADDRESS_ID, appState.getShippingAddressId());
                        // finish before startActivity replaces this screen instead of stacking a
                        // second copy.
                        finish();
                        startActivity(intent);
                    }
                }
                else
                {
                    // Get list of billing address and show
                    Intent intent1 = new Intent(appContext, ShippingAddressActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putString(AppConstants.KEY_ADDRESS_TYPE, "billing");
                    intent1.putExtras(bundle1);
                    startActivity(intent1);
                }
            }
        });
    }

    // Save shipping default selections of checkout response
    private void storePerProductDefaults(Pp_default_selected[] pp_default_selected)
    {
        // Save default selections of per product shipping method...
        HashMap<String, String> hashShippingMethodsMap = appState.getPerProductShippingMap();
        // A null map from appState starts an empty one, which is saved below.
        if (hashShippingMethodsMap == null)
        {
            hashShippingMethodsMap = new HashMap<>();
        }

        // Set default "pp_default_selected" values to hash map if no value already exists
        if (pp_default_selected != null && pp_default_selected.length > 0)
        {
            String product_id = "";
            for (Pp_default_selected defaults : pp_default_selected)
            {
                product_id = defaults.getProduct_id();
                if (!hashShippingMethodsMap.containsKey(product_id))
                {
                    hashShippingMethodsMap.put(product_id, defaults.getShipping_id());
                }
            }
        }

        // Save selections
        appState.setPerProductShippingMap(hashShippingMethodsMap);
    }

    /**
     * Add per product shipping fragment
     *
     * @param ppShippingMethods - Array of shipping method(s)
     */
    private void addPerProductShippingFragment(Per_product_shipping_methods[] ppShippingMethods, String shippingMessage)
    {
        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment shippingMethodsFragment = new ShippingMethodsFragment();
        Bundle bundle = new Bundle();

        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.CategoryProductsActivity");
        bundle.putString("shippingMessage", shippingMessage);
        bundle.putSerializable("ppShippingMethods", ppShippingMethods);
        shippingMethodsFragment.setArguments(bundle);

        // Add "fragmentPerProductShippingMethods" fragment to layout...
        fragmentTransaction.add(shippingMethodsLayout.getId(), shippingMethodsFragment, "fragmentPerProductShippingMethods");
        fragmentTransaction.commit();
    }

    /**
     * Turns the stored selection map into a JSON array string. Example: {"12":"3"} gives
     * [{"product_id":"12","shipping_id":"3"}]; a null map gives "[]". Entries follow HashMap
     * iteration order.
     */
    private String buildPerProductShippingJson()
    {
        // Get per product shipping selections from app state..
        HashMap<String, String> hashShippingMethodsMap = appState.getPerProductShippingMap();

        // Create JSONArray object
        JSONArray jArrPpMethods;
        jArrPpMethods = new JSONArray();

        JSONObject jObj;

        if (hashShippingMethodsMap != null && hashShippingMethodsMap.size() >= 0)
        {
            Iterator iterator = hashShippingMethodsMap.entrySet().iterator();
            while (iterator.hasNext())
            {
                // Raw types are used, so key and value are put as plain Objects.
                Map.Entry pair = (Map.Entry) iterator.next();

                // Create JSONObject object
                jObj = new JSONObject();

                try
                {
                    jObj.put("product_id", pair.getKey());
                    jObj.put("shipping_id", pair.getValue());
                    jArrPpMethods.put(jObj);
                }
                catch (JSONException ex)
                {
                    // If a put throws, the entries built so far are returned and the remaining
                    // entries are skipped.
                    return jArrPpMethods.toString();
                }
            }
        }

        // Return JSONArray string
        return jArrPpMethods.toString();
    }

    // Reads the stored per product shipping selections; they are left unchanged
    private void readShippingSelections()
    {
        HashMap<String, String> hashShippingMethodsMap = appState.getPerProductShippingMap();
        if (hashShippingMethodsMap == null)
            hashShippingMethodsMap = new HashMap<>();
    }

    /**
     * Grey out the continue button when
     * one of the product(s) has no shipping available
     */
    private void updateContinueButtonState(Per_product_shipping_methods[] ppAllShippingMethods)
    {
        // Stops at the first product whose shipping_available is "0" and whose available_shippings
        // is empty. Example: a product with "1" and two methods, then one with "0" and none, greys
        // the button at the second; a null array throws to showCheckoutDetails' catch.
        if (ppAllShippingMethods.length > 0)
        {
            for (Per_product_shipping_methods shipMethod : ppAllShippingMethods)
            {
                if (shipMethod.getShipping_available().equalsIgnoreCase("0") && shipMethod.getAvailable_shippings().length <= 0)
                {
                    // "shipping_available" is "0" and "available_shippings" is empty
                    continueButton.setBackgroundResource(R.color.dark_gary);
                    return;
                }
            }
        }
    }
}
