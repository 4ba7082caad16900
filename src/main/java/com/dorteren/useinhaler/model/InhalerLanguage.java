/*
 * Record that ties a language id to an inhaler id, with an object id, a primInstr string, an int
 * updated marker and an update stamp.
 */
package com.dorteren.useinhaler.model;

public class InhalerLanguage {

    public String objectID,languageID;
    public String inhalerID;
    public String primInstr ;

    public int updated;
    public String updatedAt;


    public String getLanguageID() {
        return languageID;
    }

    public void setLanguageID(String languageID) {
        this.languageID = languageID;
    }



    public String getInhalerID() {
        return inhalerID;
    }

    public void setInhalerID(String inhalerID) {
        this.inhalerID = inhalerID;
    }



}
