/*
 * Runs a single PayPal sale for an order total passed in the launching intent, then reports the
 * result to the store server. onCreate reads the client id, amount, currency and mode extras,
 * builds a PayPalConfiguration, starts PayPalService with it and launches PaymentActivity with
 * request code 1. onActivityResult hands a returned PaymentConfirmation to submitConfirmation.
 * submitConfirmation posts the session data and a JSON summary from buildPaymentInfo, and
 * handleServerResponse then opens the order screen or finishes with a failure toast. showProgress
 * and hideProgress share the one progressDialog field around that network call.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.paypal.android.sdk.payments.PayPalAuthorization;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PaypalPaymentActivity - Performs paypal payment flow
 */
public class PaypalPaymentActivity extends Activity {

    /**
     * Static fields are shared by every instance of this activity; each onCreate that finds the
     * matching extras overwrites clientId and currencyCode.
     */
    private static String clientId = "";
    private static PayPalConfiguration payPalConfig;
    private static String currencyCode = "";
    /**
     * Order total read from the KEY_TOTAL_COST extra; it must be present, and after onCreate strips
     * amountPrefix it must parse as a BigDecimal in createPayment.
     */
    private String amount;
    private Context appContext;
    /**
     * Kept in a field so hideProgress can reach it, and so showProgress can close the previous
     * dialog before it builds another.
     */
    private MaterialDialog progressDialog;
    private String environment = "";
    private static String amountPrefix = "";
    /**
     * Application object cast to GlobalClass in onCreate; it supplies the session data for the
     * confirmation request and the login and guest-checkout flags that openOrderScreen checks.
     */
    private GlobalClass globalApp;


