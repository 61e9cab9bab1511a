/*
 * When the store last changed a language's texts: the ISO code and a timestamp in seconds.
 */
package com.jaldeza.prestashopgenericapp.models.language;

public class Languages_Record {

    private String iso_code;
    private String timestamp;

    public String getIso_code() {
        return iso_code;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
