/*
 * The filter screen's list of filter groups, loaded from the store for the listing that opened
 * the screen. A tap on a group shows its choices (FilterRadioFragment) beside the list; Apply
 * hands the chosen ones to the listing, which reloads when it shows again.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.CategoryProductsActivity;
import com.jaldeza.prestashopgenericapp.FilterActivity;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.Filter.Filters;
import com.jaldeza.prestashopgenericapp.models.Filter.Items;
import com.jaldeza.prestashopgenericapp.models.Filter.Main_Filter;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterFragment extends Fragment {

    /**
     * The application object holds the selected filters and the refresh flag, which this screen
     * and the listing share.
     */
    private GlobalClass globals;
    private ListView groupList;
    /**
     * These are the groups from the last reply; list positions index into this list, and it stays
     * empty until a reply arrives.
     */
    private List<Filters> filters = new ArrayList<>();

    public FilterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        globals = (GlobalClass) getActivity().getApplicationContext();
        groupList = (ListView) view.findViewById(R.id.listViewFilterGroups);
        // Single choice mode, together with the activated row layout, keeps the tapped group
        // highlighted.
        groupList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                showGroup(position);
            }
        });
        // The Apply item of the activity's menu comes to onOptionsItemSelected here.
        setHasOptionsMenu(true);
        // The groups are requested again each time the view is created.
        loadFilters();
        return view;
    }

    /** Asks the store for the filter groups of the listing's category or search term. */
    private void loadFilters() {
        // The host activity must be a FilterActivity, which shows the progress and the content.
        final FilterActivity activity = (FilterActivity) getActivity();
        activity.showProgress();
        HashMap<String, String> params = new HashMap<>();
        // The request reads the listing's static fields: in search mode the category is sent empty
        // and the term filled, otherwise the reverse.
        params.put("category_id", CategoryProductsActivity.searchMode ? "" : CategoryProductsActivity.categoryId);
        params.put("search_term", CategoryProductsActivity.searchMode ? CategoryProductsActivity.searchTerm : "");
        // The chosen ids are sent in the same comma-joined form that Apply hands to the listing.
        params.put("filter", selectedFilterText());
        NetworkModel networkModel = new NetworkModel(activity.getApplicationContext())
                .setActivity(activity)
                .setURL(AppConstants.FILTER_URL)
                .setMessage("FilterFragment.java - loadFilters - Fetching the filter groups")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleFilters(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request only hides the progress, and the group list stays as it
                        // was.
                        activity.showContent();
                    }
                });
        NetworkManager.getInstance(activity).sendRequest(networkModel);
    }

    /** Lists the groups of the reply and shows the first one's choices. */
    private void handleFilters(String result) {
        // The reply can arrive after the fragment has left its activity, when getActivity would be
        // null.
        if (!isAdded()) {
            return;
        }
        FilterActivity activity = (FilterActivity) getActivity();
        activity.showContent();
        try {
            // A missing install_module key throws here and ends in handleException; a non-blank
            // message is shown and no groups are listed.
            String moduleErrorMessage = new JSONObject(result).getString("install_module").trim();
            if (!moduleErrorMessage.isEmpty()) {
                AppUtils.showInstallModuleMessage(activity, moduleErrorMessage);
                return;
            }
            // The whole list of groups is replaced by the one in the reply.
            filters = new Gson().fromJson(result, Main_Filter.class).getFilters();
            ArrayList<String> names = new ArrayList<>();
            for (Filters group : filters) {
                names.add(group.getName());
            }
            // The names are added in the same order as filters, so a row's position is also its
            // group's index.
            groupList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, names));
            if (!filters.isEmpty()) {
                // The first group is checked and opened, so the choice pane is not empty after
                // loading.
                groupList.setItemChecked(0, true);
                showGroup(0);
            }
        } catch (Exception e) {
            AppUtils.handleException(activity, e);
        }
    }

    /** Shows a group's choices, the ones kept in the selected filters marked. */
    private void showGroup(int position) {
        Filters group = filters.get(position);
        HashMap<String, String> selectedFilters = globals.getSelectedFilters();
        for (Items item : group.getItems()) {
            // An item is marked when its id is among the map's values, whatever its key; with no
            // map at all, nothing is marked.
            item.setIsSelected(selectedFilters != null && selectedFilters.containsValue(item.getId()));
        }
        Bundle arguments = new Bundle();
        arguments.putString("Name", group.getName());
        // The items passed on are the same objects whose selection flags were just set.
        arguments.putSerializable("Items", group.getItems());
        FilterRadioFragment radioFragment = new FilterRadioFragment();
        radioFragment.setArguments(arguments);
        // replace keeps only one group's choices in the pane at a time.
        getFragmentManager().beginTransaction()
                .replace(R.id.linearLayoutAddFragmentFilterCheckBoxSelection, radioFragment)
                .commit();
    }

    /** The chosen item ids, comma separated, as the listing request's filter. */
    private String selectedFilterText() {
        HashMap<String, String> selectedFilters = globals.getSelectedFilters();
        // The map's values are joined with commas, so the values "12" and "7" give "12,7" in the
        // map's iteration order; a null map gives "".
        return selectedFilters == null ? "" : TextUtils.join(",", selectedFilters.values());
    }

    /** Apply: the listing takes the chosen filters and reloads when it shows again. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Apply is the only menu item handled here; any other goes to the superclass.
        if (item.getItemId() == R.id.action_filter_accept) {
            CategoryProductsActivity.filter = selectedFilterText();
            // The flag tells the listing to reload with the new filter when it shows again.
            globals.setRefreshNeeded(true);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
