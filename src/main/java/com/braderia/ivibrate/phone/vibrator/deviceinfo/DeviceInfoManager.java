/*
 * Adds an invisible DeviceInfoView, sized to the screen, to a caller's container and hands it to
 * DeviceInfoLayoutListener, which saves it as a JPEG after layout and then removes it. The
 * activity, the image path and the purchase text are fixed at construction. The static getActivity
 * and getTag accessors let the listener reach the activity's UI thread and the shared log tag.
 */
package com.braderia.ivibrate.phone.vibrator.deviceinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.braderia.ivibrate.phone.vibrator.utils.DimensionUtils;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoManager {

    /**
     * Implementations are called from DeviceInfoLayoutListener's worker thread once the capture
     * attempt ends.
     */
    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Fully qualified class name, also used as the log tag by DeviceInfoLayoutListener.
     */
    private static final String TAG = DeviceInfoManager.class.getName();

    private final AppCompatActivity activity;
    private final String deviceInfoImagePath;
    /**
     * Text given to every DeviceInfoView this manager creates.
     */
    private final String purchaseInfo;

    public DeviceInfoManager(AppCompatActivity activity, String deviceInfoImagePath, String purchaseInfo) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(deviceInfoImagePath, "deviceInfoImagePath");
        Intrinsics.checkNotNullParameter(purchaseInfo, "purchaseInfo");
        this.activity = activity;
        this.deviceInfoImagePath = deviceInfoImagePath;
        this.purchaseInfo = purchaseInfo;
    }

    /**
     * Static so that the listener can post the view removal onto this activity's UI thread.
     */
    public static final AppCompatActivity getActivity(DeviceInfoManager deviceInfoManager) {
        return deviceInfoManager.activity;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * Adds a hidden device info view to the container and saves it as an image once it is laid out.
     */
    public final void addDeviceInfoView(
            ViewGroup containerLayout,
            OnCompleteListener listener
    ) {
        Intrinsics.checkNotNullParameter(containerLayout, "containerLayout");
        // A new view is built on every call, so repeated calls add separate views that are all
        // saved to the same path.
        RelativeLayout relativeLayout = new DeviceInfoView(activity, purchaseInfo, false);
        // hidden; it is drawn and saved to a JPEG file later
        relativeLayout.setVisibility(View.INVISIBLE);
        // Attaching first gives the view layout params, which the two size assignments below
        // modify in place.
        containerLayout.addView(relativeLayout);

        // size the view to the screen
        relativeLayout.getLayoutParams().width = DimensionUtils.INSTANCE.getScreenWidth(activity);
        relativeLayout.getLayoutParams().height = DimensionUtils.INSTANCE.getScreenHeight(activity);
        // Schedules the layout pass whose completion fires the listener registered next.
        containerLayout.requestLayout(); // update params

        // wait view rendering
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new DeviceInfoLayoutListener(deviceInfoImagePath, containerLayout, relativeLayout, this, listener));
    }
}
