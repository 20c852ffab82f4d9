/*
 * Robolectric tests drive the terms screen and the two-tab main screen with real clicks. They then
 * read back what the app did: the shared preferences file, the next activity the shadow
 * application recorded as started, and whether the activity is finishing. Terms buttons are found
 * by their visible text through a walk of the window's view tree, so these tests follow the string
 * resources rather than view ids. Each test builds fresh activities with setupActivity, which
 * takes them through create, start and resume.
 */
package com.synemex.conversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synemex.conversion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The terms screen, the two-tab main screen and its home entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * getNextStartedActivity on this application's shadow removes the intent it returns, so each
     * check consumes the launch it reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is the preferences file and key that Accept writes, so the assertions see exactly what
     * the terms screen stored.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("first_time_user_pref", Context.MODE_PRIVATE);
    }

    /**
     * Searches depth first for the first Button whose text equals the string exactly. Groups are
     * searched child by child in order, and null comes back when nothing matches, so a renamed
     * label fails as a NullPointerException at performClick.
     */
    private static Button buttonWithText(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = buttonWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The label is resolved through the activity's own resources, so the match follows the current
     * locale's string.
     */
    private Button termsButton(Activity activity, int textId) {
        return buttonWithText(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    @Test
    public void termsShowAgreementAndAcceptOpensMainScreen() {
        TermsConditionsActivity terms = Robolectric.setupActivity(TermsConditionsActivity.class);
        WebView webView = terms.findViewById(R.id.web_view_terms_conditions_activity_terms_display);
        assertEquals("file:///android_asset/useragreement.html", shadowOf(webView).getLastLoadedUrl());

        // Accept must store the flag, launch the main screen and finish the terms screen, all from
        // one click.
        termsButton(terms, R.string.accept).performClick();

        assertTrue(prefs().getBoolean("isFirst", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void declineOnlyCloses() {
        TermsConditionsActivity terms = Robolectric.setupActivity(TermsConditionsActivity.class);

        termsButton(terms, R.string.decline).performClick();

        // contains is used rather than getBoolean because Decline must leave the key unwritten,
        // not merely false.
        assertFalse(prefs().contains("isFirst"));
        // Null means Decline queued no launch at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void tabsSwitchPagesAndBackWalksToFirstTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabanim_tabs);
        ViewPager pager = main.findViewById(R.id.tabanim_viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Conversions", tabs.getTabAt(0).getText().toString());
        assertEquals("More", tabs.getTabAt(1).getText().toString());

        // Selecting tab 1 must move the pager to page 1, so the two stay linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        // Back on the second page returns to page 0 instead of leaving; only a back press on page
        // 0 finishes the activity.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Runs any work posted to the main looper during setup before the home entries are looked
        // up.
        ShadowLooper.idleMainLooper();
        // The two arrays pair by index: the entry at position i must open the screen at position
        // i.
        int[] entries = {R.id.relative_layout_button_main_activity_al_cu_conversion,
                R.id.button_main_activity_conversion_factor,
                R.id.button_main_activity_price_per_unit,
                R.id.button_main_activity_weight_for_product};
        Class<?>[] screens = {TypeConversionActivity.class, ConversionFactorActivity.class,
                PricePerUnitActivity.class, WeightForProductActivity.class};

        for (int i = 0; i < entries.length; i++) {
            // performClick returns true only when a click listener is attached, so this also
            // checks that each entry is wired.
            assertTrue(main.findViewById(entries[i]).performClick());
            assertEquals(screens[i].getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
