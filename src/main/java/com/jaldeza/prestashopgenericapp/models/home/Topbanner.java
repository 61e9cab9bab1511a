/*
 * The home screen's top banners, under one heading.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Topbanner {

    private String title;
    private Banners[] banners;

    public String getTitle() {
        return title;
    }

    public Banners[] getBanners() {
        return banners;
    }
}
