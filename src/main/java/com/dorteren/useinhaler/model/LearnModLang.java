/*
 * Plain record of one key-value text entry tagged with a language code.
 */
package com.dorteren.useinhaler.model;

public class LearnModLang {

    public String objectid, key, value, lang;
}
