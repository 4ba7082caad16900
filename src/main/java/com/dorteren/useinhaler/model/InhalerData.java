/*
 * Process-wide singleton that holds the current Inhaler and its two manifests, which Gson parses
 * from JSON files on external storage. setInhalerData stores the inhaler first, then reads
 * commonData/manifest.json and the inhaler's language.json through getInhalerFiles and parses each
 * one. clearProperty sets all three fields to null. The fields are public and unsynchronised, so
 * readers see whatever the last call left.
 */
package com.dorteren.useinhaler.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblavel.videocontroller.model.InhalerManifest;
import com.oblavel.videocontroller.model.LanguageManifest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class InhalerData {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final InhalerData ourInstance = new InhalerData();
    public Inhaler inhaler;
    public InhalerManifest inhalerManifest;
    public LanguageManifest languageManifest;

    /**
     * Starts with empty objects, so the fields are non-null before the first setInhalerData;
     * clearProperty later sets them to null.
     */
    private InhalerData() {
        inhaler = new Inhaler();
        inhalerManifest = new InhalerManifest();
        languageManifest = new LanguageManifest();
    }

    public static InhalerData getInstance() {

        return ourInstance;
    }

    public void setInhalerData(Inhaler inhaler, Context context, String isFrom) {
        try {
            // The inhaler is assigned before parsing, so if either parse throws
            // JsonSyntaxException the new inhaler stays paired with whichever earlier manifests
            // were not replaced.
            this.inhaler = inhaler;
            this.inhalerManifest = new Gson().fromJson(getInhalerFiles(context, inhaler, isFrom, true), InhalerManifest.class);
            this.languageManifest = new Gson().fromJson(getInhalerFiles(context, inhaler, isFrom, false), LanguageManifest.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a path of the form external files dir / serverFolderName / isFrom / followed by
     * commonData/manifest.json or languageID/language.json. Returns "{}", an empty manifest,
     * on any IOException.
     */
    private String getInhalerFiles(Context context, Inhaler inhaler, String isFrom, boolean isFromInhalerManifest) {
        try {
            String filename;
            // Example: folder inhalerA with isFrom X gives externalDir/inhalerA/X/, which is then
            // followed by commonData/manifest.json, or by the languageID and then language.json.
            String filePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + inhaler.getServerFolderName() + File.separator + isFrom + File.separator;

            if (isFromInhalerManifest)
                filename = filePath + "commonData" + File.separator + "manifest.json";
            else
                filename = filePath + inhaler.languageID + File.separator + "language.json";

            FileInputStream inputStream = new FileInputStream(filename);

            // The buffer is sized from available() and filled by a single read, and its bytes are
            // decoded as UTF-8.
            byte[] buffer = new byte[inputStream.available()];

            inputStream.read(buffer);

            inputStream.close();

            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    /**
     * Afterwards all three fields are null, so setInhalerData must run again before any caller
     * dereferences them.
     */
    public void clearProperty() {
        inhalerManifest = null;
        languageManifest = null;
        inhaler = null;
    }
}
