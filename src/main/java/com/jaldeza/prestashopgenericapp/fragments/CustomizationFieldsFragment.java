/*
 * Product page: the product's customization fields, one text input per field. Each input is
 * tagged "<field id>_<required flag>", which is how ProductActivity finds and checks it before
 * adding the product to the cart.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.product.Customizable_items;
import com.viviano.prestashopgenericapp.R;

public class CustomizationFieldsFragment extends Fragment {

    /** The fields shown, read by ProductActivity when it collects the texts. */
    public Customizable_items[] customizableItems = new Customizable_items[0];

    public CustomizationFieldsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_customization_fields, container, false);
        customizableItems = (Customizable_items[]) getArguments().getSerializable("customizableItems");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingFragment);
        headingView.setText(getArguments().getString("headingFragment"));
        AppUtils.applyFont(getActivity(), headingView);

        LinearLayout fieldsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutCustomizationFields);
        for (Customizable_items item : customizableItems) {
            EditText fieldInput = new EditText(getActivity());
            // Required fields are marked with a star after their label
            fieldInput.setHint(item.getRequired().equalsIgnoreCase("1") ? item.getLabel() + " *" : item.getLabel());
            fieldInput.setTag(item.getId_customization_field() + "_" + item.getRequired());
            AppUtils.applyFont(getActivity(), fieldInput);
            fieldsLayout.addView(fieldInput, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return rootView;
    }
}
