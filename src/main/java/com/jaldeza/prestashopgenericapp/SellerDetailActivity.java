/*
 * Shows one seller's profile and a paged two-column grid of their products, with slide-up panels
 * for filtering the products and for writing a review. onCreate reads the seller id from the
 * launching intent and, when AppUtils.isNetworkAvailable reports true, requests page 1 with
 * only_products 0. The reply goes through handleProductsResponse, which checks install_module and
 * status, then through handleSellerResponse, which fills the header, the two filter spinners and
 * the popup menu, and appends the products. Scrolling calls maybeLoadNextPage, which requests
 * later pages with only_products 1 and the filter mode fixed on page 1; the filter buttons empty
 * the product list and restart from page 1. The review form posts to its own URL, and its reply
 * goes through handleReviewResponse.
 */
package com.jaldeza.prestashopgenericapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.classes.ProductItem;
import com.jaldeza.prestashopgenericapp.customs.ProductListAdapter;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.home.Products;
import com.jaldeza.prestashopgenericapp.models.seller.Category;
import com.jaldeza.prestashopgenericapp.models.seller.Main_Seller;
import com.jaldeza.prestashopgenericapp.models.seller.Sort;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * State shared between view listeners and network callbacks lives in fields: the paging counters,
 * the chosen filter values, the parsed seller and the product list the adapter shows. Most view
 * fields are assigned only in onCreate's online branch, so the methods that use them assume that
 * branch ran.
 */
public class SellerDetailActivity extends AppCompatActivity {


    //Initialisation of Layout Components

    RelativeLayout writeReviewPanel;
    RelativeLayout filterPanel;
    LinearLayout detailsLayout;
    LinearLayout productsLayout;
    LinearLayout emptyLayout;
    LinearLayout mainContentLayout;
    TextView userNameText;
    TextView addressText;
    TextView updateDetailText;
    TextView ratingNumberText;
    TextView emptyProductText;
    TextView writeReviewText;
    TextView ratingText;
    TextView filterText;
    TextView selectCategoryText;
    TextView selectSortText;

    EditText reviewTitleInput;
    EditText reviewCommentInput;

    TextInputLayout titleInputLayout;
    TextInputLayout commentInputLayout;

    ImageButton filterButton;
    ImageView menuIcon;
    ImageView profileImage;
    ImageView bannerImage;
    ProgressBar progressBar;
    Button cancelButton;
    Button saveButton;
    Button applyFilterButton;
    Button clearFilterButton;
    ScrollView productInfoScroll;
    /**
     * Initialisation of Layout Components completed
     */

    RatingBar ratingBar;

    //HashMap for Category and Sort values
    HashMap<String, String> optionValues = new HashMap<String, String>();
    HashMap<String, String> filterValues = new HashMap<String, String>();

    Spinner categorySpinner;
    Spinner sortSpinner;

    private Context context;
    MaterialDialog loadingDialog;
    private RecyclerView productList;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ProductListAdapter productAdapter;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;

    GlobalClass appGlobals;
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Assigned only when a response carries a non-blank seller name, and null until then; the
     * popup menu reads its policies and its write-review flag.
     */
    private Main_Seller seller;

    /**
     * The three selected* fields keep the last non-blank choices that loadProducts read from the
     * spinners. They are sent only while filtersCleared is false.
     */
    private String selectedCategoryId = "";
    private String selectedOrderBy = "";
    private String selectedSortBy = "";
    /**
     * Set only when page 1 is requested, and later pages reuse it, so paging keeps the filter mode
     * page 1 used. It starts true, which matches the unfiltered first load.
     */
    private boolean filtersCleared = true;
    
    /**
     * Becomes true on the first success or error callback of a seller-details request and is never
     * reset. onOptionsItemSelected finishes on the home button only once this is set.
     */
    private boolean responseReceived = false;
    private String sellerId = "";
    /**
     * Starts as a single space. The collapsed toolbar shows it, and it is replaced only when the
     * server returns a non-blank seller name.
     */
    private String sellerName = " ";

    /**
     * Paging state for maybeLoadNextPage. lastItemCount is the adapter size last seen to grow, and
     * pageNumber is the highest page counted as loaded. canLoadMore is false from the moment
     * growth is seen until the next page is requested, and true while that request is outstanding.
     * loadProducts resets all three when page 1 is requested.
     */
    private int lastItemCount = 0;
    private int pageNumber = 0;
    private boolean canLoadMore = true;
    /**
     * The next page is requested once the first visible position comes within this many items of
     * the item count. With 10 items, that happens when position 4 or later is the first one
     * visible (10 <= 4 + 6).
     */
    private int prefetchThreshold = 6; // Number of items to prefetch

    String logTag  = "com.jaldeza.prestashopgenericapp.SellerDetailActivity";
    /**
     * Page 1 hands this list to a new ProductListAdapter. Later pages append to it and notify the
     * adapter, and both filter buttons clear it before reloading.
     */
    ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
    private String toolbarTitle = "";




