/*
 * Builds the store's home screen. onCreate sets up the toolbar, drawer, buttons and a broadcast
 * receiver, then posts the session data to the home URL and hands the JSON reply to
 * applyHomeResponse. That method either shows an install-module message or resets cart state and
 * passes the parsed Home model to the slider, the drawer and five fragment sections. Each section
 * that has items raises sectionCount, which decides whether the scroll view or the empty-home
 * panel is shown. onResume refreshes the locale, the server log flag and the live chat state on
 * every return. Language texts arrive in two rounds, a timestamp check and then a full download
 * saved off the main thread, and both rounds end in an activity reload.
 */
package com.jaldeza.prestashopgenericapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.DrawerItem;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.fragments.DrawerFragment;
import com.jaldeza.prestashopgenericapp.fragments.FeaturedProductsFragment;
import com.jaldeza.prestashopgenericapp.fragments.ProductListingFragment;
import com.jaldeza.prestashopgenericapp.fragments.ProductScrollFragment;
import com.jaldeza.prestashopgenericapp.models.NetworkModel;
import com.jaldeza.prestashopgenericapp.models.home.Banners;
import com.jaldeza.prestashopgenericapp.models.home.Home;
import com.jaldeza.prestashopgenericapp.models.home.Products;
import com.jaldeza.prestashopgenericapp.models.home.Slides;
import com.jaldeza.prestashopgenericapp.models.language.Languages_Record;
import com.jaldeza.prestashopgenericapp.models.language.Main_Language;
import com.jaldeza.prestashopgenericapp.models.language.Translated_texts;
import com.jaldeza.prestashopgenericapp.network.NetworkManager;
import com.jaldeza.prestashopgenericapp.storage.TranslationStore;
import com.viviano.prestashopgenericapp.R;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen activity. onSliderClick and onConnectionFailed near the end satisfy the implemented
 * interfaces and have empty bodies, so slide and connection callbacks are handled elsewhere or not
 * at all.
 */
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Looked up by fragment id in onCreate. handleHomeResponse passes it the parsed Home model,
     * but only when it is not null.
     */
    public DrawerFragment drawerFragment;
    /**
     * Static, so it keeps pointing at the menu of whichever MainActivity inflated one last. It is
     * null until onCreateOptionsMenu first runs.
     */
    public static Menu optionsMenu;
    /**
     * Application context used for settings, translations and network calls. onCreate also casts
     * it to GlobalClass.
     */
    private Context appContext;
    GlobalClass globalClass;
    /**
     * Assigned only in setupSlider, so it stays null when the home reply carries no slides.
     */
    private SliderLayout sliderLayout;
    ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
    DrawerItem drawerItem;
    /**
     * onPause checks it for null before making any call on it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Built in onCreate. It reacts only to broadcasts whose action is "registrationComplete".
     */
    private BroadcastReceiver registrationReceiver;
    ImageView profileImageView;
    TextView userNameText, homeTitleText, noDataText, contactAdminText;
    ProgressBar progressBar;
    LinearLayout whatsHotContainer, featuredContainer, bestSellerContainer, emptyHomeContainer;
    LinearLayout specialContainer, newProductsContainer;
    /**
     * Holds at most one loading dialog: showLoadingDialog dismisses the previous one before
     * replacing this reference.
     */
    com.afollestad.materialdialogs.MaterialDialog loadingDialog;
    ScrollView scrollView;
    /**
     * homeUrl defaults to AppConstants.HOME_URL and is the only address onCreate posts to.
     */
    private String homeTitle = "", homeUrl = AppConstants.HOME_URL;
    private String shareLogLabel;
    /**
     * Filled by the listener in watchToolbarLayout once the toolbar has laid out its children and
     * menu items. Each is null before that.
     */
    View toolbarChildView, searchActionView, cartActionView;

    /**
     * Reassigned both when the feedback dialog is built and when it is validated.
     * sendFeedbackEmail reads whatever they hold at that time.
     */
    EditText titleInput, messageInput;

    /**
     * Number of home sections with content: the slider, the banners and each of the four product
     * lists add one. handleHomeResponse shows the empty panel when it is still zero.
     */
    private int sectionCount = 0;
    /**
     * Gates the search, wishlist and cart menu items. It becomes true only after a home reply with
     * a blank install_module, and a failed home request sets it back to false.
     */
    private boolean menuEnabled = false;

    /**
     * orderPlacedStatus comes from the "orderPlaced" intent extra. The value "success" triggers
     * the congratulations dialog once, after which it is cleared.
     */
    private String orderPlacedStatus = "", pendingMessage = "", pendingTitle = "";

    private FloatingActionButton chatSupportFab, feedbackFab;

    /**
     * Set from the live chat reply. The scroll listener acts on chatSupportFab only while this is
     * true.
     */
    private Boolean chatEnabled=false;
    /**
     * Scroll position seen on the previous scroll event, so each event works on the change since
     * then rather than the absolute offset.
     */
    private int lastScrollY=0;

    /**
     * Re-reads three toolbar views on every layout pass until all three are found, then detaches
     * itself. Menu item views exist only after the menu has been inflated, so early passes can
     * find nulls and keep the listener attached.
     */
    private void watchToolbarLayout(final Toolbar toolbar) {
        toolbar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // getChildAt returns null while the toolbar has fewer than two children, which
                // keeps the listener running for another pass.
                toolbarChildView = toolbar.getChildAt(1);
                searchActionView = view.findViewById(R.id.action_search);
                cartActionView = view.findViewById(R.id.action_cart);
                if(searchActionView!=null && cartActionView!=null && toolbarChildView!=null) {
                    // Removing the listener inside its own callback stops the three lookups from
                    // repeating on every later layout change.
                    toolbar.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    /**
     * Order matters here: the toolbar must be the support action bar before getSupportActionBar is
     * used. The home request, scroll listener and toolbar watcher are set up only when a network
     * is available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appContext = getApplicationContext();
        // This cast throws ClassCastException unless the application object is a GlobalClass.
        globalClass = (GlobalClass) appContext;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_menu);

        setSupportActionBar(toolbar);
        AppUtils.applyToolbarTheme(appContext, toolbar);
        AppUtils.setStatusBarColor(toolbar, getWindow(), getResources());


        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        registrationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For "registrationComplete" the "token" extra is stored through
                // AppSettings.setFcmToken, and the "ANDROID_USERS" call is repeated when push
                // notifications are enabled.
                if (intent.getAction().equals("registrationComplete")) {
                    Bundle extras = intent.getExtras();
                    String token = extras.getString("token");
                    AppSettings.setFcmToken(getApplicationContext(), token);
                    if (AppUtils.isPushNotificationEnabled()) {
                        com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_USERS");
                    }
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(registrationReceiver, new IntentFilter("registrationComplete"));

        // Makes the same "ANDROID_USERS" call at startup, so it does not depend on the
        // registration broadcast arriving.
        if (AppUtils.isPushNotificationEnabled()) {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().subscribeToTopic("ANDROID_USERS");
        }

        // Both labels are read once per activity instance. A language change reaches them only
        // through the activity reload done after translations are saved.
        homeTitle = AppUtils.getLocalizedString(appContext, R.string.app_text_home);
        shareLogLabel = AppUtils.getLocalizedString(appContext, R.string.app_text_share_log);
        userNameText = (TextView) findViewById(R.id.textViewUserName);
        homeTitleText = (TextView) findViewById(R.id.textViewHomeTitle);
        noDataText = (TextView) findViewById(R.id.textViewNoData);
        contactAdminText = (TextView) findViewById(R.id.textViewContactAdmin);

        AppUtils.applyFont(appContext, userNameText);

        profileImageView = (ImageView) findViewById(R.id.imageViewProfileImage);


        emptyHomeContainer = (LinearLayout) findViewById(R.id.linearLayoutEmptyHomePage);
        specialContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSpecialProducts);
        newProductsContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentNewProducts);


        drawerFragment = (DrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.main_navigation_drawer_fragment);

        // setupDrawer receives the DrawerLayout from this activity's layout together with the
        // toolbar configured above.
        drawerFragment.setupDrawer((DrawerLayout) findViewById(R.id.drawerLayout), toolbar);

        chatSupportFab = (FloatingActionButton) findViewById(R.id.chat_support_fab);
        feedbackFab = (FloatingActionButton) findViewById(R.id.fabFeedbackButton);
        // The feedback button starts hidden, although its click listener is still bound further
        // down.
        feedbackFab.setVisibility(View.GONE);

        Drawable plusIconDrawable = getResources().getDrawable(android.R.drawable.ic_input_add);
        plusIconDrawable = plusIconDrawable.getConstantState().newDrawable().mutate();
        plusIconDrawable.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        AppUtils.applyFabTheme(appContext, chatSupportFab);
        AppUtils.applyFabTheme(appContext, feedbackFab);

        chatSupportFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ZopimChatActivity. ZopimChat.init runs only in setupLiveChat, and only
                // when the server reports status "1" with a non-empty key.
                Intent zopimActivityIntent = new Intent(MainActivity.this, ZopimChatActivity.class);
                startActivity(zopimActivityIntent);
            }
        });

        feedbackFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedbackDialog();
            }
        });


        homeTitleText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_home));
        noDataText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_no_data_found));
        contactAdminText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_module_not_installed));

        // Logged-out users see the login/signup prompt in the name field. For logged-in users the
        // field keeps its layout text.
        if (!globalClass.isLoggedIn()) {
            userNameText.setText(AppUtils.getLocalizedString(appContext, R.string.app_text_login_signup));
        }



        Bundle bundle = getIntent().getExtras();
        // getExtras returns null when the activity was started without extras, hence the null
        // check before reading "orderPlaced".
        if (bundle != null) {
            if (bundle.containsKey("orderPlaced")) {
                orderPlacedStatus = bundle.getString("orderPlaced");
            }
        }


        // Without a network only the dialog appears. No home request is sent, so menuEnabled stays
        // false and the menu items do nothing.
        if (!AppUtils.isNetworkAvailable(appContext)) {
            AppUtils.showNoNetworkDialog(this);
        } else {

            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            scrollView = (ScrollView) findViewById(R.id.linearLayoutScrollView);

            // Hide the chat button while scrolling down and show it again while scrolling up
            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver
                    .OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollY = scrollView.getScrollY();
                    // Worked example: scrolling from 100 to 130 gives dy 30, which is above 20, so
                    // hide() runs. Going back to 105 gives dy -25, so show() runs. Any change between
                    // -19 and 20 calls neither.
                    int dy=scrollY-lastScrollY;
                    if(chatEnabled) {
                        if (dy > 20) {
                            chatSupportFab.hide();
                        } else if (dy <= -20) {
                            chatSupportFab.show();
                        }
                        lastScrollY = scrollY;
                    }
                    // Updated even while chat is disabled, so turning chat on later does not treat
                    // the whole earlier scroll as one jump.
                    lastScrollY = scrollY;
                }
            });

            // Content stays hidden behind the spinner until a reply arrives. Each outcome path
            // below has to set both visibilities again.
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // GlobalClass.initialize runs before the session data is read into the request
            // parameters.
            GlobalClass.initialize(appContext);
            drawerItem = new DrawerItem("", "", "show", R.drawable.ic_launcher);

            HashMap<String, String> params = new HashMap<String, String>();
            // The only parameter sent with the home request is the session data held by
            // globalClass.
            params.put("session_data", globalClass.getSessionData());
            NetworkModel networkModel = new NetworkModel(getApplicationContext());
            networkModel.setURL(homeUrl)
                    .setActivity(this)
                    .setHeaderParams(null)
                    .setParams(params)
                    .setMessage("MainActivity - OnCreate - Fetching Home Screen Data")
                    .setVolleyCallback(new NetworkManager.ResponseCallback() {
                        @Override
                        public void onError(VolleyError error) {
                            // On a failed request the scroll view and the spinner are both hidden
                            // and the empty panel is not shown, so the screen has no home content.
                            menuEnabled = false;
                            scrollView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess(String Response) {
                            applyHomeResponse(Response);
                        }
                    });
            NetworkManager networkManager = NetworkManager.getInstance(appContext);
            networkManager.sendRequest(networkModel);

            // The toolbar watcher is started only on the network path, so offline the three
            // toolbar view fields stay null.
            watchToolbarLayout(toolbar);

        }

    }

    /**
     * Entry point for the home JSON. getString throws when "install_module" is absent, and the
     * catch hands that exception to AppUtils.handleException without rendering anything.
     */
    public void applyHomeResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            String installErrorMsg = responseJson.getString("install_module");

            // A non-blank install_module stops here: the message is shown, menuEnabled stays false
            // and the spinner set visible in onCreate is not hidden.
            if (!installErrorMsg.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(MainActivity.this, installErrorMsg.toString().trim());

            } else {
                menuEnabled = true;
                if (orderPlacedStatus.equalsIgnoreCase("success")) {
                    showOrderPlacedDialog();
                    // Cleared after showing, so another call to applyHomeResponse in this instance
                    // does not show the dialog again.
                    orderPlacedStatus = "";
                }
                // A cart_id in the reply starts a fresh, empty cart. The id, a zero count and
                // empty item lists are written both to globalClass and to AppSettings so the two
                // stay in step.
                if (responseJson.has("cart_id")) {
                    String cartId = responseJson.getString("cart_id");
                    globalClass.setCartId(cartId);

                    AppSettings.setCartId(appContext, cartId);
                    globalClass.setCartCount(0);
                    globalClass.setCartItems(new ArrayList<String>());

                    AppSettings.setCartItems(appContext, new ArrayList<String>());
                    AppSettings.setCartCount(appContext, 0);
                }
                // Clears the pending action and both refresh flags, in memory and in storage, now
                // that the home data is current.
                globalClass.setPendingAction("");
                globalClass.setRefreshNeeded(false);
                AppSettings.setRefreshPending(appContext, false);
                // Logged-out sessions carry no customer id. A logged-in session keeps the one it
                // has.
                if (!globalClass.isLoggedIn()) {
                    globalClass.setCustomerId("");
                }

                // The JSON is turned back into a string here, and handleHomeResponse parses it
                // again before Gson maps it to Home.
                handleHomeResponse(responseJson.toString());
                // Profile and name taps are wired only after a successful home reply. Before that
                // they have no handler from this class.
                bindProfileClick();
                bindUserNameClick();
            }


        } catch (Exception ex) {
            AppUtils.handleException(MainActivity.this, ex);
        }

    }

    /**
     * Fills the screen from the reply in a fixed order: slider first, then drawer, then the
     * product sections, and finally visibility from sectionCount. Both catch blocks hide the
     * scroll view and the spinner, so any failure leaves the screen without content.
     */
    private void handleHomeResponse(String response) {
        try {


            // Keyed by slide title, so two slides with the same title keep only the later src in
            // this map. allSlidesWithDetailsArray still holds every slide.
            HashMap<String, String> file_maps = new HashMap<String, String>();


            final ArrayList<Slides> allSlidesWithDetailsArray = new ArrayList<Slides>();
            JSONObject responseJson = new JSONObject(response);
            try {
                final Gson gson2 = new Gson();
                Home homeDetails = gson2.fromJson(responseJson.toString(), Home.class);

                int slideCount = 0;
                // A reply without a top slider makes getTopslider() return null. The resulting
                // exception is caught below, and no section is rendered.
                Slides[] slidesArray = homeDetails.getTopslider().getSlides();
                for (Slides slides : slidesArray) {
                    file_maps.put(slides.getTitle(), slides.getSrc());
                    allSlidesWithDetailsArray.add(slides);
                    slideCount++;
                }

                // Example: three slides give slideCount 3, the slider is built and sectionCount
                // rises by one. The slider counts as a single section however many slides it has.
                if (slideCount > 0) {
                    setupSlider(allSlidesWithDetailsArray);
                    sectionCount++;
                }


                if (drawerFragment != null) {
                    drawerFragment.updateHome(homeDetails);
                }


                renderHome(homeDetails);

                // The value "1" is stored trimmed. Anything else, including null or a padded " 1"
                // that fails the comparison, stores "0".
                if (homeDetails.getWishlist_active() != null && homeDetails.getWishlist_active().equalsIgnoreCase("1")) {
                    AppSettings.setWishlistActive(appContext, homeDetails.getWishlist_active().trim());
                } else {
                    AppSettings.setWishlistActive(appContext, "0");
                }


                // Example: no slides and all five groups empty leave sectionCount at 0, so the
                // empty-home panel replaces the scroll view.
                if (sectionCount == 0) {
                    emptyHomeContainer.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                } else {
                    emptyHomeContainer.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }

                // The spinner is hidden only here on the success path. The install-message branch
                // of applyHomeResponse never reaches this line.
                progressBar.setVisibility(View.GONE);


            } catch (Exception ex1) {
                AppUtils.handleException(MainActivity.this, ex1);
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }

        } catch (JSONException ex) {
            AppUtils.handleException(MainActivity.this, ex);
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * isTimestampFetch true asks the server for the language timestamp record, and false asks for
     * all app texts. The reply goes to applyLanguageResponse along with the language code to
     * compare. The loading dialog opens first, and the reply or the error closes it.
     */
    public void fetchLanguages(String timestamp, final String language, final boolean isTimestampFetch) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (isTimestampFetch) {
            params.put("get_lang_timestamp_record", "true");
        } else {
            params.put("all_app_texts", "true");
        }

        showLoadingDialog();
        NetworkModel networkModel = new NetworkModel(getApplicationContext());
        networkModel.setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.LANGUAGE_URL)
                .setMessage("MainActivity.java - setLanaguageDetails - Fetch language details/Check Timestamp")
                .setHeaderParams(null)
                .setParams(params)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String Response) {
                        dismissLoadingDialog();
                        applyLanguageResponse(Response, language);
                    }
                });
        NetworkManager networkManager = NetworkManager.getInstance(appContext);
        networkManager.sendRequest(networkModel);
    }

    /**
     * Handles both kinds of language reply. A non-empty translated_texts array is saved through
     * TranslationSaveTask. Otherwise the languages_record timestamps decide between downloading
     * the texts and reloading the activity. Any parse or number error goes to
     * AppUtils.handleException.
     */
    private void applyLanguageResponse(String languagesResponse, String language) {
        try {
            JSONObject translationJson = new JSONObject(languagesResponse);
            String installErrorMsg = translationJson.getString("install_module");
            if (!installErrorMsg.toString().trim().isEmpty()) {
                AppUtils.showInstallModuleMessage(MainActivity.this, installErrorMsg.toString().trim());

            } else {

                final Gson gson = new Gson();
                Main_Language main_language = gson.fromJson(languagesResponse.toString(), Main_Language.class);
                if (main_language.getTranslated_texts().length > 0) {
                    // The ISO code for the whole batch is taken from the first translated entry.
                    TranslationSaveTask translationSaveTask = new TranslationSaveTask(main_language.getTranslated_texts()[0].getIso_code(), main_language.getTranslated_texts());
                    translationSaveTask.execute();

                } else {
                    String strJSONObj = translationJson.getString("languages_record");
                    // languages_record is read with getString and parsed again as a JSONArray.
                    // Gson then maps each element to a Languages_Record.
                    JSONArray jsonArrObj = new JSONArray(strJSONObj);
                    List<Languages_Record> timestampRecordList = new ArrayList<Languages_Record>();
                    for (int i = 0; i < jsonArrObj.length(); i++) {
                        JSONObject obj = jsonArrObj.getJSONObject(i);
                        Languages_Record languages_record = (new Gson().fromJson(obj.toString(), Languages_Record.class));
                        timestampRecordList.add(languages_record);
                    }
                    if (timestampRecordList.size() > 0) {
                        for (int k = 0; k < timestampRecordList.size(); k++) {
                            String isoCode = timestampRecordList.get(k).getIso_code();
                            String timestamp = timestampRecordList.get(k).getTimestamp();
                            // Only the record whose iso_code matches the requested language,
                            // ignoring case, triggers anything. A null or empty language matches
                            // no record, so neither a fetch nor a reload happens.
                            if (language != null && !language.isEmpty() && language.equalsIgnoreCase(isoCode)) {
                                String oldStoredTimeStamp = AppSettings.getLanguageTimestamp(getApplicationContext(), isoCode);
                                // Download the texts again when none are stored or the server has newer ones
                                if (oldStoredTimeStamp.isEmpty()) {
                                    // With no stored timestamp the server's value is saved first,
                                    // then the full texts are requested with isTimestampFetch
                                    // false.
                                    AppSettings.setLanguageTimestamp(getApplicationContext(), isoCode, timestamp);
                                    fetchLanguages(AppSettings.getStoredTimestamp(getApplicationContext()), language, false);
                                } else {
                                    // Example: stored "100" and server "120" give 100 < 120, so
                                    // "120" is saved and the texts are downloaded again. A server
                                    // value of "100" or lower just reloads the activity. A
                                    // non-numeric value throws NumberFormatException into the
                                    // outer catch.
                                    if (Integer.parseInt(AppSettings.getLanguageTimestamp(getApplicationContext(), isoCode)) < Integer.parseInt(timestamp)) {
                                        AppSettings.setLanguageTimestamp(getApplicationContext(), isoCode, timestamp);
                                        fetchLanguages(AppSettings.getStoredTimestamp(getApplicationContext()), language, false);
                                    } else {
                                        AppUtils.reloadActivity(MainActivity.this);
                                    }
                                }
                            }


                        }

                    }
                }

            }
        } catch (Exception ex) {
            AppUtils.handleException(MainActivity.this, ex);
        }

    }


    /**
     * Saves translations off the main thread, then reloads the activity on the main thread so the
     * screens pick up the new texts. As an inner class it reads appContext and keeps a reference
     * to this activity.
     */
    public class TranslationSaveTask extends AsyncTask<String, Void, String> {
        String isoCode;
        Translated_texts[] translated_texts;

        public TranslationSaveTask(String isoCode, Translated_texts[] translated_texts) {
            this.isoCode = isoCode;
            this.translated_texts = translated_texts;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The language code is saved before the texts that belong to it.
            TranslationStore.saveLanguageCode(appContext, isoCode);
            TranslationStore.saveTranslations(appContext, translated_texts);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // s is always null, because doInBackground returns null.
            onTranslationsSaved(s);
        }

        protected void onTranslationsSaved(String output) {

            AppUtils.reloadActivity(MainActivity.this);
        }
    }

    /**
     * Builds and shows the congratulations dialog from translated strings. The stored font path is
     * passed with its "fonts/" prefix removed, once for each of two arguments.
     */
    private void showOrderPlacedDialog() {
        new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_congratulations))
                .titleColorRes(R.color.intro_social_color)
                .content(AppUtils.getLocalizedString(appContext, R.string.app_text_msg_order_placed_email))
                .contentColorRes(R.color.dark_black)
                .positiveText(AppUtils.getLocalizedString(appContext, R.string.app_text_text_okay)).show();
    }

    /**
     * Runs on every onResume. The request carries no parameters, and the reply alone decides
     * chatEnabled and which of show() or hide() is called on chatSupportFab.
     */
    private void setupLiveChat() {
        String chat_api_key = "";
        String status="";
        Boolean liveStatus=false;
        showLoadingDialog();
        NetworkModel networkModel = new NetworkModel(getApplicationContext());
        networkModel.setActivity(this)
                .setContext(getApplicationContext())
                .setURL(AppConstants.LIVE_CHAT_URL)
                .setMessage("MainActivity.java - setLiveChatEnableDisable - to show/hide chat option in menu")
                .setHeaderParams(null)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        dismissLoadingDialog();

                    }

                    @Override
                    public void onSuccess(String Response) {
                        try {
                            JSONObject responseJson = new JSONObject(Response);
                            String live_chat_status = responseJson.getString("status");
                            String chat_api_key = responseJson.getString("chat_api_key");
                            // Chat is enabled only when status is exactly "1" and the key is
                            // non-empty. For example, status "1" with key "" disables it. A reply
                            // missing either field throws into the catch and leaves chatEnabled
                            // unchanged.
                            if(live_chat_status.equals("1")&&!chat_api_key.isEmpty()) {
                                ZopimChat.init(chat_api_key);
                                chatEnabled=true;
                                chatSupportFab.show();
                            }else {
                                chatEnabled=false;
                                chatSupportFab.hide();
                            }
                        } catch (JSONException e) {
                            AppUtils.handleException(MainActivity.this, e);
                        }

                    }
                });
        NetworkManager networkManager = NetworkManager.getInstance(appContext);
        networkManager.sendRequest(networkModel);
        dismissLoadingDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        // Saved so other code can reach the current menu through the static field.
        optionsMenu = menu;

        // findItem returns null for an id absent from R.menu.main_toolbar, so all three ids must
        // exist in that menu resource.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_search));
        MenuItem wishlistItem = menu.findItem(R.id.action_wishlist);
        wishlistItem.setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_wishlist));
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        cartItem.setTitle(AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_cart));


        // Styling is applied after the translated titles are set.
        AppUtils.updateMenuCounts(appContext, optionsMenu, this);


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each id is checked on its own, and every item needs menuEnabled, so taps before a good
        // home reply open nothing.
        if (menuEnabled && id == R.id.action_search) {
            Intent searchIntent = new Intent(this, SearchActivity.class);
            startActivity(searchIntent);
        }

        if (menuEnabled && id == R.id.action_wishlist) {
            Intent wishlistIntent = new Intent(this, WishlistActivity.class);
            startActivity(wishlistIntent);
        }

        if (menuEnabled && id == R.id.action_cart) {
            Intent cartIntent = new Intent(this, ShoppingBagActivity.class);
            startActivity(cartIntent);
        }


        // Always returns super's result, including for items handled above, which leaves the
        // navigation button to the superclass and the drawer setup.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The activity-level slider callback does nothing. Slide taps are handled by the per-slide
     * listeners created in setupSlider.
     */
    @Override
    public void onSliderClick(BaseSliderView baseSliderView) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(registrationReceiver);

    }

    @Override
    public void onResume() {
        super.onResume();

        // The stored language is reapplied before the two requests below, so their dialogs and
        // messages use it.
        AppUtils.applyLanguage(getApplicationContext(), AppSettings.getLanguageId(getApplicationContext()));
        // Both refreshes run on every resume, not just the first, so the log flag and the chat
        // state follow server changes.
        checkLoggingStatus();
        setupLiveChat();
    }

    /**
     * Stores whether server-side logging is on. "1", in any case, enables it and any other value
     * disables it. A network error leaves the previous setting untouched.
     */
    private void checkLoggingStatus() {
        NetworkModel networkModel = new NetworkModel(getApplicationContext());
        networkModel.setActivity(this)
                .setURL(AppConstants.LOG_STATUS_URL)
                .setMessage("MainActivity.java - checkLoggingStatusOnServer() - Check if logging is enabled on server ")
                .setHeaderParams(null).setParams(null)
                .setVolleyCallback(new NetworkManager.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String Response) {
                        try {
                            JSONObject json = new JSONObject(Response);
                            String logStatus = json.getString("log_status");
                            if (logStatus.equalsIgnoreCase("1")) {
                                AppSettings.setLoggingEnabled(getApplicationContext(), true);
                            } else {
                                AppSettings.setLoggingEnabled(getApplicationContext(), false);
                            }

                        } catch (Exception ex) {
                            AppUtils.handleException(MainActivity.this, ex);
                        }
                    }
                });
        NetworkManager networkManager = NetworkManager.getInstance(appContext);
        networkManager.sendRequest(networkModel);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (AppUtils.isNetworkAvailable(appContext)) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only when googleApiClient is non-null. The second call runs only when isConnected() returns
        // true.
        if (googleApiClient != null) {
            googleApiClient.stopAutoManage(this);
            if (googleApiClient.isConnected()) {
                googleApiClient.disconnect();
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Dismissing first means repeated calls, such as one per resume, never leave an earlier dialog
     * on screen without a reference to close it.
     */
    public void showLoadingDialog() {
        dismissLoadingDialog();
        loadingDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_wait))
                .content(AppUtils.getLocalizedString(appContext, R.string.app_text_loading))
                .autoDismiss(false).progress(true, 0).build();
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // The null check covers calls made before any dialog was created. isShowing skips dialogs
        // that are already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.hide();
            loadingDialog.dismiss();
        }
    }

    /**
     * Walks the five product groups in a fixed order. Each non-empty group adds its fragment and
     * raises sectionCount by one. A single try wraps all five, so if a group's getter returns null
     * the later groups are skipped and the earlier ones stay on screen.
     */
    private void renderHome(Home home) {
        ArrayList<Banners> banners = new ArrayList<Banners>();
        ArrayList<Products> featuredArray = new ArrayList<Products>();
        ArrayList<Products> specialArray = new ArrayList<Products>();
        ArrayList<Products> bestSellerArray = new ArrayList<Products>();
        ArrayList<Products> newProductArray = new ArrayList<Products>();
        try {
            String topBannerHeading = "";
            int bcount = 0, fcount = 0, scount = 0, bscount = 0, nscount = 0;

            // Example: a top banner holding two items and a null featured block render the banner
            // section and add one to sectionCount, then stop at the null with the error handed to
            // AppUtils.handleException.
            topBannerHeading = home.getTopbanner().getTitle();
            Banners[] bannerArray = home.getTopbanner().getBanners();
            for (Banners banner : bannerArray) {
                banners.add(banner);
                bcount++;
            }
            if (bcount > 0) {
                addBannersFragment(banners, topBannerHeading);
                sectionCount++;
            }
            String featuredHeading = "";
            featuredHeading = home.getFproducts().getTitle();
            Products[] fproductsArray = home.getFproducts().getProducts();
            for (Products fproducts : fproductsArray) {
                featuredArray.add(fproducts);
                fcount++;
            }
            if (fcount > 0) {
                addFeaturedFragment(featuredArray, featuredHeading);
                sectionCount++;
            }

            String specialHeading = "";
            specialHeading = home.getSproducts().getTitle();
            Products[] sproductsArray = home.getSproducts().getProducts();
            for (Products sproducts : sproductsArray) {
                specialArray.add(sproducts);
                scount++;
            }
            if (scount > 0) {
                addBestSellerFragment(specialArray, specialHeading);
                sectionCount++;
            }

            String bestSellerHeading = "";
            bestSellerHeading = home.getBsproducts().getTitle();
            Products[] bsproductsArray = home.getBsproducts().getProducts();
            for (Products bsproducts : bsproductsArray) {
                bestSellerArray.add(bsproducts);
                bscount++;
            }
            if (bscount > 0) {
                addSpecialFragment(bestSellerArray, bestSellerHeading);
                sectionCount++;
            }

            String newProductHeading = "";
            newProductHeading = home.getNewproducts().getTitle();
            Products[] newProductsArray = home.getNewproducts().getProducts();
            for (Products newProductses : newProductsArray) {
                newProductArray.add(newProductses);
                nscount++;
            }
            if (nscount > 0) {
                addNewProductsFragment(newProductArray, newProductHeading);
                sectionCount++;
            }
        } catch (Exception ex1) {
            AppUtils.handleException(MainActivity.this, ex1);
        }
    }


    /**
     * Adds one slider view per slide and sets its click target. It then sets the transformer,
     * indicator and animation and sizes the slider to half the screen width. A null target_id,
     * click_target or title throws while trimming, and handleHomeResponse catches it.
     */
    private void setupSlider(ArrayList<Slides> slides) {



        sliderLayout = (SliderLayout) findViewById(R.id.slider);
        sliderLayout.removeAllSliders();
        for (final Slides slide : slides) {
            ImageView imageView = new ImageView(this);
            DefaultSliderView baseSliderView = new DefaultSliderView(this);
            // Copied into final locals so each listener keeps the values of its own slide instead
            // of the last one in the loop.
            final String targetId = slide.getTarget_id().trim();
            final String clickTarget = slide.getClick_target().trim();
            final String bannerTitle = slide.getTitle().trim();
            baseSliderView.image(slide.getSrc())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Open the category or product the slide points to
                            if (targetId != null && !targetId.isEmpty()) {
                                // Example: target_id " 12 " with click_target "Product" is trimmed
                                // to "12" and matches "product" ignoring case, so ProductActivity
                                // receives "12" under KEY_PRODUCT_ID. An empty target or any other
                                // click_target ignores the tap.
                                if (clickTarget != null && !clickTarget.isEmpty() && clickTarget.equalsIgnoreCase("category")) {
                                    Intent categoryProductIntent = new Intent(appContext, CategoryProductsActivity.class);
                                    Bundle categoryProductbundle = new Bundle();
                                    categoryProductbundle.putString(AppConstants.KEY_CATEGORY_ID, targetId);
                                    categoryProductIntent.putExtras(categoryProductbundle);
                                    startActivity(categoryProductIntent);

                                } else if (clickTarget != null && !clickTarget.isEmpty() && clickTarget.equalsIgnoreCase("product")) {
                                    Intent productIntent = new Intent(appContext, ProductActivity.class);
                                    Bundle productbundle = new Bundle();
                                    productbundle.putString(AppConstants.KEY_PRODUCT_ID, targetId);
                                    productIntent.putExtras(productbundle);
                                    startActivity(productIntent);

                                }
                            }
                        }
                    });
            sliderLayout.addSlider(baseSliderView);

        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

        // The page indicator is taken from the activity layout rather than created in code.
        sliderLayout.setCustomIndicator((PagerIndicator) findViewById(R.id.custom_indicator));

        sliderLayout.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());

        sliderLayout.setDuration(4000);
        Display display = getWindowManager().getDefaultDisplay();
        ViewGroup.LayoutParams params = sliderLayout.getLayoutParams();
        // The height is half the display width, truncated when cast: 1080 gives 540, and 1081
        // gives 540.5, which becomes 540.
        params.height = (int) (display.getWidth() / 2.0);
        sliderLayout.setLayoutParams(params);


    }

    /**
     * Puts a ProductListingFragment with the banner heading and list into the what's-hot
     * container. replace swaps out any fragment already in that container, so a second call does
     * not stack copies.
     */
    private void addBannersFragment(ArrayList<Banners> banners, String topBannnerHeading) {
        // Getting a reference to the FragmentManager.
        FragmentManager fm = getSupportFragmentManager();

        // Creating a FragmentTransaction to add components at runtime.
        FragmentTransaction ft = fm.beginTransaction();

        // Instantiating the Fragment
        whatsHotContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentWhatsHot);
        Fragment addFragment = new ProductListingFragment();

        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", topBannnerHeading);
        // ArrayList is Serializable, so the list can go in the Bundle. Its elements must be
        // Serializable too whenever the Bundle is saved.
        bundle.putSerializable("topBannnerDetails", banners);
        addFragment.setArguments(bundle);

        // Adding the Fragment to a container.
        ft.replace(whatsHotContainer.getId(), addFragment, "fragment");
        // commit is asynchronous, so the fragment is attached when the fragment manager runs the
        // transaction, not at this line.
        ft.commit();
    }

    /**
     * Featured products use FeaturedProductsFragment. The product screen's class name is passed as
     * a string in "activityNameForClickEvent".
     */
    private void addFeaturedFragment(ArrayList<Products> fproducts, String featuredHeading) {
        FragmentManager fm = getSupportFragmentManager();


        FragmentTransaction ft = fm.beginTransaction();

        featuredContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentFeaturedProducts);
        Fragment addFragment = new FeaturedProductsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", featuredHeading);
        bundle.putSerializable("fproductDetails", fproducts);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.ProductActivity");
        addFragment.setArguments(bundle);

        ft.replace(featuredContainer.getId(), addFragment, "fragment2");
        ft.commit();
    }

    /**
     * Puts a ProductScrollFragment with the given list under "sproductDetails" into the
     * best-seller container, tagged "fragment3".
     */
    private void addBestSellerFragment(ArrayList<Products> sproducts, String bestSellerHeading) {
        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        bestSellerContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentBestSeller);
        Fragment addFragment = new ProductScrollFragment();

        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", bestSellerHeading);
        bundle.putSerializable("sproductDetails", sproducts);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.ProductActivity");
        addFragment.setArguments(bundle);
        ft.replace(bestSellerContainer.getId(), addFragment, "fragment3");
        ft.commit();
    }


    /**
     * Same fragment type and argument keys as the best-seller section. The distinct tag and
     * container keep the two sections apart in the fragment manager.
     */
    private void addSpecialFragment(ArrayList<Products> bsproducts, String specialHeading) {
        FragmentManager fm = getSupportFragmentManager();


        FragmentTransaction ft = fm.beginTransaction();

        specialContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentSpecialProducts);
        Fragment addFragment = new ProductScrollFragment();

        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", specialHeading);
        bundle.putSerializable("sproductDetails", bsproducts);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.ProductActivity");
        addFragment.setArguments(bundle);
        ft.replace(specialContainer.getId(), addFragment, "BSProductFragment");
        ft.commit();
    }

    /**
     * Third ProductScrollFragment section, placed in the new-products container under the tag
     * "NewProductFragment".
     */
    private void addNewProductsFragment(ArrayList<Products> nsproducts, String newProductHeading) {
        FragmentManager fm = getSupportFragmentManager();

        // Creating a FragmentTransaction to add components at runtime.
        FragmentTransaction ft = fm.beginTransaction();

        newProductsContainer = (LinearLayout) findViewById(R.id.linearLayoutAddFragmentNewProducts);
        Fragment addFragment = new ProductScrollFragment();

        Bundle bundle = new Bundle();
        bundle.putString("headingFragment", newProductHeading);
        bundle.putSerializable("sproductDetails", nsproducts);
        bundle.putString("activityNameForClickEvent", "com.jaldeza.prestashopgenericapp.ProductActivity");
        addFragment.setArguments(bundle);
        ft.replace(newProductsContainer.getId(), addFragment, "NewProductFragment");
        ft.commit();
    }

    /**
     * Login state is checked at tap time, so after logging in the tap does nothing without any
     * need to rebind.
     */
    private void bindProfileClick() {
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!globalClass.isLoggedIn()) {
                    Intent loginSignup = new Intent(appContext, LoginSignupActivity.class);
                    startActivity(loginSignup);

                }

            }
        });
    }


    /**
     * Same rule as the profile image: only a logged-out user is sent to LoginSignupActivity.
     */
    private void bindUserNameClick() {
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!globalClass.isLoggedIn()) {
                    Intent loginSignup = new Intent(appContext, LoginSignupActivity.class);
                    startActivity(loginSignup);
                }

            }
        });
    }

    /**
     * Empty callback required by the second implemented interface. A failed result is ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }


    /**
     * Shows the feedback form built from layout_feedback_form. The positive callback dismisses the
     * dialog and calls sendFeedbackEmail only when validateFeedbackForm returns true. Otherwise
     * the field errors are shown in place.
     */
    public void showFeedbackDialog() {
        com.afollestad.materialdialogs.MaterialDialog feedbackDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(this)
                .title(AppUtils.getLocalizedString(appContext, R.string.app_text_share_feedback))
                .customView(R.layout.layout_feedback_form, true)
                .positiveText(AppUtils.getLocalizedString(appContext, R.string.app_text_share_intent_title))
                .negativeText(AppUtils.getLocalizedString(appContext, R.string.app_text_cancel))
                .typeface(AppSettings.getFontPath(appContext).replace("fonts/", ""), AppSettings.getFontPath(appContext).replace("fonts/", ""))
                .cancelable(true)
                .autoDismiss(false)
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        try {
                            View view = dialog.getCustomView();
                            if (validateFeedbackForm(view)) {
                                dialog.dismiss();
                                sendFeedbackEmail();
                            }

                        } catch (Exception ex) {
                            AppUtils.handleException(MainActivity.this, ex);
                        }

                    }
                })
                .onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull com.afollestad.materialdialogs.MaterialDialog dialog, @NonNull com.afollestad.materialdialogs.DialogAction which) {
                        dialog.dismiss();
                    }
                }).build();

        // The two EditTexts are located in the view returned by getCustomView() so their translated hints can
        // be set before the dialog is shown.
        View feedbackFormView = feedbackDialog.getCustomView();
        titleInput = (EditText) feedbackFormView.findViewById(R.id.editTextTitle);
        messageInput = (EditText) feedbackFormView.findViewById(R.id.editTextMessage);


        titleInput.setHint(AppUtils.getLocalizedString(appContext, R.string.app_text_review_title));
        messageInput.setHint(AppUtils.getLocalizedString(appContext, R.string.app_text_review_comment));

        feedbackDialog.show();
    }

    /**
     * Clears old errors, then checks both fields so each empty one gets its own error. Example:
     * title "  " and an empty message both fail, and focus ends on the message field because it is
     * checked last.
     */
    public boolean validateFeedbackForm(View feedbackFormView) {
        boolean valid = true;
        titleInput = (EditText) feedbackFormView.findViewById(R.id.editTextTitle);
        messageInput = (EditText) feedbackFormView.findViewById(R.id.editTextMessage);
        titleInput.setError(null);
        messageInput.setError(null);

        String titleString = titleInput.getText().toString().trim();
        String messageString = messageInput.getText().toString().trim();

        if (titleString.isEmpty()) {
            titleInput.setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
            titleInput.requestFocus();
            valid = false;
        }
        if (messageString.isEmpty()) {
            messageInput.setError(AppUtils.getLocalizedString(appContext, R.string.app_text_required));
            messageInput.requestFocus();
            valid = false;
        }
        return valid;
    }

    /**
     * Builds a plain-text send intent from the trimmed title and message held in titleInput and
     * messageInput. It therefore needs the feedback form to have set those fields, and it opens a
     * chooser instead of picking an app.
     */
    public void sendFeedbackEmail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_text_exception));
        intent.putExtra(Intent.EXTRA_TEXT, messageInput.getText().toString().trim());
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Store PrestaShop Feedback -" + titleInput.getText().toString().trim());
        startActivity(Intent.createChooser(intent, AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_send_email)));
    }

}
