/*
 * One top banner of the home screen: like a slide, its title, image, and what a tap opens
 * (click_target "category" or "product", with the target's id).
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Banners extends Slides {
}