    /**
     * Called from the grid's scroll listener on every scroll. Trace after page 1 brings 10 items,
     * with lastItemCount 0: the growth to 10 sets lastItemCount to 10, pageNumber to 1 and closes
     * the gate. Once position 4 is the first visible, page 2 is requested and the gate reopens.
     * Until page 2's items arrive, the count stays at 10, so nothing changes and no second request
     * goes out. A page that adds no items never grows the count, so no further page is requested
     * after it.
     */
    public void maybeLoadNextPage(int firstVisibleItemPosition, int visibleItemCount, int itemCount) {
        if (canLoadMore) {
            // The gate closes only when itemCount grows past lastItemCount; loading page 1 resets
            // it.
            if (itemCount > lastItemCount) {
                lastItemCount = itemCount;
                canLoadMore = false;
                pageNumber++;
            }
        }
        if (!canLoadMore) {
            if (itemCount <= (firstVisibleItemPosition + prefetchThreshold)) {
                // Time to fetch the next set of items

                loadProducts(pageNumber + 1, 1, false);
                progressBar.setVisibility(View.VISIBLE);

                canLoadMore = true;
            }
        }
    }

    /**
     * Method to open the review panel
     */
    public void openReviewPanel(){

        // The main content is hidden while a panel is open, and closeReviewPanel shows it again.
        mainContentLayout.setVisibility(View.GONE);
        writeReviewPanel.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(context,
                R.anim.bottom_up);
        writeReviewPanel.startAnimation(bottomUp);
        bottomUp.setDuration(AppConstants.ANIMATION_DURATION);

    }


    /**
     * Method to open the filter panel
     */
    public void openFilterPanel(){

        // Opening the panel requests nothing. Spinner choices made here are read only when
        // loadProducts next runs.
        mainContentLayout.setVisibility(View.GONE);
        filterPanel.setVisibility(View.VISIBLE);
        Animation bottomUp = AnimationUtils.loadAnimation(context,
                R.anim.bottom_up);
        filterPanel.startAnimation(bottomUp);
        bottomUp.setDuration(AppConstants.ANIMATION_DURATION);

    }
    /**
     * Method to close the filter panel.
     */
    public void closeFilterPanel(){
        // hideKeyboard acts on whichever view has focus and does nothing if no view has it.
        hideKeyboard();
        mainContentLayout.setVisibility(View.VISIBLE);
        filterPanel.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.bottom_down);
        filterPanel.startAnimation(animation);

