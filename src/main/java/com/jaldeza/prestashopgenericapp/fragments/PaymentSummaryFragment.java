/*
 * The sums of the cart or of the order under review: the applied vouchers, each with what it
 * takes off, then the totals, one row each, such as "Products" and "Total" with their amounts.
 */
package com.jaldeza.prestashopgenericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.cart.Total;
import com.jaldeza.prestashopgenericapp.models.cart.Vouchers;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

/**
 * The totals. Its arguments: "attributesHashMap" (an ArrayList of Total) and "discountsHashMap"
 * (an array of Vouchers, or null).
 */
public class PaymentSummaryFragment extends Fragment {

    /** The totals shown, read by the review screen when it goes on to payment. */
    public ArrayList<Total> totals = new ArrayList<>();

    public PaymentSummaryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Total> argumentTotals = (ArrayList<Total>) getArguments().getSerializable("attributesHashMap");
        if (argumentTotals != null) {
            totals = argumentTotals;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_payment_summary, container, false);
        LinearLayout rowsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutPaymentSummaryRows);
        Vouchers[] discounts = (Vouchers[]) getArguments().getSerializable("discountsHashMap");
        if (discounts != null) {
            for (Vouchers voucher : discounts) {
                addRow(inflater, rowsLayout, voucher.getName() + " (" + voucher.getCode() + ")", voucher.getValue());
            }
        }
        for (Total total : totals) {
            addRow(inflater, rowsLayout, total.getName(), total.getValue());
        }
        return rootView;
    }

    /** Adds one row: a name on the left, an amount on the right. */
    private void addRow(LayoutInflater inflater, LinearLayout rowsLayout, String name, String value) {
        View row = inflater.inflate(R.layout.payment_summary_row, rowsLayout, false);
        TextView nameText = (TextView) row.findViewById(R.id.textViewSummaryName);
        TextView valueText = (TextView) row.findViewById(R.id.textViewSummaryValue);
        nameText.setText(name);
        valueText.setText(value);
        AppUtils.applyFont(getActivity(), nameText);
        AppUtils.applyFont(getActivity(), valueText);
        rowsLayout.addView(row);
    }
}
