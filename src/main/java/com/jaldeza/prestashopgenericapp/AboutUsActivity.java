/*
 * Shows one of the store's pages (a CMS page or the contact page) in a web view: the page at the
 * EXTRA_LINK extra, under the EXTRA_TITLE extra in the action bar. Opened from the drawer.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.viviano.prestashopgenericapp.R;

public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        Context context = getApplicationContext();

        String title = "";
        String link = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString(AppConstants.EXTRA_TITLE, "");
            link = extras.getString(AppConstants.EXTRA_LINK, "");
        }

        ActionBar actionBar = getActionBar();
        AppUtils.setActionBarTitle(actionBar, this, title, "");
        AppUtils.styleActionBar(context, actionBar);

        if (!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(this);
        } else {
            WebView webView = (WebView) findViewById(R.id.webViewAboutUs);
            // Links inside the page open in this same web view.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(link);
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
