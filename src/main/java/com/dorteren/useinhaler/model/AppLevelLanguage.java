/*
 * Plain data holder that pairs an object id, key and update stamp with a string-to-string map,
 * which the constructor creates empty so callers can put entries without a null check.
 */
package com.dorteren.useinhaler.model;

import java.util.HashMap;

public class AppLevelLanguage {
    public String objectID, key, updatedAt;
    public HashMap<String, String> langHashMap;

    public AppLevelLanguage() {
        langHashMap = new HashMap<>();
    }
}
