/*
 * The seller dashboard: the store's page for the logged-in customer who is a seller (profile,
 * products and reviews), shown in a web view. Opened from the drawer's Seller dashboard row.
 */
package com.jaldeza.prestashopgenericapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import java.net.URLEncoder;

public class SellerAdminActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_admin);
        Context context = getApplicationContext();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppUtils.getLocalizedString(context, R.string.app_text_seller_dashboard));

        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(this);
            return;
        }
        WebView webView = (WebView) findViewById(R.id.webview_seller_admin);
        webView.setWebViewClient(new WebViewClient());
        try {
            // The store knows the seller by the customer of the session.
            webView.loadUrl(AppSettings.getBaseUrl(context) + AppConstants.URL_SELLER_DASHBOARD
                    + AppUtils.getUrlParameters(context) + "&session_data="
                    + URLEncoder.encode(((GlobalClass) context).getSessionData(), "UTF-8"));
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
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
