/*
 * The customer's orders from the store, newest first, or a line saying there are none. A tap on an
 * order shows its details in place: its lines, totals and status history (StatusHistoryAdapter),
 * with a button that fills the cart again from it (ShoppingBagActivity with EXTRA_ORDER_ID).
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.StatusHistoryAdapter;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.order_history_details.Main_Order_Details;
import com.jaldeza.prestashopgenericapp.models.order_history_details.Order_details;
import com.jaldeza.prestashopgenericapp.models.order_history_details.Order_products;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Two screens live in one activity: the order list and, in its place, one order's details. The
 * visibility of orderDetailsLayout tells which one is showing, and onBackPressed relies on it.
 * Both screens are filled from send(), and handleResponse tells the two replies apart by the URL
 * that was asked for.
 */
public class OrderHistoryActivity extends Activity {

    /**
     * The application context, used for strings, fonts, toasts and requests so that none of them
     * hold on to this activity.
     */
    Context appContext;
    /**
     * The application object, which supplies the session data sent with each request.
     */
    GlobalClass appState;
    /** "success" when an order was just placed; back then goes to the home screen. */
    String orderPlaced = "";
    /**
     * The order id of the details now on show. It is "" until a details reply arrives, and the
     * reorder button sends it as it stands.
     */
    String shownOrderId = "";
    /**
     * Starts empty and is replaced by each order-history reply. A list position indexes straight
     * into it because the adapter is built from this same array.
     */
    Order_details[] orders = new Order_details[0];

