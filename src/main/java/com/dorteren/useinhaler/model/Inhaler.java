/*
 * Inhaler record with public fields and a few accessor pairs; InhalerData reads
 * getServerFolderName and languageID to build the paths to its manifest files.
 */
package com.dorteren.useinhaler.model;

public class Inhaler {

    public String objectId, displayInhalerName, serverFolderName, localFolderPath, knowYourInhaler, imageURL, updatedAt, languageID;
    /**
     * downloadProgressCount starts at 0 explicitly, and displayOrder and updated take the int
     * default of 0 too.
     */
    public int displayOrder, updated, downloadProgressCount = 0;

    /**
     * getObjectID and setObjectID wrap the field objectId despite the differing capitalisation.
     */
    public String getObjectID() {
        return objectId;
    }

    public void setObjectID(String objectID) {
        this.objectId = objectID;
    }

    public String getDisplayInhalerName() {
        return displayInhalerName;
    }

    public void setDisplayInhalerName(String displayInhalerName) {
        this.displayInhalerName = displayInhalerName;
    }

    public String getServerFolderName() {
        return serverFolderName;
    }

    public void setServerFolderName(String serverFolderName) {
        this.serverFolderName = serverFolderName;
    }

}
