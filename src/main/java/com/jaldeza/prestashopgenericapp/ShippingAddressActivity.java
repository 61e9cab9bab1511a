/*
 * The first step of checkout: the customer's addresses from the store, one ShippingAddressFragment
 * each, and a form to add one. A tap on an address goes on to ReviewCheckoutActivity with it as the
 * shipping address, or, when KEY_ADDRESS_TYPE is "billing", as the billing address.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.fragments.ShippingAddressFragment;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.shipping_address.Shipping_address;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Two requests go through send: the address list and the add-address form. The adding flag tells
 * handleResponse which one replied. A saved address is not added locally; instead the list is
 * loaded again from the store.
 */
public class ShippingAddressActivity extends FragmentActivity {

    /**
     * The application context, used for strings, fonts, toasts and requests.
     */
    Context appContext;
    /**
     * The application object. It gives the session data for each request and the shipping address
     * id used when a billing address is chosen.
     */
    GlobalClass appState;
    /** "billing" when the billing address is being chosen. */
    String addressType = "";

    ScrollView scrollView;
    ProgressBar progressBar;
    LinearLayout addressListLayout, newAddressLayout;
    TextView noAddressLabel;
    Button addAddressButton, saveAddressButton;

    /** The form's fields: their views, their hints and the names the store takes them under. */
    static final int[] INPUT_IDS = {R.id.editTextFirstName, R.id.editTextLastName, R.id.editTextAddress,
            R.id.editTextPostcode, R.id.editTextCity, R.id.editTextCountry, R.id.editTextPhone};
    /**
     * Hints for the same seven fields, matching INPUT_IDS index for index.
     */
    static final int[] INPUT_HINTS = {R.string.app_text_first_name, R.string.app_text_last_name, R.string.app_text_address_line,
            R.string.app_text_address_postcode, R.string.app_text_address_city, R.string.app_text_address_country, R.string.app_text_address_phone};
    /**
     * Parameter names, also matching index for index. For example, the value typed in inputs[3] is
     * sent as "postcode".
     */
    static final String[] INPUT_NAMES = {"firstname", "lastname", "address1", "postcode", "city", "country", "phone"};
    /**
     * Filled in onCreate from INPUT_IDS, so its length keeps all four arrays in step.
     */
    final EditText[] inputs = new EditText[INPUT_IDS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        appContext = getApplicationContext();
        appState = (GlobalClass) appContext;

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(AppConstants.KEY_ADDRESS_TYPE)) {
            addressType = extras.getString(AppConstants.KEY_ADDRESS_TYPE);
        }
        ActionBar actionBar = getActionBar();
        AppUtils.setActionBarTitle(actionBar, this, AppUtils.getLocalizedString(appContext,
                addressType.equalsIgnoreCase("billing") ? R.string.app_text_billing_address : R.string.app_text_shipping_address), "");
        AppUtils.styleActionBar(appContext, actionBar);

