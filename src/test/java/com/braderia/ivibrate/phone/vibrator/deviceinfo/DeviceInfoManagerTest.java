package com.braderia.ivibrate.phone.vibrator.deviceinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.utils.DeviceInfoFile;
import com.braderia.ivibrate.phone.vibrator.utils.PurchaseText;
import com.braderia.ivibrate.phone.vibrator.utils.SupportActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoManagerTest {

    @Test
    public void contactWritesTheDeviceInfoJpegAndMailsItThroughTheFileProvider() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        File jpeg = new File(DeviceInfoFile.getDeviceInfoPath());
        DeviceInfoManager manager = new DeviceInfoManager(activity, jpeg.getPath(),
                PurchaseText.INSTANCE.join(Collections.singletonList("unlock_all")));

        // as the menu's contact row does: the e-mail goes out once the view is saved
        CountDownLatch done = new CountDownLatch(1);
        manager.addDeviceInfoView(container, () -> {
            SupportActions.INSTANCE.sendDeviceInfoEmail(activity, jpeg.getPath(), true);
            done.countDown();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(jpeg.length() > 0);
        assertEquals(0, container.getChildCount());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.support_email)},
                email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri attached = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.braderia.ivibrate.phone.vibrator.fileprovider", attached.getAuthority());
        // the provider resolves the attachment to the written file
        try (Cursor cursor = activity.getContentResolver().query(attached, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(jpeg.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(jpeg.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void purchaseMarkerShowsOnlyWhenAProductIsOwned() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DeviceInfoView owned = new DeviceInfoView(activity,
                PurchaseText.INSTANCE.join(Collections.singletonList("unlock_all")), false);
        DeviceInfoView none = new DeviceInfoView(activity,
                PurchaseText.INSTANCE.join(Collections.emptyList()), false);
        assertEquals(View.VISIBLE, owned.findViewById(R.id.image_purchase_marker).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.image_purchase_marker).getVisibility());
    }
}
