/*
 * Builds a swipeable tab screen in which each page is a login, signup or guest fragment, each told
 * to open ShippingAddressActivity after success. The guest page appears only when the guest
 * checkout setting is "1". onCreate picks one of the two pager adapters, styles the
 * PagerSlidingTabStrip, binds it to the ViewPager and then colours the tabs. Tab labels are
 * recoloured by one rule in two places: white for the selected tab, and for the others dark grey
 * in the light theme or the module title colour otherwise. The tabContainer field is shared:
 * updateTabColors sets it and the page listener reads it.
 */
package com.jaldeza.prestashopgenericapp;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.jaldeza.prestashopgenericapp.fragments.LoginGuestFragment;
import com.jaldeza.prestashopgenericapp.fragments.SignupFragment;
import com.viviano.prestashopgenericapp.R;

/**
 * This activity class is used to show tabs for user to login and register, and optionally to continue as guest.
 */

public class LoginActivity extends AppCompatActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LinearLayout tabContainer;
    private Drawable tabBackground = null;
    private int unselectedTabColor = 0xff666666;

    /**
     * This method is used to update tabs colors.
     */
    public void updateTabColors() {
        // The strip's first child is the row holding one TextView per page title. It is cached in
        // tabContainer because the listener from setupTabStrip reads the same field, so this
        // method has to run before the user can change pages.
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabContainer.getChildAt(i);
            // Index 0 is treated as selected because a freshly bound pager starts on its first
            // page. For example, with three tabs, tab 0 turns white and tabs 1 and 2 get the theme
            // colour.
            if (i == 0) {
                tab.setTextColor(0xffffffff);
            } else {
                // A null theme falls through to module_title_text, as does any theme name other
                // than THEME_LIGHT, which is compared ignoring case.
                if (AppSettings.getAppTheme(getApplicationContext()) != null && AppSettings.getAppTheme(getApplicationContext()).toString().equalsIgnoreCase(AppConstants.THEME_LIGHT))
                    tab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_gary));
                else
                    tab.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.module_title_text));

            }
        }
    }

    /**
     * This method is used to activate tab strip.
     */
    public void setupTabStrip() {
        // Indicator height and padding are raw pixels, not dp; 0xffffffff is opaque white in ARGB.
        tabStrip.setIndicatorHeight(10);
        tabStrip.setIndicatorColor(0xffffffff);
        tabStrip.setPadding(5, 0, 5, 0);

        // The listener is given to the strip, which passes the pager's page events on to it; only
        // onPageSelected does any work.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    TextView tab = (TextView) tabContainer.getChildAt(i);
                    // Only the tab at the selected position becomes white, and every other tab is
                    // reset, so the previously selected tab loses its highlight.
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
        setContentView(R.layout.activity_login);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        AppUtils.setTabStripFont(getApplicationContext(), tabStrip);
        AppUtils.setTabStripColors(getApplicationContext(), tabStrip);
        // Guest checkout enabled: show the additional guest tab
        if (AppSettings.getGuestCheckoutSetting(getApplicationContext()) != null && AppSettings.getGuestCheckoutSetting(getApplicationContext()).equalsIgnoreCase("1")) {
            // Guest mode adds a third tab. The setting check is null-safe and accepts only the
            // string "1", ignoring case.
            GuestLoginTabsAdapter pagerAdapter = new GuestLoginTabsAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            LoginTabsAdapter pagerAdapter = new LoginTabsAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }
        // Converts 4 dp to pixels for the current screen and truncates with the cast; for example,
        // density 2.0 gives an 8 px gap between pages.
        final int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        // Order matters here. The strip is styled and given its listener before setViewPager fills
        // it with tabs from the adapter, and updateTabColors runs last because it needs those tab
        // views.
        setupTabStrip();
        tabStrip.setViewPager(viewPager);
// Updating tab colours to unselected and selected
        updateTabColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are inflated; returning true only lets the empty options menu be displayed.
        return true;
    }

    /**
     * Pager adapter with the login and signup tabs.
     */
    public class LoginTabsAdapter extends FragmentPagerAdapter {
        /**
         * Titles are resolved once, when the adapter is built, and their count drives getCount, so
         * a new tab needs both a title here and a case in getItem.
         */
        private final String[] titles = {AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_login), AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_signup)};

        public LoginTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // Each fragment gets its own Bundle naming the activity to open after success and
            // whether it acts as login or signup.
            switch (position) {
                case 0:
                    LoginFragment fragment = new LoginFragment();
                    Bundle args = new Bundle();
                    args.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    args.putString("usedAsLoginOrSignUp", "Login");
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    SignupFragment fragment1 = new SignupFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    args1.putString("usedAsLoginOrSignUp", "Signup");
                    fragment1.setArguments(args1);
                    return fragment1;
                // Unreachable while getCount is 2; any other position falls back to a login page
                // rather than returning null.
                default:
                    fragment = new LoginFragment();
                    args = new Bundle();
                    args.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    args.putString("usedAsLoginOrSignUp", "Login");
                    fragment.setArguments(args);
                    return fragment;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must lie within 0 to titles.length - 1, or the array access throws.
            return titles[position];
        }
    }

    /**
     * Pager adapter with the login, signup and guest checkout tabs.
     */
    public class GuestLoginTabsAdapter extends FragmentPagerAdapter {
        /**
         * Three titles, so this adapter reports three pages: login, signup and continue as guest.
         */
        private final String[] titles = {AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_login), AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_signup), AppUtils.getLocalizedString(getApplicationContext(), R.string.app_text_continue_guest)};

        public GuestLoginTabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    LoginFragment fragment = new LoginFragment();
                    Bundle args = new Bundle();
                    args.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    args.putString("usedAsLoginOrSignUp", "Login");
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    SignupFragment fragment1 = new SignupFragment();
                    Bundle args1 = new Bundle();
                    args1.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    args1.putString("usedAsLoginOrSignUp", "Signup");
                    fragment1.setArguments(args1);
                    return fragment1;
                // The guest fragment receives only the success activity name, with no
                // usedAsLoginOrSignUp key.
                case 2:
                    LoginGuestFragment fragment2 = new LoginGuestFragment();
                    Bundle args2 = new Bundle();
                    args2.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    fragment2.setArguments(args2);
                    return fragment2;
                default:
                    fragment = new LoginFragment();
                    args = new Bundle();
                    args.putString("activityNameForSuccessfulLogin", "com.jaldeza.prestashopgenericapp.ShippingAddressActivity");
                    args.putString("usedAsLoginOrSignUp", "Login");
                    fragment.setArguments(args);
                    return fragment;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar home button closes this screen and returns to the activity that started
        // it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
