/*
 * One text of a language as the store sends it: the language's ISO code, the name of the string
 * resource that it replaces, and the text.
 */
package com.jaldeza.prestashopgenericapp.models.language;

public class Translated_texts {

    private String iso_code;
    private String key;
    private String text;

    public String getIso_code() {
        return iso_code;
    }

    /** The name of the string resource, such as "app_text_home". */
    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
