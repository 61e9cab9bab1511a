/*
 * Product page: the seller of the product, its name and address, and a link that opens
 * ProductActivity's write-review panel when the seller takes reviews.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.ProductActivity;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.product.Seller_details;
import com.viviano.prestashopgenericapp.R;

/**
 * Expects its arguments Bundle to hold a Seller_details under "sellerDetails" and the heading text
 * under "headingFragment"; the caller sets both before adding the fragment, since onCreateView
 * reads them without a fallback.
 */
public class SellerInfoFragment extends Fragment {

    /**
     * Android re-creates fragments through this no-argument constructor, which is why the seller
     * and heading come through getArguments rather than constructor parameters.
     */
    public SellerInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_seller_info, container, false);
        Seller_details sellerDetails = (Seller_details) getArguments().getSerializable("sellerDetails");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingFragment);
        headingView.setText(getArguments().getString("headingFragment"));
        TextView nameView = (TextView) rootView.findViewById(R.id.textViewSellerName);
        nameView.setText(sellerDetails.getName());
        TextView addressView = (TextView) rootView.findViewById(R.id.textViewSellerAddress);
        addressView.setText(sellerDetails.getAddress());
        TextView writeReviewView = (TextView) rootView.findViewById(R.id.textViewSellerWriteReview);
        writeReviewView.setText(AppUtils.getLocalizedString(getActivity(), R.string.app_text_write_review));
        // The font is applied to all four views, including the review link even when it ends up
        // hidden.
        AppUtils.applyFont(getActivity(), headingView);
        AppUtils.applyFont(getActivity(), nameView);
        AppUtils.applyFont(getActivity(), addressView);
        AppUtils.applyFont(getActivity(), writeReviewView);

        // The link shows only when the seller takes reviews ("1")
        if ("1".equals(sellerDetails.getWrite_review())) {
            // The handler casts the host to ProductActivity, so the link works only while the
            // fragment sits in that activity, where showWriteReview opens the panel.
            writeReviewView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ProductActivity) getActivity()).showWriteReview();
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the row takes no space; any flag other than "1" lands
            // here, null included, because "1".equals(null) is false.
            writeReviewView.setVisibility(View.GONE);
        }
        return rootView;
    }
}
