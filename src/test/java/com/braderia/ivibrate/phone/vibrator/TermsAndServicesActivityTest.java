/*
 * Checks, under Robolectric, that the support action for terms starts TermsAndServicesActivity
 * with the terms URL as its "url" extra. It also checks that the activity loads that URL into its
 * web view, shows the terms title, and finishes when its back button is tapped.
 */
package com.braderia.ivibrate.phone.vibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braderia.ivibrate.phone.vibrator.utils.SupportActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsAndServicesActivityTest {

    @Test
    public void termsPageLoadsTheUrlAndShowsTheTitleItIsOpenedWithAndBackFinishes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SupportActions.INSTANCE.openTermsAndConditions(host);
        // The intent is captured rather than launched, so it can be handed to buildActivity below
        // to drive the real activity with exactly what the support action produced.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TermsAndServicesActivity.class.getName(), started.getComponent().getClassName());
        String url = host.getString(R.string.terms_url);
        assertEquals(url, started.getStringExtra("url"));

        TermsAndServicesActivity terms =
                Robolectric.buildActivity(TermsAndServicesActivity.class, started).setup().get();
        assertEquals(url, shadowOf(terms.getBinding().webView).getLastLoadedUrl());
        assertEquals("Terms and Conditions", terms.getBinding().title.getText().toString());

        terms.getBinding().backButton.performClick();
        assertTrue(terms.isFinishing());
    }
}
