/*
 * Plain record of one key-value text entry tagged with a language id.
 */
package com.dorteren.useinhaler.model;

public class MultiLanguage {

    public String objectid, key, lang_id, value;
}
