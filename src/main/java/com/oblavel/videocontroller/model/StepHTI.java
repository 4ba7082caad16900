package com.oblavel.videocontroller.model;

import com.oblavel.overlaycontroller.Control;

/*
 *  DTO Class for the StepHTI in Manifest.
 *  1 Step represents all assets to display on single screen and related actions
 */

public class StepHTI {
    private String video;
    private Control[] controlsConfig;

    /**
     * Reads the field named video; only the getter carries the HTI suffix.
     */
    public String getVideoHTI() {
        return video;
    }

    public Control[] getControlsConfigHTI() {
        return controlsConfig;
    }
}
