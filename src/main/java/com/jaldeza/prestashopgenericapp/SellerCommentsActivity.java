/*
 * Shows one seller's profile header and a paged list of that seller's reviews, and lets a
 * logged-in user post a review. onCreate binds the views and requests page 1 through loadComments.
 * The reply passes through handleCommentsResponse to showSellerDetails, which fills the header on
 * page 1 only and appends reviews to the list shared with the adapter. Scroll events feed
 * loadMoreIfNeeded, whose loading, previousTotal and page fields make sure each next page is asked
 * for only once. The review form is opened by the add button, checked by validateRequired, posted
 * by saveUserComment, and closed and cleared by handleSaveResponse when the post succeeds.
 */
package com.jaldeza.prestashopgenericapp;

import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.CommentsAdapter;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.seller.Comments;
import com.jaldeza.prestashopgenericapp.models.seller.Main_Seller;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SellerCommentsActivity extends AppCompatActivity {
    ProgressBar progressBar;
    RelativeLayout writeReviewLayout;
    LinearLayout commentsLayout, emptyLayout, sellerDetailsLayout, addReviewLayout;
    ImageButton addReviewButton;
    TextView userNameText, addressText, emptyProductText, ratingNumberText, writeReviewText, ratingLabelText;
    ImageView profileImage, bannerImage;
    Button cancelButton, saveButton;
    EditText titleEdit, commentEdit;
    TextInputLayout titleInputLayout, commentInputLayout;
    ScrollView scrollView;
    RatingBar ratingBar;
    /**
     * Set to true by the first comments reply, whether it succeeded or failed; until then
     * onOptionsItemSelected does not finish the screen on the home button.
     */
    private boolean loaded = false;
    GlobalClass app;
    String tag = "com.jaldeza.prestashopgenericapp.SellerCommentsActivity";
    /**
     * The same list object is handed to the adapter built for page 1, so each later page only
     * appends to it and then notifies the adapter.
     */
    ArrayList<Comments> comments = new ArrayList<Comments>();
    /*----------------- Toolbar Section -----------------*/
    private String title = "", sellerName = " ";
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    /*----------------- Comments List Section -----------------*/
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private CommentsAdapter adapter;
    /**
     * Written by the scroll listener on each scroll event and passed straight to loadMoreIfNeeded.
     */
    private int visibleItemCount, totalItemCount, firstVisiblePosition;
    /**
     * Assigned only for page 1 and only when the seller name is not blank; it is read for the
     * write-review flag.
     */
    private Main_Seller seller;
    /**
     * Comes from the intent extra; it stays empty when the extra is missing and is then sent as an
     * empty seller_id.
     */
    private String sellerId = "";

    // for getting items
    private int previousTotal = 0; // total items previously
    /**
     * Counts the pages already shown: it starts at 0 and grows by one each time loadMoreIfNeeded
     * sees the item count rise.
     */
    private int page = 0;   // page number for the results - it'll go on increased..!!!
    /**
     * Starts as true because onCreate requests page 1 directly, so the first page counts as
     * already in flight.
     */
    private boolean loading = true; // to controll recursive calls for more items (so as to prevent several calls for more items)
    private int visibleThreshold = 5; // left items count before which it'll load more items
    private Context context;
    MaterialDialog progressDialog;


    /**
     * Requests one page of comments with a fixed page size of 10. Page 1 sends an empty
     * only_comments flag and every later page sends "1"; only page 1 fills the seller header. A
     * successful reply is passed to handleCommentsResponse together with the same page number.
     */
    private void loadComments(final int pageNum) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("seller_id", sellerId);
        if (pageNum == 1)
            params.put("only_comments", "");
        else
            params.put("only_comments", "1");
        params.put("page_number", String.valueOf(pageNum));
        params.put("item_count", "10");

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(SellerCommentsActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.URL_SELLER_COMMENTS)
                .setMessage("SellerCommentsActivity.java - showSellerComments - Show the comments for the seller")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // loaded is set even on failure so that the toolbar home button can close
                        // the screen. Comments of earlier pages stay shown, and scrolling asks for
                        // the failed page again.
                        loaded = true;
                        loading = false;
                        addReviewLayout.setVisibility(View.VISIBLE);
                        commentsLayout.setVisibility(pageNum > 1 ? View.VISIBLE : View.GONE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleCommentsResponse(response, pageNum);
                    }
                });
        NetworkManager.getInstance(context).sendRequest(networkModel);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the action bar carries only the home
        // button.
        return true;
    }

    /**
     * setSupportActionBar must run before the getSupportActionBar calls, or they return null. The
     * title is blanked so that only the offset listener in onCreate puts text in the toolbar,
     * namely the seller name once the bar is fully collapsed.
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
     * Page 1 builds a new adapter over the shared list and attaches it. Later pages only append
     * and call notifyDataSetChanged, which relies on the adapter created for page 1.
     */
    private void showComments(Comments[] list, int page) {
        for (Comments pl : list) {
            comments.add(pl);
        }
        if (page > 1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CommentsAdapter(getApplicationContext(), SellerCommentsActivity.this, comments);
            recyclerView.setAdapter(adapter);
            layoutManager.setSpanCount(layoutManager.getSpanCount());
        }
    }

    /**
     * Text made only of whitespace counts as empty. The field gets a localized error and false is
     * returned; otherwise any earlier error is cleared.
     */
    private boolean validateRequired(EditText editText) {
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(AppUtils.getLocalizedString(context, R.string.app_text_required));
            return false;
        } else {
            editText.setError(null);
        }
        return true;
    }

    /**
     * A non-empty install_module message is shown first and takes priority over status. A missing
     * key makes getString throw. The exception goes to handleException, and the visibility changes
     * at the end of the try block are then skipped.
     */
    private void handleCommentsResponse(String response, int pageNumber) {
        try {
            // Set before parsing, so even an unreadable reply lets the home button close the
            // screen.
            loaded = true;
            JSONObject jsonObject = new JSONObject(response);
            String installModule = jsonObject.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.toString().trim());
            } else {
                String status = jsonObject.getString("status");
                if (status.equalsIgnoreCase("success")) {
                    showSellerDetails(response.toString(), pageNumber);
                } else if (status.equalsIgnoreCase("failure")) {
                    String error_message = jsonObject.getString("message");
                    AppUtils.showFailureMessage(this, context, error_message);
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
            addReviewLayout.setVisibility(View.VISIBLE);
            commentsLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
    }

    /**
     * Page 1 fills the name, address, rating, logo and banner. Comments are appended for any page
     * that has some. An empty page 1 switches to the empty-state layout, and an empty later page
     * leaves the screen unchanged.
     */
    public void showSellerDetails(String result, int pageNumber) {
        try {
            // Entity text is replaced before parsing, so fields in the Gson model hold the
            // replaced text and not the raw response text; a quote goes in escaped, as JSON needs.
            result = result.replaceAll("&quot;", "\\\\\"");
            // The order of replacement matters. For example, "&amp;quot;" becomes the plain text
            // "&quot;" and is not turned into a quote, because quotes were replaced before
            // ampersands.
            result = result.replaceAll("&amp;", "&");
            JSONObject jsonObject = new JSONObject(result);
            Gson gson = new Gson();
            // The text is parsed by JSONObject and printed again before Gson maps it. Text that is
            // not valid JSON after the replacements throws here and reaches the catch block.
            Main_Seller seller_data = gson.fromJson(jsonObject.toString(), Main_Seller.class);

            if (pageNumber == 1) {
                // A blank name also skips the seller assignment and leaves the add-review button
                // at its current visibility.
                if (isNotBlank(seller_data.getSeller_info().getName())) {
                    userNameText.setText(seller_data.getSeller_info().getName());
                    AppUtils.applyFont(context, userNameText);
                    this.sellerName = seller_data.getSeller_info().getName();

                    seller = seller_data;
                    // The button shows only when the user is logged in and the seller's
                    // write-review flag equals "1", ignoring case.
                    if (app.isLoggedIn() && seller.getSeller_info().isWriteReviewEnabled().equalsIgnoreCase("1")) {
                        addReviewButton.setVisibility(View.VISIBLE);
                    } else {
                        addReviewButton.setVisibility(View.GONE);
                    }
                }

                if (isNotBlank(seller_data.getSeller_info().getAddress())) {
                    addressText.setText(seller_data.getSeller_info().getAddress());
                }

                if (isNotBlank(seller_data.getSeller_info().getRating())) {
                    // The rating is cut off, not rounded, to three characters. For example,
                    // "4.666" shows as "4.6", while "4.5" is shown as it is.
                    if (seller_data.getSeller_info().getRating().trim().length() > 3) {
                        ratingNumberText.setText(seller_data.getSeller_info().getRating().trim().substring(0, 3));
                    } else {
                        ratingNumberText.setText(seller_data.getSeller_info().getRating().trim());
                    }
                }

                // Seller Profile Image
                Picasso.with(context).load(seller_data.getSeller_info().getLogo())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .tag(context)
                        .into(profileImage);

                // Seller Shop Banner Image
                Picasso.with(context).load(seller_data.getSeller_info().getBanner())
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .tag(context)
                        .into(bannerImage);
            }

            // A null comments array throws here, and the exception is handled by the catch block
            // below.
            if (seller_data.getSeller_info().getComments().length > 0) {
                addReviewLayout.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                emptyProductText.setText("");
                showComments(seller_data.getSeller_info().getComments(), pageNumber);
            } else if (pageNumber == 1) {
                addReviewLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                emptyProductText.setText(AppUtils.getLocalizedString(context, R.string.app_text_msg_no_comment_available));
            }
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
    }

    /**
     * With 10 items loaded, 4 visible and the first visible item at position 1, the check gives 10
     * - 4 = 6 <= 1 + 5 = 6, so page + 1 is requested.
     */
    public void loadMoreIfNeeded(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // while loading, a grown item count means the requested page has arrived
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            // After the first page arrives, previousTotal goes from 0 to 10 and page goes from 0
            // to 1.
            page = page + 1;
        }

        // The next page is requested once the rows left below the visible ones come within
        // visibleThreshold. The request asks for page + 1, for example page 2 after the first load.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // close to the end of the list - request the next page
            loadComments(page + 1);
            // The bar is hidden again by either response callback.
            progressBar.setVisibility(View.VISIBLE);
            // Set after the request is sent, so further scroll events send no duplicate until the
            // list has grown.
            loading = true;
        }
    }

    /**
     * Returns false for null, for an empty string and for a string of whitespace only.
     */
    private boolean isNotBlank(String str) {
        if (str != null && !str.toString().trim().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The dialog is dismissed first, so it closes even if parsing throws. The server message is
     * shown on both success and failure. The fields are cleared only on success, so a failed post
     * keeps the user's text. The message key is read before status is checked, so its absence
     * throws for any status.
     */
    private void handleSaveResponse(String response) {
        try {
            hideProgress();
            JSONObject jsonObject = new JSONObject(response);
            String installModule = jsonObject.getString("install_module");
            if (!installModule.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(this, installModule.toString().trim());
            } else {
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equalsIgnoreCase("success")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    hideWriteReview();
                    clearReviewFields();
                } else if (status.equalsIgnoreCase("failure")) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.app_text_msg_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            AppUtils.handleException(this, e);
        }
    }

    /**
     * A tap on the form's background closes the form but keeps the typed text, unlike the cancel
     * button.
     */
    private void setupHideReviewListener() {
        writeReviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReview();
            }
        });
    }

    private void setupCancelListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWriteReview();
                clearReviewFields();
            }
        });
    }

    /**
     * Because && stops early, an empty title is flagged and the comment is not checked until the
     * title has text.
     */
    private void setupSaveListener() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if (validateRequired(titleEdit) && validateRequired(commentEdit)) {
                    saveUserComment();
                }
            }
        });
    }

    private void setupAddButtonListener() {
        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWriteReview();
            }
        });
    }

    /**
     * The title and text are trimmed before sending. The rating is the float from the rating bar,
     * so an untouched bar sends "0.0" and four stars send "4.0".
     */
    private void saveUserComment() {
        showProgress();
        String URL = AppSettings.getBaseUrl(context) + AppConstants.URL_SAVE_SELLER_REVIEW +
                AppUtils.getUrlParameters(context);
        //params
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("seller_id", sellerId);
        params.put("title", titleEdit.getText().toString().trim());
        params.put("text", commentEdit.getText().toString().trim());
        params.put("rating", String.valueOf(ratingBar.getRating()));

        NetworkModel networkModel = new NetworkModel(getApplicationContext())
                .setActivity(SellerCommentsActivity.this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.URL_SAVE_SELLER_REVIEW)
                .setMessage("SellerCommentsActivity.java - saveUserDetails -Saving User comments for the seller")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        // On a network error only the dialog is closed; the form stays open with
                        // the entered text.
                        hideProgress();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleSaveResponse(response);
                    }
                });
        NetworkManager.getInstance(context).sendRequest(networkModel);
    }

    /**
     * Uses the window token of the focused view; when nothing has focus the keyboard is left
     * alone.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void clearReviewFields() {
        titleEdit.setText("");
        commentEdit.setText("");
        ratingBar.setRating(0);
    }


    /**
     * The add-review row is hidden while the form is open, and hideWriteReview shows it again.
     */
    public void showWriteReview() {
        addReviewLayout.setVisibility(View.GONE);
        writeReviewLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
        writeReviewLayout.startAnimation(anim);
        anim.setDuration(AppConstants.ANIMATION_DURATION);
    }

    public void hideWriteReview() {
        hideKeyboard();
        addReviewLayout.setVisibility(View.VISIBLE);
        writeReviewLayout.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
        writeReviewLayout.startAnimation(anim);
        anim.setDuration(AppConstants.ANIMATION_DURATION);
    }

    public void showProgress() {
        // Any earlier dialog is dismissed first, so repeated saves do not leave one dialog showing
        // over another.
        hideProgress();
        // Show progress
        progressDialog = new MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(context).replace("fonts/", ""),
                        AppSettings.getFontPath(context).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(context, R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(context, R.string.app_text_loading))
                .progress(true, 0)
                .build();
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing before the first dialog has been built or once it is already dismissed.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The null check is needed because the form layout is bound only when a network was
        // available in onCreate. Back acts like the cancel button while the form is open.
        if (writeReviewLayout != null && writeReviewLayout.getVisibility() == View.VISIBLE) {
            hideWriteReview();
            clearReviewFields();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_comments);

        context = getApplicationContext();
        // The cast requires the application class to be GlobalClass; any other class throws
        // ClassCastException here.
        app = (GlobalClass) context;

        // for the banner image
        this.bannerImage = (ImageView) findViewById(R.id.image_banner_seller_comments);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        // The banner height is 27% of the screen width, truncated. For example, a width of 1080
        // gives 291.6, which becomes 291 pixels.
        int calculated_without_offer_height = (int) (screenWidth * 0.27);
        LinearLayout.LayoutParams without_offer_paramsBanner =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        calculated_without_offer_height);
        bannerImage.setLayoutParams(without_offer_paramsBanner);

                /*-------------------- Toolbar --------------------*/
        toolbar = (Toolbar) findViewById(R.id.toolbar_seller_comments);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_seller_comments);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout_seller_comments);
        setupToolbar(title);

                /*----------------- Comments Display -----------------*/
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(AppConstants.KEY_SELLER_ID)) {
                // When the extra is missing, sellerId stays empty.
                this.sellerId = extras.getString(AppConstants.KEY_SELLER_ID);
            }
        }

        if (!AppUtils.isNetworkAvailable(context)) {
            // Without a network only a dialog is shown: no views are bound beyond the banner and
            // toolbar, no request is sent and no scroll listener is added.
            AppUtils.showNoNetworkDialog(this);
        } else {

            scrollView = (ScrollView) findViewById(R.id.scrollViewProductInfo);

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            writeReviewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutWriteReview);
            commentsLayout = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSellerComment);
            emptyLayout = (LinearLayout) findViewById(R.id.linearLayoutEmptyOrder);
            sellerDetailsLayout = (LinearLayout) findViewById(R.id.linearLayoutSellerDetails);
            addReviewLayout = (LinearLayout) findViewById(R.id.linearLayoutAddNewAddressButton);
            profileImage = (ImageView) findViewById(R.id.imageViewProfileImage);
            cancelButton = (Button) findViewById(R.id.buttonCancelUserDetails);
            saveButton = (Button) findViewById(R.id.buttonSaveUserDetails);
            titleEdit = (EditText) findViewById(R.id.editTextTitle);
            commentEdit = (EditText) findViewById(R.id.editTextComment);
            titleInputLayout = (TextInputLayout) findViewById(R.id.textInputTitle);
            commentInputLayout = (TextInputLayout) findViewById(R.id.textInputComment);
            userNameText = (TextView) findViewById(R.id.textViewUserName);
            addressText = (TextView) findViewById(R.id.textViewAddress);
            emptyProductText = (TextView) findViewById(R.id.textViewEmptyProduct);
            ratingNumberText = (TextView) findViewById(R.id.textViewCommenterRatingNumber);
            writeReviewText = (TextView) findViewById(R.id.textViewWriteReview);
            ratingLabelText = (TextView) findViewById(R.id.textViewRating);

            emptyProductText.setText(AppUtils.getLocalizedString(context, R.string.app_text_no_data_found));
            writeReviewText.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_write_review));
            ratingLabelText.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_rating));
            titleInputLayout.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_title));
            commentInputLayout.setHint(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_review_comment));
            saveButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_save));
            cancelButton.setText(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cancel));

            addReviewButton = (ImageButton) findViewById(R.id.buttonAddNewAddress);
            recyclerView = (RecyclerView) findViewById(R.id.list);
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

            AppUtils.applyFont(context, emptyProductText);
            AppUtils.applyFont(context, ratingNumberText);
            AppUtils.styleButton(cancelButton);
            AppUtils.styleButton(saveButton);
            AppUtils.applyThemeBackground(context, saveButton);
            AppUtils.applySecondaryBackground(context, sellerDetailsLayout);

            // These stay hidden until the first comments reply or error arrives.
            addReviewLayout.setVisibility(View.GONE);
            commentsLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Page 1 is requested directly, which matches the initial loading=true and page=0
            // state that loadMoreIfNeeded expects.
            loadComments(1);
            setupHideReviewListener();
            setupCancelListener();
            setupSaveListener();
            setupAddButtonListener();

            layoutManager.setSpanCount(1);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                boolean scrolledDown;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    RecyclerView recycler_products = (RecyclerView) findViewById(R.id.list);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    scrolledDown = dy > 0;
                    visibleItemCount = layoutManager.getChildCount();   // this item count is the number of visible items..
                    totalItemCount = layoutManager.getItemCount();  // total number of items (through adapter - all items count, doesn't depend on visible items length)
                    // Returns one position per span. With the single span set above, the first
                    // entry is the topmost visible row.
                    int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null); // first visible position of each span
                    // If no positions come back, the value from the previous scroll event is used
                    // again.
                    if (firstPositions != null && firstPositions.length > 0) {
                        firstVisiblePosition = firstPositions[0];
                    }
                    loadMoreIfNeeded(firstVisiblePosition, visibleItemCount, totalItemCount); // to load more
                }
            });
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean collapsed = false;
            // determined on the first offset change
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The range is read once, on the first offset change, and reused afterwards.
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // The bar is fully collapsed when the offset is the negative of the range. For
                // example, a range of 300 and an offset of -300 show the seller name. Any other
                // offset after a collapse sets the title back once.
                if (totalScrollRange + verticalOffset == 0) {
                    toolbar.setTitle(sellerName);
                    collapsed = true;
                } else if (collapsed) {
                    toolbar.setTitle(" ");
                    collapsed = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Before the first reply the home button falls through to the default handling.
        if (loaded && id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
