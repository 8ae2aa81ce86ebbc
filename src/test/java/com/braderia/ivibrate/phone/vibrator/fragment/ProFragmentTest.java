/*
 * Tests the pro purchase screen opened from the main screen's pro button. The tests check the
 * initial yearly selection, the auto-advancing carousel and its indicators, and switching to the
 * lifetime item. They also check the dialog raised when no billing store is available, and two
 * private rules reached by reflection: trial length parsed from a period string and the savings
 * percentage worked out from monthly prices.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProFragmentTest {

    private static MainActivity openPro() {
        MainActivity main = StartTest.launch();
        main.findViewById(R.id.proButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static int shownIcon(MainActivity main, int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int indicatorColour(MainActivity main, int id) {
        // Reads the indicator's background as a ColorDrawable; any other background type would
        // fail the cast.
        return ((ColorDrawable) main.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void opensOnTheYearlyPlanWithTheCarouselAndLifetimeChangesTheLabel() {
        MainActivity main = openPro();
        ViewPager2 pager = main.findViewById(R.id.viewpager2);
        // The carousel starts at item 1073741823 with the first indicator coloured; three seconds
        // of looper time move it one item on, to 1073741824, with the second indicator coloured.
        assertEquals(1073741823, pager.getCurrentItem());
        assertEquals(0xFFAAAAAA, indicatorColour(main, R.id.indicator1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1073741824, pager.getCurrentItem());
        assertEquals(0xFFAAAAAA, indicatorColour(main, R.id.indicator2));
        // The second purchase item is checked at the start and the button reads Subscribe; picking
        // the third item moves the check and relabels the button Purchase.
        assertEquals(R.drawable.check, shownIcon(main, R.id.radio2));
        TextView label = main.findViewById(R.id.tv_free_trial);
        assertEquals("Subscribe", label.getText().toString());

        main.findViewById(R.id.layout_purchase_item3).performClick();
        assertEquals("Purchase", label.getText().toString());
        assertEquals(R.drawable.check, shownIcon(main, R.id.radio3));
        assertEquals(R.drawable.uncheck, shownIcon(main, R.id.radio2));
    }

    @Test
    public void purchaseWithNoStoreShowsTheBillingUnavailableDialog() throws Exception {
        MainActivity main = openPro();
        main.findViewById(R.id.btn_free_trial).performClick();
        // The data source reports BILLING_UNAVAILABLE from a background coroutine.
        Dialog dialog = null;
        // Polls up to 100 times, 20 ms apart, draining the looper on each pass so the dialog
        // posted by the coroutine appears.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Purchases are not available"));
    }

    @Test
    public void trialPeriodAndSavingsRules() throws Exception {
        MainActivity main = openPro();
        ProFragment pro = (ProFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment).getChildFragmentManager().getFragments().get(0);
        // extractFreeTrialDays is private: a week becomes 7, days pass through as they are, a
        // month counts as 30, and an empty string yields the placeholder n.
        Method trialDays = ProFragment.class.getDeclaredMethod("extractFreeTrialDays", String.class);
        trialDays.setAccessible(true);
        assertEquals("7", trialDays.invoke(pro, "P1W"));
        assertEquals("3", trialDays.invoke(pro, "P3D"));
        assertEquals("30", trialDays.invoke(pro, "P1M"));
        assertEquals("n", trialDays.invoke(pro, ""));

        Field monthly = ProFragment.class.getDeclaredField("monthlyPrice");
        Field yearlyPerMonth = ProFragment.class.getDeclaredField("yearlyMonthlyPrice");
        monthly.setAccessible(true);
        yearlyPerMonth.setAccessible(true);
        TextView save = main.findViewById(R.id.tv_saving_percentage);
        // With 4 a month against 2.5 a month on the yearly plan, (4 - 2.5) / 4 gives 37.5%, which
        // is shown rounded as 38%.
        monthly.setFloat(pro, 4f);
        yearlyPerMonth.setFloat(pro, 2.5f);
        pro.updateSavingsLabel();
        assertEquals("Save 38%", save.getText().toString());
        // A zero monthly price cannot serve as the divisor, so the label falls back to the n
        // placeholder.
        monthly.setFloat(pro, 0f);
        pro.updateSavingsLabel();
        assertEquals("Save n%", save.getText().toString());
    }
}
