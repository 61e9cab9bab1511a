/*
 * Keeps the texts that the store sends for each language, one SharedPreferences file per ISO
 * code, keyed by the name of the string resource that each text replaces.
 */
package com.jaldeza.prestashopgenericapp.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldeza.prestashopgenericapp.models.language.Translated_texts;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TranslationStore {

    private static final String LANGUAGES_FILE = "translation_languages";

    private static SharedPreferences texts(Context context, String isoCode) {
        return context.getApplicationContext().getSharedPreferences("translations_" + isoCode.toLowerCase(), Context.MODE_PRIVATE);
    }

    /** Notes that texts are kept for this language. */
    public static synchronized void saveLanguageCode(Context context, String isoCode) {
        SharedPreferences languages = context.getApplicationContext().getSharedPreferences(LANGUAGES_FILE, Context.MODE_PRIVATE);
        Set<String> codes = new HashSet<>(languages.getStringSet("codes", new HashSet<String>()));
        codes.add(isoCode.toLowerCase());
        languages.edit().putStringSet("codes", codes).commit();
    }

    /** Saves each text under its own language, replacing the texts kept before. */
    public static synchronized void saveTranslations(Context context, Translated_texts[] translatedTexts) {
        Map<String, SharedPreferences.Editor> editors = new HashMap<>();
        for (Translated_texts text : translatedTexts) {
            if (text.getIso_code() != null && text.getKey() != null && text.getText() != null) {
                String isoCode = text.getIso_code().toLowerCase();
                if (!editors.containsKey(isoCode)) {
                    editors.put(isoCode, texts(context, isoCode).edit());
                }
                editors.get(isoCode).putString(text.getKey(), text.getText());
            }
        }
        for (SharedPreferences.Editor editor : editors.values()) {
            editor.commit();
        }
    }

    /** The text kept for a resource name in a language, or null when there is none. */
    public static synchronized String getText(Context context, String isoCode, String key) {
        if (isoCode == null || isoCode.isEmpty()) {
            return null;
        }
        return texts(context, isoCode).getString(key, null);
    }
}
