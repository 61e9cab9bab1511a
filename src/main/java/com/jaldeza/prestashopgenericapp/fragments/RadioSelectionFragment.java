/*
 * Product page: one option of the product, such as its size, with the value chosen for it. A tap
 * on the row opens a single-choice list of the option's values; a choice tells ProductActivity,
 * which picks the matching combination.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldeza.prestashopgenericapp.ProductActivity;
import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.product.Items;
import com.viviano.prestashopgenericapp.R;

public class RadioSelectionFragment extends Fragment {

    /** Id of the chosen value, "" until one is chosen. */
    public String selectedId = "";
    /** The row that opens the list of values when tapped. */
    public View selectionLayout;
    private Items[] items;
    private int selectedIndex = -1;
    private MaterialDialog selectionDialog;

    public RadioSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio_selection, container, false);
        final String headingPopup = getArguments().getString("headingPopup");
        items = (Items[]) getArguments().getSerializable("optionItems");

        TextView headingView = (TextView) rootView.findViewById(R.id.textViewHeadingFragment);
        headingView.setText(getArguments().getString("headingFragment"));
        AppUtils.applyFont(getActivity(), headingView);

        final TextView selectedValueView = (TextView) rootView.findViewById(R.id.textViewSelectedValue);
        selectedValueView.setText(headingPopup);
        AppUtils.applyFont(getActivity(), selectedValueView);

        selectionLayout = rootView.findViewById(R.id.linearLayoutRadioSelection);
        selectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One list at a time, even when add to cart asks again for an unchosen option
                if (selectionDialog != null && selectionDialog.isShowing()) {
                    return;
                }
                String[] names = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    names[i] = items[i].getName();
                }
                selectionDialog = new MaterialDialog.Builder(getActivity())
                        .title(headingPopup)
                        .items(names)
                        .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                selectedIndex = which;
                                selectedId = items[which].getId();
                                selectedValueView.setText(text);
                                ((ProductActivity) getActivity()).updateCombinationSelection();
                                return true;
                            }
                        }).show();
            }
        });
        return rootView;
    }
}
