/*
 * Drives MainActivity's About lists, the MoreInfoActivity pages they open, and LegalFileDownloader
 * directly. A shell-script stub server on local port 8765 runs for the whole class: it is started
 * before the first test and destroyed after the last. Each info page is opened by clicking a row
 * of aboutListView2 and building the activity from the intent that click started. Pages that fetch
 * in the background are polled while the main looper is idled, so callbacks posted to it actually
 * run.
 */
package com.synemex.conversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synemex.conversion.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import download.LegalFileDownloader;

/** The About tab and the info pages, with the legal-page server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndInfoPagesTest {

    /**
     * Passed to the script as its only argument and probed by startLegalServer until a connection
     * succeeds.
     */
    private static final int LEGAL_SERVER_PORT = 8765;
    private static Process legalServer;

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startLegalServer() throws Exception {
        // inheritIO sends the server's output into the test output.
        legalServer = new ProcessBuilder("bash", "stubs/legal-server/serve.sh", String.valueOf(LEGAL_SERVER_PORT))
                .inheritIO().start();
        // Tries up to 100 connections, each with a 200 ms timeout and a 100 ms pause after a
        // failure, and returns on the first success.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", LEGAL_SERVER_PORT), 200);
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
        // Reached only when no attempt connected, which stops the whole class before any test
        // runs.
        throw new IllegalStateException("the legal-page server did not start");
    }

    @AfterClass
    public static void stopLegalServer() {
        // destroy ends the script's process without waiting for it.
        legalServer.destroy();
    }

    private ListView aboutList(MainActivity main, int id) {
        return main.findViewById(id);
    }

    private static View clickRow(ListView list, int position) {
        // The row is built from the adapter, and performItemClick then hands that view, its
        // position and the position as id to the list's item click listener.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return row;
    }

    /**
     * Robolectric removes the intent it returns, so each call yields the next started activity, or
     * null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Rows as the tests use them: 0 License, 1 Privacy Policy, 2 Contact Us, 3 Learn More.
     */
    private MoreInfoActivity openInfoPage(int row) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        clickRow(aboutList(main, R.id.aboutListView2), row);
        return Robolectric.buildActivity(MoreInfoActivity.class, nextStarted()).setup().get();
    }

    private static String header(MoreInfoActivity page) {
        return ((TextView) page.findViewById(R.id.text_view_more_info_activity_header_title)).getText().toString();
    }

    private static String loadedUrl(MoreInfoActivity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view_more_info_activity_content)).getLastLoadedUrl();
    }

    @Test
    public void aboutTabListsActionsWithIconsAndVersionRows() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView actions = aboutList(main, R.id.aboutListView1);
        String[] labels = {"Feedback", "Rate This App", "More Apps"};
        for (int i = 0; i < labels.length; i++) {
            View row = actions.getAdapter().getView(i, null, actions);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.textValue)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }

        ListView versions = aboutList(main, R.id.aboutListView3);
        // The version and build shown in the third list must match these strings.
        String[][] rows = {{"Version", "2.2"}, {"Build", "18"}};
        for (int i = 0; i < rows.length; i++) {
            View row = versions.getAdapter().getView(i, null, versions);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.titleValue)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.textValue)).getText().toString());
        }
    }

    @Test
    public void actionsStartEmailChooserAndStoreLinks() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView actions = aboutList(main, R.id.aboutListView1);

        clickRow(actions, 0);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The feedback body must contain both the version line and the build line, each ending in
        // a newline.
        assertTrue(body.contains("Version: 2.2\n") && body.contains("Build: 18\n"));

        clickRow(actions, 1);
        // The rate row opens the store page for the app's package id.
        assertEquals(Uri.parse("market://details?id=com.synemex.conversion"), nextStarted().getData());

        clickRow(actions, 2);
        // Only the scheme is checked for the more-apps row.
        assertEquals("market", nextStarted().getData().getScheme());
    }

    @Test
    public void licenseOnlineIsFetchedIntoFilesAndShownFromThere() throws Exception {
        MoreInfoActivity page = openInfoPage(0);
        assertEquals("License", header(page));

        // Polls up to 100 times every 50 ms. Idling the main looper runs the download callback
        // that LegalFileDownloader posts there, and only after that does the page load a URL.
        for (int i = 0; i < 100 && loadedUrl(page) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        File fetched = new File(app.getFilesDir(), "legal/cc_license.html");
        // The page must show the fetched copy in files/legal, not a bundled asset.
        assertEquals("file:///" + fetched.getAbsolutePath(), loadedUrl(page));
        String html = new String(Files.readAllBytes(fetched.toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Served by the legal-page server."));
    }

    @Test
    public void privacyPolicyOfflineShowsBundledAsset() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Gives the active network empty capabilities, so the page treats the device as offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(),
                ShadowNetworkCapabilities.newInstance());

        MoreInfoActivity page = openInfoPage(1);

        assertEquals("Privacy Policy", header(page));
        assertEquals("file:///android_asset/privacypolicy.html", loadedUrl(page));
        // Offline, no fetch runs, so no file appears under files/legal.
        assertFalse(new File(app.getFilesDir(), "legal/privacypolicy.html").exists());
    }

    @Test
    public void contactUsAndLearnMoreLoadTheirAddresses() {
        MoreInfoActivity contact = openInfoPage(2);
        assertEquals("Contact Us", header(contact));
        assertEquals("https://www.brightline.example/contact-us", loadedUrl(contact));

        MoreInfoActivity learnMore = openInfoPage(3);
        assertEquals("Learn More About Brightline", header(learnMore));
        assertEquals("https://www.brightline.example/learn-more", loadedUrl(learnMore));
    }

    @Test
    public void failedFetchStillCompletesOnMainThreadWithoutAFile() throws Exception {
        AtomicBoolean completedOnMain = new AtomicBoolean();
        // Records whether the callback ran on the main looper, which is false if it ran on the
        // download thread.
        new LegalFileDownloader(app).download("missing.html",
                () -> completedOnMain.set(Looper.myLooper() == Looper.getMainLooper()));

        for (int i = 0; i < 100 && !completedOnMain.get(); i++) {
            // The callback is posted through a Handler on the main looper, so it only runs when
            // the looper is idled.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(completedOnMain.get());
        // A reply other than HTTP OK makes fetch throw before any file is written, yet the
        // callback still runs.
        assertFalse(new File(app.getFilesDir(), "legal/missing.html").exists());
    }
}
