/*
 * The drawer's rows in a RecyclerView. Each row is drawn by MenuExpandableAdapter's group view
 * (icon, label, separator lines, chevron). A row with rows under it (a category with
 * sub-categories, Languages, Currency) opens or closes them on a tap, and they are shown through
 * MenuCategoryAdapter. A tap on any other row goes to the listener with the row's position.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jaldeza.prestashopgenericapp.listeners.OnItemClickListener;
import com.jaldeza.prestashopgenericapp.models.home.Menu_Category_Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder> {

    private final ArrayList<Menu_Category_Item> items;
    private final Activity activity;
    /**
     * Row views come only from this adapter's getGroupView; its child map is used for nothing else
     * here.
     */
    private final MenuExpandableAdapter groupAdapter;
    /** Positions of the rows whose children are shown. */
    private final HashSet<Integer> expandedRows = new HashSet<Integer>();
    /**
     * While this listener is null, a tap on a row with no children does nothing.
     */
    private OnItemClickListener onItemClickListener;

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowLayout;
        /**
         * This stays null until the first bind, which adds the group view above the child list.
         */
        View groupView;
        RecyclerView childList;

        public MenuItemViewHolder(LinearLayout rowLayout, RecyclerView childList) {
            super(rowLayout);
            this.rowLayout = rowLayout;
            this.childList = childList;
        }
    }

    public MenuItemAdapter(ArrayList<Menu_Category_Item> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        // Children are keyed by item name, so two top-level items with the same name share one
        // entry, and the one put last wins.
        HashMap<String, List<Menu_Category_Item>> childrenMap = new HashMap<String, List<Menu_Category_Item>>();
        for (Menu_Category_Item item : items) {
            childrenMap.put(item.getName(), children(item));
        }
        groupAdapter = new MenuExpandableAdapter(activity, items, childrenMap);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null second level becomes an empty list, so the callers can test isEmpty without a null
     * check; otherwise the item's own list is returned.
     */
    private static ArrayList<Menu_Category_Item> children(Menu_Category_Item item) {
        return item.getmSecondLevelCategory() == null ? new ArrayList<Menu_Category_Item>() : item.getmSecondLevelCategory();
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built in code as a vertical layout holding only the child list; the group
        // view is inserted at index 0 on the first bind, so it sits above the children.
        LinearLayout rowLayout = new LinearLayout(parent.getContext());
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView childList = new RecyclerView(parent.getContext());
        childList.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        // Nested scrolling is turned off so that an open sub-list scrolls with the drawer's list
        // instead of on its own.
        childList.setNestedScrollingEnabled(false);
        rowLayout.addView(childList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MenuItemViewHolder(rowLayout, childList);
    }

    @Override
    public void onBindViewHolder(final MenuItemViewHolder holder, int position) {
        // The expanded state is keyed by adapter position, not by item, so it matches the right
        // rows only while the list keeps its order.
        boolean expanded = expandedRows.contains(position);
        // The holder's current group view is passed in as the view to reuse; getting the same view
        // back means it was rebound in place.
        View groupView = groupAdapter.getGroupView(position, expanded, holder.groupView, holder.rowLayout);
        // On the first bind holder.groupView is null, so the new view is added at the top of the
        // row and remembered for later binds.
        if (groupView != holder.groupView) {
            holder.rowLayout.addView(groupView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.groupView = groupView;
        }
        // Each bind of an expanded row creates a fresh MenuCategoryAdapter, and a collapsed row
        // drops its adapter so it holds no child views.
        holder.childList.setAdapter(expanded ? new MenuCategoryAdapter(children(items.get(position)), activity) : null);
        holder.childList.setVisibility(expanded ? View.VISIBLE : View.GONE);
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not taken from the bind, because the
                // holder may since have been rebound; NO_POSITION means a layout change is
                // pending, and the tap is ignored.
                int row = holder.getAdapterPosition();
                if (row == RecyclerView.NO_POSITION) {
                    return;
                }
                if (!children(items.get(row)).isEmpty()) {
                    // remove returns false when the row was not in the set, which turns this into
                    // a toggle: an open row closes and a closed row opens.
                    if (!expandedRows.remove(row)) {
                        expandedRows.add(row);
                    }
                    // Rebinding the row redraws the group view in its new state and shows or hides
                    // the child list.
                    notifyItemChanged(row);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(row);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
