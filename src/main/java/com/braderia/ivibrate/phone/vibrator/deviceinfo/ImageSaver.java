/*
 * Renders a view into an ARGB_8888 bitmap, compresses it to JPEG at quality 100 in memory and
 * copies the bytes to a file, returning that file's path or null. It is a stateless singleton
 * reached through INSTANCE.
 */
package com.braderia.ivibrate.phone.vibrator.deviceinfo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageSaver {
    public static final ImageSaver INSTANCE = new ImageSaver();

    private ImageSaver() {
    }

    /**
     * Returns null when the view's current width or height is zero, because createBitmap rejects
     * such sizes. The bitmap takes getWidth and getHeight while layout uses the layout params, so
     * the two should agree, as they do once DeviceInfoManager has set both to the screen size.
     */
    private final Bitmap captureView(View view) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException ignored) {
            // to prevent IllegalArgumentException: width and height must be > 0
            return null;
        }

        Canvas c = new Canvas(b);
        // lay out the view at its requested size, then draw it on the canvas
        view.layout(
                0,
                0,
                view.getLayoutParams().width,
                view.getLayoutParams().height
        );

        view.draw(c);
        return b;
    }

    /**
     * Returns the written path, or null when the view has no size or the write fails. I/O errors
     * are printed, not thrown.
     */
    public final String saveViewAsJpeg(View view, String path) {
        Intrinsics.checkNotNullParameter(view, "view");
        String filename = null;

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        Bitmap b = captureView(view);
        if (b == null) {
            return null;
        }
        view.setDrawingCacheEnabled(false);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The whole image is held in memory as a byte array before any file is opened.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitMapData = bos.toByteArray();

        ByteArrayInputStream bs = new ByteArrayInputStream(bitMapData);

        try {
            File file = new File(path);

            // try-with-resources closes the file stream even when a write throws.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int count;
                // read returns -1 at the end of the buffer, which ends the 1024-byte copy loop.
                while ((count = bs.read(buf)) > 0) {
                    fos.write(buf, 0, count);
                }
                bs.close();
            }

            // Set only after a complete write, so any exception leaves the result null.
            filename = file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }
}
