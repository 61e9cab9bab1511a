/*
 * Shows a paged product list for one category or one search term, fetched ten items per request
 * and drawn in a staggered grid that switches between two columns and one. onCreate copies the
 * intent extras into static fields (mode, category id, search term). loadProducts, the sort dialog
 * and resetFilters read or change these fields, so they outlive a single instance of the screen.
 * Each response goes through handleProductsResponse into parseProducts, which appends to the
 * products list bound to the adapter. Scrolling calls loadMoreIfNeeded to request the next page
 * and also hides or shows the action bar; back and home clear the shared filter and sort state.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.ProductItem;
import com.jaldeza.prestashopgenericapp.customs.ProductListAdapter;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.home.Fproducts;
import com.jaldeza.prestashopgenericapp.models.home.Products;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryProductsActivity extends Activity {

    /**
     * Kept statically so onStart can tell whether a menu has been built before asking for it to be
     * rebuilt.
     */
    public static Menu menu;
    /**
     * Points at the most recently created instance; onCreate sets it and nothing in this class
     * clears it.
     */
    public static Activity currentActivity = null;
    /**
     * Label of the chosen sort option, empty until the user picks one; the sort dialog uses it to
     * preselect its entry.
     */
    public static String selectedSortOption = "";
    public static boolean categoryMode = false;
    public static String categoryId = "";
    /**
     * True when the intent carried a search term; loadProducts then sends searchTerm with an empty
     * category id.
     */
    public static boolean searchMode = false;
    public static String searchTerm = "";
    /**
     * Sent unchanged as the filter parameter of every request; resetFilters empties it.
     */
    public static String filter = "";
    /**
     * Index 0 matches the first sort label (price ascending) and index 1 the second (descending);
     * the sort dialog maps the chosen position straight onto this array.
     */
    private static String[] sortValues = {"low", "high"};
    /**
     * Starts at the ascending value, so requests are sorted that way until the user picks
     * otherwise.
     */
    public static String sortBy = CategoryProductsActivity.sortValues[0];
    CharSequence[] sortLabels;

    private Context appContext;
    private GlobalClass globals;
    private float actionBarSize;
    private ActionBar actionBar;
    private RecyclerView productList;
    private StaggeredGridLayoutManager layoutManager;
    private ProductListAdapter productAdapter;

    TextView noDataText;
    ProgressBar progressBar;
    Button sortButton;
    Button filterButton;
    ImageButton gridListButton;
    LinearLayout progressLayout;
    LinearLayout noProductLayout;
    LinearLayout overflowButtonsLayout;
    LinearLayout sortLayout;
    LinearLayout filterLayout;
    List<String> sortOptions;

    int visibleItemCount;
    int totalItemCount;

    int firstVisiblePosition;
    public String searchQuery = "";
    String placeholder = "";
    ArrayList<ProductItem> products = new ArrayList<>();
    /**
     * Passed into every ProductItem built in parseProducts.
     */
    String productActivityClassName = "com.jaldeza.prestashopgenericapp.ProductActivity";
    private String title = "";
    private String selectedCategoryId = "";
    private boolean hasSearchTerm = false;
    /**
     * Approximate vertical scroll offset seen at the last scroll-state change; the next change
     * compares against it to decide whether to hide or show the action bar.
     */
    private int lastScrollOffset = 0;
    /**
     * Item count recorded when paging was last re-armed; a larger count shows that the requested
     * page has arrived.
     */
    private int maxLoadedOffset = 0;
    /**
     * Number of pages counted as loaded; the next request asks for pageNumber + 1.
     */
    private int pageNumber = 0;
    /**
     * True while a page request is outstanding. It starts true because onCreate requests page 1
     * itself.
     */
    private boolean isLoading = true;
    /**
     * How close to the end of the list, in items, scrolling may get before the next page is
     * requested.
     */
    private int prefetchThreshold = 5;
    private String serviceUrl = AppConstants.URL_CATEGORY_PRODUCTS;
    private int loadCount = 0;
    /**
     * Set once any response or error arrives; the menu actions stay inactive until then.
     */
    private boolean dataLoaded = false;
    /**
     * Set when the intent source is a push notification; back then opens the main screen.
     */
    private boolean openedFromPush = false;

    /**
     * Fetch the products JSON data from the server to list it in the Activity.
     */
    private void loadProducts(final int page, final boolean clear) {
        progressBar.setVisibility(View.VISIBLE);

        HashMap<String, String> params = new HashMap<>();
        // The two modes exclude each other: search sends an empty category id and category mode
        // sends an empty search term.
        if (CategoryProductsActivity.searchMode) {
            params.put("category_id", "");
            params.put("search_term", CategoryProductsActivity.searchTerm);
        } else {
            params.put("category_id", CategoryProductsActivity.categoryId);
            params.put("search_term", "");
        }
        params.put("page_number", String.valueOf(page));
        // Ten items per page; loadMoreIfNeeded relies on each page growing the total item count to
        // re-arm paging.
        params.put("item_count", "10");
        params.put("sort_by", CategoryProductsActivity.sortBy);
        params.put("filter", CategoryProductsActivity.filter);

        // Session data is attached only when the app holds a session.
        if (globals.hasSession()) {
            params.put("session_data", globals.getSessionData());
        }

        NetworkModel networkModel = new NetworkModel(getApplicationContext());

        // The request is sent to the bare constant URL, not to serviceUrl as built in onCreate. A
        // failed request hides the progress bar, says so, and lets scrolling ask for the page again.
        networkModel.setActivity(CategoryProductsActivity.this)
                .setURL(AppConstants.URL_CATEGORY_PRODUCTS)
                .setMessage("CategoryProductActivity.java - fillProductsList - Fetching list of products from the category")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleProductsResponse(result, page, clear);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // dataLoaded is set on failure too, so the menu actions work after an
                        // error.
                        dataLoaded = true;
                        isLoading = false;
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showFailureMessage(CategoryProductsActivity.this, appContext,
                                AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong));
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(networkModel);
    }

    /**
     * Turns a successful response into screen state. A non-empty install_module string shows only
     * a message. Otherwise the products are parsed, the action bar takes the title from the
     * response, and either the empty-state layout or the sort and filter bar is shown. A missing
     * install_module key or fproducts object throws and is passed to AppUtils.handleException.
     */
    private void handleProductsResponse(String result, int page, boolean clear) {
        try {
            dataLoaded = true;
            JSONObject rootObject = new JSONObject(result);
            String moduleErrorMessage = rootObject.getString("install_module");
            if (!moduleErrorMessage.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(CategoryProductsActivity.this, moduleErrorMessage.toString().trim());
            } else {
                // isLoading is not reset here; loadMoreIfNeeded clears it once it sees the item
                // count grow.
                parseProducts(result.toString(), page, clear);
                JSONObject fproductsObject = rootObject.getJSONObject("fproducts");
                // This title replaces the one taken from the intent extras.
                title = fproductsObject.getString("title");
                AppUtils.setActionBarTitle(getActionBar(), CategoryProductsActivity.this, title, "");
                progressBar.setVisibility(View.GONE);
                layoutManager.setSpanCount(layoutManager.getSpanCount());

                // Checks the whole accumulated list, so an empty later page keeps the earlier
                // items and the sort and filter bar visible.
                if (products.size() > 0) {
                    noProductLayout.setVisibility(View.GONE);
                    overflowButtonsLayout.setVisibility(View.VISIBLE);
                    if (loadCount == 0) {
                        loadCount++;
                    }
                } else {
                    noProductLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(CategoryProductsActivity.this, e);
        }
    }

    /**
     * Parse the products of the response into the ArrayList of ProductItem.
     *
     * @param jsonResult String containg the JSON data.
     * @param page       Page number.
     */
    private void parseProducts(String jsonResult, int page, boolean clear) {
        JSONObject fproductsJSON = null;
        try {
            JSONObject mainJSON = new JSONObject(jsonResult);
            fproductsJSON = mainJSON.optJSONObject("fproducts");
            Gson gson = new Gson();
            try {
                // A missing "fproducts" object makes fproductsJSON null. The call then throws, and
                // the inner catch reports the error.
                Fproducts fproducts = gson.fromJson(fproductsJSON.toString(), Fproducts.class);
                // This local list holds only the current page; the loop appends its items to the
                // activity's products field, which the adapter shows.
                List<Products> products = fproducts.getProducts();
                ProductItem item;

                for (Products products1 : products) {
                    item = new ProductItem(products1.getId(), products1.getSrc(), products1.getName(), products1.getPrice(),
                            productActivityClassName, products1.getDiscount_price(), products1.getDiscount_percentage(),
                            products1.getNew_products(), products1.getOn_sale_products(), products1.getAvailable_for_order(),
                            products1.getShow_price(), products1.getIs_in_wishlist());
                    this.products.add(item);
                }

                // Three cases. A page above 1 appends to the bound adapter. Page 1 with clear
                // false is the first load, so a new adapter is bound. Page 1 with clear true
                // follows a sort change that emptied the list, so the existing adapter is
                // refreshed.
                if (page > 1) {
                    // If loading more data from scrolling
                    productAdapter.notifyDataSetChanged();
                } else {
                    if (!clear) {
                        productAdapter = new ProductListAdapter(getApplicationContext(), CategoryProductsActivity.this, this.products);
                        productList.setAdapter(productAdapter);
                    } else {
                        productAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                AppUtils.handleException(CategoryProductsActivity.this, e);
            }
        } catch (JSONException e) {
            AppUtils.handleException(CategoryProductsActivity.this, e);
        }
    }

    /**
     * Show the category sort dialog.
     */
    private void showSortDialog() {
        // Preselects the first entry until a sort option has been chosen once.
        int whichIndex = 0;
        if (!CategoryProductsActivity.selectedSortOption.equalsIgnoreCase("")) {
            whichIndex = sortOptions.indexOf(CategoryProductsActivity.selectedSortOption);
        }

        new MaterialDialog.Builder(CategoryProductsActivity.this)
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_sort_order))
                .items(sortLabels)
                .itemsCallbackSingleChoice(whichIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog di, View view, int which, CharSequence text) {
                        CategoryProductsActivity.selectedSortOption = sortOptions.get(which);
                        // Position 0 selects ascending and any other position descending, matching
                        // the order initSortOptions builds.
                        if (which == 0) {
                            CategoryProductsActivity.sortBy = CategoryProductsActivity.sortValues[0];
                        } else {
                            CategoryProductsActivity.sortBy = CategoryProductsActivity.sortValues[1];
                        }

                        // Paging returns to its starting state. With isLoading true and
                        // maxLoadedOffset 0, the first scroll after page 1 arrives sets pageNumber
                        // to 1 and re-arms paging.
                        maxLoadedOffset = 0;
                        pageNumber = 0;
                        clearProducts();
                        isLoading = true;
                        loadProducts(1, true);
                        di.dismiss();

                        return true;
                    }
                })
                .show();
    }

    /**
     * Builds the labels in the order sortValues expects. sortOptions keeps them as strings for
     * index lookups, and sortLabels holds the same labels as the array the dialog shows.
     */
    private void initSortOptions() {
        sortOptions = new ArrayList<>();
        ArrayList<String> categorySortDesc = new ArrayList<String>();
        // Add all the values to the ArrayList
        categorySortDesc.add(AppUtils.getLocalizedString(appContext, R.string.app_text_price_asce));
        categorySortDesc.add(AppUtils.getLocalizedString(appContext, R.string.app_text_price_desc));

        for (String description : categorySortDesc) {
            sortOptions.add(description);
        }
        sortLabels = sortOptions.toArray(new CharSequence[sortOptions.size()]);
    }

    /**
     * Returns the shared static state to its defaults so the next opening of this screen does not
     * inherit the previous filter, sort, search term or category. searchMode and categoryMode are
     * left unchanged.
     */
    private void resetFilters() {
        filter = "";
        globals.setSelectedFilters(null);

        sortBy = CategoryProductsActivity.sortValues[0];
        selectedSortOption = "";
        searchTerm = "";
        categoryId = "";

    }

    private void setSortClickListener() {
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
    }

    private void setFilterClickListener() {
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CategoryProductsActivity.this, FilterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setGridToggleListener() {
        gridListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if it's in 2 column span mode, which is default
                if (layoutManager.getSpanCount() > 1) {
                    layoutManager.setSpanCount(1);
                    gridListButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_laptop_windows_white_24dp));
                } else {
                    layoutManager.setSpanCount(2);
                    gridListButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_view_list_white_24dp));
                }
            }
        });
    }

    /**
     * Removes items in place from the list handed to the adapter. The size is read before removal,
     * so one notifyItemRangeRemoved covers every removed row. An empty list leaves the adapter
     * untouched, so the call also works before any adapter exists.
     */
    public void clearProducts() {
        int size = this.products.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                products.remove(0);
            }

            productAdapter.notifyItemRangeRemoved(0, size);
        }
    }


    /**
     * Runs two steps on each scroll callback. First, while a request is outstanding, a total above
     * maxLoadedOffset shows that the page arrived: paging is re-armed and pageNumber counts it.
     * Second, once re-armed, the next page is requested when the items hidden below come within
     * prefetchThreshold of the first visible position. Example: total 10, 6 visible, first visible
     * 0: 10 > 0 re-arms with pageNumber 1, and 10 - 6 = 4 <= 0 + 5 requests page 2. A page that
     * adds nothing never grows the total, so no further page is requested.
     */
    public void loadMoreIfNeeded(int firstvisibleItem, int visibleItemCount, int totalItemCount) {
        if (isLoading && (totalItemCount > maxLoadedOffset)) {
            isLoading = false;
            maxLoadedOffset = totalItemCount;
            pageNumber++;
        }
        if (!isLoading && (totalItemCount - visibleItemCount) <= (firstvisibleItem + prefetchThreshold)) {
            loadProducts(pageNumber + 1, false);
            // Moves the progress bar to the bottom so the loaded items stay visible while the next
            // page loads.
            progressLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            progressBar.setVisibility(View.VISIBLE);
            isLoading = true;
        }
    }

    /**
     * Close the filter screen if it is open and reset the filters.
     */

    @Override
    public void onBackPressed() {
        // The screen is finished first; the filter screen is closed and its selections cleared
        // only if one is open, while resetFilters runs in every case.
        super.onBackPressed();
        if (FilterActivity.instance != null) {
            FilterActivity.instance.finish();
            globals.setSelectedFilters(null);
        }

        resetFilters();

        // Handling back button if activity opened from push.
        if (openedFromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Initialize the activity and set the relevant content requested
     * by the variables passed to it in the Intent.
     *
     * @param savedInstanceState Bundle with the data from the previous saved instance.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_products);
        appContext = getApplicationContext();
        globals = ((GlobalClass) appContext);
        currentActivity = this;

        title = AppUtils.getLocalizedString(appContext, R.string.app_text_all);

        // Check if the device is connected to the network or not
        if (!AppUtils.isNetworkAvailable(appContext)) {
            // If the device is not connected, redirect to the connections lost activity.
            AppUtils.showNoNetworkDialog(CategoryProductsActivity.this);
        } else {
            // Later keys win: a search term replaces a category name as the title and switches to
            // search mode even when a category id was also passed.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                if (bundle.containsKey(AppConstants.KEY_CATEGORY_NAME)) {
                    title = bundle.getString(AppConstants.KEY_CATEGORY_NAME);
                }
                if (bundle.containsKey(AppConstants.KEY_CATEGORY_ID)) {
                    selectedCategoryId = bundle.getString(AppConstants.KEY_CATEGORY_ID);
                    categoryId = selectedCategoryId;
                    categoryMode = true;
                    searchMode = false;
                }
                if (bundle.containsKey(AppConstants.KEY_SEARCH_TERM)) {
                    title = bundle.getString(AppConstants.KEY_SEARCH_TERM);
                    hasSearchTerm = true;
                    searchMode = true;
                    categoryMode = false;
                    searchQuery = bundle.getString(AppConstants.KEY_SEARCH_TERM);
                    searchTerm = searchQuery;
                }
                if (bundle.containsKey(AppConstants.KEY_SOURCE)) {
                    if (bundle.getString(AppConstants.KEY_SOURCE).equals("Push_Notification")) {
                        openedFromPush = true;
                    }
                }
            }

            // Initialize the Action Bar (bar on the top of the Activity).
            ActionBar actionBar = getActionBar();
            AppUtils.setActionBarTitle(actionBar, CategoryProductsActivity.this, title, "");
            AppUtils.styleActionBar(appContext, actionBar);

            // Initialize the Layout elements requested in the Activity XML layout.
            sortButton = (Button) findViewById(R.id.buttonSort);
            filterButton = (Button) findViewById(R.id.buttonFilter);
            gridListButton = (ImageButton) findViewById(R.id.buttonGridListView);
            progressLayout = (LinearLayout) findViewById(R.id.linearLayoutProgressBar);
            noProductLayout = (LinearLayout) findViewById(R.id.linearLayoutNoProductFound);
            overflowButtonsLayout = (LinearLayout) findViewById(R.id.linearLayoutOverFlowButtons);
            filterLayout = (LinearLayout) findViewById(R.id.linearLayoutFilter);
            sortLayout = (LinearLayout) findViewById(R.id.linearLayoutSort);
            noDataText = (TextView) findViewById(R.id.textViewNoData);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            progressLayout.setGravity(Gravity.CENTER);
            progressBar.setVisibility(View.VISIBLE);

            // Apply the app's theme colors to the sort, filter and view toggle controls.
            AppUtils.applyThemeBackground(appContext, sortLayout);
            AppUtils.applyThemeBackground(appContext, filterLayout);
            AppUtils.applyThemeBackground(appContext, gridListButton);
            AppUtils.applyThemeBackground(appContext, sortButton);
            AppUtils.applyThemeBackground(appContext, filterButton);
            sortButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_sort));
            filterButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_filter));
            noDataText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_no_data_found));

            serviceUrl = AppSettings.getBaseUrl(appContext) + this.serviceUrl + AppUtils.getUrlParameters(appContext);
            // The first page is requested before the list and its layout manager are built below.
            // handleProductsResponse uses both, so it depends on the callback running after this
            // method returns.
            loadProducts(1, false);

            TypedArray styledAttributes = this.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
            // Action bar height in pixels; the scroll listener uses it as the minimum offset
            // before the bar may hide.
            actionBarSize = styledAttributes.getDimension(0, 0);
            styledAttributes.recycle();

            this.actionBar = this.getActionBar();
            productList = (RecyclerView) findViewById(R.id.list);
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            productList.setLayoutManager(layoutManager);

            initSortOptions();
            setSortClickListener();
            setFilterClickListener();
            setGridToggleListener();

            // The grid starts with two columns; the toggle button switches between this and one.
            layoutManager.setSpanCount(2);
            productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean isScrollingDown;

                // Estimates the scroll offset as the hidden part of the first child plus one child
                // height for each position above it. Example: height 300, firstVisiblePosition 2
                // and top -50 give 50 + 600 = 650. The bar hides when the offset grows past
                // actionBarSize. It shows again at offset 0, or when the offset shrinks and the
                // last scroll was not downward.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {

                    RecyclerView productList = (RecyclerView) findViewById(R.id.list);

                    if (productList.getChildAt(0) != null) {
                        View firstChild = productList.getChildAt(0);
                        int topY = -firstChild.getTop();
                        int heightVisible = firstChild.getHeight() * firstVisiblePosition;
                        int currentY = topY + heightVisible;

                        if (currentY != lastScrollOffset) {
                            if (currentY == 0 && !CategoryProductsActivity.this.actionBar.isShowing()) {
                                CategoryProductsActivity.this.actionBar.show();
                            } else if (currentY < lastScrollOffset && !CategoryProductsActivity.this.actionBar.isShowing()
                                    && !isScrollingDown) {
                                CategoryProductsActivity.this.actionBar.show();
                            } else if (currentY > lastScrollOffset && currentY >= actionBarSize
                                    && CategoryProductsActivity.this.actionBar.isShowing()) {
                                CategoryProductsActivity.this.actionBar.hide();
                            }

                            lastScrollOffset = currentY;
                        }
                    } else {
                        // With no child, as in an empty list, the bar is shown.
                        CategoryProductsActivity.this.actionBar.show();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Read by onScrollStateChanged, which keeps the bar hidden while the last
                    // movement was downward.
                    isScrollingDown = dy > 0;

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    // Only the first span's position is kept; both the paging check and the offset
                    // estimate read it.
                    int[] firstVisibleItemsPositions = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItemsPositions != null
                            && firstVisibleItemsPositions.length > 0) {
                        firstVisiblePosition = firstVisibleItemsPositions[0];
                    }
                    loadMoreIfNeeded(firstVisiblePosition, visibleItemCount, totalItemCount);
                }
            });
        }
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu Options menu in which to place items.
     * @return boolean.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        CategoryProductsActivity.menu = menu;
        menu.findItem(R.id.action_search).setTitle(AppUtils.getLocalizedString(appContext, R.string.app_text_search));
        menu.findItem(R.id.action_wishlist).setTitle(AppUtils.getLocalizedString(appContext, R.string.app_text_wishlist));
        menu.findItem(R.id.action_cart).setTitle(AppUtils.getLocalizedString(appContext, R.string.app_text_cart));
        // Counts are refreshed each time the menu is built, which onStart triggers through
        // invalidateOptionsMenu.
        AppUtils.updateMenuCounts(appContext, CategoryProductsActivity.menu, CategoryProductsActivity.this);
        return true;
    }

    /**
     * Handle the selection of the item in the Options Menu (top bar on Action Bar).
     *
     * @param item Item selected from teh Options Menu.
     * @return boolean.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean selectionHandled;

        int id = item.getItemId();

        // Every action waits for dataLoaded; before the first response, home also falls through to
        // super instead of finishing here.
        if (dataLoaded && (id == android.R.id.home)) {
            finish();
            // Clears the shared state the same way the back button does.
            resetFilters();

            selectionHandled = true;
        } else {
            if (dataLoaded && (id == R.id.action_search)) {
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
            }

            if (dataLoaded && (id == R.id.action_wishlist)) {
                Intent intent = new Intent(this, WishlistActivity.class);
                startActivity(intent);
            }

            if (dataLoaded && (id == R.id.action_cart)) {
                Intent intent = new Intent(this, ShoppingBagActivity.class);
                startActivity(intent);
            }

            // Search, wishlist and cart also pass to super after starting their screen, so the
            // return value comes from there.
            selectionHandled = super.onOptionsItemSelected(item);
        }

        return selectionHandled;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A refresh flag held in GlobalClass is cleared once and then the whole screen is
        // reloaded.
        if (globals.isRefreshNeeded()) {
            globals.setRefreshNeeded(false);
            AppUtils.reloadActivity(CategoryProductsActivity.this);
        }

        // Refresh the options menu
        if (CategoryProductsActivity.menu != null) {
            invalidateOptionsMenu();
        }
    }
}
