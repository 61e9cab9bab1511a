/*
 * The home screen's slider: its slides.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Topslider {

    private Slides[] slides;

    public Slides[] getSlides() {
        return slides;
    }
}
