/*
 * One row of the drawer: its label, id, type ("home", "myaccount", "sellers", "category",
 * "contactus", "cms", "lang", "currency", "login", "logout", "sharelog", or "" for a row that
 * opens nothing), a code (the currency code of a currency row) and the rows under it.
 */
package com.jaldeza.prestashopgenericapp.models.home;

import java.util.ArrayList;

public class Menu_Category_Item {

    private String id;
    private String name;
    private String type;
    private String code;
    private ArrayList<Menu_Category_Item> mSecondLevelCategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The rows shown under this one; null or empty when it has none. */
    public ArrayList<Menu_Category_Item> getmSecondLevelCategory() {
        return mSecondLevelCategory;
    }

    public void setmSecondLevelCategory(ArrayList<Menu_Category_Item> secondLevelCategory) {
        this.mSecondLevelCategory = secondLevelCategory;
    }
}
