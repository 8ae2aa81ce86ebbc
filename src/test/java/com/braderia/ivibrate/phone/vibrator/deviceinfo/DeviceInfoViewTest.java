/*
 * Builds a DeviceInfoView from purchase text joined from one owned product and from none, and
 * checks that the purchase marker image is visible only in the first case.
 */
package com.braderia.ivibrate.phone.vibrator.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.utils.PurchaseText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoViewTest {

    @Test
    public void purchaseMarkerShowsOnlyWhenAProductIsOwned() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The view receives the joined string, not the list; the empty list's joined form must
        // leave the marker GONE rather than merely INVISIBLE.
        DeviceInfoView owned = new DeviceInfoView(activity,
                PurchaseText.INSTANCE.join(Collections.singletonList("unlock_all")), false);
        DeviceInfoView none = new DeviceInfoView(activity,
                PurchaseText.INSTANCE.join(Collections.emptyList()), false);
        assertEquals(View.VISIBLE, owned.findViewById(R.id.image_purchase_marker).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.image_purchase_marker).getVisibility());
    }
}
