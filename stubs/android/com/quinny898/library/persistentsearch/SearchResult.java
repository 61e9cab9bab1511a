/*
 * Stand-in for the persistent search box library (com.quinny898.library.persistentsearch), which
 * can't be had here: a small working replacement written from the app's calls, under the
 * library's public names. One entry of the box's result list: its text and its icon.
 */
package com.quinny898.library.persistentsearch;

import android.graphics.drawable.Drawable;

public class SearchResult {

    public String title;
    public Drawable icon;

    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return title;
    }
}
