/*
 * Shows a two-tab pager for login and signup. Its fragments are told which activity to open after
 * success and which product, if any, to add to the wishlist. onCreate first reads both values from
 * the intent extras, keeping MainActivity and an empty product id when they are absent. It then
 * builds the adapter, binds the styled tab strip to the ViewPager and colours the tabs. Tab labels
 * follow one rule in both updateTabColors and the page listener: white when selected, otherwise
 * dark grey in the light theme or the module title colour. tabContainer is written by
 * updateTabColors and read by that listener.
 */
package com.jaldeza.prestashopgenericapp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.fragments.LoginFragment;
import com.jaldeza.prestashopgenericapp.fragments.SignupFragment;
import com.viviano.prestashopgenericapp.R;

/**
 * This activity file has two tabs to handle login and signup process.
 */

public class LoginSignupActivity extends AppCompatActivity {

    private final Handler handler = new Handler();
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private LoginSignupTabsAdapter pagerAdapter;
    private Drawable tabBackground = null;
    private int unselectedTabColor = 0xff666666;
    /**
     * This fully qualified class name is passed to both fragments and stays MainActivity unless
     * the intent carries KEY_REDIRECT_ACTIVITY.
     */
    private String successActivityName = "com.jaldeza.prestashopgenericapp.MainActivity";
    /**
     * An empty string means no product; it is replaced by the KEY_PRODUCT_ID extra when that is
     * present.
     */
    private String wishlistProduct = "";

    /**
     * This method is used to update tabs color.
     */
    public void updateTabColors() {
        // Caches the tab row for the page listener. The tabs exist only once setViewPager has run,
        // so onCreate calls this last.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            // Page 0 is the initially selected tab, so it starts white.
            if (i == 0) {
                tab.setTextColor(0xffffffff);
            } else {
                if (AppSettings.getAppTheme(getApplicationContext()) != null && AppSettings.getAppTheme(getApplicationContext()).toString().equalsIgnoreCase(AppConstants.THEME_LIGHT))
                    tab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_gary));
                else
                    tab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.module_title_text));
            }
        }
    }

    /**
     * This method styles the tab strip and recolors the tabs when another page is selected.
     */

    public void setupTabStrip() {
        // Expanding makes the two tabs share the strip's full width; the indicator height and
        // padding below are pixels, not dp.
        tabStrip.setShouldExpand(true);
        int color = getResources().getColor(R.color.actionBarBackgroundColor);
        tabStrip.setIndicatorHeight(10);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.white));
        tabStrip.setPadding(0,0,0,0);

        // Registered on the strip, which forwards the pager's page events; only onPageSelected
        // does any work.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    TextView tab = (TextView) tabContainer.getChildAt(i);
                    // The selected tab turns white and all others are reset to the theme colour.
                    // For example, moving from page 0 to 1 turns tab 0 grey and tab 1 white.
                    if (i == position) {
                        tab.setTextColor(0xffffffff);
                    } else {
                        if (AppSettings.getAppTheme(getApplicationContext()) != null && AppSettings.getAppTheme(getApplicationContext()).toString().equalsIgnoreCase(AppConstants.THEME_LIGHT))
                            tab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_gary));
                        else
                            tab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.module_title_text));
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_signup);
        Bundle extras = getIntent().getExtras();
        // Extras are optional; without them, or without a given key, the field defaults stay.
        if (extras != null) {
            if (extras.containsKey(AppConstants.KEY_REDIRECT_ACTIVITY)) {
                successActivityName = extras.getString(AppConstants.KEY_REDIRECT_ACTIVITY);
            }
            if (extras.containsKey(AppConstants.KEY_PRODUCT_ID)) {
                wishlistProduct = extras.getString(AppConstants.KEY_PRODUCT_ID);
            }
        }
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        AppUtils.setTabStripFont(getApplicationContext(), tabStrip);
        AppUtils.setTabStripColors(getApplicationContext(), tabStrip);
        // The adapter is created after the extras are read because getItem copies
        // successActivityName and wishlistProduct into each fragment's arguments.
        pagerAdapter = new LoginSignupTabsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Sets a 4 dp gap between pages, converted to pixels for this screen and truncated by the
        // int cast.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // The strip is styled and given its listener first, then binding fills it with tabs, and
        // only then are the colours applied to those tabs.
        setupTabStrip();
        tabStrip.setViewPager(viewPager);
// Updating tab colours to unselected and selected
        updateTabColors();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated here.
        return true;
    }


    /**
     * Pager adapter with the login and signup tabs.
     */
    public class LoginSignupTabsAdapter extends FragmentPagerAdapter {
        /**
         * Two titles, so getCount reports two pages; any added tab needs a title here and a case
         * in getItem.
         */
        private final String[] titles = {AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_login), AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_signup)};

        public LoginSignupTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Both fragments get the same success target and wishlist product; only
            // usedAsLoginOrSignUp differs between them.
            switch (position) {
                case 0:
                    LoginFragment fragment = new LoginFragment();
                    Bundle args = new Bundle();
                    args.putString("activityNameForSuccessfulLogin", successActivityName);
                    args.putString("addProductToWishlist", wishlistProduct);
                    args.putString("usedAsLoginOrSignUp", "Login");
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    SignupFragment fragment1 = new SignupFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("activityNameForSuccessfulLogin", successActivityName);
                    args1.putString("addProductToWishlist", wishlistProduct);
                    args1.putString("usedAsLoginOrSignUp", "Signup");
                    fragment1.setArguments(args1);
                    return fragment1;
                // For any other position, builds a login page rather than returning null.
                default:
                    fragment = new LoginFragment();
                    args = new Bundle();
                    args.putString("activityNameForSuccessfulLogin", successActivityName);
                    args.putString("addProductToWishlist", wishlistProduct);
                    args.putString("usedAsLoginOrSignUp", "Login");
                    fragment.setArguments(args);
                    return fragment;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position has to be 0 or 1, or the array access throws.
            return titles[position];
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar home button finishes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
