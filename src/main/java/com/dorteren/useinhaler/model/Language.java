package com.dorteren.useinhaler.model;

/**
 * A row of the Parse language class: a language code and its display name.
 */
public class Language {
    public String objectID;
    public String languageID;
    public String languageName;
    public String updatedAt;
}
