// Stand-in for the CameraView library's com.otaliastudios.cameraview.CameraView (not available here):
// a plain dark grey view standing for the device camera. It follows its lifecycle owner
// (resume -> start, pause -> stop, destroy -> destroy) and start() reports it opened to its listeners.
package com.otaliastudios.cameraview;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LifecycleObserver observer = new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        void onResume() {
            start();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        void onPause() {
            stop();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            destroy();
        }
    };
    private Lifecycle lifecycle;
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycle != null) {
            lifecycle.removeObserver(observer);
        }
        lifecycle = owner == null ? null : owner.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(observer);
        }
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Opens no camera and checks no permission: it only turns the view dark grey and, on a later
     * turn of the main looper, reports the camera opened with empty options unless stop() ran
     * first. The library opens the device camera.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        setBackgroundColor(Color.DKGRAY);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                CameraOptions options = new CameraOptions();
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onCameraOpened(options);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        stop();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        if (lifecycle != null) {
            lifecycle.removeObserver(observer);
            lifecycle = null;
        }
    }
}
