/*
 * Shows one shop product. onCreate binds the views and posts the product id, plus session data for
 * a logged-in user, to the product URL. handleProductResponse passes the reply to
 * parseProductDetails, which fills the header views and the image slider and stacks option,
 * description, seller, pack, attachment and accessory fragments in one container.
 * updateCombinationSelection matches the chosen option value ids against the stored combinations
 * and refreshes price, stock and the add-to-cart colour through updatePrice and updateStockStatus.
 * The add-to-cart click sends a JSON cart request only when every option is chosen and the string
 * flags for availability, combination and stock allow it; a successful reply stores new session
 * data and opens the shopping bag. The wishlist button, share icon and seller review form are
 * bound from the same parsed reply, and string flags such as availableForOrder, outOfStockFlag and
 * combinationAvailable carry state between these steps.
 */
package com.jaldeza.prestashopgenericapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistActionCallback;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistAddCallback;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.fragments.CustomizationFieldsFragment;
import com.jaldeza.prestashopgenericapp.fragments.ProductAttachmentsFragment;
import com.jaldeza.prestashopgenericapp.fragments.ProductInfoFragment;
import com.jaldeza.prestashopgenericapp.fragments.ProductScrollFragment;
import com.jaldeza.prestashopgenericapp.fragments.RadioSelectionFragment;
import com.jaldeza.prestashopgenericapp.fragments.SellerInfoFragment;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.home.Products;
import com.jaldeza.prestashopgenericapp.models.product.Accessories_items;
import com.jaldeza.prestashopgenericapp.models.product.Combinations;
import com.jaldeza.prestashopgenericapp.models.product.Customizable_items;
import com.jaldeza.prestashopgenericapp.models.product.Images;
import com.jaldeza.prestashopgenericapp.models.product.Main_Product;
import com.jaldeza.prestashopgenericapp.models.product.Options;
import com.jaldeza.prestashopgenericapp.models.product.Pack_items;
import com.jaldeza.prestashopgenericapp.models.product.Product;
import com.jaldeza.prestashopgenericapp.models.product.Product_attachments;
import com.jaldeza.prestashopgenericapp.models.product.Product_info;
import com.jaldeza.prestashopgenericapp.models.product.Seller_details;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show the product details.
 * Handles the product view screen and add selected product to cart or wishlist.
 */
public class ProductActivity extends FragmentActivity implements BaseSliderView.OnSliderClickListener {

    // View to animate write review layout
    RelativeLayout writeReviewLayout;
    // text view for write a review
    TextView writeReviewView;
    // Layout to hide all other views
    FrameLayout writeReviewFrame;
    // Text view for rating stars
    TextView ratingLabelView;
    // For user to input review title
    EditText reviewTitleInput;
    // For user to input review message
    EditText reviewCommentInput;
    // rating stars
    RatingBar ratingBar;
    // button to save a review
    Button saveReviewButton;
    // button to cancel writing a review
    Button cancelReviewButton;
    // dialog for loading
    MaterialDialog loadingDialog;
    // View to keep track of common reference data for all activities
    GlobalClass globalState;
    // Slider for product image
    private SliderLayout imageSlider;
    // Action bar menu handler
    private Menu optionsMenu;
    // Application Context
    private Context appContext;
    // Product id passed from previous screen
    private String productId;
    // To pass back the source param from the calling activity if any
    private String sourceParam;
    // Layout to load the fragments into
    LinearLayout fragmentContainer;
    // Button for add product to cart
    public Button addToCartButton;
    // Button for add / remove product from wishlist
    public Button wishlistButton;
    // Text view for product name
    TextView productNameView;
    // To display the max possible discount price
    TextView discountPriceView;
    // To display the original price
    TextView priceView;
    // To display discount percentage
    TextView discountPercentView;
    // To show if product is newly added
    TextView newProductView;
    // To show is product is on sale
    TextView onSaleView;
    // To show the stock status of the product
    TextView stockStatusView;
    // To show a cross line on the original price
    View centerLine;
    /**
     * Share icon. bindShareListener attaches its click handler only after the product reply is
     * parsed, and that handler uses the product name and product_url from the reply.
     */
    ImageView shareButton;
    // Layout to group the discount price, percent fields
    LinearLayout discountLayout;
    // Linear layout to hold youtube player fragment
    LinearLayout youtubeCard;
    // shows progress bar
    ProgressBar progressBar;
    // Tags of the fragments which are loaded dynamically
    ArrayList<String> optionFragmentTags = new ArrayList<String>();
    // Image urls of the product
    ArrayList<String> imageUrls = new ArrayList<String>();
    // stores the name of source activity
    private String sourceActivity = "";
    // scrollable frame to hold all the product info, description, etc.
    ScrollView productInfoScroll;
    // frame layout for discounts
    FrameLayout frameLayout;
    // holds the add to cart and wishlist buttons
    LinearLayout overflowButtons;
    // Product detail url
    private String productUrl = AppConstants.PRODUCT_URL;
    // URL to access cart
    private String cartUrl = AppConstants.CART_URL;
    // Holds the product combinations
    ArrayList<Combinations> combinations = new ArrayList<Combinations>();
    // Price shown when a selected combination has no own price
    String currentPrice = "";
    // Selected customization fields valid for add to cart?
    Boolean customizationValid = true;
    // Product has file customization
    Boolean hasFileCustomization = false;
    // Product out of stock is allowed
    String allowOutOfStock = "";
    // Product is out of stock
    String outOfStockFlag = "";
    // Product is available for order
    String availableForOrder = "";
    // Product show price flag
    String showPrice = "";
    // Combination for selected product is available
    String combinationAvailable = "";
    // Store the product attribute id of selected combination
    String productAttributeId = "";
    // Store the minimal quantity for this combination
    String minimalQuantity = "";
    // Store the customization message
    String customizationMessage = "";
    // Store the wishlist state of the product
    String wishlistState = "";
    // Flag to indicate if the cart is requested
    public boolean cartRequested = false;


    // Flag to indicate if the page is opened from push notification
    public boolean openedFromPush = false;
    // Set once the product request has finished, whether it succeeded or not
    private boolean dataLoaded = false;

