// Stand-in for the CameraView library's com.otaliastudios.cameraview.CameraListener (not available here).
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) {
    }

    public void onCameraError(CameraException exception) {
    }
}
