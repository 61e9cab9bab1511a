/*
 * Product page: the product's description (HTML) and its attributes, one "name  value" row each.
 * Each value is tagged with its attribute name, so ProductActivity can update the minimal quantity
 * row when a combination is chosen.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.viviano.prestashopgenericapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a heading, the product's description and a two-column table of its attributes, all read
 * from the arguments "headingFragment", "textDescription" and "attributesHashMap". The
 * description's HTML is rendered as styled text. Each attribute entry becomes one horizontal row
 * that is built in code and added to the attributes layout.
 */
public class ProductInfoFragment extends Fragment {

    public ProductInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_info, container, false);
        String description = getArguments().getString("textDescription");
        HashMap<String, String> attributes = (HashMap<String, String>) getArguments().getSerializable("attributesHashMap");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingFragment);
        headingView.setText(getArguments().getString("headingFragment"));
        AppUtils.applyFont(getActivity(), headingView);

        TextView descriptionView = (TextView) rootView.findViewById(R.id.textViewDescription);
        // Html.fromHtml turns the description's tags into styled text. A null description shows as
        // empty text rather than being passed to fromHtml.
        descriptionView.setText(description == null ? "" : Html.fromHtml(description));
        AppUtils.applyFont(getActivity(), descriptionView);

        LinearLayout attributesLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutAttributes);
        // HashMap iteration order is unspecified, so the rows may appear in a different order from
        // the one in which the map was filled.
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);

            TextView nameView = new TextView(getActivity());
            nameView.setText(attribute.getKey());
            TextView valueView = new TextView(getActivity());
            valueView.setText(attribute.getValue());
            // The value view is tagged with its attribute name, so it can be found later with
            // findViewWithTag(name) and rewritten. Map keys are unique, so each tag names a single
            // row.
            valueView.setTag(attribute.getKey());
            AppUtils.applyFont(getActivity(), nameView);
            AppUtils.applyFont(getActivity(), valueView);

            // Both columns have width 0 and weight 1, so each takes half the row. The names and
            // values then line up across rows whatever their text lengths.
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(valueView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            attributesLayout.addView(row);
        }
        return rootView;
    }
}
