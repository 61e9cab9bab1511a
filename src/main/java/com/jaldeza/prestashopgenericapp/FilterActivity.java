/*
 * Hosts the filter fragment in a screen whose action bar offers home, clear and apply items. The
 * static instance lets another screen close this one, as CategoryProductsActivity does on back.
 * showProgress and showContent switch between the two fragment containers and the progress layout.
 * Clear wipes the selected filters held in GlobalClass and restarts this screen with its own
 * intent.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.fragments.FilterFragment;
import com.viviano.prestashopgenericapp.R;

public class FilterActivity extends FragmentActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it never holds a destroyed filter screen.
     */
    public static Activity instance = null;
    ProgressBar progressBar;
    LinearLayout fragmentContainer;
    LinearLayout checkBoxContainer;
    LinearLayout progressLayout;
    GlobalClass globals;
    View acceptButton;
    View cancelButton;

    /**
     * Adds a new fragment on each call. onCreate calls it only on a fresh start; after a recreation
     * the fragment manager restores the earlier fragment.
     */
    private void addFilterFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FilterFragment filterFragment = new FilterFragment();
        ft.add(fragmentContainer.getId(), filterFragment);
        ft.commit();
    }

    /**
     * Hides both fragment containers behind the progress layout, and showContent undoes the same
     * three changes. Only progressLayout is checked for null, so both containers must exist in the
     * layout.
     */
    public void showProgress() {
        fragmentContainer.setVisibility(View.GONE);
        checkBoxContainer.setVisibility(View.GONE);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        fragmentContainer.setVisibility(View.VISIBLE);
        checkBoxContainer.setVisibility(View.VISIBLE);
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        instance = this;
        globals = (GlobalClass) getApplicationContext();

        ActionBar actionBar = getActionBar();
        AppUtils.setupActionBar(actionBar, FilterActivity.this);
        AppUtils.styleActionBar(getApplicationContext(), actionBar);
        AppUtils.setActionBarTitle(actionBar, FilterActivity.this, AppUtils.getLocalizedString(FilterActivity.this, R.string.app_text_filter), "");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressLayout = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
        fragmentContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFilterMenu);
        checkBoxContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFilterCheckBoxSelection);
        if (savedInstanceState == null) {
            addFilterFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, because a newer instance may already have replaced
        // it.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_filter_activity, menu);
        acceptButton = findViewById(R.id.action_filter_accept);
        cancelButton = findViewById(R.id.action_filter_cancel);
        menu.findItem(R.id.action_filter_accept).setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_apply));
        menu.findItem(R.id.action_filter_cancel).setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_clear));
        if (acceptButton != null && cancelButton != null) {
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selectionHandled;

        int id = item.getItemId();

        // Home only finishes the screen; the selected filters stay as they are.
        if (id == android.R.id.home) {
            finish();
            selectionHandled = true;
        } else {
            // Clear empties the filters in GlobalClass, then finishes this screen and starts it
            // again with the same intent, so the fragment is rebuilt with no selections. The item
            // still passes to super afterwards, and its result is returned.
            if (id == R.id.action_filter_cancel) {
                globals.setSelectedFilters(null);
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }

            selectionHandled = super.onOptionsItemSelected(item);
        }
        return selectionHandled;
    }
}
