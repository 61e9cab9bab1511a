/*
 * Shows a search box seeded with the user's recent searches and opens CategoryProductsActivity
 * with the chosen or typed term. setupSearchBox runs from onStart. It lists the searches held in
 * GlobalClass newest first and registers the listeners. Submitting a term records it in the
 * history on globalApp and through AppSettings before the results screen opens. A
 * speech-recognition result for request code 1234 is put into the search box.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.Collections;

public class SearchActivity extends Activity {

    private SearchBox searchBox;
    private Context context;
    GlobalClass globalApp;

    /**
     * Initializes search box object for search view
     */
    private void setupSearchBox() {

        searchBox = (SearchBox) findViewById(R.id.searchbox);

        searchBox.enableVoiceRecognition(this);

        searchBox.clearSearchable();

        ArrayList<String> history = new ArrayList<String>();

        // Cloned so that reversing for display leaves the shared history in its oldest-first
        // order.
        history = (ArrayList<String>) globalApp.getSearchHistory().clone();

        if (history.size() > 0) {
            // Reversed so the most recent search is listed first.
            Collections.reverse(history);

            for (String string : history) {

                SearchResult option = new SearchResult(string, getResources().getDrawable(R.drawable.ic_history));
                searchBox.addSearchable(option);
            }
        }



        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {

            }

        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {


            }

            @Override
            public void onResultClick(SearchResult item) {

                // New Activity for category products
                Intent cateogryProductsIntent = new Intent(SearchActivity.this, CategoryProductsActivity.class);
                // CLEAR_TOP brings forward a CategoryProductsActivity already in the task and
                // closes anything stacked above it, instead of stacking another results screen.
                cateogryProductsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle productBundle = new Bundle();
                // A picked history entry sends its title as the search term and leaves the
                // history unchanged.
                productBundle.putString(AppConstants.KEY_SEARCH_TERM, item.title.toString());

                cateogryProductsIntent.putExtras(productBundle);

                startActivity(cateogryProductsIntent);
            }

            @Override
            public void onSearchTermChanged(String searchTerm) {

            }

            @Override
            public void onSearchClosed() {

            }

            @Override
            public void onSearch(String searchTerm) {

                ArrayList<String> history;

                // Edits the GlobalClass list in place. When the term is new and five entries are
                // stored, the oldest, at index 0, is removed before the append, so [a,b,c,d,e]
                // plus f becomes [b,c,d,e,f]; a term searched again moves to the end.
                history = globalApp.getSearchHistory();
                if (!history.contains(searchTerm.toString().trim())) {
                    if (history.size() >= 5) {
                        history.remove(0);
                    }
                } else {
                    history.remove(searchTerm.toString().trim());
                }

                history.add(searchTerm.toString().trim());

                globalApp.setSearchHistory(history);
                AppSettings.saveSearchHistory(context, history);


                // New Activity for category products
                Intent cateogryProductsIntent = new Intent(SearchActivity.this,
                        CategoryProductsActivity.class);
                cateogryProductsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Bundle productBundle = new Bundle();
                productBundle.putString(AppConstants.KEY_SEARCH_TERM, searchTerm.toString());

                cateogryProductsIntent.putExtras(productBundle);

                startActivity(cateogryProductsIntent);

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Check to see if a recognition activity from the mic button
        if (requestCode == SearchBox.VOICE_RECOGNITION_CODE && resultCode == RESULT_OK) {

            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);

            // Only a 1234 result with RESULT_OK is used, and its first recognized phrase goes into
            // the search box; every result is still passed to super.
            searchBox.populateEditText(results.get(0));

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Hide the action bar
        getActionBar().hide();

        this.context = getApplicationContext();
        globalApp = (GlobalClass) getApplicationContext();

        // Shows the no-network dialog but still builds the screen, since onStart sets up the
        // search box regardless.
        if (!AppUtils.isNetworkAvailable(this.context)) {
            AppUtils.showNoNetworkDialog(this);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (globalApp.isRefreshNeeded()) {
            // The flag is cleared before recreating, so the recreated activity's onStart does not
            // recreate it again.
            globalApp.setRefreshNeeded(false);
            AppUtils.reloadActivity(this);
        }

        // Rebuilt on every start, so searches added on an earlier visit appear in the list.
        setupSearchBox();

        searchBox.openSearch(true);
    }
}