    /**
     * Updates the stock status of product based on the quantity available.
     *
     * @param productQuantity Quantity available for the product
     * @param minimalQuantity minimal quantity to order
     */
    private void updateStockStatus(int productQuantity, int minimalQuantity) {
        // The minimal quantity is kept as text because the add-to-cart click copies it into the
        // request's minimal_quantity field. A matching combination overwrites the product-level
        // value through updatePrice.
        this.minimalQuantity = String.valueOf(minimalQuantity);
        // The product is in stock when there are enough units for one minimal order and the count
        // is not zero. Example: quantity 5, minimal 2 is in stock; quantity 3, minimal 5 is out;
        // quantity 0, minimal 0 passes the first test but is still out of stock because of the
        // zero check.
        if (productQuantity >= minimalQuantity && productQuantity != 0) {
            this.outOfStockFlag = "0";

            // The button gets the theme background back only when the product is orderable ("1")
            // and needs no file customization; otherwise it keeps the disabled colour set earlier.
            if (availableForOrder.equalsIgnoreCase("1") && !hasFileCustomization) {
                AppUtils.applyThemeBackground(appContext, addToCartButton);
            }
            stockStatusView.setBackgroundResource(R.drawable.in_stock_shape);
            stockStatusView.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_instock));
            stockStatusView.setTextColor(ContextCompat.getColor(appContext, R.color.in_stock_color));
        } else {
            // The add-to-cart click reads outOfStockFlag "1" and refuses the request only when
            // allowOutOfStock is also "0".
            outOfStockFlag = "1";
            // An out-of-stock product still looks orderable when back orders are allowed
            // (allowOutOfStock "1"), the product is orderable and no file customization is needed.
            // Every other case greys the button.
            if (availableForOrder.equalsIgnoreCase("1") && allowOutOfStock.equalsIgnoreCase("1") && !hasFileCustomization) {
                AppUtils.applyThemeBackground(appContext, addToCartButton);
            } else {
                addToCartButton.setBackgroundResource(R.color.button_disable);
            }
            stockStatusView.setBackgroundResource(R.drawable.out_of_stock_shape);
            stockStatusView.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_outstock));
            stockStatusView.setTextColor(ContextCompat.getColor(appContext, R.color.out_of_stock_color));
        }
        // The label is made visible on every call, so it appears after the first stock evaluation,
        // whether that comes from the product reply or from a combination.
        stockStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the radio selection fragment for the product options.
     *
     * @param option Product option value to display in this fragment
     */
    private void addOptionFragment(Options option) {

        // Each product option gets its own RadioSelectionFragment in the shared container, so the
        // options stack in the order of the options array from the reply.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment fragmentRadioSelection = new RadioSelectionFragment();

        // Send the list values to the fragment to load data
        Bundle optionValues = new Bundle();
        // The fragment gets the option title twice: plain for its heading, and prefixed with the
        // localized select text for its popup. The option's items go along as a Serializable.
        optionValues.putString("headingFragment", option.getTitle());
        optionValues.putString("headingPopup", AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_select)
                + " " + option.getTitle());
        optionValues.putSerializable("optionItems", option.getItems());
        fragmentRadioSelection.setArguments(optionValues);

        // The tag puts the option id after an underscore. The add-to-cart click gets it back with
        // split("_")[1]; for example, tag optionFragment_7 gives option id 7.
        String fragmentTag = "optionFragment_" + option.getId();
        // Add the last used fragment tag to the list for its access by fragments
        optionFragmentTags.add(fragmentTag);

        // optionFragmentTags keeps insertion order. updateCombinationSelection relies on that
        // order when it builds the list of selected value ids to compare with a combination code.
        transaction.add(fragmentContainer.getId(), fragmentRadioSelection, fragmentTag);

        // commit() schedules the transaction instead of running it at once, so findFragmentByTag
        // can find the fragment only after the main thread has processed it.
        transaction.commit();
    }

    /**
     * Adds the accessories fragment to show all the accessories for the product.
     *
     * @param product Detailed product value to get the layout appropriate data
     */
    private void addAccessoriesFragment(Product product) {
        // Accessory items are copied field by field into the home Products model. That way the
        // same ProductScrollFragment used for pack contents can show them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        ArrayList<Products> accessoriesList = new ArrayList<Products>();
        for (Accessories_items accessoriesItem : product.getAccessories().getAccessories_items()) {

            Products accessories = new Products();
            accessories.setId(accessoriesItem.getId());
            accessories.setName(accessoriesItem.getName());
            accessories.setSrc(accessoriesItem.getSrc());
            accessories.setPrice(accessoriesItem.getPrice());
            accessories.setDiscount_price(accessoriesItem.getDiscount_price());
            accessories.setDiscount_percentage(accessoriesItem.getDiscount_percentage());
            accessories.setIs_in_wishlist(accessoriesItem.getIs_in_wishlist());

            accessoriesList.add(accessories);
        }


        Fragment fragmentScroll = new ProductScrollFragment();

        Bundle fragmentContent = new Bundle();
        fragmentContent.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_accessories));
        fragmentContent.putSerializable("sproductDetails", accessoriesList);
        // This activity's class name is passed under activityNameForClickEvent, the same value
        // addPackFragment passes, so both lists reach the scroll fragment with identical arguments
        // apart from heading and items.
        fragmentContent.putString("activityNameForClickEvent", ProductActivity.class.getName());
        fragmentScroll.setArguments(fragmentContent);

        // parseProductDetails adds this fragment after the pack and attachment fragments, so
        // accessories end up at the bottom of the container.
        transaction.add(fragmentContainer.getId(), fragmentScroll, "accessoriesFragment");
        transaction.commit();
    }

    /**
     * Adds the product description fragment to display the description and attributes of the product.
     *
     * @param product Product value to get the product description
     */
    private void addDescriptionFragment(Product product, String minimalQuantity) {

        // The attribute map starts with the minimal quantity under its localized label, then adds
        // each product_info entry. A product_info entry with the same name replaces that value,
        // since HashMap keys are unique, and HashMap gives no order, so attributes arrive in hash
        // order rather than server order.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        HashMap<String, String> attributesHashMap = new HashMap<String, String>();
        // This localized label also serves as the view tag that setMinimalQuantityText looks up,
        // so both places must use the same string resource.
        attributesHashMap.put(AppUtils.getLocalizedString(appContext, R.string.app_text_minimal_quantity), minimalQuantity);
        for (Product_info productInfo : product.getProduct_info()) {
            attributesHashMap.put(productInfo.getName(), productInfo.getValue());
        }

        Fragment descriptionFragment = new ProductInfoFragment();

        // Send the list values to the fragment to load data
        Bundle attributeValues = new Bundle();
        attributeValues.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_product_info_and_care));
        attributeValues.putString("textDescription", product.getDescription());
        attributeValues.putSerializable("attributesHashMap", attributesHashMap);
        descriptionFragment.setArguments(attributeValues);


        transaction.add(fragmentContainer.getId(), descriptionFragment, "descriptionFragment");

        transaction.commit();
    }

    /**
     * Adds the seller details fragment to show the seller information for the selected product.
     *
     * @param sellerDetails detailed seller data for the selected product
     */
    private void addSellerFragment(Seller_details sellerDetails) {
        // parseProductDetails calls this once per seller entry. Every seller fragment shares the
        // tag sellerDetailFragment, so a lookup by that tag returns only one of them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment sellerInfoFragment = new SellerInfoFragment();

        // Send the list values to the fragment to load data
        Bundle attributeValues = new Bundle();
        attributeValues.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_seller_details));
        attributeValues.putSerializable("sellerDetails", sellerDetails);
        sellerInfoFragment.setArguments(attributeValues);


        transaction.add(fragmentContainer.getId(), sellerInfoFragment, "sellerDetailFragment");

        transaction.commit();

    }

    /**
     * Get the title and comments from the user to write a review to the server.
     *
     * @param sellerId Seller id to identify the seller for whom the review is posted
     */
    private void saveReview(String sellerId) {
        // The loading dialog goes up first. handleReviewResponse dismisses it once a reply
        // arrives, or onError dismisses it when the transport fails.
        showLoadingDialog();
        HashMap<String, String> mapParams = new HashMap<String, String>();

        mapParams.put("seller_id", sellerId);
        // Title and comment are trimmed before sending. bindSaveReview has already rejected blank
        // values, so both are non-empty here.
        mapParams.put("title", reviewTitleInput.getText().toString().trim());
        mapParams.put("text", reviewCommentInput.getText().toString().trim());
        // RatingBar.getRating returns a float, so the rating goes out as text such as 4.0 or 3.5.
        // validateRating has already ruled out 0.
        mapParams.put("rating", String.valueOf(ratingBar.getRating()));

        // The parameters travel in mapParams with no extra headers, and setMessage attaches a
        // descriptive label to the request. The reply is handled only through the callback below.
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.URL_SAVE_SELLER_REVIEW)
                .setMessage("ProductActivity.java - saveUserDetails - Save User Reviews for the seller")
                .setHeaderParams(null).setParams(mapParams).setVolleyCallback(new NetworkManager.ResponseCallback() {
                    // On a transport error the dialog closes and a generic localized error is
                    // toasted. The form keeps its contents, so the user can tap save again.
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // handleReviewResponse does the parsing and picks the outcome.
                        handleReviewResponse(response);
                    }
                });
        // The request is handed to the NetworkManager instance. The result comes back later
        // through the callback above, not as a return value.
        NetworkManager.getInstance(appContext).sendRequest(networkModel);

    }

    /**
     * Adds the attachments fragment to show the downloadable files for the selected product.
     *
     * @param attachments Attachment data for the selected product
     */
    private void addAttachmentsFragment(ArrayList<Product_attachments> attachments) {

        // The attachment list is passed as a Serializable ArrayList. parseProductDetails calls
        // this only when the attachments array from the reply is non-empty.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment productAttachments = new ProductAttachmentsFragment();

        Bundle attributeValues = new Bundle();
        attributeValues.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_download));
        attributeValues.putSerializable("productAttachment", attachments);
        productAttachments.setArguments(attributeValues);

        transaction.add(fragmentContainer.getId(), productAttachments, "product attachment array");
        transaction.commit();

    }

    /**
     * Store the combinations in the global array list for easy access.
     *
     * @param combinationItems Product combinations.
     */
    private void loadCombinations(Combinations[] combinationItems) {
        // This appends rather than replaces, so the list grows with each call. parseProductDetails
        // calls it once per product reply, and only when combinations exist.
        for (Combinations combinationItem : combinationItems) {
            combinations.add(combinationItem);
        }
    }

    /**
     * Validate for required fields and show error icon on validation failure.
     *
     * @param fieldView Input view of an EditText to validate for required
     */
    private boolean validateRequired(EditText fieldView) {
        // Whitespace-only input counts as empty. On failure the field shows the localized required
        // error; on success any earlier error is cleared, so a corrected field stops showing it.
        if (fieldView.getText().toString().trim().isEmpty()) {
            fieldView.setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
            return false;
        } else {
            fieldView.setError(null);
        }
        return true;
    }

    /**
     * Adds the pack fragment to show all the products included in this pack.
     *
     * @param product Product value to get the layout appropriate data
     */
    private void addPackFragment(Product product) {

        // Pack items are copied field by field into the home Products model, the same way as
        // accessories, so ProductScrollFragment can show the pack contents.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        ArrayList<Products> packProductsList = new ArrayList<Products>();
        for (Pack_items packItem : product.getPack_products().getPack_items()) {

            Products packProducts = new Products();
            packProducts.setId(packItem.getId());
            packProducts.setName(packItem.getName());
            packProducts.setSrc(packItem.getSrc());
            packProducts.setPrice(packItem.getPrice());
            packProducts.setDiscount_price(packItem.getDiscount_price());
            packProducts.setDiscount_percentage(packItem.getDiscount_percentage());
            packProducts.setIs_in_wishlist(packItem.getIs_in_wishlist());

            packProductsList.add(packProducts);
        }


        Fragment packFragment = new ProductScrollFragment();

        Bundle fragmentContent = new Bundle();
        fragmentContent.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_pack_content));
        // The key sproductDetails and the class-name argument match those used for accessories, so
        // both lists follow one argument layout for ProductScrollFragment.
        fragmentContent.putSerializable("sproductDetails", packProductsList);
        fragmentContent.putString("activityNameForClickEvent", ProductActivity.class.getName());
        packFragment.setArguments(fragmentContent);

        transaction.add(fragmentContainer.getId(), packFragment, "packProductFragment");
        transaction.commit();
    }

    /**
     * Handle the response for save reviews, after JSON parsing.
     *
     * @param response The JSON response from the URL
     */
    private void handleReviewResponse(String response) {
        // The dialog closes before parsing, so a malformed reply that throws into the catch does
        // not leave it on screen.
        try {
            dismissLoadingDialog();
            JSONObject jsonResponse = new JSONObject(response);
            // A non-empty install_module string is shown in place of reading status. getString
            // throws when a key is absent, and the catch then reports the exception.
            String moduleInfo = jsonResponse.getString("install_module");
            if (!moduleInfo.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ProductActivity.this, moduleInfo.toString().trim());
            } else {
                String resultSuccess = jsonResponse.getString("status");
                String resultMessage = jsonResponse.getString("message");
                // On success the server message is toasted and the form is closed and cleared. On
                // failure the server message is toasted and the form stays filled. Any other
                // status shows a generic localized error.
                if (resultSuccess.equalsIgnoreCase("success")) {
                    Toast.makeText(appContext, resultMessage, Toast.LENGTH_SHORT).show();
                    // hide the view
                    hideWriteReview();

                    resetReviewForm();
                } else if (resultSuccess.equalsIgnoreCase("failure")) {
                    Toast.makeText(appContext, resultMessage, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            AppUtils.handleException(ProductActivity.this, ex);
        }
    }

    /**
     * Adds the customization fragment when user customization or file customization text fields needs to be filled.
     *
     * @param product Product value to get the layout appropriate data
     */
    private void addCustomizationFragment(Product product) {

        // The customizable items array goes to the fragment. collectCustomizationDetails later
        // reads the same array back through the fragment's customizableItems field and finds each
        // input by its tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment fragmentCustomization = new CustomizationFieldsFragment();

        Bundle customizationValues = new Bundle();
        customizationValues.putString("headingFragment", AppUtils.getLocalizedString(appContext, R.string.app_text_customization));
        customizationValues.putSerializable("customizableItems", product.getCustomization_fields().getCustomizable_items());
        fragmentCustomization.setArguments(customizationValues);

        transaction.add(fragmentContainer.getId(), fragmentCustomization, "customizationFieldsFragment");

        transaction.commit();
    }

    /**
     * Adds the selected product to the cart
     *
     * @param cartJsonData JSON data for the products being added to the cart
     */
    private void addProductToCart(String cartJsonData) {

        // The whole cart JSON built by the add-to-cart click travels as one string parameter,
        // cart_products, together with the current session data.
        showLoadingDialog();
        HashMap<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("cart_products", cartJsonData);
        mapParams.put("session_data", globalState.getSessionData());

        // The request is posted to AppConstants.CART_URL as given, and handleCartResponse
        // interprets the reply.
        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(this).setContext(getApplicationContext()).setURL(AppConstants.CART_URL)
                .setMessage("ProductActivity.java - addProductToCart - Adding product to cart")
                .setHeaderParams(null).setParams(mapParams).setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                        Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleCartResponse(response);
                    }
                });
        NetworkManager.getInstance(appContext).sendRequest(networkModel);

    }

    /**
     * Handle the response for add products to cart, after JSON parsing.
     *
     * @param response The JSON response from the URL
     */
    private void handleCartResponse(String response) {
        try {
            // The loading dialog opened by addProductToCart stays up while the reply is parsed. It
            // is closed in the success branch, the failure branch and the catch.
            JSONObject jsonCartResponse = new JSONObject(response);
            String moduleInfo = jsonCartResponse.getString("install_module");
            if (!moduleInfo.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ProductActivity.this, moduleInfo.toString().trim());
            } else {
                String resultSuccess = jsonCartResponse.getString("status");

                // Only success and failure are handled. The new session_data from a successful
                // reply replaces the in-memory value and is also saved through AppSettings for
                // later launches.
                if (resultSuccess.equalsIgnoreCase("success")) {
                    /* Save the session data to global application context and also persist data using
                    shared preferences */
                    String sessionData = jsonCartResponse.getString("session_data");
                    globalState.setSessionData(sessionData);
                    AppSettings.saveSessionData(appContext, sessionData);

                    // Remove the product from the wishlist if coming from there and the user is logged in
                    if (globalState.isLoggedIn() && sourceActivity.equalsIgnoreCase(WishlistActivity.class.getName())) {
                        // The wishlist removal runs with empty callbacks, so its result does not
                        // change this screen. sourceParam from the launching intent is passed
                        // along unchanged.
                        AppUtils.removeFromWishlist(appContext, ProductActivity.this, productId, sourceParam, "", new WishlistActionCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                    dismissLoadingDialog();
                    // The shopping bag opens straight away, without waiting for the wishlist
                    // removal started above.
                    startActivity(new Intent(ProductActivity.this, ShoppingBagActivity.class));
                } else if (resultSuccess.equalsIgnoreCase("failure")) {
                    dismissLoadingDialog();
                    // On failure the server message is appended right after the localized failure
                    // prefix; no separator is added here.
                    String message = jsonCartResponse.getString("message");
                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_failure) + message, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            dismissLoadingDialog();
            AppUtils.handleException(ProductActivity.this, ex);
        }
    }

    /**
     * Handle the response for fetch products from server, after JSON parsing.
     *
     * @param response The JSON response from the URL
     */
    private void handleProductResponse(String response) {
        // dataLoaded is set before any parsing, so the wishlist and cart menu items work even when
        // the reply turns out unusable.
        try {
            dataLoaded = true;
            JSONObject jsonObjProductResponse = new JSONObject(response);

            // As in the other handlers, a non-empty install_module takes priority.
            // parseProductDetails is then skipped and the product views stay hidden.
            String moduleInfo = jsonObjProductResponse.getString("install_module");
            if (!moduleInfo.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(ProductActivity.this, moduleInfo.toString().trim());
            } else {
                // The raw text is passed on because parseProductDetails does its own entity
                // cleanup and parses it again.
                parseProductDetails(response.toString());
            }
        } catch (Exception ex) {
            AppUtils.handleException(ProductActivity.this, ex);
            productInfoScroll.setVisibility(View.GONE);
            overflowButtons.setVisibility(View.GONE);
        }
        // The spinner is hidden after both the normal path and the exception path.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Parse the product details as fetched from the service URL and load them in the views.
     *
     * @param response Product details in JSON format
     */
    private void parseProductDetails(String response) {
        // There are two nested try blocks. The outer one covers building a JSONObject from the
        // cleaned text; the inner one covers Gson mapping and all view updates. Either failure
        // reports through AppUtils.handleException and hides the scroll area and the bottom
        // buttons.
        Gson gsonProduct;
        try {

            // LinkedHashMap keeps the image index keys in insertion order, and setupImageSlider
            // follows that order when it adds slides.
            HashMap<String, String> imageURLs = new LinkedHashMap<String, String>();

            // Entity replacement happens before JSON parsing; "&quot;" is turned into an escaped
            // quote, as JSON needs, and "&amp;" into "&".
            String jsonCleanedResponse = response.replaceAll("&quot;", "\\\\\"").replaceAll("&amp;", "&");
            JSONObject jsonObjProductResponse = new JSONObject(jsonCleanedResponse);
            try {
                gsonProduct = new Gson();
                // org.json parses the cleaned text, which is then serialized again for Gson, so
                // Gson reads the output of a successful org.json parse.
                Main_Product mainProduct = gsonProduct.fromJson(jsonObjProductResponse.toString(), Main_Product.class);

                productNameView.setText(mainProduct.getProduct().getName());

                priceView.setText(mainProduct.getProduct().getPrice());

                // The share handler is bound only here, with the name and product_url from this
                // reply.
                bindShareListener(mainProduct.getProduct().getName(), mainProduct.getProduct().getProduct_url());

                // wishlistState is a string flag, "true" or "false", and bindWishlistListener
                // reads it to choose between add and remove. A null is_in_wishlist counts as
                // "false" and leaves the heart icon unchanged.
                if (mainProduct.getProduct().getIs_in_wishlist() != null) {
                    if (mainProduct.getProduct().getIs_in_wishlist().equalsIgnoreCase("true")) {
                        wishlistState = "true";
                        // In right-to-left layouts the heart goes in the right compound drawable
                        // slot; otherwise it goes in the left. Lollipop and newer use the
                        // theme-aware getDrawable overload, older versions the single-argument
                        // form.
                        if (AppUtils.isRightToLeft(appContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                        getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null);
                            else
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                        getDrawable(R.drawable.ic_favorite_pink_500_24dp), null);

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                        getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null, null, null);
                            else
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                        getDrawable(R.drawable.ic_favorite_pink_500_24dp), null, null, null);

                        }
                    } else {
                        // The grey heart marks a product that is not in the wishlist, using the
                        // same slot and API-level choice as the pink one.
                        wishlistState = "false";
                        if (AppUtils.isRightToLeft(appContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                        getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null);
                            else
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                        getDrawable(R.drawable.ic_favorite_grey_400_24dp), null);

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                        getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null, null, null);
                            else
                                wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                        getDrawable(R.drawable.ic_favorite_grey_400_24dp), null, null, null);

                        }
                    }
                } else
                    wishlistState = "false";

                // The new and sale badges appear only for the value 1, compared ignoring case.
                // Null or any other value hides them.
                if (mainProduct.getProduct().getNew_product() != null && mainProduct.getProduct().getNew_product().equalsIgnoreCase("1"))
                    newProductView.setVisibility(View.VISIBLE);
                else
                    newProductView.setVisibility(View.GONE);

                if (mainProduct.getProduct().getOn_sale_product() != null && mainProduct.getProduct().getOn_sale_product().equalsIgnoreCase("1"))
                    onSaleView.setVisibility(View.VISIBLE);
                else
                    onSaleView.setVisibility(View.GONE);

                // A non-null, non-empty YouTube URL turns the video card on; otherwise the card is
                // hidden.
                if (mainProduct.getProduct().getProduct_youtube_url() != null && !mainProduct.getProduct().getProduct_youtube_url().equals("")) {
                    final String videoID = mainProduct.getProduct().getProduct_youtube_url().replace("https://www.youtube.com/watch?v=", "");
                    youtubeCard.setVisibility(View.VISIBLE);
                    // The player is looked up through the framework fragment manager, not the
                    // support one used for the other fragments, because YouTubePlayerFragment is a
                    // platform Fragment.
                    YouTubePlayerFragment youtubeFragment = (YouTubePlayerFragment)
                            getFragmentManager().findFragmentById(R.id.youtube_fragment);
                    // The API key comes from string resources. An initialization failure is
                    // ignored, and the card stays visible with no video.
                    youtubeFragment.initialize(getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {

                        @Override
                        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                        }

                        @Override
                        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                      YouTubePlayer player, boolean wasRestored) {
                            // A restored player keeps its earlier state, so the video is cued only
                            // on a fresh initialization. cueVideo loads the video without starting
                            // playback.
                            if (!wasRestored) {
                                player.cueVideo(videoID);
                            }
                        }
                    });
                } else {
                    youtubeCard.setVisibility(View.GONE);
                }

                // File customization blocks the cart. hasFileCustomization makes the add-to-cart
                // click show customizationMessage instead of sending a request, and the button is
                // greyed here.
                if (mainProduct.getProduct().getHas_file_customization() != null && mainProduct.getProduct().getHas_file_customization().trim().equalsIgnoreCase("1")) {
                    hasFileCustomization = true;
                    customizationMessage = mainProduct.getProduct().getCustomization_message().trim();
                    addToCartButton.setBackgroundResource(R.color.button_disable);
                } else {
                    hasFileCustomization = false;
                    customizationMessage = "";
                }

                // availableForOrder and showPrice are read only when available_for_order is
                // present. Otherwise both keep their empty defaults, which the "1" and "0" checks
                // elsewhere treat as neither value.
                if (mainProduct.getProduct().getAvailable_for_order() != null) {
                    availableForOrder = mainProduct.getProduct().getAvailable_for_order().trim();
                    showPrice = mainProduct.getProduct().getShow_price().trim();
                    if (availableForOrder.equalsIgnoreCase("0")) {
                        addToCartButton.setBackgroundResource(R.color.button_disable);
                        if (showPrice.equalsIgnoreCase("0")) {
                        }
                    }
                }

                // Stock is evaluated only when allow_out_of_stock is present. Integer.parseInt
                // throws on a non-numeric quantity or minimal quantity, which sends control to the
                // inner catch and hides the product views.
                if (mainProduct.getProduct().getAllow_out_of_stock() != null) {

                    allowOutOfStock = mainProduct.getProduct().getAllow_out_of_stock().trim();
                    int quantity = Integer.parseInt(mainProduct.getProduct().getQuantity());
                    int minimumQuantity = Integer.parseInt(mainProduct.getProduct().getMinimal_quantity());
                    updateStockStatus(quantity, minimumQuantity);

                    // A product with no combinations and a quantity of zero or less is greyed when
                    // back orders are off. This check does not look at availableForOrder.
                    if (mainProduct.getProduct().getCombinations().length <= 0 && quantity <= 0) {
                        if (allowOutOfStock.equalsIgnoreCase("0")) {
                            addToCartButton.setBackgroundResource(R.color.button_disable);
                        }
                    }
                }

                // show discount price details if it is a valid discount
                if (mainProduct.getProduct().getDiscount_price() != null &&
                        mainProduct.getProduct().getDiscount_percentage() != null &&
                        AppUtils.hasDiscount(mainProduct.getProduct().getDiscount_price().trim(),
                        mainProduct.getProduct().getDiscount_percentage().trim())) {
                    // AppUtils.hasDiscount decides from the trimmed discount price and percentage.
                    // When it passes, the discount price is shown, while the original price stays
                    // in priceView, dimmed and crossed by centerLine.
                    discountPriceView.setText(mainProduct.getProduct().getDiscount_price().trim());
                    // The label is the raw percentage followed directly by the localized
                    // percent-off text; for example, 20 becomes 20 plus that text, with no space
                    // added here.
                    String discountPercentageText = mainProduct.getProduct().getDiscount_percentage()
                            + AppUtils.getLocalizedString(appContext, R.string.app_text_percent_off);
                    discountPercentView.setText(discountPercentageText);
                    AppUtils.applyFont(appContext, discountPriceView);
                    priceView.setTextColor(ContextCompat.getColor(appContext, R.color.dark_gary));
                    centerLine.setVisibility(View.VISIBLE);
                    centerLine.setMinimumWidth(discountPriceView.getMeasuredWidth());

                    // Set the current price as discount price, used when a combination has no own price
                    currentPrice = mainProduct.getProduct().getDiscount_price().trim();
                } else {
                    // Without a discount the discount area is hidden, but discountPriceView still
                    // gets the regular price. updatePrice later uses that non-empty text to send
                    // combination prices to discountPriceView.
                    discountPriceView.setText("");
                    discountPercentView.setText("");

                    frameLayout.setVisibility(View.GONE);
                    discountLayout.setVisibility(View.GONE);
                    currentPrice = mainProduct.getProduct().getPrice().trim();
                    discountPriceView.setText(currentPrice);
                }

                // A product that can neither be ordered nor show its price hides every price
                // element, including the discount layout.
                if (mainProduct.getProduct().getAvailable_for_order() != null
                        && mainProduct.getProduct().getAvailable_for_order().trim().equalsIgnoreCase("0")
                        && mainProduct.getProduct().getShow_price().trim().equalsIgnoreCase("0")) {
                    priceView.setVisibility(View.GONE);
                    discountPriceView.setVisibility(View.GONE);
                    discountPercentView.setVisibility(View.GONE);
                    centerLine.setVisibility(View.GONE);
                    discountLayout.setVisibility(View.GONE);
                }

                Images[] images = mainProduct.getProduct().getImages();
                // Keys are the image index as text; the map keeps them in image order for the slider.
                int i = 0;
                for (Images imageSrc : images
                        ) {
                    // imageUrls keeps the plain list for the full-screen viewer opened by
                    // onSliderClick, while imageURLs feeds the slider. Three images become keys 0,
                    // 1 and 2 in both.
                    imageUrls.add(imageSrc.getSrc());
                    String id = String.valueOf(i);

                    imageURLs.put(id, imageSrc.getSrc());

                    i++;
                }

                // The slides are built once per reply, in the order of the images array.
                setupImageSlider(imageURLs);

                Options[] options = mainProduct.getProduct().getOptions();

                // Each option fragment is added before the customization and description
                // fragments, so options sit at the top of the container.
                for (Options optionEntry : options) {
                    addOptionFragment(optionEntry);
                }

                // The sections below read nested arrays straight from the model. An empty array
                // simply skips its fragment.
                if (mainProduct.getProduct().getCustomization_fields().getCustomizable_items().length > 0) {
                    addCustomizationFragment(mainProduct.getProduct());
                }

                // The description fragment is added for every product, with the product-level
                // minimal quantity as its first attribute.
                addDescriptionFragment(mainProduct.getProduct(), mainProduct.getProduct().getMinimal_quantity());

                // Seller section, based on global setting
                if (AppSettings.isMarketplace(getApplicationContext())
                        && mainProduct.getProduct().getSeller_info() != null
                        && mainProduct.getProduct().getSeller_info().length > 0) {
                    // Seller fragments are added only in marketplace mode with a non-empty seller
                    // list. sellerId ends up as the last seller's id, and the review form posts to
                    // that seller.
                    Seller_details[] sellerDetails = mainProduct.getProduct().getSeller_info();
                    String sellerId = "";
                    for (Seller_details sellerItem : sellerDetails) {
                        addSellerFragment(sellerItem);
                        sellerId = sellerItem.getSeller_id();
                    }
                    // bind the close, cancel and save actions for writing a review from product page
                    bindCloseReviewListener();
                    bindCancelReviewListener();
                    bindSaveReview(sellerId);
                }

                // Combinations are stored for updateCombinationSelection. When there are none,
                // combinationAvailable stays empty, and the add-to-cart check does not treat an
                // empty value as unavailable.
                if (mainProduct.getProduct().getCombinations().length > 0) {
                    loadCombinations(mainProduct.getProduct().getCombinations());
                }

                if (mainProduct.getProduct().getPack_products().getPack_items().length > 0) {
                    addPackFragment(mainProduct.getProduct());
                }

                if (mainProduct.getProduct().getProduct_attachments().length > 0) {
                    // The array is copied into an ArrayList because the fragment argument is
                    // stored as a Serializable list.
                    ArrayList<Product_attachments> attachmentsArrayList = new ArrayList<Product_attachments>();
                    Product_attachments[] attachments = mainProduct.getProduct().getProduct_attachments();
                    for (Product_attachments attachmentsItem : attachments) {
                        attachmentsArrayList.add(attachmentsItem);
                    }
                    addAttachmentsFragment(attachmentsArrayList);
                }

                if (mainProduct.getProduct().getAccessories().getAccessories_items().length > 0) {
                    addAccessoriesFragment(mainProduct.getProduct());
                }

                // The add-to-cart handler is bound after all content steps, so an exception
                // earlier in parsing leaves the button without it.
                bindAddToCartListener();


                // The wishlist button is shown and bound only when the wishlist setting is "1",
                // the same test onCreate uses.
                if (AppSettings.getWishlistEnabled(appContext).equalsIgnoreCase("1")) {
                    bindWishlistListener();
                    wishlistButton.setVisibility(View.VISIBLE);
                } else
                    wishlistButton.setVisibility(View.GONE);

                // The content appears only at the end. onCreate hid the scroll view, so an
                // exception anywhere above keeps it hidden.
                productInfoScroll.setVisibility(View.VISIBLE);
                overflowButtons.setVisibility(View.VISIBLE);


            } catch (Exception ex) {
                AppUtils.handleException(ProductActivity.this, ex);
                productInfoScroll.setVisibility(View.GONE);
                overflowButtons.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            AppUtils.handleException(ProductActivity.this, ex);
            productInfoScroll.setVisibility(View.GONE);
            overflowButtons.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the minimal quantity of the selected combination in the description fragment.
     */
    private void setMinimalQuantityText(String minimalQuantity) {
        // This finds the description fragment by tag and then the value view tagged with the
        // localized minimal quantity label. When either is absent, nothing changes.
        ProductInfoFragment productInfoFragment = (ProductInfoFragment) getSupportFragmentManager().findFragmentByTag("descriptionFragment");
        if (productInfoFragment != null) {
            // The description fragment tags each value with its attribute name.
            TextView quantityInfo = (TextView) productInfoFragment.getView().findViewWithTag(AppUtils.getLocalizedString(appContext, R.string.app_text_minimal_quantity));
            // The view is found by the label text, so this works only while addDescriptionFragment
            // keeps using the same string resource as its key.
            if (quantityInfo != null) {
                quantityInfo.setText(minimalQuantity);
            }
        }
    }

    /**
     * Add listener to type a review.
     *
     * @param sellerId seller id to identify the seller for this product
     */
    private void bindSaveReview(final String sellerId) {
        // sellerId is captured when parseProductDetails binds this listener, so every save posts
        // to that one seller.
        saveReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Validation short-circuits left to right. A blank title stops before the comment
                // is checked, so at most one field shows its error per tap, and the rating toast
                // appears only when both texts are filled.
                if (validateRequired(reviewTitleInput) && validateRequired(reviewCommentInput) && validateRating()) {
                    saveReview(sellerId);
                }
            }
        });
    }

    /**
     * Validate for user rating for the product.
     */
    private boolean validateRating() {
        // Zero stars means no rating was chosen; resetReviewForm also sets the bar back to 0.
        if (ratingBar.getRating() == 0) {
            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_rating), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Collect the customization details entered by the user.
     */
    private JSONArray collectCustomizationDetails() {
        // customizationValid is reset to true on each call and becomes false if any required field
        // is blank. The add-to-cart click reads it right after this returns.
        customizationValid = true;
        CustomizationFieldsFragment fragmentCustomization = (CustomizationFieldsFragment) getSupportFragmentManager().findFragmentByTag("customizationFieldsFragment");

        JSONArray customizationDetails = new JSONArray();
        // With no customization fragment, or an empty item list, this returns an empty JSON array
        // and customizationValid stays true.
        if (fragmentCustomization != null && fragmentCustomization.customizableItems.length > 0) {

            for (Customizable_items customizableFields : fragmentCustomization.customizableItems) {
                try {
                    JSONObject customizationField = new JSONObject();
                    // Each input is found by the tag id_customization_field, an underscore, then
                    // required; for example, required field 12 uses tag 12_1. When no view has the
                    // tag, an empty text_value is sent.
                    EditText fieldValue = (EditText) fragmentCustomization.getView().findViewWithTag(customizableFields.getId_customization_field() + "_" + customizableFields.getRequired());
                    if (fieldValue != null) {
                        // Required means the string 1. A blank required field gets an error but is
                        // still added to the array; customizationValid alone decides whether the
                        // request is sent.
                        if (customizableFields.getRequired().equalsIgnoreCase("1") && fieldValue.getText().toString().trim().isEmpty()) {
                            fieldValue.setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
                            customizationValid = false;
                        } else {
                            fieldValue.setError(null);
                        }
                        customizationField.put("text_value", fieldValue.getText().toString().trim());
                    } else {
                        customizationField.put("text_value", "");
                    }
                    customizationField.put("id_customization_field", customizableFields.getId_customization_field());
                    customizationField.put("type", customizableFields.getType());
                    customizationDetails.put(customizationField);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return customizationDetails;
    }

    /**
     * Hide the write review section when its layout is clicked.
     */
    private void bindCloseReviewListener() {
        // Tapping the review layout closes the form but keeps its contents, unlike the cancel
        // button.
        writeReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWriteReview();
            }
        });
    }

    /**
     * Bind the cancel button for layout.
     */
    private void bindCancelReviewListener() {
        // Cancel closes the form and also clears title, comment and rating.
        cancelReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWriteReview();
                resetReviewForm();
            }
        });
    }

    /**
     * Hide the keyboard from the screen.
     */
    private void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token. With no focused view
        // there is nothing to hide, so the call is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reset the form to adding a fresh review.
     */
    private void resetReviewForm() {
        // Both inputs and the stars are cleared. Error icons set by validateRequired are not
        // cleared here.
        reviewTitleInput.setText("");
        reviewCommentInput.setText("");
        ratingBar.setRating(0);
    }

    /**
     * Bind the add to cart button listener to add the selected product with appropriate options to the cart.
     */
    public void bindAddToCartListener() {
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean optionsSelected = true;
                // With file customization the click only shows the server's customization message;
                // no request is built and cartRequested is not set.
                if (hasFileCustomization)
                    Toast.makeText(appContext, customizationMessage, Toast.LENGTH_LONG).show();
                else {
                    // cartRequested stays true after this click, so updateCombinationSelection
                    // repeats this click after each later selection. onStart resets it.
                    cartRequested = true;
                    try {
                        JSONObject cartJsonObject = new JSONObject();
                        JSONArray optionsJson;

                        JSONArray productsArray = new JSONArray();
                        JSONObject productCart = new JSONObject();
                        // The quantity is always 1 per click. The minimal quantity and combination
                        // id are added below from the shared fields.
                        productCart.put("product_id", productId);
                        productCart.put("quantity", "1");
                        optionsJson = new JSONArray();
                        // The tags are copied and sorted in descending string order. For example,
                        // optionFragment_2 sorts before optionFragment_10 because the character 2
                        // is greater than 1, so the options JSON follows this order rather than
                        // the display order.
                        ArrayList<String> sortedTags = new ArrayList<String>();
                        sortedTags.addAll(optionFragmentTags);
                        Collections.sort(sortedTags, new Comparator<String>() {

                            @Override
                            public int compare(String lhs, String rhs) {
                                return rhs.compareTo(lhs);
                            }
                        });

                        for (String sortedTag : sortedTags) {
                            RadioSelectionFragment fragmentOption = (RadioSelectionFragment) getSupportFragmentManager().findFragmentByTag(sortedTag);

                            JSONObject attributes = new JSONObject();
                            if (fragmentOption != null) {
                                String optionId = "";
                                String optionValue = "";

                                // An unselected option opens its selector through performClick,
                                // marks the request incomplete and is skipped. The loop continues,
                                // so every unselected selector gets clicked.
                                if (fragmentOption.selectedId.isEmpty()) {
                                    // Highlight the corresponding selector if it is not already selected
                                    fragmentOption.selectionLayout.performClick();
                                    optionsSelected = false;
                                    continue;
                                }
                                // The option id is taken from the tag: optionFragment_7 splits
                                // into optionFragment and 7. The chosen value id comes from the
                                // fragment.
                                optionId = sortedTag.split("_")[1];
                                optionValue = fragmentOption.selectedId;
                                attributes.put("id", optionId);
                                attributes.put("selected_value_id", optionValue);
                                optionsJson.put(attributes);
                            }
                        }
                        productCart.put("minimal_quantity", minimalQuantity);
                        // productAttributeId stays empty until updateCombinationSelection finds a
                        // matching combination.
                        productCart.put("id_product_attribute", productAttributeId);
                        productCart.put("option", optionsJson);
                        productsArray.put(productCart);
                        cartJsonObject.put("cart_products", productsArray);
                        cartJsonObject.put("session_id", globalState.getSessionData());
                        cartJsonObject.put("coupon", "");
                        cartJsonObject.put("voucher", "");
                        cartJsonObject.put("email", AppUtils.getCustomerEmail(appContext));
                        cartJsonObject.put("user_type", "");
                        cartJsonObject.put("request_type", "add");

                        // Nothing is sent while any option is unselected. Customization details
                        // are collected only after every option is chosen.
                        if (optionsSelected) {
                            cartJsonObject.put("customization_details", collectCustomizationDetails());

                            if (customizationValid) {
                                // The checks run in this order, and the first hit shows its toast:
                                // product not orderable, no matching combination, then out of
                                // stock with back orders off.
                                if (availableForOrder.equalsIgnoreCase("0")) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_product_not_available), Toast.LENGTH_LONG).show();
                                } else if (combinationAvailable.equalsIgnoreCase("0")) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_combination), Toast.LENGTH_LONG).show();
                                } else if (allowOutOfStock.equalsIgnoreCase("0") && outOfStockFlag.equalsIgnoreCase("1")) {
                                    Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_product_no_stock), Toast.LENGTH_LONG).show();
                                } else {
                                    addProductToCart(cartJsonObject.toString());
                                }
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();

                    }
                }
            }
        });
    }

    /**
     * Any slide opens the full-screen viewer with the whole image list; the viewer is not told
     * which slide was tapped.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Intent imageIntent = new Intent(appContext, ProductImageViewerActivity.class);
        Bundle imageBundle = new Bundle();
        imageBundle.putStringArrayList(AppConstants.PRODUCT_IMAGES, imageUrls);
        imageIntent.putExtras(imageBundle);
        startActivity(imageIntent);
    }

    /**
     * Adds the click listener to the share text view
     *
     * @param productName Name of the clicked product
     * @param productUrl  Online URL for the product
     */
    public void bindShareListener(final String productName, final String productUrl) {

        // Subject and text are localized prefixes followed directly by the product name and URL,
        // and the chooser lets the user pick the target app.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // FLAG_ACTIVITY_NEW_TASK is added to the send intent inside the chooser, not to
                // the chooser intent itself.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getLocalizedString(appContext, R.string.app_text_subject) + productName);
                shareIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getLocalizedString(appContext, R.string.app_text_text_extra_share) + productUrl);
                startActivity(Intent.createChooser(shareIntent, AppUtils.getLocalizedString(appContext, R.string.app_text_share_intent_title)));
            }
        });
    }

    /**
     * Shows the price and stock status of the selected combination.
     * A price of "0" keeps the current product price.
     */
    public void updatePrice(String priceString, String quantityString, String minimumQuantityString) {
        // The price starts from currentPrice, which parseProductDetails set to the discount price
        // when one applies and to the regular price otherwise. Example: a combination price of 0
        // keeps it; 24.90 replaces it and shows a toast.
        String price = currentPrice;
        if (!priceString.trim().equalsIgnoreCase("0")) {
            price = priceString.trim();
            Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_msg_product_price), Toast.LENGTH_SHORT).show();
        }

        // The new price goes to discountPriceView when that view has text, which holds after any
        // successful parse, and to priceView only when it is empty.
        if (discountPriceView.getText() != null && !discountPriceView.getText().toString().isEmpty()) {
            discountPriceView.setText(price);
        } else {
            priceView.setText(price);
        }
        try {
            // Non-numeric quantities throw and are ignored, leaving the earlier stock status and
            // minimal quantity in place.
            int quantity = Integer.parseInt(quantityString.trim());
            int minimumQuantity = Integer.parseInt(minimumQuantityString.trim());
            updateStockStatus(quantity, minimumQuantity);
        } catch (Exception ex) {

        }

        // Scroll to the refreshed data view
        productInfoScroll.scrollTo(0, productInfoScroll.getTop());
    }

    /**
     * One DefaultSliderView is added per map entry, in the map's iteration order. A null URL shows
     * the error drawable instead, and every slide reports clicks to onSliderClick.
     */
    public void setupImageSlider(HashMap<String, String> imageURLs) {
        // Loop to get the image url and create sliders
        imageSlider = (SliderLayout) findViewById(R.id.slider);

        for (String name : imageURLs.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(this);

            // The map lookup runs twice per key; the URL is used only when it is not null.
            if (imageURLs.get(name) != null) {
                sliderView.image(imageURLs.get(name)).setScaleType(BaseSliderView.ScaleType.CenterCrop).
                        setOnSliderClickListener(this);
            } else {
                sliderView.image(R.drawable.error).setScaleType(BaseSliderView.ScaleType.CenterCrop).
                        setOnSliderClickListener(this);
            }

            imageSlider.addSlider(sliderView);
        }
        // The custom pager indicator from the layout replaces the slider's own indicator.
        imageSlider.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));

        // make the slider height equal to the screen width
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = imageSlider.getLayoutParams();

        // The height is set to the display width in pixels. With the slider filling the screen
        // width, this gives a square image area.
        params.height = display.getWidth();
        imageSlider.setLayoutParams(params);
    }

    /**
     * Adds the click listener to the wishlist button
     */
    public void bindWishlistListener() {
        // A logged-out user goes to login, with the wishlist screen as redirect target and this
        // product id. A logged-in user toggles the wishlist based on wishlistState.
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (globalState.isLoggedIn()) {
                    if (wishlistState.equalsIgnoreCase("false")) {

                        // On success the heart turns pink, wishlistState becomes "true" and the
                        // menu counts refresh. On failure the icon and the state stay as they
                        // were.
                        AppUtils.addToWishlist(appContext, ProductActivity.this, productId, new WishlistAddCallback() {
                            @Override
                            public void onSuccess() {
                                if (AppUtils.isRightToLeft(appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                                getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null);
                                    else
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                                getDrawable(R.drawable.ic_favorite_pink_500_24dp), null);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                                getDrawable(R.drawable.ic_favorite_pink_500_24dp, getTheme()), null, null, null);
                                    else
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                                getDrawable(R.drawable.ic_favorite_pink_500_24dp), null, null, null);
                                }
                                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                wishlistState = "true";
                                // optionsMenu is null until onCreateOptionsMenu has run, and
                                // updateMenuCounts receives it as is.
                                AppUtils.updateMenuCounts(appContext, optionsMenu, ProductActivity.this);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    } else {

                        // Removal passes empty source values, unlike the removal after
                        // add-to-cart, which passes sourceParam. On success the state goes back to
                        // "false" and the heart to grey.
                        AppUtils.removeFromWishlist(appContext.getApplicationContext(), ProductActivity.this, productId, "", "", new WishlistActionCallback() {
                            @Override
                            public void onSuccess() {
                                wishlistState = "false";
                                if (AppUtils.isRightToLeft(appContext)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                                getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null);
                                    else
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                                                getDrawable(R.drawable.ic_favorite_grey_400_24dp), null);
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                                getDrawable(R.drawable.ic_favorite_grey_400_24dp, getTheme()), null, null, null);
                                    else
                                        wishlistButton.setCompoundDrawablesWithIntrinsicBounds(getResources().
                                                getDrawable(R.drawable.ic_favorite_grey_400_24dp), null, null, null);
                                }
                                Toast.makeText(appContext, AppUtils.getLocalizedString(appContext, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
                                AppUtils.updateMenuCounts(appContext.getApplicationContext(), optionsMenu, ProductActivity.this);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                } else {
                    // The login screen gets the product id so it has the product the wishlist
                    // action was started for.
                    Intent intent = new Intent(ProductActivity.this, LoginSignupActivity.class);
                    Bundle sourceBundle = new Bundle();
                    sourceBundle.putString(AppConstants.KEY_REDIRECT_ACTIVITY, WishlistActivity.class.getName());
                    sourceBundle.putString(AppConstants.KEY_PRODUCT_ID, productId);
                    intent.putExtras(sourceBundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Show a loading dialog when page transition is under process.
     */
    public void showLoadingDialog() {
        // only one instance of dialog at anytime
        dismissLoadingDialog();
        // The font path from settings has its fonts/ prefix removed and is used for both
        // typefaces. progress(true, 0) makes the dialog an indeterminate spinner.
        loadingDialog = new MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(appContext, R.string.app_text_loading)).progress(true, 0).build();
        loadingDialog.show();
    }

    /**
     * Dismisses the currently running loading dialog.
     */
    public void dismissLoadingDialog() {
        // It is safe to call when no dialog was ever created or the dialog is already closed; both
        // cases are skipped.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }


    /**
     * Checks for the option fragment changes and
     * tries to update the stock, price and combination for the selected product
     * and adds it to cart
     */
    public void updateCombinationSelection() {

        // The chosen value ids are collected in optionFragmentTags order, skipping unchosen
        // options, and compared with each combination code split on underscores. ArrayList.equals
        // needs the same length and order: [12, 45] matches code 12_45 but not 45_12, and with an
        // option still unchosen the shorter list matches no two-part code.
        ArrayList<String> selectedIds = new ArrayList<String>();
        // Default is no combination is available till its found
        int combinationCount = 0;
        for (String optionTag : optionFragmentTags) {
            RadioSelectionFragment fragmentOption = (RadioSelectionFragment) getSupportFragmentManager().findFragmentByTag(optionTag);
            if (fragmentOption != null) {
                if (fragmentOption.selectedId.isEmpty()) {
                    continue;
                }
                selectedIds.add(fragmentOption.selectedId);
            }
        }

        // Every matching combination updates price, stock and the minimal quantity text. If
        // several match, the last one's productAttributeId remains.
        for (Combinations combination : combinations) {
            ArrayList<String> combinationList = new ArrayList<String>(Arrays.asList(combination.getCombination_code().split("_")));

            if (selectedIds.equals(combinationList)) {
                combinationCount = combinationCount + 1;
                productAttributeId = combination.getId_product_attribute();
                updatePrice(combination.getPrice(), combination.getQuantity(), combination.getMinimal_quantity());
                setMinimalQuantityText(combination.getMinimal_quantity());
            }
        }

        // combinationAvailable is set only for an orderable product without file customization;
        // otherwise it keeps its earlier value. No match greys the button, while a match leaves
        // the colour that updateStockStatus chose.
        if (availableForOrder.equalsIgnoreCase("1") && !hasFileCustomization) {
            if (combinationCount == 0) {
                combinationAvailable = "0";
                addToCartButton.setBackgroundResource(R.color.button_disable);
            } else {
                combinationAvailable = "1";
            }
        }
        // Once add to cart was asked for, each selection re-runs its click, so the stock,
        // availability and option checks there decide whether a cart request is actually sent.
        if (cartRequested) addToCartButton.performClick();
    }

    /**
     * Scrolls the view to the bottom
     */
    public void scrollToBottom() {
        // Posting the scroll defers it until pending layout has run, so content added just before
        // is inside the scroll range.
        productInfoScroll.post(new Runnable() {
            @Override
            public void run() {
                productInfoScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Adds animation to show the write review section.
     */
    public void showWriteReview() {
        // The covering frame is shown first, then the form slides in with the bottom_up animation.
        writeReviewFrame.setVisibility(View.VISIBLE);
        writeReviewLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up);
        writeReviewLayout.startAnimation(anim);
        anim.setDuration(AppConstants.ANIMATION_DURATION);

    }

    /**
     * Adds animation to hide the write review section.
     */
    public void hideWriteReview() {
        // The keyboard is hidden and the form set to GONE before its bottom_down animation starts,
        // and the covering frame is hidden last.
        hideKeyboard();
        writeReviewLayout.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.bottom_down);
        writeReviewLayout.startAnimation(anim);
        anim.setDuration(AppConstants.ANIMATION_DURATION);
        writeReviewFrame.setVisibility(View.GONE);
    }

    /**
     * Back first closes an open review form and clears it. Otherwise it does the normal back
     * action, and a screen opened from a push notification then starts MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (writeReviewLayout.getVisibility() == View.VISIBLE) {
            hideWriteReview();
            resetReviewForm();
        } else {
            super.onBackPressed();
            if (openedFromPush) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * The action bar is set up before the network check. Without network only the no-network
     * dialog is shown: no views are looked up and no request is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        appContext = getApplicationContext();
        // The application object is cast to GlobalClass, which provides the login state and
        // session data used across this screen.
        globalState = (GlobalClass) appContext;

        // set the action bar
        ActionBar actionBar = getActionBar();

        AppUtils.styleActionBar(appContext, actionBar);

        AppUtils.setActionBarTitle(actionBar, this, AppUtils.getLocalizedString(appContext, R.string.app_text_product), "");

        cartUrl = AppSettings.getBaseUrl(appContext) + cartUrl + AppUtils.getUrlParameters(appContext);

        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showNoNetworkDialog(ProductActivity.this);
        } else {
            // Each extra is read only when present, so missing keys leave productId, sourceParam
            // and sourceActivity at their defaults.
            Bundle sourceBundle = getIntent().getExtras();
            if (sourceBundle != null) {
                // get the product id and the details of the calling screen
                if (sourceBundle.containsKey(AppConstants.KEY_PRODUCT_ID)) {
                    productId = sourceBundle.getString(AppConstants.KEY_PRODUCT_ID);
                }
                if (sourceBundle.containsKey(AppConstants.SOURCE_PARAM_KEY)) {
                    sourceParam = sourceBundle.getString(AppConstants.SOURCE_PARAM_KEY);
                }
                if (sourceBundle.containsKey(AppConstants.SOURCE_ACTIVITY_KEY)) {
                    sourceActivity = sourceBundle.getString(AppConstants.SOURCE_ACTIVITY_KEY);
                }
                // A push launch is recognized by the exact KEY_SOURCE value Push_Notification; it
                // makes back navigation open MainActivity.
                if (sourceBundle.containsKey(AppConstants.KEY_SOURCE) &&
                        sourceBundle.getString(AppConstants.KEY_SOURCE).equals("Push_Notification")) {
                    openedFromPush = true;
                }
            }

            writeReviewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
            writeReviewFrame = (FrameLayout) findViewById(R.id.frameLayoutWriteReview);
            frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
            productInfoScroll = (ScrollView) findViewById(R.id.scrollViewProductInfo);
            // The content stays hidden and the progress bar shows until parseProductDetails
            // finishes successfully.
            productInfoScroll.setVisibility(View.GONE);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            fragmentContainer = (LinearLayout) findViewById(R.id.lnrLayoutLoadFragments);
            overflowButtons = (LinearLayout) findViewById(R.id.linearLayoutOverFlowButtons);

            addToCartButton = (Button) findViewById(R.id.buttonAddToCart);
            wishlistButton = (Button) findViewById(R.id.buttonAddToWishlist);
            productNameView = (TextView) findViewById(R.id.textViewProductName);
            priceView = (TextView) findViewById(R.id.textViewPrice);
            discountPriceView = (TextView) findViewById(R.id.textViewDiscountPrice);
            discountPercentView = (TextView) findViewById(R.id.textViewDiscountPercentage);
            newProductView = (TextView) findViewById(R.id.textViewNewProduct);
            onSaleView = (TextView) findViewById(R.id.textViewOnSaleProduct);
            stockStatusView = (TextView) findViewById(R.id.textViewStockStatus);
            centerLine = (View) findViewById((R.id.viewCenterHorizontalLine));
            discountLayout = (LinearLayout) findViewById(R.id.linearLayoutDiscountApplied);

            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            reviewTitleInput = (EditText) findViewById(R.id.editTextTitle);
            reviewCommentInput = (EditText) findViewById(R.id.editTextComment);
            cancelReviewButton = (Button) findViewById(R.id.buttonCancelUserDetails);
            saveReviewButton = (Button) findViewById(R.id.buttonSaveUserDetails);

            writeReviewView = (TextView) findViewById(R.id.textViewWriteReview);
            ratingLabelView = (TextView) findViewById(R.id.textViewRating);


            writeReviewView.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
            ratingLabelView.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));
            reviewTitleInput.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
            reviewCommentInput.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));
            saveReviewButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_save));
            cancelReviewButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cancel));


            shareButton = (ImageView) findViewById(R.id.shareProductImageButton);

            youtubeCard = (LinearLayout) findViewById(R.id.youtubeCard);

            AppUtils.applyThemeBackground(appContext, addToCartButton);
            AppUtils.styleButton(addToCartButton);
            AppUtils.styleButton(cancelReviewButton);
            AppUtils.styleButton(saveReviewButton);

            AppUtils.applyFont(appContext, productNameView);

            AppUtils.applyFont(appContext, priceView);
            AppUtils.applyFont(appContext, newProductView);
            AppUtils.applyFont(appContext, onSaleView);
            AppUtils.applyThemeBackground(appContext, addToCartButton);
            // Set the text for product sale flags and buttons
            newProductView.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_new));
            onSaleView.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_sale));
            wishlistButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_add_to_wishlist));
            addToCartButton.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_add_to_cart));

            // This uses the same wishlist setting test as parseProductDetails; here the button is
            // only styled and shown, and its click is bound after parsing.
            if (AppSettings.getWishlistEnabled(appContext).equalsIgnoreCase("1")) {
                AppUtils.styleButton(wishlistButton);
                AppUtils.applyThemeBackground(appContext, wishlistButton);
                wishlistButton.setVisibility(View.VISIBLE);
            } else
                wishlistButton.setVisibility(View.GONE);

            // Call the web service here to load the product details
            HashMap<String, String> mapParams = new HashMap<String, String>();

            mapParams.put("product_id", productId);
            // Session data is added to the product request only for a logged-in user.
            if (globalState.isLoggedIn()) {
                mapParams.put("session_data", globalState.getSessionData());
            }

            NetworkModel networkModel = new NetworkModel(getApplicationContext())
                    .setActivity(this).setContext(getApplicationContext()).setURL(productUrl)
                    .setMessage("ProductActivity.java - onCreate - Fetch product details")
                    .setHeaderParams(null).setParams(mapParams).setVolleyCallback(new NetworkManager.ResponseCallback() {
                        // On a network failure the screen stays empty, but dataLoaded still
                        // enables the wishlist and cart menu items, and the progress bar is
                        // hidden.
                        @Override
                        public void onError(VolleyError error) {
                            // Network error, so the products cannot be fetched
                            dataLoaded = true;
                            productInfoScroll.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(String response) {
                            handleProductResponse(response);
                        }
                    });
            NetworkManager.getInstance(appContext).sendRequest(networkModel);


        }
    }


    /**
     * A reference to the menu is kept for the wishlist callbacks, the titles are localized, and
     * the counts are refreshed each time the menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_only_cart, menu);
        optionsMenu = menu;
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        wishlistItem.setTitle(AppUtils.getLocalizedString(getApplicationContext(),
                R.string.app_text_wishlist));

        MenuItem cartItem = menu.findItem(R.id.action_cart);
        cartItem.setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cart));
        AppUtils.updateMenuCounts(appContext, optionsMenu, ProductActivity.this);
        return true;
    }

    /**
     * Wishlist and cart navigation are ignored until the product request has finished, whether it
     * succeeded or failed; home closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            case R.id.action_wishlist:
                if (dataLoaded) {
                    startActivity(new Intent(ProductActivity.this, WishlistActivity.class));
                }
                break;
            case R.id.action_cart:
                if (dataLoaded) {
                    startActivity(new Intent(ProductActivity.this, ShoppingBagActivity.class));
                }
                break;
        }
        // Items not handled above, and the wishlist and cart cases after their break, fall through
        // to the superclass.
        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clearing cartRequested on each start means that after returning from another screen, the
     * next option selection does not repeat the add-to-cart click. invalidateOptionsMenu makes the
     * system rebuild the menu, which runs onCreateOptionsMenu and its count update again.
     */
    @Override
    public void onStart() {
        super.onStart();
        cartRequested = false;
        if (optionsMenu != null) {
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
