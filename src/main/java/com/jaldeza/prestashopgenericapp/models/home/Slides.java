/*
 * One slide of the home slider: its title, image, and what a tap opens (click_target "category"
 * or "product", with the target's id).
 */
package com.jaldeza.prestashopgenericapp.models.home;

import java.io.Serializable;

public class Slides implements Serializable {

    private String title;
    private String src;
    private String target_id;
    private String click_target;

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public String getTarget_id() {
        return target_id;
    }

    public String getClick_target() {
        return click_target;
    }
}