    /**
     * Create payment to collect details for user to make payment.
     *
     * @param paymentIntent PayPal payment intent
     * @return PayPalPayment object with relevant details
     */
    private PayPalPayment createPayment(String paymentIntent) {

        // The sale uses the instance amount and the static currencyCode, with a localized
        // order-total label as its description; a value the BigDecimal constructor rejects, such
        // as "12,50" instead of "12.50", throws NumberFormatException here.
        return new PayPalPayment(new BigDecimal(this.amount), currencyCode,
                AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_order_total_price), paymentIntent);
    }

    /**
     * Posts the PayPal proof to PAYMENT_CONFIRMATION_URL as session_data and payment_info. The
     * progress dialog stays up until a callback runs: a network error finishes the activity with a
     * contact-support toast, and any reply goes to handleServerResponse.
     */
    private void submitConfirmation(PaymentConfirmation confirm) {

        showProgress();

        // Send server to confirm the order
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("session_data", globalApp.getSessionData());
        postParams.put("payment_info", this.buildPaymentInfo(confirm));

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(PaypalPaymentActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.PAYMENT_CONFIRMATION_URL)
                .setMessage("PayPalPaymentActivity.java - paymentConfirmation - getting payment confirmation")
                .setHeaderParams(null)
                .setParams(postParams)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
            @Override
            public void onError(VolleyError error) {
                hideProgress();

                Toast.makeText(getApplicationContext(),
                        AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_payment_failed_contact_support),
                        Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(String response) {
                hideProgress();
                handleServerResponse(response);
            }
        });
        // The request is queued through the NetworkManager singleton, so this method returns at
        // once and the outcome arrives only through the callback above.
        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Builds the payment_info JSON string with a fixed method name and code, the transaction id
     * and state from the confirmation's nested response, and the amount from the payment's JSON.
     * If a lookup throws, the exception is caught and the fields already put are returned, so the
     * result can be partial or "{}".
     */
    private String buildPaymentInfo(PaymentConfirmation confirm) {

        JSONObject obj = new JSONObject();
        try {
            // The "response" value is read as a string and parsed again as its own JSON object;
            // its "id" becomes transaction_id and its "state" becomes status.
            JSONObject proof = new JSONObject(confirm.toJSONObject().getString("response"));
            obj.put("payment_method_name", "PayPal");
            obj.put("payment_method_code", "paypal");
            obj.put("transaction_id", proof.getString("id"));
            obj.put("amount", confirm.getPayment().toJSONObject().getString("amount"));
            obj.put("status", proof.getString("state"));

        } catch (Exception e) {

        }
        return obj.toString();
    }

    /**
     * A non-empty install_module shows the install-module message and leaves this screen open.
     * Otherwise, status "success" (any case) opens the order screen, and "failure" or any other
     * status finishes with a contact-support toast. getString throws when install_module, or when
     * it is empty, status or message, is missing; the catch then finishes the activity and passes
     * the exception to AppUtils.handleException.
     */
    private void handleServerResponse(String response) {

        try {
            JSONObject obj = new JSONObject(response);
            String installModule = obj.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.toString().trim());
            } else {
                String status = obj.getString("status");
                String message = obj.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    // We have to open order screen over here
                    openOrderScreen();
                } else if (status.equalsIgnoreCase("failure")) {
                    finish();
                    Toast.makeText(appContext, AppUtils.getLocalizedString(getApplicationContext(),
                            R.string.app_text_payment_failed_contact_support), Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                    Toast.makeText(appContext, AppUtils.getLocalizedString(getApplicationContext(),
                            R.string.app_text_payment_failed_contact_support), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            finish();
            AppUtils.handleException(this, e);
        }
    }

    /**
     * Both branches clear the cart, show the order-placed toast and start the next screen with
     * orderPlaced set to "success"; this activity itself is not finished here. A guest who is not
     * logged in goes to MainActivity, and everyone else goes to OrderHistoryActivity.
     */
    private void openOrderScreen() {

        if (!globalApp.isLoggedIn() && globalApp.isGuestCheckout()) { // Should be open main screen.

            AppUtils.clearCart(appContext, globalApp, false);
            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email),
                    Toast.LENGTH_SHORT).show();

            Intent mainIntent = new Intent(appContext, MainActivity.class);
            Bundle productBundle = new Bundle();
            productBundle.putString("orderPlaced", "success");
            mainIntent.putExtras(productBundle);
            startActivity(mainIntent);

        } else {

            AppUtils.clearCart(appContext, globalApp, false);
            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email),
                    Toast.LENGTH_SHORT).show();

            Intent orderHistoryIntent = new Intent(appContext, OrderHistoryActivity.class);

            Bundle productBundle = new Bundle();
            productBundle.putString("orderPlaced", "success");

            orderHistoryIntent.putExtras(productBundle);
            startActivity(orderHistoryIntent);
        }
    }

    /**
     * Any dialog already showing is closed first, so repeated calls leave one visible dialog. The
     * typeface gets the app font path with its "fonts/" prefix removed, the same value for both
     * arguments, and progress(true, 0) makes the dialog an indeterminate spinner.
     */
    public void showProgress() {
        hideProgress();
        this.progressDialog = new MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_loading))
                .progress(true, 0)
                .build();
        this.progressDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet or the current one is not showing.
     */
    public void hideProgress() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Request code 1 is the PaymentActivity launch from onCreate. RESULT_OK with a confirmation
     * goes to submitConfirmation, while a cancel or RESULT_EXTRAS_INVALID shows a toast and
     * finishes. Codes 2 and 3 only log that an authorization arrived. RESULT_OK without a
     * confirmation, or any other result code, leaves the activity open with nothing shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If the result is from paypal

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        // toString(4) pretty-prints with an indent of 4 and can throw
                        // JSONException; the catch below only logs it, and submitConfirmation is
                        // then not reached.
                        Log.i("paymentExample", confirm.toJSONObject().toString(4));
                        Log.i("paymentExample", confirm.getPayment().toJSONObject().toString(4));
                        submitConfirmation(confirm);


                    } catch (JSONException e) {
                        Log.e("paymentExample", "an extremely unlikely failure occurred: ", e);
                    }
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(getApplicationContext(),
                        R.string.app_text_user_cancelled_the_payment), Toast.LENGTH_LONG).show();
                finish();
            } else if (resultCode == PaymentActivity.RESULT_EXTRAS_INVALID) {
                Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(getApplicationContext(),
                        R.string.app_text_invalid_payment_try_again), Toast.LENGTH_LONG).show();
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    // The authorization carries a credential, so only its receipt is logged
                    Log.i("FuturePaymentExample", "Authorization received");
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                PayPalAuthorization auth = data.getParcelableExtra("com.paypal.android.sdk.authorization");
                if (auth != null) {
                    // The authorization carries a credential, so only its receipt is logged
                    Log.i("ProfileSharingExample", "Authorization received");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_payment);

        appContext = getApplicationContext();

        globalApp = (GlobalClass) appContext;

        ActionBar bar = getActionBar();
        AppUtils.styleActionBar(appContext, bar);
        AppUtils.setActionBarTitle(bar, this,
                AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_title_paypal_payment), "");

        // Extras must be read before the configuration is built, because the client id and mode
        // feed it and the amount and currency feed createPayment.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppConstants.PAYPAL_CLIENT_ID)) {
                this.clientId = extras.getString(AppConstants.PAYPAL_CLIENT_ID);
            }
            if (extras.containsKey(AppConstants.KEY_TOTAL_COST)) {
                this.amount = extras.getString(AppConstants.KEY_TOTAL_COST);
            }
            if (extras.containsKey(AppConstants.KEY_CURRENCY_CODE)) {
                this.currencyCode = extras.getString(AppConstants.KEY_CURRENCY_CODE);
            }
            if (extras.containsKey(AppConstants.PAYPAL_MODE)) {
                this.environment = extras.getString(AppConstants.PAYPAL_MODE);
            }
        }

        // For payment environment
        if (this.environment == null || this.environment.equalsIgnoreCase("sandbox")) {
            // Null or "sandbox" in any case selects the sandbox; any other value, for example
            // "live", selects production.
            payPalConfig = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
                    .clientId(this.clientId);
        } else {
            payPalConfig = new PayPalConfiguration().environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                    .clientId(this.clientId);
        }

        // Strips amountPrefix before createPayment parses the amount; a missing KEY_TOTAL_COST extra
        // leaves amount null, which throws here.
        this.amount = this.amount.replace(this.amountPrefix, "");

        // PayPalService receives the same configuration as the PaymentActivity intent, and it is
        // started before the payment screen is launched.
        Intent intent = new Intent(this, PayPalService.class);
        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        startService(intent);

        PayPalPayment thingToBuy = createPayment(PayPalPayment.PAYMENT_INTENT_SALE);
        Intent paymentIntent = new Intent(this, PaymentActivity.class);
        paymentIntent.putExtra(PaymentActivity.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
        paymentIntent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
        // Request code 1 is the code onActivityResult matches for this payment's result.
        startActivityForResult(paymentIntent, 1);

    }

    @Override
    protected void onDestroy() {
        // The service started in onCreate is not needed once this screen is gone.
        stopService(new Intent(this, PayPalService.class));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the saved app language every time the activity returns to the foreground,
        // including after the PayPal screens close.
        AppUtils.applyLanguage(getApplicationContext(), AppSettings.getLanguageId(getApplicationContext()));
    }
}