        // Without a network no view is looked up and nothing is loaded.
        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showNoNetworkDialog(this);
            return;
        }
        scrollView = (ScrollView) findViewById(R.id.scrollViewAddresses);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addressListLayout = (LinearLayout) findViewById(R.id.linearLayoutAddressList);
        newAddressLayout = (LinearLayout) findViewById(R.id.linearLayoutNewAddress);
        noAddressLabel = (TextView) findViewById(R.id.textViewNoAddress);
        addAddressButton = (Button) findViewById(R.id.buttonAddNewAddress);
        saveAddressButton = (Button) findViewById(R.id.buttonSaveAddress);

        AppUtils.applyFont(appContext, noAddressLabel);
        AppUtils.styleButton(addAddressButton);
        AppUtils.styleButton(saveAddressButton);
        AppUtils.applyThemeBackground(appContext, addAddressButton);
        AppUtils.applyThemeBackground(appContext, saveAddressButton);
        noAddressLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_no_address));
        addAddressButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_add_new_address));
        saveAddressButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_save));
        // One loop binds each field and sets its hint, relying on the arrays sharing the same
        // order.
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = (EditText) findViewById(INPUT_IDS[i]);
            inputs[i].setHint(AppUtils.getLocalizedString(appContext, INPUT_HINTS[i]));
        }

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the form, so a second tap hides it again.
                newAddressLayout.setVisibility(newAddressLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        saveAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
            }
        });
        loadAddresses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Goes on to the review step with the chosen address. */
    public void onAddressSelected(String addressId) {
        Intent intent = new Intent(appContext, ReviewCheckoutActivity.class);
        // Compared without regard to case, as in the title.
        if (addressType.equalsIgnoreCase("billing")) {
            // The review step that asked for the billing address is started again in its place
            intent.putExtra(AppConstants.KEY_SHIPPING_ADDRESS_ID, appState.getShippingAddressId());
            intent.putExtra(AppConstants.KEY_BILLING_ADDRESS_ID, addressId);
            // CLEAR_TOP closes the screens above an earlier ReviewCheckoutActivity in the task, so
            // back does not lead to the old review or to this list.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // On the shipping path this list stays on the stack, so back from the review returns
            // here.
            intent.putExtra(AppConstants.KEY_SHIPPING_ADDRESS_ID, addressId);
            startActivity(intent);
        }
    }

    /**
     * Hides the list while loading, and showAddresses shows it again. This runs at start and again
     * after an address is saved.
     */
    private void loadAddresses() {
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("session_data", appState.getSessionData());
        send(AppConstants.URL_ADDRESSES, "ShippingAddressActivity.java - loadAddresses - Customer's addresses", params, false);
    }

    /**
     * Checks every field rather than stopping at the first empty one, so each empty field gets its
     * own error. Values are trimmed, so spaces alone count as empty. Nothing is sent unless all
     * seven fields are filled.
     */
    private void saveAddress() {
        HashMap<String, String> params = new HashMap<>();
        boolean complete = true;
        for (int i = 0; i < inputs.length; i++) {
            String value = inputs[i].getText().toString().trim();
            if (value.isEmpty()) {
                inputs[i].setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
                complete = false;
            }
            params.put(INPUT_NAMES[i], value);
        }
        if (complete) {
            params.put("session_data", appState.getSessionData());
            // No progress bar is shown while saving, but the reply's handler hides it anyway and
            // then reloads, which shows it.
            send(AppConstants.URL_ADD_ADDRESS, "ShippingAddressActivity.java - saveAddress - Add an address", params, true);
        }
    }

    /**
     * adding is final so the callback can pass it to handleResponse. On error only a toast shows,
     * and the form keeps what was typed.
     */
    private void send(String url, String message, HashMap<String, String> params, final boolean adding) {
        NetworkModel model = new NetworkModel(appContext).setActivity(this).setContext(appContext).setURL(url)
                .setMessage(message).setHeaderParams(null).setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response, adding);
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(model);
    }

    private void handleResponse(String response, boolean adding) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject result = new JSONObject(response);
            String installModule = result.getString("install_module");
            // The checks run in the same order as on the other screens: install_module, then
            // status, then the reply's own data.
            if (!installModule.trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.trim());
            } else if (!result.getString("status").equalsIgnoreCase("success")) {
                AppUtils.showFailureMessage(this, appContext, result.getString("message"));
            } else if (adding) {
                // After a save the form is cleared and closed, and the list is fetched again so
                // the new address appears as the store holds it.
                for (EditText input : inputs) {
                    input.setText("");
                }
                newAddressLayout.setVisibility(View.GONE);
                loadAddresses();
            } else {
                showAddresses(new Gson().fromJson(result.getJSONArray("shipping_address").toString(), Shipping_address[].class));
            }
        } catch (Exception ex) {
            AppUtils.handleException(this, ex);
        }
    }

    private void showAddresses(Shipping_address[] addresses) {
        // One transaction removes every fragment the manager holds and adds one per address, so a
        // reload replaces the cards rather than adding to them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            transaction.remove(old);
        }
        for (Shipping_address address : addresses) {
            Fragment fragment = new ShippingAddressFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fragmentActivity", "Shipping Address");
            // Each address goes to its fragment as a Serializable argument, and the fragment's tag
            // carries the address id.
            bundle.putSerializable("shippingAddress", address);
            fragment.setArguments(bundle);
            transaction.add(addressListLayout.getId(), fragment, "address_" + address.getId_shipping_address());
        }
        // commit is asynchronous, so the fragments appear on a later pass of the main thread.
        transaction.commit();
        // Without an address the form to add one is open at once
        noAddressLabel.setVisibility(addresses.length == 0 ? View.VISIBLE : View.GONE);
        if (addresses.length == 0) {
            newAddressLayout.setVisibility(View.VISIBLE);
        }
        // The list is shown again whether or not any address came back.
        scrollView.setVisibility(View.VISIBLE);
    }
}
