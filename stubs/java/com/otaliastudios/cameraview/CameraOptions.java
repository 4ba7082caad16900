// Stand-in for the CameraView library's com.otaliastudios.cameraview.CameraOptions (not available here).
package com.otaliastudios.cameraview;

public class CameraOptions {
}
