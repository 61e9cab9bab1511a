/*
 * A drawer entry: its title (the other values it is built with are not kept, as nothing reads
 * them).
 */
package com.jaldeza.prestashopgenericapp.classes;

public class DrawerItem {

    private String title;

    public DrawerItem(String title, String subtitle, String visibility, int iconRes) {
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
