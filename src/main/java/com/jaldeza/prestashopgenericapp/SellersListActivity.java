/*
 * The marketplace's sellers, one card each (SellerAdapter): a card opens the seller's page, its
 * rating row the seller's reviews. Opened from the drawer's Sellers row.
 */
package com.jaldeza.prestashopgenericapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.customs.SellerAdapter;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.seller.Main_Seller;
import com.jaldeza.prestashopgenericapp.models.seller.Seller;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The sellers come in one request. The reply fills `sellers`, and the RecyclerView gets a new
 * SellerAdapter over that list each time.
 */
public class SellersListActivity extends AppCompatActivity {

    private Context context;
    private RecyclerView sellerList;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Owned here and handed to the adapter; it is cleared and refilled on each successful reply.
     */
    private ArrayList<Seller> sellers = new ArrayList<Seller>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sellers_list);
        context = getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppUtils.getLocalizedString(context, R.string.app_text_sellers));

        sellerList = (RecyclerView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyText = (TextView) findViewById(R.id.textViewEmptyProduct);
        emptyText.setText(AppUtils.getLocalizedString(context, R.string.app_text_no_data_found));
        AppUtils.applyFont(context, emptyText);
        // A RecyclerView shows nothing until a layout manager is set.
        sellerList.setLayoutManager(new LinearLayoutManager(this));

        // Without a network no request is made, and the empty text keeps whatever visibility the
        // layout gives it.
        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(this);
        } else {
            loadSellers();
        }
    }

    /** Asks the store for its sellers. */
    private void loadSellers() {
        progressBar.setVisibility(View.VISIBLE);
        // The request carries no parameters, so the sellers list is asked for without session
        // data.
        NetworkModel networkModel = new NetworkModel(context)
                .setActivity(this)
                .setContext(context)
                .setURL(AppConstants.URL_SELLERS_LIST)
                .setMessage("SellersListActivity.java - loadSellers - Showing the sellers")
                .setHeaderParams(null)
                .setParams(new HashMap<String, String>())
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    // On error the empty text shows in place of the list, with no toast.
                    @Override
                    public void onError(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleSellersResponse(response);
                    }
                });
        NetworkManager.getInstance(context).sendRequest(networkModel);
    }

    /** Shows the sellers of the reply, or the empty text when there are none. */
    private void handleSellersResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String installModule = json.getString("install_module");
            // The checks run in order: a non-empty install_module first, then "success", then
            // "failure" with the store's message. Any other status gives a generic toast.
            if (!installModule.trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.trim());
            } else if (json.getString("status").equalsIgnoreCase("success")) {
                Main_Seller reply = new Gson().fromJson(response, Main_Seller.class);
                // Cleared before refilling so a repeated reply does not add sellers twice. A null
                // seller array leaves the list empty and the empty text showing.
                sellers.clear();
                if (reply.getSellers() != null) {
                    Collections.addAll(sellers, reply.getSellers());
                }
                // The activity is passed to the adapter along with the application context.
                sellerList.setAdapter(new SellerAdapter(context, this, sellers));
                emptyText.setVisibility(sellers.isEmpty() ? View.VISIBLE : View.GONE);
            } else if (json.getString("status").equalsIgnoreCase("failure")) {
                AppUtils.showFailureMessage(this, context, json.getString("message"));
            } else {
                Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
        // This sits outside the try so the bar is hidden whichever branch ran, including after an
        // exception.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
