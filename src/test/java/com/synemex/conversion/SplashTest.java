/*
 * Starts the launcher activity from the package's launch intent and checks where it leads: to the
 * terms screen on a first run, and to the main screen once the "isFirst" preference is true.
 * launchAndWait polls for the next started activity, then asserts that at least 500 ms passed and
 * that the splash is finishing. The first test follows the launch into the terms screen to check
 * which page its WebView loads.
 */
package com.synemex.conversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;


import com.synemex.conversion.activity.MainActivity;
import com.synemex.conversion.activity.TermsConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity as the launcher does and returns the screen it opens. */
    private Intent launchAndWait() throws InterruptedException {
        // Fails here if the manifest declares no launcher activity for the package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        long start = System.nanoTime();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launch).setup();
        Intent next = null;
        // Polls up to 200 times every 20 ms, about 4 s in all. The loop is needed because the next
        // screen is not started during setup.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        // Nanoseconds divided by 1,000,000 give milliseconds, so at least 500 ms must pass before
        // the next screen starts.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 500);
        // The splash must finish itself, so Back does not return to it.
        assertTrue(controller.get().isFinishing());
        return next;
    }

    @Test
    public void firstLaunchOpensTermsAfterTimer() throws InterruptedException {
        Intent next = launchAndWait();
        assertEquals(TermsConditionsActivity.class.getName(), next.getComponent().getClassName());

        // Follow the launch to the screen it opens: the terms screen shows the agreement page.
        TermsConditionsActivity terms = Robolectric.buildActivity(TermsConditionsActivity.class, next).setup().get();
        WebView agreement = terms.findViewById(R.id.web_view_terms_conditions_activity_terms_display);
        assertEquals("file:///android_asset/useragreement.html", shadowOf(agreement).getLastLoadedUrl());
    }

    @Test
    public void acceptedTermsOpenMainScreen() throws InterruptedException {
        // commit writes synchronously, so the flag is stored before the splash reads it; with it
        // set, the terms screen is skipped.
        app.getSharedPreferences("first_time_user_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirst", true).commit();
        Intent next = launchAndWait();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
