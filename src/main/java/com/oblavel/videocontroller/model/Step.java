package com.oblavel.videocontroller.model;

import com.oblavel.overlaycontroller.Control;

/*
 *  DTO Class for the Step in Manifest.
 *  1 Step represents all assets to display on single screen and related actions
 */

public class Step {
    private String img;
    private String video;
    private int summaryIndex;
    private Control[] controlsConfig;

    public String getVideo() {
        return video;
    }

    public String getImg() {
        return img;
    }

    /**
     * An int, so a missing value reads as 0 and cannot be told from a real index 0.
     */
    public int getSummaryIndex() {
        return summaryIndex;
    }

    public Control[] getControlsConfig() {
        return controlsConfig;
    }
}
