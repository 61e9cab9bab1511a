/*
 * Builds the navigation drawer's menu from a Home response, saves the marketplace, seller,
 * language and currency settings that response carries, fills the profile header from the current
 * login type, and routes menu taps to activities or to logout. updateHome appends top-level
 * entries to the shared navigationdrawerItems list through addMenuItem, addHomeItems, addLanguages
 * and addCurrencies, and then forSmallerLinearLayout hands that list to the RecyclerView adapter.
 * onItemClick reads the same list by adapter position, so the order of appends is both the
 * on-screen order and what a tap resolves to. onCreateView must run before updateHome and onStart,
 * because it sets the context and views they use. setupDrawer must supply the DrawerLayout before
 * the drawer can be toggled or closed.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.AboutUsActivity;
import com.jaldeza.prestashopgenericapp.CategoryProductsActivity;
import com.jaldeza.prestashopgenericapp.LoginSignupActivity;
import com.jaldeza.prestashopgenericapp.MainActivity;
import com.jaldeza.prestashopgenericapp.OrderHistoryActivity;
import com.jaldeza.prestashopgenericapp.SellerAdminActivity;
import com.jaldeza.prestashopgenericapp.SellersListActivity;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.CircleTransform;
import com.jaldeza.prestashopgenericapp.classes.DrawerItem;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.customs.MenuExpandableAdapter;
import com.jaldeza.prestashopgenericapp.customs.MenuItemAdapter;
import com.jaldeza.prestashopgenericapp.listeners.OnItemClickListener;
import com.jaldeza.prestashopgenericapp.models.home.Cms_links;
import com.jaldeza.prestashopgenericapp.models.home.Currency;
import com.jaldeza.prestashopgenericapp.models.home.Home;
import com.jaldeza.prestashopgenericapp.models.home.Lang_list;
import com.jaldeza.prestashopgenericapp.models.home.Menu_Categories;
import com.jaldeza.prestashopgenericapp.models.home.Menu_Category_Item;
import com.jaldeza.prestashopgenericapp.models.home.Second_children;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class DrawerFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, OnItemClickListener {

    /**
     * updateHome and addHomeItems cache homeTitle and shareLogTitle so onItemClick can match
     * tapped names against them. The contact fields start empty, so the "1" check in addHomeItems
     * is false when Home carries no contact data.
     */
    private String homeTitle, shareLogTitle, contactUsAvailable = "", contactUsLink = "";

    private ImageView mProfileImage;
    private TextView mUserNameView;
    private ExpandableListView navList;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerItem mProfileHeader;

    private GoogleApiClient mGoogleApiClient;
    private Context mContext;
    private GlobalClass mGlobalClass;

    private LinearLayout mUpperLinearLayout;
    private RecyclerView mRecyclerView;
    private MenuExpandableAdapter navAdapter;
    private MenuItemAdapter navigationDrawerAdapter;
    /**
     * The single ordered menu list that the builder methods and onItemClick share. Nothing in this
     * class clears it, so each updateHome call appends another full set of entries.
     */
    private ArrayList<Menu_Category_Item> navigationdrawerItems = new ArrayList<Menu_Category_Item>();

    public DrawerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_drawer, container, false);
        // Uses the application context, which lives beyond the activity. The cast below throws
        // ClassCastException unless the application object is a GlobalClass.
        mContext = getActivity().getApplicationContext();

        // Header item whose title onStart switches between the logout and login labels.
        mProfileHeader = new DrawerItem("", "", "show", R.drawable.ic_launcher);
        mGlobalClass = (GlobalClass) mContext;

        mProfileImage = (ImageView) layout.findViewById(R.id.imageViewProfileImage);
        mUserNameView = (TextView) layout.findViewById(R.id.textViewUserName);

        navList = (ExpandableListView) layout.findViewById(R.id.navList);
        mUpperLinearLayout = (LinearLayout) layout.findViewById(R.id.linearLayoutDrawerUpperSection);
        mRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view_navigation);
        return layout;
    }

    /**
     * Server flags are strings, and only "1" (any case) counts as true. A null or any other value
     * stores false. For example, isMarketplace "1" stores true, while "0" or null stores false.
     */
    public void updateHome(Home mHome) {
        // The link is read and trimmed only when the availability flag is present.
        if (mHome.getContact_us_available() != null) {
            contactUsAvailable = mHome.getContact_us_available().trim();
            contactUsLink = mHome.getContact_us_link().trim();
        }

        if (mHome.isMarketplace() != null && mHome.isMarketplace().equalsIgnoreCase("1")) {
            AppSettings.setMarketplace(mContext, Boolean.valueOf(true));
        } else {
            AppSettings.setMarketplace(mContext, Boolean.valueOf(false));
        }
        // The customer-seller flag is stored true only when the user is also logged in, so a
        // logged-out session never gets the seller dashboard entry.
        if (mHome.isCustomerSeller() != null && mGlobalClass.isLoggedIn() && mHome.isCustomerSeller().equalsIgnoreCase("1")) {
            AppSettings.setCustomerSeller(mContext, Boolean.valueOf(true));
        } else {
            AppSettings.setCustomerSeller(mContext, Boolean.valueOf(false));
        }
        if (mHome.isSellerRegistrationEnabled() != null && mHome.isSellerRegistrationEnabled().equalsIgnoreCase("1")) {
            AppSettings.setSellerRegistrationEnabled(mContext, Boolean.valueOf(true));
        } else {
            AppSettings.setSellerRegistrationEnabled(mContext, Boolean.valueOf(false));
        }

        // Top-level order: Home, Account when logged in, Sellers for a marketplace, Seller
        // dashboard for a customer-seller, then the Category header and each category, then
        // everything addHomeItems appends.
        try {
            homeTitle = AppUtils.getLocalizedString(mContext, R.string.app_text_home);
            addMenuItem(homeTitle);

            if (mGlobalClass.isLoggedIn()) {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_account));
            }

            // Reads back the setting written just above, so the entry reflects this Home response.
            if (AppSettings.isMarketplace(mContext)) {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_sellers));
            }

            if (AppSettings.isCustomerSeller(mContext)) {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_seller_dashboard));
            }

            // category entries with their subcategories
            Menu_Categories[] mHomeCategories = mHome.getMenu_Categories();
            // The Category header is added only when there is at least one category.
            if (mHomeCategories != null && mHomeCategories.length > 0) {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_category));
                for (Menu_Categories menuCategory : mHomeCategories) {
                    Menu_Category_Item menu_category_item = new Menu_Category_Item();
                    menu_category_item.setId(menuCategory.getId());
                    menu_category_item.setName(menuCategory.getName());
                    // The "category" type makes onItemClick open CategoryProductsActivity with
                    // this id and name.
                    menu_category_item.setType("category");

                    ArrayList<Menu_Category_Item> mLevelsList = new ArrayList<Menu_Category_Item>();
                    if (menuCategory.getSecond_children() != null) {
                        int k = 0;
                        // k counts children so that an "All" entry carrying the parent's id is
                        // inserted once, before the first child. Children [A, B] become [All, A,
                        // B]. An empty or null child list produces an empty sub-list with no
                        // "All".
                        for (Second_children mSecondChildren : menuCategory.getSecond_children()) {
                            // the first sub-entry opens the whole parent category
                            if (k == 0) {
                                Menu_Category_Item mAllLevel = new Menu_Category_Item();
                                mAllLevel.setId(menuCategory.getId());
                                mAllLevel.setCode("");
                                mAllLevel.setType("");
                                mAllLevel.setName(AppUtils.getLocalizedString(mContext, R.string.app_text_all));
                                mLevelsList.add(mAllLevel);
                            }

                            Menu_Category_Item mMenuLevelItem = new Menu_Category_Item();
                            mMenuLevelItem.setId(mSecondChildren.getId());
                            mMenuLevelItem.setName(mSecondChildren.getName());
                            mMenuLevelItem.setType("");
                            mMenuLevelItem.setCode("");
                            mLevelsList.add(mMenuLevelItem);
                            k++;
                        }
                    }
                    // The sub-list is stored on the item, not in the flat list. Only top-level
                    // items have positions that onItemClick can resolve.
                    menu_category_item.setmSecondLevelCategory(mLevelsList);
                    navigationdrawerItems.add(menu_category_item);

                }
            }

            addHomeItems(mHome);
        } catch (Exception ex) {
            // A failure anywhere in the build goes to handleException. Entries appended before the
            // failure stay in the list, and addHomeItems is skipped if the failure happens before
            // it.
            AppUtils.handleException(getActivity(), ex);
        }
    }

    /**
     * Creates a top-level entry with empty id and code. Its type is chosen by comparing the
     * trimmed name with each localized label, ignoring case, and the first match wins. Lowercasing
     * the label has no effect, because equalsIgnoreCase already ignores case. A name that matches
     * nothing, such as the seller dashboard label, keeps type "". For example, " Home " trims to
     * "Home" and gets type "home".
     */
    public void addMenuItem(String menuName) {

        ArrayList<Menu_Category_Item> mBottomList = new ArrayList<Menu_Category_Item>();
        Menu_Category_Item mMenuItem = new Menu_Category_Item();
        mMenuItem.setId("");
        mMenuItem.setName(menuName);
        mMenuItem.setType("");
        mMenuItem.setCode("");
        if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_account).toLowerCase())) {
            mMenuItem.setType("myaccount");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_share_log).toLowerCase())) {
            mMenuItem.setType("sharelog");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_home).toLowerCase())) {
            mMenuItem.setType("home");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_category).toLowerCase())) {
            // The Category header keeps an empty type. A tap on it matches no branch in
            // onItemClick and is the one tap that leaves the drawer open.
            mMenuItem.setType("");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_login).toLowerCase())) {
            mMenuItem.setType("login");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_logout).toLowerCase())) {
            mMenuItem.setType("logout");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_contact).toLowerCase())) {
            mMenuItem.setType("contactus");
        } else if (menuName.trim().equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_sellers).toLowerCase())) {
            mMenuItem.setType("sellers");
        }
        navigationdrawerItems.add(mMenuItem);
    }

    /**
     * Appends, in order, Contact, the CMS links, the Languages group, the Currency group, Login or
     * Logout, and Share log, and then binds the finished list to the view.
     */
    private void addHomeItems(Home mHome) {
        try {
            if (contactUsAvailable.equalsIgnoreCase("1")) {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_contact));
            }

            Cms_links[] mHomeCmsLinks = mHome.getCms_links();
            if (mHomeCmsLinks != null && mHomeCmsLinks.length > 0) {
                for (Cms_links menuHomeCmsLink : mHomeCmsLinks) {
                    Menu_Category_Item mMenuItem = new Menu_Category_Item();
                    // The CMS link URL is stored as the item id. onItemClick passes it on as
                    // EXTRA_LINK.
                    mMenuItem.setId(menuHomeCmsLink.getLink());
                    mMenuItem.setName(menuHomeCmsLink.getName());
                    mMenuItem.setType("cms");
                    mMenuItem.setCode("");
                    navigationdrawerItems.add(mMenuItem);
                }
            }

            // With a non-empty language list, the server default is saved only when no language id
            // is stored yet, so an earlier user choice survives. With an empty list, the default
            // overwrites the stored id unconditionally. An exception from a missing languages
            // block is caught below.
            if (mHome.getLanguages().getLang_list().length > 0) {

                if (!mHome.getLanguages().getDefault_lang().isEmpty() && (AppSettings.getLanguageId(mContext) == null || AppSettings.getLanguageId(mContext).isEmpty())) {
                    AppSettings.setLanguageId(mContext, mHome.getLanguages().getDefault_lang().trim());
                }
                addLanguages(mHome.getLanguages().getLang_list());

            } else {
                AppSettings.setLanguageId(mContext, mHome.getLanguages().getDefault_lang().trim());
            }

            // Same rule as for languages. The currency id and code are each filled from the
            // defaults only when their own stored value is null or empty, and they are checked
            // independently.
            if (mHome.getCurrencies().getCurrencies().size() > 0) {

                if (!mHome.getCurrencies().getDefaultCurrencyId().isEmpty() && (AppSettings.getCurrencyId(mContext) == null || AppSettings.getCurrencyId(mContext).isEmpty())) {
                    AppSettings.setCurrencyId(mContext, mHome.getCurrencies().getDefaultCurrencyId().trim());
                }
                if (!mHome.getCurrencies().getDefaultCurrencyCode().isEmpty() && (AppSettings.getCurrencyCode(mContext) == null || AppSettings.getCurrencyCode(mContext).isEmpty())) {
                    AppSettings.setCurrencyCode(mContext, mHome.getCurrencies().getDefaultCurrencyCode().trim());
                }
                addCurrencies(mHome.getCurrencies().getCurrencies());
            } else {
                AppSettings.setCurrencyId(mContext, mHome.getCurrencies().getDefaultCurrencyId().trim());
                AppSettings.setCurrencyCode(mContext, mHome.getCurrencies().getDefaultCurrencyCode().trim());
            }

            // Set before the share entry is added, so onItemClick can recognise a tap on it by
            // title.
            shareLogTitle = AppUtils.getLocalizedString(mContext, R.string.app_text_share_log);
            // Each build adds exactly one of Logout or Login, based on the login state at build
            // time.
            if (mGlobalClass.isLoggedIn()) {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_logout));
            } else {
                addMenuItem(AppUtils.getLocalizedString(mContext, R.string.app_text_login));
            }


            if (AppSettings.isShareLogEnabled(mContext)) {
                addMenuItem(shareLogTitle);
            }

            // Runs only after every entry is appended, so the adapter is created over the complete
            // list.
            forSmallerLinearLayout();
        } catch (Exception ex) {
            AppUtils.handleException(getActivity(), ex);
        }
    }

    /**
     * Sets the header height to the screen width divided by 2.2, truncated. A 1080 px wide screen
     * gives 490.9, which becomes 490 px.
     */
    private void forSmallerLinearLayout() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = (int) (width / 2.2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        mUpperLinearLayout.setLayoutParams(layoutParams);

        // Vertical list that prefetches up to 10 items ahead of scrolling.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mLayoutManager.setItemPrefetchEnabled(true);
        mLayoutManager.setInitialPrefetchItemCount(10);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setNestedScrollingEnabled(false);
        // The fragment is the adapter's click listener, so adapter positions arrive in
        // onItemClick.
        navigationDrawerAdapter = new MenuItemAdapter(navigationdrawerItems, getActivity());
        navigationDrawerAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(navigationDrawerAdapter);

        mRecyclerView.setHasFixedSize(true);
        // Keeps 10 more off-screen views than there are entries. With 15 entries, 25 views are
        // cached, so no row has to be rebound when scrolled back into view.
        mRecyclerView.setItemViewCacheSize(10 + navigationdrawerItems.size());
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        navigationDrawerAdapter.notifyDataSetChanged();
    }

    /**
     * Each currency becomes a child carrying its id, code and name with type "currency". The group
     * parent also has type "currency" but an empty id, and it is appended to the flat list as a
     * single top-level entry.
     */
    private void addCurrencies(ArrayList<Currency> mCurrencyList) {
        ArrayList<Menu_Category_Item> mCurrencyMenuList = new ArrayList<Menu_Category_Item>();
        for (Currency mCurrency : mCurrencyList) {
            Menu_Category_Item mCurrencyItem = new Menu_Category_Item();
            mCurrencyItem.setId(mCurrency.getId_currency());
            mCurrencyItem.setCode(mCurrency.getCurrency_code());
            mCurrencyItem.setName(mCurrency.getName());
            mCurrencyItem.setType("currency");
            mCurrencyMenuList.add(mCurrencyItem);
        }

        Menu_Category_Item mMenuCategoryItem = new Menu_Category_Item();
        mMenuCategoryItem.setId("");
        mMenuCategoryItem.setName(AppUtils.getLocalizedString(mContext, R.string.app_text_currency));
        mMenuCategoryItem.setType("currency");
        mMenuCategoryItem.setCode("");
        mMenuCategoryItem.setmSecondLevelCategory(mCurrencyMenuList);
        navigationdrawerItems.add(mMenuCategoryItem);
    }

    /**
     * Each language becomes a child whose id holds the ISO code. The "Languages" parent is
     * appended as one top-level entry of type "lang".
     */
    private void addLanguages(Lang_list[] mLanguages) {
        ArrayList<Menu_Category_Item> mLanguageList = new ArrayList<Menu_Category_Item>();
        for (Lang_list mLanguage : mLanguages) {
            Menu_Category_Item mMenuLanguageItem = new Menu_Category_Item();
            mMenuLanguageItem.setId(mLanguage.getIso_code());
            mMenuLanguageItem.setName(mLanguage.getName());
            mMenuLanguageItem.setType("lang");
            mLanguageList.add(mMenuLanguageItem);
        }

        Menu_Category_Item mMenuCategoryItem = new Menu_Category_Item();
        mMenuCategoryItem.setId("");
        mMenuCategoryItem.setName(AppUtils.getLocalizedString(mContext, R.string.app_text_languages));
        mMenuCategoryItem.setType("lang");
        mMenuCategoryItem.setmSecondLevelCategory(mLanguageList);
        navigationdrawerItems.add(mMenuCategoryItem);
    }

    /**
     * Fills the profile header according to how the user logged in. Google and Facebook are each
     * handled in their own check, normal login in an else-if after Facebook, and the logged-out
     * prompt last.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mGlobalClass.isLoggedIn() && mGlobalClass.isGoogleLogin()) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            // Builds the client only once per fragment. enableAutoManage ties its connect and
            // disconnect to the activity lifecycle and reports failures to onConnectionFailed.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .enableAutoManage(getActivity(), this)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
            }
            // A cached result is handled at once; otherwise the callback handles it later. The
            // header below reads GlobalClass values as they are now, so a late result updates
            // GlobalClass but not the views already filled here.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()) {
                handleSignInResult(opr.get());
            } else {
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(GoogleSignInResult googleSignInResult) {
                        handleSignInResult(googleSignInResult);
                    }
                });
            }
            if (mGlobalClass.isGoogleLogin()) {
                // Prefers the display name and falls back to the user name when the display name
                // is null or blank.
                if (mGlobalClass.getDisplayName() != null && !mGlobalClass.getDisplayName().trim().isEmpty()) {
                    mUserNameView.setText(mGlobalClass.getDisplayName());
                } else {
                    mUserNameView.setText(mGlobalClass.getUserName());
                }
                // Loads the photo URL cropped to a circle, showing default_profile while loading
                // and on error. The request is tagged with the context.
                Picasso.with(mContext)
                        .load(mGlobalClass.getPhotoUrl())
                        .transform(new CircleTransform(10, 0))
                        .placeholder(R.drawable.default_profile)
                        .error(R.drawable.default_profile)
                        .fit()
                        .tag(mContext)
                        .into(mProfileImage);
            }
        }

        if (mGlobalClass.isLoggedIn() && mGlobalClass.isFacebookLogin()) {
            // The Facebook SDK is given the stored app id before it is initialized.
            com.facebook.FacebookSdk.setApplicationId(AppSettings.getFacebookAppId(mContext));
            com.facebook.FacebookSdk.sdkInitialize(mContext);
            if (mGlobalClass.isFacebookLogin()) {
                // A non-blank stored Facebook image is used with the stored Facebook name, which
                // falls back to the user name. Otherwise the user name and the GlobalClass photo
                // URL are used.
                if (AppSettings.getFacebookProfileImage(mContext) != null && !AppSettings.getFacebookProfileImage(mContext).trim().isEmpty()) {
                    Picasso.with(mContext).load(AppSettings.getFacebookProfileImage(mContext).trim())
                            .transform(new CircleTransform(10, 0))
                            .placeholder(R.drawable.default_profile)
                            .error(R.drawable.default_profile)
                            .fit()
                            .tag(mContext)
                            .into(mProfileImage);
                    if (AppSettings.getFacebookUserName(mContext) != null && !AppSettings.getFacebookUserName(mContext).trim().isEmpty()) {
                        mUserNameView.setText(AppSettings.getFacebookUserName(mContext).trim());
                    } else {
                        mUserNameView.setText(mGlobalClass.getUserName());
                    }
                } else {
                    mUserNameView.setText(mGlobalClass.getUserName());
                    Picasso.with(mContext)
                            .load(mGlobalClass.getPhotoUrl())
                            .transform(new CircleTransform(10, 0))
                            .placeholder(R.drawable.default_profile)
                            .error(R.drawable.default_profile)
                            .fit()
                            .tag(mContext)
                            .into(mProfileImage);
                }
            }
        } else if (mGlobalClass.isLoggedIn() && mGlobalClass.isNormalLogin()) {

            // With a normal login the header title becomes the logout label, and the expandable
            // adapter is refreshed only if it exists.
            if (mProfileHeader != null) {
                mProfileHeader.setTitle(AppUtils.getLocalizedString(mContext, R.string.app_text_logout));
                if (navAdapter != null) {
                    navAdapter.notifyDataSetChanged();
                }
            }

            mUserNameView.setText(mGlobalClass.getUserName());
            // Loads the profile image URL when it is non-empty, otherwise the bundled
            // default_profile drawable, each cropped to a circle.
            if (!mGlobalClass.getProfileImage().isEmpty()) {
                Picasso.with(mContext)
                        .load(mGlobalClass.getProfileImage())
                        .transform(new CircleTransform(10, 0))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .fit()
                        .tag(mContext)
                        .into(mProfileImage);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.default_profile)
                        .transform(new CircleTransform(10, 0))
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.error)
                        .fit()
                        .tag(mContext)
                        .into(mProfileImage);
            }
        } else if (!mGlobalClass.isLoggedIn()) {
            // When logged out, shows the login/sign-up prompt with the default avatar and sets the
            // header title to the login label.
            mUserNameView.setText(AppUtils.getLocalizedString(mContext, R.string.app_text_login_signup));
            Picasso.with(mContext)
                    .load(R.drawable.default_profile)
                    .transform(new CircleTransform(10, 0))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .fit()
                    .tag(mContext)
                    .into(mProfileImage);
            if (mProfileHeader != null) {
                mProfileHeader.setTitle(AppUtils.getLocalizedString(mContext, R.string.app_text_login));
            }
        }
    }

    /**
     * A failed result leaves GlobalClass unchanged. The photo URL is overwritten only when the
     * account has one, so an earlier URL is kept otherwise.
     */
    private void handleSignInResult(GoogleSignInResult googleSignInResult) {
        if (googleSignInResult.isSuccess()) {
            GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
            mGlobalClass.setDisplayName(acct.getDisplayName());
            mGlobalClass.setSignInEmail(acct.getEmail());
            if (acct.getPhotoUrl() != null) {
                mGlobalClass.setPhotoUrl(acct.getPhotoUrl().toString());
            }
        }
    }

    /**
     * Does nothing until setupDrawer has supplied the layout. A drawer that is only partly open
     * counts as visible, so it gets closed.
     */
    public void toggleDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    /**
     * Stores the layout for toggleDrawer, closeDrawer and onItemClick, and attaches a toggle that
     * redraws the options menu whenever the drawer fully opens or closes.
     */
    public void setupDrawer(DrawerLayout drawerLayoutView, Toolbar toolbar) {
        drawerLayout = drawerLayoutView;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayoutView, toolbar,
                com.github.paolorotolo.appintro.R.string.app_intro_done_button,
                com.github.paolorotolo.appintro.R.string.app_intro_done_button) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer);
        drawerToggle.setDrawerIndicatorEnabled(true);

        // A tap anywhere on the toolbar toggles the drawer.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDrawer();
            }
        });

        drawerLayout.addDrawerListener(drawerToggle);

        // syncState is posted so it runs after the current layout pass, once the drawer's open or
        // closed state is settled, and the indicator then matches it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * Safe to call before setupDrawer; it does nothing then.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void shareApp() {
        AppUtils.shareLog(mContext, getActivity());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The login label opens LoginSignupActivity. The logout label clears state per provider:
     * Google clears its flags only after signOut completes, through a callback that uses the
     * client built in onStart, while Facebook and normal logins clear their flags and restart
     * straight away.
     */
    private void handleAuthAction(String authAction) {
        if (authAction.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_login))) {
            startActivity(new Intent(mContext, LoginSignupActivity.class));
        }
        if (authAction.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_logout))) {
            if (mGlobalClass.isLoggedIn() && mGlobalClass.isGoogleLogin()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        AppSettings.setLoggedIn(mContext, false);
                        AppSettings.setGoogleLogin(mContext, false);
                        mGlobalClass.setSignInEmail("");
                        mGlobalClass.setDisplayName("");
                        mGlobalClass.setGoogleLogin(false);
                        mGlobalClass.setLoggedIn(false);
                        Toast.makeText(mContext, AppUtils.getLocalizedString(mContext, R.string.app_text_msg_logout), Toast.LENGTH_SHORT).show();
                        restartActivity();
                    }
                });
            }
            // Each branch sets loggedIn to false, so once a synchronous branch runs, the later
            // login checks fail.
            if (mGlobalClass.isLoggedIn() && mGlobalClass.isFacebookLogin()) {
                com.facebook.login.LoginManager.getInstance().logOut();
                AppSettings.setLoggedIn(mContext, false);
                AppSettings.setFacebookLogin(mContext, false);
                mGlobalClass.setFacebookLogin(false);
                mGlobalClass.setLoggedIn(false);
                restartActivity();
                Toast.makeText(mContext, AppUtils.getLocalizedString(mContext, R.string.app_text_msg_logout), Toast.LENGTH_SHORT).show();
            }
            if (mGlobalClass.isLoggedIn() && mGlobalClass.isNormalLogin()) {
                AppSettings.setLoggedIn(mContext, false);
                AppSettings.setNormalLogin(mContext, false);
                mGlobalClass.setNormalLogin(false);
                mGlobalClass.setLoggedIn(false);
                restartActivity();
                Toast.makeText(mContext, AppUtils.getLocalizedString(mContext, R.string.app_text_msg_logout), Toast.LENGTH_SHORT).show();
            }
            // Runs for every logout, and for a Google logout it runs before the asynchronous
            // sign-out callback.
            AppUtils.resetSession(mContext, mGlobalClass, true);
        }
    }

    /**
     * finish() only schedules teardown, so getActivity() still returns the activity when its
     * intent is reused to start a fresh copy.
     */
    private void restartActivity() {
        getActivity().finish();
        startActivity(getActivity().getIntent());
    }

    /**
     * Routes by the tapped entry's name against the localized labels first, and only then by type
     * for "cms" and "category". A CMS page named like a fixed label therefore follows the label
     * branch. Language and currency group entries match nothing here.
     */
    @Override
    public void onItemClick(int position) {
        String mSelectedId = navigationdrawerItems.get(position).getId();
        String mSelectedName = navigationdrawerItems.get(position).getName();
        String mSelectedType = navigationdrawerItems.get(position).getType();
        String mSelectedTitle = navigationdrawerItems.get(position).getName();

        // Login and Logout names skip navigation and go to handleAuthAction.
        if (!mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_login))
                && !mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_logout))) {
            if (mSelectedTitle.equalsIgnoreCase(homeTitle)) {
                startActivity(new Intent(mContext, MainActivity.class));
            } else if (mSelectedTitle.equalsIgnoreCase(shareLogTitle)) {
                shareApp();
            } else if (mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_account))) {
                startActivity(new Intent(mContext, OrderHistoryActivity.class));
            } else if (mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_sellers))) {
                startActivity(new Intent(mContext, SellersListActivity.class));
            } else if (mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_seller_dashboard))) {
                startActivity(new Intent(mContext, SellerAdminActivity.class));
            } else if (mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_contact))) {
                Intent mIntent = new Intent(mContext, AboutUsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString(AppConstants.EXTRA_TITLE, AppUtils.getLocalizedString(mContext, R.string.app_text_contact));
                // The contact page opens in AboutUsActivity using the link saved by updateHome,
                // which is empty when Home had no contact data.
                mBundle.putString(AppConstants.EXTRA_LINK, contactUsLink);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            } else if (mSelectedType.equalsIgnoreCase("cms")) {
                Intent mIntent = new Intent(mContext, AboutUsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString(AppConstants.EXTRA_TITLE, mSelectedName);
                mBundle.putString(AppConstants.EXTRA_LINK, mSelectedId);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            } else if (mSelectedType.equalsIgnoreCase("category")) {
                Intent mIntent = new Intent(mContext, CategoryProductsActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString(AppConstants.KEY_CATEGORY_ID, mSelectedId);
                mBundle.putString(AppConstants.KEY_CATEGORY_NAME, mSelectedName);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        } else {
            handleAuthAction(navigationdrawerItems.get(position).getName());
        }

        // Every tap except the Category header closes the drawer. This needs setupDrawer to have
        // supplied the layout before the first tap.
        if (!mSelectedTitle.equalsIgnoreCase(AppUtils.getLocalizedString(mContext, R.string.app_text_category))) {
            drawerLayout.closeDrawers();
        }
    }
}
