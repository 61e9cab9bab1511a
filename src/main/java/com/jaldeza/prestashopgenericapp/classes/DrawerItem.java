/*
 * A drawer entry: its title, subtitle, whether it shows ("show") and its icon.
 */
package com.jaldeza.prestashopgenericapp.classes;

public class DrawerItem {

    private String title;
    private String subtitle;
    private String visibility;
    private int iconRes;

    public DrawerItem(String title, String subtitle, String visibility, int iconRes) {
        this.title = title;
        this.subtitle = subtitle;
        this.visibility = visibility;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
