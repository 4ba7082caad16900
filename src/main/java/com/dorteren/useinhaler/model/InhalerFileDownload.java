/*
 * Mutable record of one downloadable file for an inhaler: an int id, the inhaler id, folder names,
 * file name, image URL, and download and unzip states stored as strings.
 */
package com.dorteren.useinhaler.model;

public class InhalerFileDownload {

    public int id;
    public String inhalerID;
    public String folderNames;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String fileName;
    /**
     * isDownloaded and isUnzipped are Strings, not booleans, and their accessors are spelled
     * getIsDownloaded and getIsUnZipped.
     */
    public String isDownloaded;
    public String isUnzipped;

    public String imgURL;

    /**
     * getID and setID wrap the lowercase field id.
     */
    public int getID() {
        return id;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    public String getInhalerID() {
        return inhalerID;
    }

    public void setInhalerID(String inhalerID) {
        this.inhalerID = inhalerID;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String is_downloaded) {
        this.isDownloaded = is_downloaded;
    }

    public String getIsUnZipped() {
        return isUnzipped;
    }

    public void setIsUnZipped(String is_unzipped) {
        this.isUnzipped = is_unzipped;
    }
}
