/*
 * Waits for the container's first layout pass after the info view is added, then starts a worker
 * thread that pauses two seconds, renders the hidden view to a JPEG at the given path, posts the
 * view's removal to the activity's UI thread and reports completion. DeviceInfoManager builds one
 * listener per added view and registers it on the container's tree observer. The listener
 * unregisters itself in the same callback, so later layout passes do not start more saves.
 */
package com.braderia.ivibrate.phone.vibrator.deviceinfo;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Saves the device info view as an image once it is laid out.
 */
public final class DeviceInfoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Target file for the JPEG, handed unchanged to ImageSaver.
     */
    final String deviceInfoImagePath;
    final ViewGroup containerLayout;
    final RelativeLayout relativeLayout;
    final DeviceInfoManager deviceInfoManager;
    /**
     * May be null, in which case saveDeviceInfoImage skips the completion call.
     */
    final DeviceInfoManager.OnCompleteListener listener;

    DeviceInfoLayoutListener(String deviceInfoImagePath, ViewGroup containerLayout, RelativeLayout relativeLayout, DeviceInfoManager deviceInfoManager, DeviceInfoManager.OnCompleteListener listener) {
        this.deviceInfoImagePath = deviceInfoImagePath;
        this.containerLayout = containerLayout;
        this.relativeLayout = relativeLayout;
        this.deviceInfoManager = deviceInfoManager;
        this.listener = listener;
    }

    private static final void saveDeviceInfoImage(
            RelativeLayout relativeLayout,
            String deviceInfoPath,
            DeviceInfoManager deviceInfoManager,
            DeviceInfoManager.OnCompleteListener listener,
            ViewGroup containerLayout
    ) {

        Intrinsics.checkNotNullParameter(relativeLayout, "relativeLayout");
        Intrinsics.checkNotNullParameter(deviceInfoPath, "deviceInfoPath");
        Intrinsics.checkNotNullParameter(deviceInfoManager, "deviceInfoManager");
        Intrinsics.checkNotNullParameter(containerLayout, "containerLayout");
        try {
            // The pause runs on the worker thread, so the UI thread keeps laying out and drawing
            // meanwhile. An interrupt during it skips the save, the removal and the completion
            // call.
            Thread.sleep(2_000);

            // The returned path, or null when nothing was written, is not checked, so the steps
            // below run either way.
            ImageSaver.INSTANCE.saveViewAsJpeg(relativeLayout, deviceInfoPath);

            // Views must be changed on the UI thread, so the removal is posted there. It is not
            // ordered against onComplete below, which may run first.
            DeviceInfoManager.getActivity(deviceInfoManager).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    containerLayout.removeView(relativeLayout);
                }
            });

            if (listener != null) {
                // onComplete runs on the worker thread, not on the UI thread.
                listener.onComplete();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {
        // The capture runs on its own thread so that the two-second sleep does not block this
        // layout callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveDeviceInfoImage(relativeLayout, deviceInfoImagePath, deviceInfoManager, listener, containerLayout);
            }
        }).start();
        Log.d(DeviceInfoManager.getTag(), "onCreate: device info: " + deviceInfoImagePath);

        // the global listener is no longer required
        containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