    ProgressBar progressBar;
    ListView ordersList, statusHistoryList;
    TextView noOrdersLabel, orderInfoLabel, orderProductsLabel, statusHistoryLabel;
    LinearLayout orderDetailsLayout;
    Button reorderButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        appContext = getApplicationContext();
        appState = (GlobalClass) appContext;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("orderPlaced")) {
            orderPlaced = extras.getString("orderPlaced");
        }
        ActionBar actionBar = getActionBar();
        AppUtils.setActionBarTitle(actionBar, this, AppUtils.getLocalizedString(appContext, R.string.app_text_order_history), "");
        AppUtils.styleActionBar(appContext, actionBar);

        // Without a network the views are never looked up and no request is sent, which is why
        // onBackPressed checks orderDetailsLayout for null.
        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showNoNetworkDialog(this);
            return;
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ordersList = (ListView) findViewById(R.id.listViewOrders);
        statusHistoryList = (ListView) findViewById(R.id.listViewStatusHistory);
        noOrdersLabel = (TextView) findViewById(R.id.textViewNoOrders);
        orderInfoLabel = (TextView) findViewById(R.id.textViewOrderInfo);
        orderProductsLabel = (TextView) findViewById(R.id.textViewOrderProducts);
        statusHistoryLabel = (TextView) findViewById(R.id.textViewStatusHistory);
        orderDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutOrderDetails);
        reorderButton = (Button) findViewById(R.id.buttonReorder);

        AppUtils.applyFont(appContext, noOrdersLabel);
        AppUtils.applyFont(appContext, orderInfoLabel);
        AppUtils.applyFont(appContext, orderProductsLabel);
        AppUtils.applyFont(appContext, statusHistoryLabel);
        AppUtils.styleButton(reorderButton);
        AppUtils.applyThemeBackground(appContext, reorderButton);
        noOrdersLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_no_orders));
        statusHistoryLabel.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_status_history));
        reorderButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_reorder));

        // The tapped row's position picks the order id. The reply comes back through
        // handleResponse under URL_ORDER_DETAILS and replaces the list with that order's details.
        ordersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> params = new HashMap<>();
                params.put("session_data", appState.getSessionData());
                params.put("order_id", orders[position].getId_order());
                send(AppConstants.URL_ORDER_DETAILS, "OrderHistoryActivity.java - order details - Details of an order", params);
            }
        });
        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(appContext, ShoppingBagActivity.class);
                intent.putExtra(AppConstants.EXTRA_ORDER_ID, shownOrderId);
                startActivity(intent);
            }
        });

        // The history request needs only the session, and its reply fills the list through
        // showOrders.
        HashMap<String, String> params = new HashMap<>();
        params.put("session_data", appState.getSessionData());
        send(AppConstants.URL_ORDER_HISTORY, "OrderHistoryActivity.java - order history - Customer's orders", params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // This is null when onCreate stopped early for lack of network, and back then falls
        // through to the other two cases.
        if (orderDetailsLayout != null && orderDetailsLayout.getVisibility() == View.VISIBLE) {
            // From an order's details back to the list
            orderDetailsLayout.setVisibility(View.GONE);
            ordersList.setVisibility(View.VISIBLE);
        } else if (orderPlaced.equalsIgnoreCase("success")) {
            // The payment screens that placed the order are left behind
            Intent intent = new Intent(appContext, MainActivity.class);
            // CLEAR_TOP closes the screens above an existing MainActivity in the task, so back
            // from home does not return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the progress bar for the request, and both callbacks hide it again, onSuccess through
     * handleResponse. The url is final so the callback can pass it on to choose how the reply is
     * read.
     */
    private void send(final String url, String message, HashMap<String, String> params) {
        progressBar.setVisibility(View.VISIBLE);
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
                        handleResponse(url, response);
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(model);
    }

    /**
     * Checks run in order. A non-empty install_module wins over everything; after that, any status
     * other than "success" shows the store's message, and only then is the body parsed. A missing
     * key makes getString throw a JSONException, which reaches handleException like any parse
     * error.
     */
    private void handleResponse(String url, String response) {
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject result = new JSONObject(response);
            String installModule = result.getString("install_module");
            if (!installModule.trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.trim());
            } else if (!result.getString("status").equalsIgnoreCase("success")) {
                AppUtils.showFailureMessage(this, appContext, result.getString("message"));
            } else if (url.equals(AppConstants.URL_ORDER_HISTORY)) {
                // The list comes from the order_history array, while the details are read from the
                // whole reply.
                showOrders(new Gson().fromJson(result.getJSONArray("order_history").toString(), Order_details[].class));
            } else {
                showOrderDetails(new Gson().fromJson(response, Main_Order_Details.class));
            }
        } catch (Exception ex) {
            AppUtils.handleException(this, ex);
        }
    }

    private void showOrders(Order_details[] orderList) {
        orders = orderList;
        // An empty array shows the no-orders line above an empty list.
        noOrdersLabel.setVisibility(orders.length == 0 ? View.VISIBLE : View.GONE);
        // simple_list_item_2 has two text lines, and getView fills both itself: the reference and
        // date added on the first, the total paid and status on the second.
        ordersList.setAdapter(new ArrayAdapter<Order_details>(this, android.R.layout.simple_list_item_2, android.R.id.text1, orders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Order_details order = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(order.getReference() + " - " + order.getDate_added());
                ((TextView) row.findViewById(android.R.id.text2)).setText(order.getTotal_paid() + " - " + order.getStatus());
                return row;
            }
        });
    }

    /**
     * Fills the three parts of the details view, then hides the list and its empty line and shows
     * the details. Back reverses this.
     */
    private void showOrderDetails(Main_Order_Details details) {
        Order_details order = details.getOrder_details();
        shownOrderId = order.getId_order();
        orderInfoLabel.setText(order.getReference() + "\n" + order.getDate_added() + "\n" + order.getPayment()
                + "\n" + AppUtils.getLocalizedString(appContext, R.string.app_text_order_shipping) + ": " + order.getTotal_shipping()
                + "\n" + AppUtils.getLocalizedString(appContext, R.string.app_text_order_total_price) + ": " + order.getTotal_paid());
        // Builds one line per product. For example, quantity 2, name "Mug", attributes "Red" and
        // price "9.00" give "2 x Mug (Red)  9.00"; the bracketed part is left out when attributes
        // are null or empty.
        StringBuilder lines = new StringBuilder();
        for (Order_products product : details.getProducts()) {
            lines.append(product.getQuantity()).append(" x ").append(product.getName());
            if (product.getAttributes() != null && !product.getAttributes().isEmpty()) {
                lines.append(" (").append(product.getAttributes()).append(")");
            }
            lines.append("  ").append(product.getPrice()).append("\n");
        }
        // trim drops the newline after the last product.
        orderProductsLabel.setText(lines.toString().trim());
        statusHistoryList.setAdapter(new StatusHistoryAdapter(this, R.layout.list_status_history_row, Arrays.asList(details.getStatus_history())));
        ordersList.setVisibility(View.GONE);
        noOrdersLabel.setVisibility(View.GONE);
        orderDetailsLayout.setVisibility(View.VISIBLE);
    }
}