        animation.setDuration(AppConstants.ANIMATION_DURATION);

    }
    /**
     * Method to reset the review form
     */
    public void resetReviewForm(){

        // A rating of 0 is the one value validateRating rejects, so a reset form can't be sent
        // until stars are chosen again.
        reviewTitleInput.setText("");
        reviewCommentInput.setText("");
        ratingBar.setRating(0);

    }
    /**
     * Method to close the review panel.
     */
    public void closeReviewPanel(){
        // Closing keeps the typed text. Cancel, Back and a successful submit call resetReviewForm
        // after this to discard the draft; a tap on the panel does not.
        hideKeyboard();
        mainContentLayout.setVisibility(View.VISIBLE);
        writeReviewPanel.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.bottom_down);
        writeReviewPanel.startAnimation(animation);

        animation.setDuration(AppConstants.ANIMATION_DURATION);
    }

    /**
     * Method to handle seller the response.
     * @param jsonResponse The JSON response.
     */
    public void handleSellerResponse(String jsonResponse, int pageNumber, int onlyProducts){
        // Called only from handleProductsResponse, after the status is success. If any getter in
        // the chains below returns null, the call on that null throws. That exception, like a
        // parse failure, is caught at the end and passed to AppUtils.handleException, and the
        // views that were not yet updated stay as they were.
        try{

            // Both entity replacements run on the raw text before JSON parsing. The replaced text
            // is what reaches Gson and the views; a quote goes in escaped, as JSON needs.
            jsonResponse = jsonResponse.replaceAll("&quot;", "\\\\\"");
            jsonResponse = jsonResponse.replaceAll("&amp;", "&");

            // JSONObject parses the text first, so malformed JSON fails here. Gson then maps the
            // re-serialised object onto Main_Seller.
            JSONObject json = new JSONObject(jsonResponse);


            Main_Seller requestedSeller = new Gson().fromJson(json.toString(), Main_Seller.class);

            // The header, spinners and menu are filled only on the first full load (onlyProducts
            // 0). Product-only pages skip this block, which leaves the spinners' adapters and
            // current selections in place while filtering and paging.
            if(onlyProducts == 0){
                // seller, sellerName and the menu listener are set only for a non-blank name. For
                // a nameless seller, seller stays null and the menu icon gets no click listener.
                if(isNotBlank(requestedSeller.getSeller_info().getName())){
                    userNameText.setText(requestedSeller.getSeller_info().getName());
                    AppUtils.applyFont(context, userNameText);
                    seller = requestedSeller;
                    sellerName = requestedSeller.getSeller_info().getName();
                    setupMenuButton();



                }
                if(isNotBlank(requestedSeller.getSeller_info().getAddress())){
                    addressText.setText(requestedSeller.getSeller_info().getAddress());

                }
                if(isNotBlank(requestedSeller.getSeller_info().getRating())){
                    // A rating longer than three characters after trimming keeps only its first
                    // three: "4.567" shows as "4.5", while "4" or "4.5" show unchanged.
                    if(requestedSeller.getSeller_info().getRating().trim().length() > 3){
                        ratingNumberText.setText(requestedSeller.getSeller_info().getRating().trim()
                                .substring(0,3));

                    }
                    else{
                        ratingNumberText.setText(requestedSeller.getSeller_info().getRating().trim());

                    }


                }

                // Logo and banner load asynchronously, showing the placeholder image until they
                // arrive and the error image if loading fails. Both requests are tagged with
                // context, which holds the application context.
                Picasso.with(context)
                        .load(requestedSeller.getSeller_info().getLogo())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .tag(context)
                        .into(profileImage);
                Picasso.with(context)
                        .load(requestedSeller.getSeller_info().getBanner())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .tag(context)
                        .into(bannerImage);

                // A spinner is filled only when the server sends at least one entry for it. An
                // empty array leaves that spinner's previous adapter in place.
                if(requestedSeller.getSeller_info().getFilters().getCategory().length > 0){


                    populateCategories(requestedSeller.getSeller_info().getFilters().getCategory());
                }

                if(requestedSeller.getSeller_info().getFilters().getSort().length > 0){


                    populateSorts(requestedSeller.getSeller_info().getFilters().getSort());
                }

            }


            // Products are shown whenever this page has any. For an empty page, the empty-state
            // message appears only when nothing is listed yet, so an empty later page leaves the
            // earlier pages on screen.
            if(requestedSeller.getSeller_info().getProducts().length > 0){

                //show main layout
                mainContentLayout.setVisibility(View.VISIBLE);
                productsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                emptyProductText.setText("");
                addProducts(requestedSeller.getSeller_info().getProducts(), pageNumber);

            }
            else{

                if(productItems.size() <= 0){

                    mainContentLayout.setVisibility(View.GONE);
                    productsLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyProductText.setText(AppUtils.getLocalizedString(context,
                            R.string.app_text_msg_no_product));
                }

            }


        }
        catch (Exception ex){
            AppUtils.handleException(SellerDetailActivity.this, ex);

        }



    }


    /**
     * Each server product becomes a ProductItem appended to productItems in server order. Page 1
     * builds a new adapter and attaches it; later pages only notify the existing adapter. That
     * adapter exists because a later page is requested only after the item count has grown, which
     * needs page 1's adapter.
     */
    private void addProducts(Products[] products, int pageNumber){

        for(int i = 0; i < products.length; i++){

            ProductItem productItem = new ProductItem(products[i].getId(),
                    products[i].getSrc(), products[i].getName(),
                    products[i].getPrice(), AppConstants.PACKAGE_NAME + ".ProductActivity", products[i].getDiscount_price()
                    ,products[i].getDiscount_percentage(), products[i].getNew_products(),
                    products[i].getOn_sale_products(), products[i].getAvailable_for_order(),
                    products[i].getShow_price(),products[i].getIs_in_wishlist());

           productItems.add(productItem);



        }

        if(pageNumber > 1){

            productAdapter.notifyDataSetChanged();

        }
        else{
            productAdapter = new ProductListAdapter(getApplicationContext(), this, productItems);
            productList.setAdapter(productAdapter);

        }





    }

    /**
     * Builds and sends one page request for the seller. Spinner choices are read into the
     * selected* fields first, even when clearFilters is true. clearFilters only decides what is
     * sent, not what is stored; later pages send what page 1 sent, and page 1 starts the paging
     * afresh. onlyProducts is 0 for the first full load and 1 for product-only pages.
     */
    private void loadProducts(final int pageNumber, final int onlyProducts, boolean clearFilters){

        // Requesting page 1 starts a new listing. It fixes the filter mode for this page and every
        // later one, and it sets the paging counters back to zero. The next growth of the item
        // count from zero is then counted as page 1.
        if(pageNumber == 1){
            filtersCleared = clearFilters;
            lastItemCount = 0;
            this.pageNumber = 0;
            canLoadMore = true;
        }

        // The spinner's selected text is looked up in optionValues. Before a spinner has an
        // adapter, getSelectedItem gives null and the lookup finds nothing. In that case, or when
        // the mapped value is blank, the previous selection field is kept.
        if(optionValues.get(categorySpinner.getSelectedItem()) != null &&
                !optionValues.get(categorySpinner.getSelectedItem()).trim().isEmpty()){

            selectedCategoryId = optionValues.get(categorySpinner.getSelectedItem());

        }

        if(optionValues.get(sortSpinner.getSelectedItem()) != null &&
                !optionValues.get(sortSpinner.getSelectedItem()).trim().isEmpty()){

            // populateSorts stores each sort value as order_by and order_way joined by "-". A
            // stored "price-asc" puts "price" into selectedOrderBy and "asc" into selectedSortBy,
            // each only when it is non-blank.
            String[] sorts = optionValues.get(sortSpinner.getSelectedItem()).split("-");

            if(!sorts[0].trim().isEmpty()){

                selectedOrderBy = sorts[0];

            }

            if(!sorts[1].trim().isEmpty()){

                selectedSortBy = sorts[1];

            }

        }

        progressBar.setVisibility(View.VISIBLE);

        // The request body holds the seller id, the only_products flag, the three filter fields
        // (blank while filtersCleared is true), the page number and a fixed page size of 10.
        HashMap<String, String> postValues = new HashMap<String, String>();
        postValues.put("seller_id", sellerId);
        postValues.put("only_products", String.valueOf(onlyProducts));
        if(filtersCleared){

            postValues.put("filter_category_id", "");
            postValues.put("order_by", "");
            postValues.put("sort_by", "");

        }
        else{

            postValues.put("filter_category_id", selectedCategoryId);
            postValues.put("order_by", selectedOrderBy);
            postValues.put("sort_by", selectedSortBy);

        }
        postValues.put("page_number", String.valueOf(pageNumber));
        postValues.put("item_count", "10");

        NetworkModel nwModel = new NetworkModel(getApplicationContext())
                .setActivity(SellerDetailActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.URL_SELLER_DETAILS)
                .setMessage("SellerDetailActivity.java - showSellerProducts - Showing seller products")
                .setHeaderParams(null)
                .setParams(postValues)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleProductsResponse(result, pageNumber, onlyProducts);
                    }

                    // An error counts as a response, so the home button can finish the activity
                    // afterwards. Only the layouts and the progress bar are restored, with no
                    // message.
                    @Override
                    public void onError(VolleyError error) {
                        responseReceived = true;
                        mainContentLayout.setVisibility(View.VISIBLE);
                        productsLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }


                });

        NetworkManager.getInstance(context).sendRequest(nwModel);


    }


    /**
     * The action bar gets up navigation and an empty title. The app bar offset listener in
     * onCreate sets the toolbar title to sellerName when the bar is fully collapsed and clears it
     * again on expanding.
     */
    private void setupToolbar(String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        AppUtils.styleCollapsingToolbar(getApplicationContext(), collapsingToolbar);
        AppUtils.styleCollapsingToolbarTitle(getApplicationContext(), collapsingToolbar);
        AppUtils.setStatusBarColor(toolbar, getWindow(), getResources());
        AppUtils.applyToolbarTheme(getApplicationContext(), toolbar);
    }

    /**
     * Returns true when the string is non-null and has non-whitespace content.
     */
    private boolean isNotBlank(String stringData){

        boolean notBlank = false;

        if(stringData != null && !stringData.toString().trim().isEmpty()){

            notBlank = true;

        }

        return notBlank;

    }

    /**
     * Builds the category spinner from the server list. Empty names and repeated names are
     * skipped, so a repeated name keeps its first id. Names are sorted ignoring case, so the
     * spinner order can differ from the server order. Each kept name maps to its category id in
     * optionValues, the map that loadProducts reads. No empty choice is added, so index 0 is the
     * first name alphabetically.
     */
    private void populateCategories(Category[] categories){

        ArrayList<String> spinnerList = new ArrayList<String>();
        String optionsText = "";

        for(int i = 0; i < categories.length; i++){

            optionsText = categories[i].getName();
            if(optionsText.length() > 0 && !spinnerList.contains(optionsText)){
                spinnerList.add(optionsText);
                optionValues.put(optionsText, categories[i].getId_category());

            }
        }

        Collections.sort(spinnerList, String.CASE_INSENSITIVE_ORDER);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerList);
        categorySpinner.setAdapter(dataAdapter);

    }
    /**
     * Each option's text is the label, three spaces and the order-by label in parentheses: label
     * "Price" with order-by label "Low to high" gives "Price   (Low to high)". That text always
     * contains at least the parentheses, so only the duplicate check can drop an entry. The stored
     * value joins order_by and order_way with "-", and loadProducts splits it apart again.
     */
    private void populateSorts(Sort[] sorts){

        ArrayList<String> spinnerList = new ArrayList<String>();
        String optionsText = "";

        for(int i = 0; i < sorts.length; i++){

            optionsText = sorts[i].getLabel() +"   (" + sorts[i].getOrder_by_label() + ")";
            if(optionsText.length() > 0 && !spinnerList.contains(optionsText)){
                spinnerList.add(optionsText);
                optionValues.put(optionsText, sorts[i].getOrder_by() +"-" + sorts[i].getOrder_way());

            }
        }

        Collections.sort(spinnerList, String.CASE_INSENSITIVE_ORDER);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, spinnerList);
        sortSpinner.setAdapter(dataAdapter);

    }

    /**
     * Shows a seller policy in a dialog that holds a WebView. The message goes into the body as
     * HTML markup, not escaped, with justified text. Right-to-left locales also get dir="rtl".
     */
    private void showInfoDialog(String title, String message){

        // The font name is the path from AppSettings with "fonts/" removed, and that same name is
        // passed for both of the dialog's typeface arguments.
        MaterialDialog materialDialog = new MaterialDialog.Builder(SellerDetailActivity.this)
                .title(title)
                .typeface(AppSettings.getFontPath(context).replace("fonts/", ""),
                        AppSettings.getFontPath(context).replace("fonts/", ""))
                .customView(R.layout.layout_dialog_webview, true)
                .positiveText(AppUtils.getLocalizedString(getApplicationContext(),
                        R.string.app_text_text_okay))
                .cancelable(true)
                .build();


        WebView webView = (WebView) materialDialog.getCustomView().findViewById(R.id.webview_layout_dialog_webview);

        String text;
        if(AppUtils.isRightToLeft(getApplicationContext())) {
            text = "<html><body dir=\"rtl\"; style=\"text-align:justify;\">"
                    + message;
            text +=  "</body></html>";
        }
        else {
            text = "<html><body  style=\"text-align:justify;\">"
                    + message;
            text +=  "</body></html>";
        }


        webView.getSettings().setJavaScriptEnabled(false);
        // loadDataWithBaseURL takes the text as it is, with an explicit UTF-8 charset, so that
        // '%', '#' and non-ASCII policy text show correctly.
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);


        materialDialog.show();


    }

    /**
     * A value of only spaces counts as empty. Each call either sets or clears the field's error,
     * so a corrected field loses its old error the next time Save is pressed.
     */
    private boolean validateRequired(EditText inputField){

        boolean isValid = true;
        if(inputField.getText().toString().trim().isEmpty()){

            isValid = false;

            inputField.setError(AppUtils.getLocalizedString(context,
                    R.string.app_text_required));
        }
        else{

            inputField.setError(null);


        }

        return isValid;
    }


    /**
     * Handles the reply to every seller-details request. responseReceived is set before parsing,
     * so even a reply that can't be parsed enables the home button. A non-blank install_module
     * shows that message and nothing else. Otherwise, status success passes the raw text to
     * handleSellerResponse, failure shows the server's message, and any other status shows a
     * generic toast. A missing key throws JSONException, which is passed to
     * AppUtils.handleException.
     */
    private void handleProductsResponse(String jsonResponse, int pageNumber, int onlyProducts){

        try{
            responseReceived = true;
            JSONObject json = new JSONObject(jsonResponse);
            String installModule = json.getString("install_module");

            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(SellerDetailActivity.this, installModule.toString().trim());
            }
            else{

                String status = json.getString("status");

                if(status.equalsIgnoreCase("success")){
                    handleSellerResponse(jsonResponse.toString(), pageNumber, onlyProducts);

                }
                else if(status.equalsIgnoreCase("failure")){
                    String message = json.getString("message");
                    AppUtils.showFailureMessage(SellerDetailActivity.this, context, message);

                }
                else{

                    Toast.makeText(context, AppUtils.getLocalizedString(context,
                            R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }

            }


        }
        catch (Exception ex){
            AppUtils.handleException(SellerDetailActivity.this, ex);

        }

        // These lines run after every outcome, including exceptions, so the progress bar is always
        // hidden once a reply has been handled.
        mainContentLayout.setVisibility(View.VISIBLE);
        productsLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The wait dialog is dismissed before parsing, so it goes away even when the reply is
     * malformed. message is read before status is checked, so a reply without it goes to
     * handleException whatever its status. Only success closes the panel and clears the form. On
     * failure the panel stays open and the user's input is kept.
     */
    private void handleReviewResponse(String jsonResponse){
        String message = "", status = "";
        try{
            hideWaitDialog();
            JSONObject json = new JSONObject(jsonResponse);

            String installModule = json.getString("install_module");

            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(SellerDetailActivity.this, installModule.toString().trim());
            }
            else{
                status = json.getString("status");

                message = json.getString("message");

                if(status.equalsIgnoreCase("success")){

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    closeReviewPanel();
                    resetReviewForm();

                }
                else if(status.equalsIgnoreCase("failure")){

                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                }
                else{

                    Toast.makeText(context, AppUtils.getLocalizedString(context,
                            R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

        }
        catch (Exception ex){

            AppUtils.handleException(SellerDetailActivity.this, ex);

        }


    }

    /**
     * Called only after seller has been assigned, so seller is non-null inside these handlers.
     * setOnClickListener replaces any earlier listener, and each tap builds a fresh popup with
     * localized titles.
     */
    private void setupMenuButton(){

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            //Creating the instance of PopupMenu
            PopupMenu popup = new PopupMenu(SellerDetailActivity.this.context, menuIcon);
            //Inflating the Popup using xml file
            popup.getMenuInflater()
                    .inflate(R.menu.popup_menu_seller, popup.getMenu());

                popup.getMenu().findItem(R.id.writeReview).setTitle(AppUtils.getLocalizedString(SellerDetailActivity.this.getApplicationContext(),
                        R.string.app_text_write_review));
                popup.getMenu().findItem(R.id.viewReview).setTitle(AppUtils.getLocalizedString(SellerDetailActivity.this.getApplicationContext(),
                        R.string.app_text_view_review));
                popup.getMenu().findItem(R.id.viewRetrunPolicy).setTitle(AppUtils.getLocalizedString(SellerDetailActivity.this.getApplicationContext(),
                        R.string.app_text_seller_return_policy));
                popup.getMenu().findItem(R.id.viewShippingPolicy).setTitle(AppUtils.getLocalizedString(SellerDetailActivity.this.getApplicationContext(),
                        R.string.app_text_seller_shipping_policy));



            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Write review opens the slide-up panel. The two policy items pass the
                    // seller's policy text to showInfoDialog. View reviews starts
                    // SellerCommentsActivity with the seller id in a bundle under KEY_SELLER_ID.
                    if(item.getItemId() == R.id.writeReview){
                        openReviewPanel();
                    }
                    else if(item.getItemId() == R.id.viewRetrunPolicy){

                        showInfoDialog(AppUtils.getLocalizedString(SellerDetailActivity.this.getApplicationContext(),
                                R.string.app_text_seller_return_policy), seller.getSeller_info().getReturnPolicy());
                    }
                    else if(item.getItemId() == R.id.viewShippingPolicy){

                        showInfoDialog(AppUtils.getLocalizedString(SellerDetailActivity.this.getApplicationContext(),
                                R.string.app_text_seller_shipping_policy), seller.getSeller_info().getShippingPolicy());
                    }
                    else if(item.getItemId() == R.id.viewReview){

                        Intent intent = new Intent(context, SellerCommentsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(AppConstants.KEY_SELLER_ID, sellerId);
                        intent.putExtras(bundle);
                        startActivity(intent);


                    }
                return true;
                }
            });

            // Write review is enabled only for a logged-in user and only when the seller's
            // isWriteReviewEnabled is "1". The check runs on every tap, so a change in login state
            // shows the next time the popup opens.
            Menu menu = popup.getMenu();
            if (menu != null && appGlobals.isLoggedIn() && seller.getSeller_info().
                    isWriteReviewEnabled().equalsIgnoreCase("1")) {
                menu.findItem(R.id.writeReview).setEnabled(true);
            } else {
                menu.findItem(R.id.writeReview).setEnabled(false);
            }
            popup.show();


            }
        });
    }

    /**
     * A click that reaches the panel view itself closes it but keeps the typed draft, unlike
     * Cancel and Back.
     */
    private void setupReviewCloseListener(){

        writeReviewPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeReviewPanel();
            }
        });
    }


    /**
     * A click that reaches the filter panel view closes it without requesting anything. Spinner
     * changes made in the panel remain selected.
     */
    private void setupFilterCloseListener(){

        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterPanel();
            }
        });
    }


        /**
         * Cancel discards the draft after closing, as Back does.
         */
        private void setupCancelListener() {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    closeReviewPanel();
                    resetReviewForm();

                }
            });



    }
    /**
     * The checks short-circuit in order. An empty title stops before the comment and the rating
     * are checked, so only the first problem is marked each time Save is pressed.
     */
    private void setupSaveListener(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard();

                if(validateRequired(reviewTitleInput) && validateRequired(reviewCommentInput)
                        && validateRating()){

                    submitReview();

                }


            }
        });




    }
    /**
     * Empties the grid at once, then requests page 1 with the current spinner choices sent
     * (clearFilters false). The reply builds a new adapter over productItems.
     */
    private void setupApplyFilterListener(){
        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                productItems.clear();

                if(productAdapter != null){

                    productAdapter.notifyDataSetChanged();
                }

                loadProducts(1, 1, false);
                closeFilterPanel();

            }
        });




    }
    /**
     * Selecting index 0 picks the first entry in each sorted spinner, not an empty choice, and
     * loadProducts still reads those entries into the selected fields. Because clearFilters is
     * true, though, blank filter values are sent for this page and every later page.
     */
    private void setupClearFilterListener(){
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                categorySpinner.setSelection(0);
                sortSpinner.setSelection(0);
                productItems.clear();
                if(productAdapter != null){

                    productAdapter.notifyDataSetChanged();
                }

                loadProducts(1, 1, true);
                closeFilterPanel();

            }
        });




    }
        private void setupFilterOpenListener(){

            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    openFilterPanel();


                }
            });



        }

    /**
     * Only a rating of exactly 0 fails. The problem is reported by a toast rather than a field
     * error.
     */
    private boolean validateRating(){
        boolean valid = true;

        if(ratingBar.getRating() == 0){
            valid = false;
            Toast.makeText(context, AppUtils.getLocalizedString(context,
                    R.string.app_text_msg_rating), Toast.LENGTH_SHORT).show();
        }

        return valid;
    }

    /**
     * Posts the trimmed title and comment, with the rating as a float string, so four stars is
     * sent as "4.0". The wait dialog shown first is dismissed by handleReviewResponse or by the
     * error callback. The error callback shows nothing else and leaves the panel open.
     */
    private void submitReview(){

        showWaitDialog();

        HashMap<String, String> postValues = new HashMap<String, String>();
        postValues.put("seller_id", sellerId);
        postValues.put("title", reviewTitleInput.getText().toString().trim());
        postValues.put("text", reviewCommentInput.getText().toString().trim());
        postValues.put("rating", String.valueOf(ratingBar.getRating()));

        NetworkModel nwModel = new NetworkModel(getApplicationContext())
                .setActivity(SellerDetailActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.URL_SAVE_SELLER_REVIEW)
                .setMessage("SellerDetailActivity.java - saveUserDetails - Saving User comments")
                .setHeaderParams(null)
                .setParams(postValues)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        handleReviewResponse(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideWaitDialog();

                    }


                });

        NetworkManager.getInstance(context).sendRequest(nwModel);

    }

    /**
     * Only the focused view's window token is used; with no focused view, nothing happens.
     */
    private void hideKeyboard(){
        View v = getCurrentFocus();

        if(v != null){

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);


        }


    }
    /**
     * Any previous dialog is dismissed first, so only one wait dialog is on screen at a time.
     */
    public void showWaitDialog() {
        hideWaitDialog();
        loadingDialog = new MaterialDialog.Builder(SellerDetailActivity.this)
                .typeface(AppSettings.getFontPath(context).replace("fonts/", ""),
                        AppSettings.getFontPath(context).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(context,
                        R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(context,
                        R.string.app_text_loading))
                .progress(true, 0)
                .build();
        loadingDialog.show();
    }


    /**
     * Does nothing when no dialog was created or it is no longer showing, so every response path
     * can call it.
     */
    public void hideWaitDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes an open panel before leaving the screen. The review panel is checked first,
        // and its draft is discarded. Without a network the panels were never looked up.
        if(writeReviewPanel != null && writeReviewPanel.getVisibility() == View.VISIBLE){

            closeReviewPanel();
            resetReviewForm();


        }
        else if(filterPanel != null && filterPanel.getVisibility() == View.VISIBLE){

            closeFilterPanel();

        }
        else{
            super.onBackPressed();
        }

    }


    /**
     * The banner, toolbar and app bar are looked up before the network check. The toolbar setup
     * and the app bar offset listener therefore run offline too.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_detail);
        // context holds the application context, and the cast needs the app's Application class to
        // be GlobalClass.
        context = getApplicationContext();
        appGlobals = (GlobalClass)context;

        bannerImage = (ImageView) findViewById(R.id.image_banner_seller_detail);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The banner is 27% of the screen width tall: a 1080-pixel-wide screen gives (int) 291.6,
        // which is 291 pixels.
        int height = (int) (displayMetrics.widthPixels  * 0.27);


        LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                height);
        bannerImage.setLayoutParams(layoutParams);

        toolbar = (Toolbar) findViewById(R.id.toolbar_seller_detail);
        appBarLayout = (AppBarLayout)findViewById(R.id.appbar_seller_detail);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_seller_detail);


        setupToolbar(toolbarTitle);

        // Without a KEY_SELLER_ID extra, sellerId stays empty and the request goes out with a
        // blank seller_id.
        Bundle bundle = getIntent().getExtras();

        if(bundle != null){

            if(bundle.containsKey(AppConstants.KEY_SELLER_ID)){

                sellerId = bundle.getString(AppConstants.KEY_SELLER_ID);
            }

        }

        // Without a network, none of the views below are looked up and no listeners are set. Later
        // code that touches them assumes the online branch ran; onBackPressed checks for it.
        if(!AppUtils.isNetworkAvailable(context)) {
            AppUtils.showNoNetworkDialog(SellerDetailActivity.this);
        }
        else {

            productInfoScroll = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);

            writeReviewPanel = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
            filterPanel = (RelativeLayout) findViewById(R.id.relativeLayoutFilter);
            productsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSellerProduct);
            emptyLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);
            detailsLayout = (LinearLayout) findViewById(R.id.linearLayoutSellerDetails);
            mainContentLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);

            menuIcon = (ImageView) findViewById(R.id.iconMenu);
            profileImage = (ImageView)findViewById(R.id.imageViewProfileImage);
            cancelButton = (Button)findViewById(R.id.buttonCancelUserDetails);

            saveButton = (Button)findViewById(R.id.buttonSaveUserDetails);
            clearFilterButton = (Button)findViewById(R.id.buttonClearFilter);
            applyFilterButton = (Button)findViewById(R.id.buttonApplyFilter);
            reviewTitleInput = (EditText) findViewById(R.id.editTextTitle);
            reviewCommentInput = (EditText) findViewById(R.id.editTextComment);

            titleInputLayout = (TextInputLayout) findViewById(R.id.textInputTitle);
            commentInputLayout = (TextInputLayout) findViewById(R.id.textInputComment);

            categorySpinner = (Spinner) findViewById(R.id.sellerProductCategory);
            sortSpinner = (Spinner) findViewById(R.id.sellerProductSort);


            userNameText = (TextView) findViewById(R.id.textViewUserName);
            addressText = (TextView) findViewById(R.id.textViewAddress);
            emptyProductText = (TextView) findViewById(R.id.textViewEmptyProduct);

            filterText = (TextView) findViewById(R.id.textViewFilter);
            updateDetailText = (TextView) findViewById(R.id.textViewUpdatePersonalDetail);
            ratingNumberText = (TextView) findViewById(R.id.textViewCommenterRatingNumber);

            filterButton = (ImageButton)findViewById(R.id.buttonAddNewAddress);
            writeReviewText = (TextView) findViewById(R.id.textViewWriteReview);
            ratingText = (TextView) findViewById(R.id.textViewRating);

            selectCategoryText = (TextView) findViewById(R.id.text_select_category);
            selectSortText = (TextView) findViewById(R.id.text_select_sort);



            writeReviewText.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_write_review));
            ratingText.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_review_rating));

            filterText.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_filter_products));

            selectCategoryText.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_select_category));
            selectSortText.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_select_sort));

            titleInputLayout.setHint(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_review_title));
            commentInputLayout.setHint(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_review_comment));
            saveButton.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_save));

            cancelButton.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_cancel));

            clearFilterButton.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_clear));

            applyFilterButton.setText(AppUtils.getLocalizedString(getApplicationContext(),
                    R.string.app_text_apply));


            emptyProductText.setText(AppUtils.getLocalizedString(context,
                    R.string.app_text_no_data_found));

            productList = (RecyclerView) findViewById(R.id.list);

            gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);


            productList.setLayoutManager(gridLayoutManager);


            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            AppUtils.applyFont(context, emptyProductText);
            AppUtils.applyFont(context, filterText);
            AppUtils.applyFont(context, updateDetailText);
            AppUtils.applyFont(context, ratingNumberText);


            AppUtils.styleButton(cancelButton);
            AppUtils.styleButton(saveButton);
            AppUtils.styleButton(clearFilterButton);
            AppUtils.styleButton(applyFilterButton);

            AppUtils.applyThemeBackground(context, saveButton);

            // The content stays hidden until the first reply or error makes it visible again.
            mainContentLayout.setVisibility(View.GONE);
            productsLayout.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            // The first load asks for the full seller record (onlyProducts 0) with filters
            // cleared. The listeners are attached right after the call, before the reply arrives.
            loadProducts(1, 0, true);
            setupReviewCloseListener();
            setupCancelListener();
            setupSaveListener();
            setupFilterOpenListener();
            setupApplyFilterListener();
            setupClearFilterListener();
            setupFilterCloseListener();
            gridLayoutManager.setSpanCount(2);

            productList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean isSlidingToLast = false;

                @Override
                public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                    final RecyclerView listView = (RecyclerView) SellerDetailActivity.this.findViewById(R.id.list);

                }

                // This method is to track each scrolled item of Grid
                @Override
                public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // True while scrolling towards the end of the list.
                    isSlidingToLast = dy > 0;

                    visibleItemCount = gridLayoutManager.getChildCount();
                    totalItemCount = gridLayoutManager.getItemCount();

                    // A staggered grid reports one first-visible position per span, and span 0's
                    // position is used here. If no array or an empty array comes back, the
                    // previous firstVisibleItem is kept.
                    int[] firstVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        firstVisibleItem = firstVisibleItems[0];
                    }
                    maybeLoadNextPage(firstVisibleItem, visibleItemCount, totalItemCount);


                }

            });

        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean isShow = false;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Initialize the size of the scroll
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Check if the view is collapsed
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setTitle(sellerName);
                    isShow = true;
                } else if (isShow) {
                    // clear the title when expanded.
                    toolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Tapping the action bar home button takes you one step back.
        int id = item.getItemId();
        boolean result;

        // Before any seller-details reply or error has arrived, home is passed to the superclass
        // instead of finishing the activity.
        if (responseReceived && id == android.R.id.home) {
            result = true;
            finish();

        } else {
            result = super.onOptionsItemSelected(item);
        }


        return result;
    }


}
