/*
 * The store's languages: the list, and the ISO code of the default one.
 */
package com.jaldeza.prestashopgenericapp.models.home;

public class Languages {

    private String default_lang;
    private Lang_list[] lang_list;

    public String getDefault_lang() {
        return default_lang;
    }

    public Lang_list[] getLang_list() {
        return lang_list;
    }
}
