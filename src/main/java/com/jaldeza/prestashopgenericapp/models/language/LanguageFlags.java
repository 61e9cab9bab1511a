/*
 * A language as the language picker shows it: the name of its flag drawable and its name.
 */
package com.jaldeza.prestashopgenericapp.models.language;

public class LanguageFlags {

    private String flagSrc;
    private String languageName;

    public LanguageFlags(String flagSrc, String languageName) {
        this.flagSrc = flagSrc;
        this.languageName = languageName;
    }

    /** The name of the flag's drawable, such as "flag_en". */
    public String getFlagSrc() {
        return flagSrc;
    }

    public String getLanguageName() {
        return languageName;
    }
}
