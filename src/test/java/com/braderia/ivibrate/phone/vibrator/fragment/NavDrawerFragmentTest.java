/*
 * Tests the menu screen opened from the main screen's menu button; every test starts from a
 * freshly launched activity that already shows the menu. The tests cover FAQ navigation, restoring
 * purchases offline and online against a store-less billing setup, the contact action that writes
 * a device info JPEG and shares it by mail, and a check that reopening the menu does not pile up
 * global layout listeners. Connectivity is faked through the shadow ConnectivityManager, and
 * FileProvider's static root cache is emptied around every test.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.navigation.Navigation;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.StartTest;
import com.braderia.ivibrate.phone.vibrator.utils.DeviceInfoFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The menu (and the help screen it opens), reached from the main screen's menu button. */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerFragmentTest {

    /**
     * Set by openMenu before each test and used by the click and destination helpers.
     */
    private MainActivity activity;

    /**
     * FileProvider keeps each authority's roots in a static cache, which outlives a test's own
     * data directory; emptied before and after, so the contact test and other FileProvider tests
     * pass in any order.
     */
    @Before
    @After
    public void clearFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void openMenu() {
        // The assertion below fails setup if the menu button did not navigate, so every test body
        // can assume the menu is showing.
        activity = StartTest.launch();
        click(R.id.menu_bar);
        assertEquals(R.id.navDrawerFragment, currentDestination());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper after each tap lets navigation and posted UI work finish before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int currentDestination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A new NetworkCapabilities carries no capabilities, so offline is modelled by leaving out
        // NET_CAPABILITY_INTERNET and online by adding it for the active network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @Test
    public void faqOpensHelpWhoseCloseGoesBackAndCloseLeavesTheMenu() {
        click(R.id.menu_faq_text);
        assertEquals(R.id.helpFragment, currentDestination());
        click(R.id.help_close);
        assertEquals(R.id.navDrawerFragment, currentDestination());
        click(R.id.close_button);
        assertEquals(R.id.landingFragment, currentDestination());
    }

    @Test
    public void restoreWhileOfflineShowsTheConnectionMessage() {
        setOnline(false);
        click(R.id.menu_restore_icon);
        assertEquals("Please check your internet connection!", ShadowToast.getTextOfLatestToast());
        // No restore is left pending: the billing-unavailable event of the store-less start stays silent.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void restoreOnlineWithoutAStoreShowsTheBillingUnavailableDialog() throws InterruptedException {
        setOnline(true);
        click(R.id.menu_restore_text);
        // When online, no connection toast appears; the dialog is raised asynchronously, so the
        // loop polls for up to 100 rounds of 50 ms, about five seconds.
        assertNull(ShadowToast.getTextOfLatestToast());
        Dialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The test checks only that restore did not report success; the exact failure text is not
        // asserted.
        assertFalse(message.getText().toString().startsWith("Successfully restored"));
    }

    @Test
    public void contactSavesTheDeviceInfoJpegAndMailsIt() throws InterruptedException {
        // The old file is removed first, so a non-empty file afterwards proves that this tap wrote
        // it.
        File jpeg = new File(DeviceInfoFile.getDeviceInfoPath());
        jpeg.delete();
        click(R.id.menu_contact_text);
        // The device info view is saved on a worker thread after its layout pass.
        Intent chooser = null;
        for (int i = 0; i < 100 && chooser == null; i++) {
            // Both kinds of time move forward: idleFor advances the looper clock for posted
            // delays, and the sleep gives the worker thread real time to write the file.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertTrue(jpeg.length() > 0);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is matched only by file name, the last segment of the content URI.
        assertEquals(jpeg.getName(), attached.getLastPathSegment());
    }

    @Test
    public void leavingTheMenuRemovesItsLayoutListener() {
        // The baseline is taken with the menu open, and three close-and-reopen cycles end in the
        // same state, so a listener left behind on each visit would raise the count by three.
        int listeners = globalLayoutListeners();
        for (int i = 0; i < 3; i++) {
            click(R.id.close_button);
            click(R.id.menu_bar);
        }
        assertEquals(R.id.navDrawerFragment, currentDestination());
        assertEquals(listeners, globalLayoutListeners());
    }

    private int globalLayoutListeners() {
        ViewTreeObserver observer = activity.getWindow().getDecorView().getViewTreeObserver();
        // mOnGlobalLayoutListeners is a private collection in ViewTreeObserver, read by reflection
        // and counted with its own size method.
        Object listeners = ReflectionHelpers.getField(observer, "mOnGlobalLayoutListeners");
        return ReflectionHelpers.<Integer>callInstanceMethod(listeners, "size");
    }
}
