/*
 * The product cells of a RecyclerView listing: the category and search listings and a seller's
 * products. Each cell is ProductGridAdapter's grid cell, made and bound by it; this adapter hands
 * the cells to the RecyclerView. It keeps the caller's list, so what the caller adds or removes
 * shows after the caller's notify call.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldeza.prestashopgenericapp.classes.ProductItem;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.CellHolder> {

    private final ArrayList<ProductItem> items;
    private final ProductGridAdapter gridAdapter;

    /** A holder whose frame gets its cell on the first bind. */
    static class CellHolder extends RecyclerView.ViewHolder {
        final FrameLayout frame;

        CellHolder(FrameLayout frame) {
            super(frame);
            this.frame = frame;
        }
    }

    /**
     * The cells open the product page and the login screen, so the grid adapter gets the
     * activity, not the application context, to start them from.
     */
    public ProductListAdapter(Context context, Activity activity, ArrayList<ProductItem> items) {
        this.items = items;
        gridAdapter = new ProductGridAdapter(activity, activity, R.layout.expandable_grid_item, items);
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CellHolder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        View cell = holder.frame.getChildCount() > 0 ? holder.frame.getChildAt(0) : null;
        View bound = gridAdapter.getView(position, cell, holder.frame);
        if (cell == null) {
            holder.frame.addView(bound, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
