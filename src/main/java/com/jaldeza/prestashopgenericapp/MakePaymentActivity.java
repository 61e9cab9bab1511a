package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This activity is used to handle the functionality of payment. The payment page is shown in a web view inside this Activity.
 */

public class MakePaymentActivity extends Activity {

    Context context;
    GlobalClass app;
    LinearLayout parentLayout;
    String shippingAddressId = "";
    String shippingMethods = "";
    String orderMessage = "";
    MaterialDialog progressDialog;
    WebView webView;
    ProgressBar progressBar;
    private boolean paymentCompleted = false;

    /**
     * This method handles the response of the check whether the order is placed.
     *
     * @param responseString JSON response of the server
     */

    private void handleCheckoutResponse(String responseString) {

        // Any earlier dialog is closed first so that a result dialog or a new screen is not hidden
        // under it.
        hideProgress();

        try {

            JSONObject responseObject = new JSONObject(responseString);

            // getString throws when a key is missing, which the catch treats like a failed check
            // and closes the screen.
            String installModule = responseObject.getString("install_module");

            // A non-empty install_module means the store module is missing; status and message are
            // then not read.
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.toString().trim());
            } else {
                String status = responseObject.getString("status");
                String message = responseObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // Set before navigating so that page loads after this point no longer bring up
                    // the progress dialog.
                    paymentCompleted = true;
                    showOrderPlaced();
                } else if (status.equalsIgnoreCase("failure")) {
                    finish();
                } else {
                    finish();
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception exception) {
            finish();
            AppUtils.handleException(this, exception);
        }
    }

    /**
     * This method is used to show dialog for confirmation while cancelling the order.
     */
    private void confirmCancel() {
        new MaterialDialog.Builder(MakePaymentActivity.this)
                .typeface(AppSettings.getFontPath(context).replace("fonts/", ""), AppSettings.getFontPath(context).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cancel_transaction))
                .content(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_middle_of_payment))
                .positiveText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_yes))
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancelling still asks the store for the order status, since the payment
                        // may already have gone through.
                        checkCartOrderPlaced();
                    }
                })
                .negativeText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_no))
                .onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                    }
                })
                .show();
    }

    /**
     * This method is used to display the order placed status.
     */
    private void showOrderPlaced() {
        // Logged-in or non-guest buyers go to their order history; guests, who have none, go to
        // the main screen.
        if (app.isLoggedIn() || !app.isGuestCheckout()) {
            AppUtils.clearCart(context, app, false);
            Toast.makeText(context, AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context,OrderHistoryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderPlaced", "success");
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            AppUtils.clearCart(context, app, false);
            Toast.makeText(context, AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_msg_order_placed_email), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context,MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderPlaced", "success");
            intent.putExtras(bundle);
            startActivity(intent);
        }
        // The payment is over, so back must not return to the payment page.
        finish();
    }

    /**
     * This method is used to check whether the order is placed or not.
     */
    private void checkCartOrderPlaced() {

        // This url is built but never used; the request uses the URL_CHECK_ORDER_PLACED set on the
        // model.
        String url = AppSettings.getBaseUrl(context) + AppConstants.URL_CHECK_ORDER_PLACED + AppUtils.getUrlParameters(context);
        showProgress();

        HashMap<String, String> params = new HashMap<>();
        params.put("session_data", app.getSessionData());
        NetworkModel model = new NetworkModel(getApplicationContext())
                .setActivity(MakePaymentActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.URL_CHECK_ORDER_PLACED)
                .setMessage("MakePaymentActivity.java - checkCartOrderPlaced - Check whether the order is placed")
                .setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // The screen stays open, so the user can ask again by leaving it.
                        progressBar.setVisibility(View.GONE);
                        hideProgress();
                        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        handleCheckoutResponse(responseString);
                    }
                });
        NetworkManager.getInstance(context).sendRequest(model);
    }

    /**
     * This method is used to display the progress dialog while executing the requests.
     */
    public void showProgress() {
        // Any dialog already open is closed before a new one is built, so dialogs do not stack up.
        hideProgress();
        // Once payment is done, late page loads must not show a loading dialog over the
        // confirmation step.
        if (!paymentCompleted) {
            progressDialog = new MaterialDialog.Builder(MakePaymentActivity.this)
                    .typeface(AppSettings.getFontPath(context).replace("fonts/", ""), AppSettings.getFontPath(context).replace("fonts/", ""))
                    .title(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_wait))
                    .content(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_loading))
                    .progress(true, 0).build();
            progressDialog.show();
        }
    }

    /**
     * This method is used to hide the progress dialog while executing the requests.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // dismiss releases the dialog's window; showProgress always builds a new one.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the user has to confirm, and the order status is then
        // checked.
        confirmCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLanguage(getApplicationContext(), AppSettings.getLanguageId(getApplicationContext()));
        setContentView(R.layout.activity_make_payment);
        context = getApplicationContext();
        app = (GlobalClass) context;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey(AppConstants.KEY_SHIPPING_ADDRESS_ID)) {
                shippingAddressId = extras.getString(AppConstants.KEY_SHIPPING_ADDRESS_ID);
            }
            if (extras.containsKey(AppConstants.KEY_PP_SHIPPINGS)) {
                shippingMethods = extras.getString(AppConstants.KEY_PP_SHIPPINGS);
            }
            if (extras.containsKey(AppConstants.KEY_ORDER_COMMENT)) {
                orderMessage = extras.getString(AppConstants.KEY_ORDER_COMMENT);
            }
        }
        // Without a network the views and web view are never set up, so those fields stay null.
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(this);
        } else {
            ActionBar actionBar = getActionBar();
            AppUtils.setActionBarTitle(actionBar, MakePaymentActivity.this, AppUtils.getLocalizedString(context, R.string.app_text_make_payment), "");
            AppUtils.styleActionBar(context, actionBar);
            parentLayout = (LinearLayout) findViewById(R.id.linearLayoutParentView);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            webView = (WebView) findViewById(R.id.webViewMakePayment);
            // Every value is form-encoded, so characters like '&' or '+' in the free-text message
            // cannot alter the other fields and an e-mail like "a+b@shop.example" arrives intact.
            String postData = "id_shipping_address=" + formValue(shippingAddressId) + "&session_data=" + formValue(app.getSessionData()) + "&email=" + formValue(AppUtils.getCustomerEmail(context)) + "&order_message=" + formValue(orderMessage) + "&iso_code=" + formValue(AppSettings.getLanguageId(context)) + "&id_currency=" + formValue(AppSettings.getCurrencyId(context)) + "&pp_shippings=" + formValue(shippingMethods);
            // The payment pages need cookies to keep their session between redirects.
            CookieManager.getInstance().setAcceptCookie(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.requestFocusFromTouch();
            webView.setWebChromeClient(new WebChromeClient());
            String url = AppSettings.getBaseUrl(context) + AppConstants.URL_MAKE_PAYMENT + AppUtils.getUrlParameters(context);
            // The order data is sent as a POST body to the payment page; getBytes uses the
            // platform's default charset.
            webView.postUrl(url, postData.getBytes());
            // The client is set after postUrl, so the first page may start loading before these
            // callbacks are attached.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    hideProgress();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    showProgress();
                }

                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The error marker also contains the success marker, so the error check has to
                    // exclude it here.
                    if (url.contains("kbmobileappredirect") && !url.contains("kbmobileappredirecterror")) {
                        // The order status is confirmed with the store before it is shown as placed
                        checkCartOrderPlaced();
                    } else if (url.contains("kbmobileappredirecterror")) {
                        finish();
                        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_process_payment_problem), Toast.LENGTH_SHORT).show();
                    }
                    // Returning false lets the WebView load every url itself, the redirect markers
                    // too, so the payment flow never leaves the app and no page is loaded twice.
                    return false;
                }

            });
        }
    }

    /**
     * A value for the payment form body, URL-encoded as UTF-8; the raw value is kept when it
     * cannot be encoded.
     */
    private static String formValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception exception) {
            return value;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            confirmCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale is applied again on resume in case the language changed while this screen was
        // away.
        AppUtils.applyLanguage(getApplicationContext(), AppSettings.getLanguageId(getApplicationContext()));
    }

}
