/*
 * Carries one inhaler's manifest data: name, priming flag, step count, step arrays and languages;
 * only getters exist, as nothing in the class assigns its fields.
 */
package com.oblavel.videocontroller.model;

/*
 *  DTO Class for the Inhaler's Manifest.
 */

public class InhalerManifest {
    private String inhalerName;
    private boolean isPrimingAvailable;
    private int totalSteps;
    private Step[] stepsConfig;
    private StepHTI[] stepsConfigHTI;
    private String[] supportedLanguage;

    public boolean isPriming_Available() {
        return isPrimingAvailable;
    }

    /**
     * Stored apart from stepsConfig's length; nothing here checks that the two agree.
     */
    public int getTotalSteps() {
        return totalSteps;
    }

    public Step[] getStepsConfig() {
        return stepsConfig;
    }

    public StepHTI[] getStepsConfigHTI(){ return stepsConfigHTI; }

    public String[] getSupportedLanguage() {
        return supportedLanguage;
    }

    public String getInhalerName() {
        return inhalerName;
    }
}
