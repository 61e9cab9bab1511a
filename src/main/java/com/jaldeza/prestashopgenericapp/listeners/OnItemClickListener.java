/*
 * Told which row of a list was tapped.
 */
package com.jaldeza.prestashopgenericapp.listeners;

public interface OnItemClickListener {

    void onItemClick(int position);
}
