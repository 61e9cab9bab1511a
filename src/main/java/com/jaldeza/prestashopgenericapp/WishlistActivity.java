/*
 * The wishlist screen: the logged-in customer's wishlist from the store, one row per product,
 * loaded again each time the screen shows. A tap opens the product page, told that it came from
 * here and which wishlist line it is, so that adding the product to the cart takes it off the
 * wishlist. An empty wishlist shows a line saying so.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.squareup.picasso.Picasso;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loading starts in onStart and the reply lands in showWishlist through the request's callback.
 * Clicks read the same products list that the adapter draws, so that list is the state every part
 * shares.
 */
public class WishlistActivity extends Activity {

    private Context appContext;
    private ListView wishlistView;
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * The adapter is built on this very list object, so it is filled in place and never replaced;
     * a new list would leave the adapter drawing the old one.
     */
    private final ArrayList<JSONObject> products = new ArrayList<>();
    private ArrayAdapter<JSONObject> wishlistAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        // The application object; loadWishlist casts it to GlobalClass to read the session, and it
        // also serves for texts and the network check.
        appContext = getApplicationContext();

        ActionBar actionBar = getActionBar();
        AppUtils.setActionBarTitle(actionBar, this, AppUtils.getLocalizedString(appContext, R.string.app_text_wishlist), "");
        AppUtils.styleActionBar(appContext, actionBar);

        wishlistView = (ListView) findViewById(R.id.listViewWishlist);
        emptyText = (TextView) findViewById(R.id.textViewEmptyWishlist);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_empty_wishlist));
        AppUtils.applyFont(appContext, emptyText);

        wishlistAdapter = new WishlistAdapter();
        wishlistView.setAdapter(wishlistAdapter);
        wishlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Row positions index products directly because the list view holds nothing but
                // the adapter's rows.
                JSONObject product = products.get(position);
                Intent intent = new Intent(WishlistActivity.this, ProductActivity.class);
                // optString gives "" when a key is missing, so a reply without "id" or
                // "id_wishlist_product" still opens the page, with empty extras.
                intent.putExtra(AppConstants.KEY_PRODUCT_ID, product.optString("id"));
                // The product page gets this class's full name as the source and the wishlist line
                // id as the parameter that goes with it.
                intent.putExtra(AppConstants.SOURCE_ACTIVITY_KEY, WishlistActivity.class.getName());
                intent.putExtra(AppConstants.SOURCE_PARAM_KEY, product.optString("id_wishlist_product"));
                startActivity(intent);
            }
        });

        // AppUtils.showNoNetworkDialog finishes this activity when its dialog is dismissed, and
        // onStart skips the request while offline, so nothing is sent.
        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showNoNetworkDialog(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from a product page, so the list is fetched
        // afresh each time rather than only once in onCreate.
        if (AppUtils.isNetworkAvailable(appContext)) {
            loadWishlist();
        }
    }

    /** Asks the store for the wishlist of the session's customer. */
    private void loadWishlist() {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        // The store finds the customer through the session string alone; no customer id is sent.
        params.put("session_data", ((GlobalClass) appContext).getSessionData());
        NetworkModel networkModel = new NetworkModel(appContext)
                .setActivity(this)
                .setURL(AppConstants.WISHLIST_URL)
                .setMessage("WishlistActivity.java - loadWishlist - Fetching the wishlist")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        showWishlist(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The dialog takes the went-wrong text as both its title and its content;
                        // AppUtils.showMessage skips it when the activity is already finishing.
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showFailureMessage(WishlistActivity.this, appContext,
                                AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong));
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    /** Lists the reply's products, or says that the wishlist is empty. */
    private void showWishlist(String result) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject root = new JSONObject(result);
            // getString throws when "install_module" is absent, and that lands in the catch below.
            // A non-blank value means the store's app module is missing, and the rows already
            // shown stay as they were.
            String moduleErrorMessage = root.getString("install_module").trim();
            if (!moduleErrorMessage.isEmpty()) {
                AppUtils.showInstallModuleMessage(this, moduleErrorMessage);
                return;
            }
            JSONArray list = root.getJSONArray("products");
            // Cleared before refilling, so a repeat load does not append duplicates; for example,
            // three products in the reply give exactly three rows.
            products.clear();
            for (int i = 0; i < list.length(); i++) {
                products.add(list.getJSONObject(i));
            }
            wishlistAdapter.notifyDataSetChanged();
            // The empty text shows only after a reply that parsed with zero products.
            emptyText.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the back arrow that setActionBarTitle turns on in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** One row per product: picture, name and price (the discounted one when there is one). */
    private class WishlistAdapter extends ArrayAdapter<JSONObject> {

        WishlistAdapter() {
            super(WishlistActivity.this, R.layout.wishlist_item, products);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its views and only has its contents rewritten below, so each
            // field must be set on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.wishlist_item, parent, false);
            }
            JSONObject product = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.imageViewWishlistProduct);
            TextView name = (TextView) convertView.findViewById(R.id.textViewWishlistProductName);
            TextView price = (TextView) convertView.findViewById(R.id.textViewWishlistProductPrice);
            name.setText(product.optString("name"));
            String discountPrice = product.optString("discount_price");
            // For example, discount_price "9.00" with discount_percentage "10%" shows 9.00; with
            // "0%" or an empty percentage hasDiscount is false and "price" is shown.
            price.setText(AppUtils.hasDiscount(discountPrice, product.optString("discount_percentage"))
                    ? discountPrice : product.optString("price"));
            AppUtils.applyFont(appContext, name);
            AppUtils.applyFont(appContext, price);
            // The placeholder stays while the picture loads, and the error picture replaces it if
            // loading fails.
            Picasso.with(getContext()).load(product.optString("src")).placeholder(R.drawable.placeholder)
                    .error(R.drawable.error).into(image);
            return convertView;
        }
    }
}
