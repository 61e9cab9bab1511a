/*
 * Builds a horizontal strip of product cards from three fragment arguments: a heading, a
 * serialized list of Products, and the class name of the screen to open when a product image is
 * tapped. onAttach keeps the host activity, which every view, toast and callback below uses, so it
 * must run before onCreateView. For each product, onCreateView assembles a CardView by hand with a
 * square image sized from the screen width, the name, the price, an optional discount row and a
 * wishlist heart. It wraps the card in two nested FrameLayouts, and addBadges lays New and Sale
 * tags over the outer one. Tapping the heart adds or removes the product through AppUtils when the
 * user is logged in, and opens the login screen when not. Tapping the image starts the named
 * activity with the product id.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.jaldeza.prestashopgenericapp.LoginSignupActivity;
import com.jaldeza.prestashopgenericapp.MainActivity;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistActionCallback;
import com.jaldeza.prestashopgenericapp.callbacks.WishlistAddCallback;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.classes.GlobalClass;
import com.jaldeza.prestashopgenericapp.models.home.Products;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class ProductScrollFragment extends Fragment {
    /**
     * Heading text read from the "headingFragment" argument and shown above the strip.
     */
    String headingName;
    /**
     * Fully qualified class name from "activityNameForClickEvent". It is resolved with
     * Class.forName only when an image is tapped.
     */
    String activityName;
    /** The host activity, set in onAttach. */
    private FragmentActivity activity;
    /**
     * The "no data found" views only receive localized text here; no code in this class changes
     * the visibility of noProductLayout.
     */
    TextView noProductSubTitle;
    TextView noProductTitle;
    LinearLayout noProductLayout;
    /**
     * Replaced by the argument list in onCreateView. This empty list is only what the field holds
     * before that.
     */
    ArrayList<Products> products = new ArrayList<Products>();

    public ProductScrollFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity hostActivity) {
        // The cast requires a FragmentActivity host. The field is read by every builder step and
        // click callback, so views can only be created after attachment.
        activity = (FragmentActivity) hostActivity;

        super.onAttach(hostActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_horizontal_scroll_view, container, false);
        headingName = getArguments().getString("headingFragment");
        // The arguments must carry an ArrayList of Products under "sproductDetails", since the
        // card loop iterates it without a check.
        products = (ArrayList<Products>) getArguments().getSerializable("sproductDetails");
        activityName = getArguments().getString("activityNameForClickEvent");

        // Converts dp to pixels for this screen. sdp3 (5dp) pads the price and name texts, and
        // sdp4 (6dp) pads the wishlist icon.
        int sdp3=AppUtils.dpToPx(5, activity);
        int sdp4=AppUtils.dpToPx(6	, activity);
        int sdp5=AppUtils.dpToPx(7	, activity);
        int sdp6=AppUtils.dpToPx(10, activity);
        int ssp7=AppUtils.spToPx(14, activity);
        int ssp8=AppUtils.spToPx(15, activity);






        noProductLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutNoProductFound);
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linearLayoutFragmentHorizontallScrollView);
        noProductTitle = (TextView) rootView.findViewById(R.id.textViewNoProductFoundTitle);
        noProductSubTitle = (TextView) rootView.findViewById(R.id.textViewNoProductFoundSubTitle);
        // Texts come through AppUtils.getLocalizedString rather than plain getString, matching
        // every other label in this class.
        noProductTitle.setText(AppUtils.getLocalizedString(activity, R.string.app_text_no_data_found));
        noProductSubTitle.setText(AppUtils.getLocalizedString(activity, R.string.app_text_module_not_installed));
        TextView textViewHeadingName = (TextView) rootView.findViewById(R.id.textViewHeadingNameFragmentHorizontallScrollView);
        textViewHeadingName.setText(headingName);
        AppUtils.applyFont(activity, textViewHeadingName);
        // Builds one card per product, in list order. Each card is appended to the strip's
        // LinearLayout, so the strip scrolls in the same order as the argument list.
        for (final Products product : products) {


            CardView card = new CardView(activity);
            LinearLayout.LayoutParams card_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // CardView takes radius and elevation in pixels, so these are 5 px and 3 px, not dp.
            // Compat padding reserves room for the shadow inside the card's own bounds.
            card.setRadius(5);
            card.setCardElevation(3);
            card.setUseCompatPadding(true);
            card.setCardBackgroundColor(Color.WHITE);
            card.setLayoutParams(card_lp);

            LinearLayout imageButtonViewLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams linear_layout_image_view_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageButtonViewLayout.setLayoutParams(linear_layout_image_view_para);
            imageButtonViewLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout linear_layout = new LinearLayout(activity);
            LinearLayout.LayoutParams linear_layout_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linear_layout.setLayoutParams(linear_layout_para);
            linear_layout.setOrientation(LinearLayout.VERTICAL);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            double screenPercent;
            // Each image is a square whose side is the screen width divided by 2.4. On a 1080 px
            // wide display that gives 450 px, so about two and a half cards fit across at once.
            screenPercent = 2.4;
            int width = displaymetrics.widthPixels;
            int image_width = (int) (width / screenPercent);
            final ImageView image_view = new ImageView(activity);
            ViewGroup.LayoutParams imageParam = new ViewGroup.LayoutParams(image_width, image_width);
            image_view.setLayoutParams(imageParam);
            FrameLayout frame_layout = new FrameLayout(activity);
            RelativeLayout.LayoutParams rla = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            frame_layout.setLayoutParams(rla);

            TextView text_view_Product_Name = new TextView(activity);
            LinearLayout.LayoutParams text_view_Product_Name_Layout_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text_view_Product_Name.setPadding(sdp3, 0, 0, 0);
            // getDimension returns a value already in pixels, so the size is applied with
            // COMPLEX_UNIT_PX to avoid scaling it a second time.
            text_view_Product_Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
            text_view_Product_Name.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
            text_view_Product_Name.setEllipsize(TextUtils.TruncateAt.END);
            text_view_Product_Name.setMaxLines(1);
            text_view_Product_Name.setLayoutParams(text_view_Product_Name_Layout_para);
            text_view_Product_Name.setText(product.getName());

            FrameLayout frame_layout_product_price = new FrameLayout(activity);
            LinearLayout.LayoutParams frame_layout_product_price_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frame_layout_product_price.setLayoutParams(frame_layout_product_price_para);


            // The price sits in its own FrameLayout so the thin line built below can be stacked on
            // top of it when a discount applies.
            FrameLayout.LayoutParams text_view_Product_Price_para = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView text_view_Product_Price = new TextView(activity);
            text_view_Product_Price.setPadding(sdp3, 0, 0, 0);
            text_view_Product_Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._11sdp));
            text_view_Product_Price.setTextColor(ContextCompat.getColor(activity, R.color.module_title_text));
            text_view_Product_Price.setEllipsize(TextUtils.TruncateAt.END);
            text_view_Product_Price.setLayoutParams(text_view_Product_Price_para);
            text_view_Product_Price.setText(product.getPrice());



            // A 60 by 1 pixel dark line, centred over the price, used as a strike-through. It is
            // attached only in the discount branch.
            View view = new View(activity);
            FrameLayout.LayoutParams view_para = new FrameLayout.LayoutParams(60, 1);
            view_para.gravity = Gravity.CENTER;
            view_para.setMargins(2, 2, 0, 0);
            view.setLayoutParams(view_para);
            view.setBackgroundColor(ContextCompat.getColor(activity, R.color.dark_gary));

            // The price text is added first, so a line added to the same frame later draws above
            // it.
            frame_layout_product_price.addView(text_view_Product_Price);

            AppUtils.applyFont(activity, text_view_Product_Name);

            AppUtils.applyFont(activity, text_view_Product_Price);

            LinearLayout discountPriceLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams discountPriceLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            discountPriceLayout.setLayoutParams(discountPriceLayoutLP);
            discountPriceLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout linearLayoutForWishIcon = new LinearLayout(activity);
            LinearLayout.LayoutParams lpForLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Both columns use match_parent with weights 0.2 here and 0.8 on the icon column,
            // under a weightSum of 1. LinearLayout then shares the negative leftover by weight:
            // for a row width W, this column gets W minus 0.2W, which is 0.8W, and the icon column
            // gets W minus 0.8W, which is 0.2W.
            lpForLinearLayout.weight = (float) .2;
            linearLayoutForWishIcon.setOrientation(LinearLayout.VERTICAL);
            linearLayoutForWishIcon.setLayoutParams(lpForLinearLayout);

            final TextView text_view_Product_Discount_Price = new TextView(activity);
            LinearLayout.LayoutParams text_view_Product_Discount_price_Layout_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text_view_Product_Discount_Price.setPadding(sdp3, 0, sdp3, sdp3);
            // This sp size is later replaced by the pixel size from R.dimen._11sdp, which is the
            // one that takes effect.
            text_view_Product_Discount_Price.setTextSize(12);
            text_view_Product_Discount_Price.setTextColor(ContextCompat.getColor(activity, R.color.module_title_text));
            text_view_Product_Discount_Price.setEllipsize(TextUtils.TruncateAt.END);
            text_view_Product_Discount_Price.setLayoutParams(text_view_Product_Discount_price_Layout_para);
            AppUtils.applyFont(activity, text_view_Product_Discount_Price);


            final TextView text_view_Product_Discount_Percentage = new TextView(activity);
            LinearLayout.LayoutParams text_view_Product_Discount_Percentage_Layout_para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text_view_Product_Discount_Percentage.setPadding(0, 0, 0, sdp3);
            text_view_Product_Discount_Percentage.setTextSize(11);
            text_view_Product_Discount_Percentage.setTextColor(ContextCompat.getColor(activity, R.color.intro_social_color));
            text_view_Product_Discount_Percentage.setEllipsize(TextUtils.TruncateAt.END);
            text_view_Product_Discount_Percentage.setLayoutParams(text_view_Product_Discount_Percentage_Layout_para);
            // These two pixel sizes override the plain sp sizes set above, so the discount texts
            // follow the same dimension resources as the name and price.
            text_view_Product_Discount_Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._11sdp));
            text_view_Product_Discount_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));




            discountPriceLayout.addView(text_view_Product_Discount_Price);
            discountPriceLayout.addView(text_view_Product_Discount_Percentage);


                // A discount is shown only when both strings are present and AppUtils.hasDiscount
                // accepts their trimmed values. In that case the old price shrinks to the 10sdp
                // size, turns grey and gets the strike line. The new price and the percentage go
                // into the discount row.
                if (product.getDiscount_price() != null && product.getDiscount_percentage() != null && AppUtils.hasDiscount(product.getDiscount_price().trim(), product.getDiscount_percentage().trim())) {
                    text_view_Product_Price.setTextSize(11);
                    text_view_Product_Price.setTextColor(ContextCompat.getColor(activity, R.color.dark_gary));
                    text_view_Product_Discount_Price.setText(product.getDiscount_price());
                    // The percentage string is shown as given, followed by the localized "percent
                    // off" text. For example, "20" becomes "20" plus that suffix.
                    text_view_Product_Discount_Percentage.setText(product.getDiscount_percentage() + AppUtils.getLocalizedString(activity, R.string.app_text_percent_off));
                    text_view_Product_Price.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen._10sdp));
                    frame_layout_product_price.addView(view);
                } else {
                    // Without a discount, both texts are cleared but the row stays in the layout.
                    // Its bottom padding therefore still takes space, keeping cards with and
                    // without discounts close in height.
                    text_view_Product_Discount_Price.setText("");
                    text_view_Product_Discount_Percentage.setText("");
                }

            // The column holds the image on top and the name, price and heart row below it, added
            // further down.
            imageButtonViewLayout.addView(image_view);

            LinearLayout nameOfProductLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams nameOfProductLayoutPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameOfProductLayout.setOrientation(LinearLayout.HORIZONTAL);
            nameOfProductLayout.setLayoutParams(nameOfProductLayoutPara);
            // A weightSum of 1 is what the 0.2 and 0.8 child weights are measured against.
            nameOfProductLayout.setWeightSum(1);

            linearLayoutForWishIcon.addView(text_view_Product_Name);
            // Price and discount are hidden only when the product is both unavailable for order
            // and marked to hide its price; a missing value counts as neither. INVISIBLE keeps the
            // space so the card heights stay level.
            if (product.getAvailable_for_order() != null && product.getAvailable_for_order().trim().equalsIgnoreCase("0") && product.getShow_price() != null && product.getShow_price().trim().equalsIgnoreCase("0")) {
                frame_layout_product_price.setVisibility(View.INVISIBLE);
                discountPriceLayout.setVisibility(View.INVISIBLE);
            }
            linearLayoutForWishIcon.addView(frame_layout_product_price);

            LinearLayout linearLayoutForWishListIcon = new LinearLayout(activity);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            llp.weight = (float) .80;
            linearLayoutForWishListIcon.setLayoutParams(llp);

            final ImageView imageViewForWishList = new ImageView(activity);
            android.widget.LinearLayout.LayoutParams ilp = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(36, activity));
            imageViewForWishList.setPadding(sdp4, sdp4, AppUtils.dpToPx(2, activity), sdp4);
            imageViewForWishList.setLayoutParams(ilp);
            // The heart is filled only for the string "true" in any case. A null or any other
            // value shows the outline.
            if (product.getIs_in_wishlist() != null) {
                if (product.getIs_in_wishlist().equalsIgnoreCase("true")) {
                    imageViewForWishList.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                } else {
                    imageViewForWishList.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                }
            } else {
                imageViewForWishList.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
            }

            linearLayoutForWishListIcon.addView(imageViewForWishList);


            linearLayoutForWishIcon.addView(discountPriceLayout);

            // The listener is on the heart's container, so the whole 0.2-width column responds,
            // including when the icon itself is hidden.
            linearLayoutForWishListIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application object must be a GlobalClass, because its login state
                    // decides between a wishlist request and the login screen.
                    if (((GlobalClass) activity.getApplicationContext()).isLoggedIn()) {
                        // The pulse animation runs while the request is pending. Both callbacks
                        // cancel, reset and clear it, so it stops whether the call succeeds or
                        // fails.
                        final Animation animationZoomInOut = AnimationUtils.loadAnimation(activity, R.anim.scale_up_down);
                        imageViewForWishList.startAnimation(animationZoomInOut);
                            // A null wishlist flag counts as "false", the outline the card shows for
                            // it; "false" triggers an add, and any other value triggers a remove.
                            if (product.getIs_in_wishlist() == null || product.getIs_in_wishlist().equalsIgnoreCase("false")) {
                                // getContext() is called when the tap happens, so the fragment
                                // must still be attached at that moment.
                                AppUtils.addToWishlist(getContext().getApplicationContext(), getActivity(), product.getId(), new WishlistAddCallback() {
                                    @Override
                                    public void onSuccess() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewForWishList.clearAnimation();
                                        Toast.makeText(activity, AppUtils.getLocalizedString(activity, R.string.app_text_wishlist_item_added), Toast.LENGTH_SHORT).show();
                                        imageViewForWishList.setImageResource(0);
                                        imageViewForWishList.setImageResource(R.drawable.ic_favorite_pink_300_36dp);
                                        // The flag is written back to the same Products object the
                                        // card was built from. The next tap on this card therefore
                                        // takes the remove branch without reloading.
                                        product.setIs_in_wishlist("true");
                                        // Refreshes the menu counts through the static
                                        // MainActivity.optionsMenu, so the wishlist count shown
                                        // there follows the change.
                                        AppUtils.updateMenuCounts(activity.getApplicationContext(), MainActivity.optionsMenu, activity);

                                    }

                                    @Override
                                    public void onFailure() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewForWishList.clearAnimation();
                                    }


                                });
                            } else {
                                AppUtils.removeFromWishlist(getContext().getApplicationContext(), getActivity(), product.getId(), "", "", new WishlistActionCallback() {
                                    @Override
                                    public void onSuccess() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewForWishList.clearAnimation();
                                        // Setting the flag back to "false" makes the next tap take
                                        // the add branch again.
                                        product.setIs_in_wishlist("false");
                                        Toast.makeText(activity, AppUtils.getLocalizedString(activity, R.string.app_text_wishlist_item_removed), Toast.LENGTH_SHORT).show();
                                        imageViewForWishList.setImageResource(0);
                                        imageViewForWishList.setImageResource(R.drawable.ic_favorite_border_grey_600_36dp);
                                        AppUtils.updateMenuCounts(activity.getApplicationContext(), MainActivity.optionsMenu, activity);

                                    }

                                    @Override
                                    public void onFailure() {
                                        animationZoomInOut.cancel();
                                        animationZoomInOut.reset();
                                        imageViewForWishList.clearAnimation();
                                    }
                                });
                            }
                    } else {

                        // A logged-out tap opens LoginSignupActivity. It passes the wishlist
                        // screen's class name under the redirect key and this product's id, for
                        // that activity to use.
                        Intent loginIntent = new Intent(activity, LoginSignupActivity.class);
                        Bundle loginBundle = new Bundle();
                        loginBundle.putString(AppConstants.KEY_REDIRECT_ACTIVITY, AppConstants.PACKAGE_NAME + ".WishlistActivity");
                        loginBundle.putString(AppConstants.KEY_PRODUCT_ID, product.getId());
                        loginIntent.putExtras(loginBundle);
                        activity.startActivity(loginIntent);
                    }
                }
            });

            nameOfProductLayout.addView(linearLayoutForWishIcon);
            nameOfProductLayout.addView(linearLayoutForWishListIcon);

            imageButtonViewLayout.addView(nameOfProductLayout);


            linear_layout.addView(frame_layout);
            linear_layout.addView(imageButtonViewLayout);

            card.addView(linear_layout);

            // The card sits inside two FrameLayouts with 1 px and 2 px side margins, giving 3 px
            // of spacing on each side of every card. The outer frame is also the layer the badges
            // are stacked on.
            FrameLayout frameCard = new FrameLayout(activity);
            FrameLayout.LayoutParams frameCardLayoutParmas = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            frameCardLayoutParmas.setMargins(1, 0, 1, 0);
            frameCard.setLayoutParams(frameCardLayoutParmas);
            FrameLayout nestedFrameCard = new FrameLayout(activity);
            FrameLayout.LayoutParams nestedLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nestedLp.setMargins(2, 0, 2, 0);
            nestedFrameCard.setLayoutParams(nestedLp);
            nestedFrameCard.addView(card);


            layout.addView(frameCard);
            frameCard.addView(nestedFrameCard);

            // Badges are added after the nested card frame, so in the outer FrameLayout they draw
            // above the card's top corners.
            addBadges(frameCard, product);

            // Picasso loads the image asynchronously into the view and shows R.drawable.error if
            // loading fails.
            Picasso.with(activity).load(product.getSrc()).error(R.drawable.error).into(image_view);
            // The id is captured in a final local so the image's click listener can put it in the
            // intent.
            final String id = product.getId();
            AppUtils.setupView(image_view);
            image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the activity whose class name was passed in the arguments
                    Class className;
                    // The target class comes from activityName. When the argument is absent or
                    // Class.forName cannot find the class, className is left null.
                    if (activityName != null) {
                        try {
                            className = Class.forName(activityName);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                            className = null;
                        }
                    } else {
                        className = null;
                    }
                    Intent intent = new Intent(activity, className);
                    Bundle bundle = new Bundle();
                    bundle.putString(AppConstants.KEY_PRODUCT_ID, id);
                    intent.putExtras(bundle);
                    // The fragment's own startActivity is used, with the product id under
                    // AppConstants.KEY_PRODUCT_ID.
                    startActivity(intent);
                }
            });
            // When the wishlist setting is "0", only the heart icon is removed from layout. Its
            // container and click listener remain in place.
            if (AppSettings.getWishlistEnabled(activity).equalsIgnoreCase("0")) {
                imageViewForWishList.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    /**
     * Adds up to two tags to a card's outer frame. A New tag goes top-left when getNew_products is
     * "1", and a Sale tag goes top-right when getOn_sale_products is "1". Both can appear on the
     * same card. Each tag is 35dp wide with 8sp white text, and the later CENTER gravity replaces
     * the earlier TOP gravity.
     */
    private void addBadges(FrameLayout frameCard, Products product) {
        if (product.getNew_products() != null && product.getNew_products().equalsIgnoreCase("1")) {
            TextView new_tag = new TextView(activity);
            new_tag.setGravity(Gravity.TOP);
            new_tag.setBackgroundColor(ContextCompat.getColor(activity, R.color.new_strip_color));
            new_tag.setText(AppUtils.getLocalizedString(activity, R.string.app_text_new));
            new_tag.setTextColor(ContextCompat.getColor(activity, R.color.white));
            new_tag.setGravity(Gravity.CENTER);
            new_tag.setTextSize(8);
            int padding = AppUtils.dpToPx(15, activity);
            int width = AppUtils.dpToPx(35, activity);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            llp.setMarginEnd(1);
            // The tag's layout gravity pins it to the top-left of the frame, over the card's
            // corner.
            llp.gravity = Gravity.LEFT | Gravity.TOP;
            frameCard.addView(new_tag, llp);
        }

        if (product.getOn_sale_products() != null && product.getOn_sale_products().equalsIgnoreCase("1")) {
            TextView onSaleTag = new TextView(activity);
            onSaleTag.setGravity(Gravity.TOP);
            onSaleTag.setBackgroundColor(ContextCompat.getColor(activity, R.color.sale_strip_color));
            onSaleTag.setText(AppUtils.getLocalizedString(activity, R.string.app_text_sale));
            onSaleTag.setTextColor(ContextCompat.getColor(activity, R.color.white));
            onSaleTag.setGravity(Gravity.CENTER);
            onSaleTag.setTextSize(8);
            int padding = AppUtils.dpToPx(15, activity);
            int width = AppUtils.dpToPx(35, activity);
            final FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The Sale tag is pinned to the top-right, so it never overlaps a New tag on the same
            // card.
            llp.gravity = Gravity.RIGHT | Gravity.TOP;
            llp.setMarginEnd(1);
            onSaleTag.setLayoutParams(llp);
            frameCard.addView(onSaleTag, llp);
        }
    }



}
