package com.braderia.ivibrate.phone.vibrator.utils;

import com.braderia.ivibrate.phone.vibrator.IVibrateApplication;

import java.io.File;

/**
 * Where the device info JPEG is written before it is attached to the support e-mail: the app's
 * cache directory, the folder the FileProvider shares (res/xml/file_paths.xml). Goes through
 * Companion.getContext, so use it only after Application.onCreate.
 */
public final class DeviceInfoFile {
    private static final String FILE_NAME = "device_info.jpg";

    private DeviceInfoFile() {
    }

    public static String getDeviceInfoPath() {
        return new File(IVibrateApplication.Companion.getContext().getCacheDir(), FILE_NAME).getPath();
    }
}
