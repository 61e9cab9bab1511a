/*
 * The store's language reply: the texts of a language (empty when only the timestamps were asked
 * for).
 */
package com.jaldeza.prestashopgenericapp.models.language;

public class Main_Language {

    private Translated_texts[] translated_texts;

    public Translated_texts[] getTranslated_texts() {
        return translated_texts;
    }
}
