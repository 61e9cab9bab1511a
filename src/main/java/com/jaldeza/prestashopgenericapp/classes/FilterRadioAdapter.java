/*
 * The rows of one filter group, one radio button each. Choosing a row makes it the group's only
 * chosen one and keeps it in GlobalClass's selected filters, under the group's key (the part of
 * the item id before its first underscore).
 */
package com.jaldeza.prestashopgenericapp.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;

import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterRadioAdapter extends ArrayAdapter<FilterItem> {

    private final int layoutId;
    private final ArrayList<FilterItem> items;

    public FilterRadioAdapter(Context context, int layoutId, ArrayList<FilterItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        final FilterItem item = getItem(position);
        RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radioButtonFilterItem);
        radioButton.setText(item.getName());
        radioButton.setChecked(item.isSelected());
        AppUtils.applyFont(getContext(), radioButton);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(item);
            }
        });
        return convertView;
    }

    /** Makes the item the group's chosen one, here and in the selected filters. */
    private void select(FilterItem item) {
        for (FilterItem other : items) {
            other.setSelected(other == item);
        }
        GlobalClass globals = (GlobalClass) getContext().getApplicationContext();
        HashMap<String, String> selectedFilters = globals.getSelectedFilters();
        if (selectedFilters == null) {
            selectedFilters = new HashMap<>();
            globals.setSelectedFilters(selectedFilters);
        }
        selectedFilters.put(item.getId().substring(0, Math.max(item.getId().indexOf('_'), 0)), item.getId());
        notifyDataSetChanged();
    }
}
