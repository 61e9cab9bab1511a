/*
 * The home screen's top banners: a heading over the banner images, one under the other. A tap on
 * a banner opens its target like a slide does: click_target "category" opens
 * CategoryProductsActivity, "product" opens ProductActivity, with the banner's target id.
 * Arguments: "headingFragment", "topBannnerDetails" (ArrayList<Banners>).
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.CategoryProductsActivity;
import com.jaldeza.prestashopgenericapp.ProductActivity;
import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.home.Banners;
import com.squareup.picasso.Picasso;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

/**
 * Fills a vertical layout with one full-width image per banner, under a heading. Each image loads
 * asynchronously, and a tap calls openTarget for that banner. openTarget builds the Intent and
 * starts the activity, or does nothing when the banner has no usable target.
 */
public class ProductListingFragment extends Fragment {

    public ProductListingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_listing, container, false);
        ArrayList<Banners> banners = (ArrayList<Banners>) getArguments().getSerializable("topBannnerDetails");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingProductListing);
        headingView.setText(getArguments().getString("headingFragment"));
        AppUtils.applyFont(getActivity(), headingView);

        LinearLayout bannerLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutBanners);
        // Each banner is half as high as the screen is wide, like the slider.
        int bannerHeight = getResources().getDisplayMetrics().widthPixels / 2;
        // The banner is final so that the click listener created in each pass of the loop captures
        // its own banner.
        for (final Banners banner : banners) {
            ImageView imageView = new ImageView(getActivity());
            // CENTER_CROP fills the fixed-height box by cropping the image's edges, so banners of
            // any shape never leave gaps.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(banner.getTitle());
            // On a screen 1080 pixels wide, each banner is 1080 / 2 = 540 pixels high.
            bannerLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
            // There is no placeholder, so the view stays empty until the image arrives. A failed
            // load shows the error drawable.
            Picasso.with(getActivity()).load(banner.getSrc()).error(R.drawable.error).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openTarget(banner);
                }
            });
        }
        return rootView;
    }

    /**
     * Maps a banner's click_target to an activity and passes its target id under the key that
     * activity reads.
     */
    private void openTarget(Banners banner) {
        // A null target id counts as empty. Trimming turns " 12 " into "12" before it is sent on.
        String targetId = banner.getTarget_id() == null ? "" : banner.getTarget_id().trim();
        // Without a target id or a click_target, the tap does nothing.
        if (targetId.isEmpty() || banner.getClick_target() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent;
        // The comparison trims and ignores case, so "Category" and " CATEGORY " both open the
        // category screen.
        if (banner.getClick_target().trim().equalsIgnoreCase("category")) {
            intent = new Intent(getActivity(), CategoryProductsActivity.class);
            bundle.putString(AppConstants.KEY_CATEGORY_ID, targetId);
            // The banner's title goes along as the category's name, for the next screen to show.
            bundle.putString(AppConstants.KEY_CATEGORY_NAME, banner.getTitle());
        } else if (banner.getClick_target().trim().equalsIgnoreCase("product")) {
            intent = new Intent(getActivity(), ProductActivity.class);
            bundle.putString(AppConstants.KEY_PRODUCT_ID, targetId);
        } else {
            // Any other click_target value ignores the tap. Returning here also keeps the
            // unassigned intent from reaching putExtras.
            return;
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
