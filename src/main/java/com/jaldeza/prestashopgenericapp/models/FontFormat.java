/*
 * A font as the font picker shows it: its title and its asset path, such as "fonts/Shop.ttf".
 */
package com.jaldeza.prestashopgenericapp.models;

public class FontFormat {

    private String title;
    private String fontType;

    public FontFormat(String title, String fontType) {
        this.title = title;
        this.fontType = fontType;
    }

    public String getTitle() {
        return title;
    }

    /** The font's asset path, as AppUtils.applyFont takes it. */
    public String getFontType() {
        return fontType;
    }
}
