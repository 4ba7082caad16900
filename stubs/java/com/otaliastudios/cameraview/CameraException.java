// Stand-in for the CameraView library's com.otaliastudios.cameraview.CameraException (not available here).
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
}
