/*
 * The payment step: the order total and the ways to pay that the store offers. PayPal opens
 * PaypalPaymentActivity with the store's client id and mode; any other method opens the store's
 * payment page in MakePaymentActivity. Both get the extras ReviewCheckoutActivity passed here.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.checkout.Payment_methods;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the total from its extras at once, then loads the methods. A tap on a method hands off to
 * the next screen together with this screen's extras.
 */
public class PaymentMethodsActivity extends Activity {

    Context appContext;
    GlobalClass appState;
    ListView paymentMethodsList;
    ProgressBar progressBar;
    TextView orderTotalLabel;
    /**
     * Starts empty and is replaced by the reply. The list rows are in the same order, so a row's
     * position indexes into it.
     */
    Payment_methods[] paymentMethods = new Payment_methods[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_methods);
        appContext = getApplicationContext();
        appState = (GlobalClass) appContext;
        ActionBar actionBar = getActionBar();
        AppUtils.setActionBarTitle(actionBar, this, AppUtils.getLocalizedString(appContext, R.string.app_text_payment_methods), "");
        AppUtils.styleActionBar(appContext, actionBar);

        // Without a network the list is never set up or loaded.
        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showNoNetworkDialog(this);
            return;
        }
        paymentMethodsList = (ListView) findViewById(R.id.listViewPaymentMethods);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        orderTotalLabel = (TextView) findViewById(R.id.textViewOrderTotal);
        AppUtils.applyFont(appContext, orderTotalLabel);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // For example, a currency symbol of "$" and a total of "25.00" give the localized
            // total label followed by ": $25.00". A missing extra adds nothing.
            orderTotalLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_order_total_price) + ": "
                    + extras.getString(AppConstants.KEY_CURRENCY_SYMBOL, "") + extras.getString(AppConstants.KEY_TOTAL_COST, ""));
        }
        paymentMethodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid for paymentMethods because the row names were built from
                // it in the same order.
                openPaymentMethod(paymentMethods[position]);
            }
        });
        loadPaymentMethods();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openPaymentMethod(Payment_methods method) {
        Intent intent;
        // The code is matched without regard to case, and only this method gets the client id and
        // mode extras.
        if (method.getCode().equalsIgnoreCase("paypal")) {
            intent = new Intent(this, PaypalPaymentActivity.class);
            intent.putExtra(AppConstants.PAYPAL_CLIENT_ID, method.getClient_id());
            intent.putExtra(AppConstants.PAYPAL_MODE, method.getMode());
        } else {
            intent = new Intent(this, MakePaymentActivity.class);
        }
        // The review step's extras: address, per-product shippings, comment, total and currency
        if (getIntent().getExtras() != null) {
            // The extras are copied after the PayPal ones, so putExtras would overwrite the PayPal
            // keys if the incoming extras held the same names.
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
    }

    /**
     * The request sends only the session. The progress bar is hidden again on either outcome.
     */
    private void loadPaymentMethods() {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_data", appState.getSessionData());
        NetworkModel model = new NetworkModel(appContext).setActivity(this).setContext(appContext)
                .setURL(AppConstants.URL_PAYMENT_METHODS).setMessage("PaymentMethodsActivity.java - loadPaymentMethods - Payment methods")
                .setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handlePaymentMethods(response);
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(model);
    }

    private void handlePaymentMethods(String response) {
        // The bar is hidden before parsing, so it goes away whatever the reply holds.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject result = new JSONObject(response);
            String installModule = result.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.trim());
            } else if (!result.getString("status").equalsIgnoreCase("success")) {
                AppUtils.showFailureMessage(this, appContext, result.getString("message"));
            } else {
                // A missing payment_methods key throws and reaches handleException, leaving the
                // earlier array in place.
                paymentMethods = new Gson().fromJson(result.getJSONArray("payment_methods").toString(), Payment_methods[].class);
                // Only the names are kept, in the array's order, one single-line row each.
                ArrayList<String> names = new ArrayList<>();
                for (Payment_methods method : paymentMethods) {
                    names.add(method.getName());
                }
                paymentMethodsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            }
        } catch (Exception ex) {
            AppUtils.handleException(this, ex);
        }
    }
}
