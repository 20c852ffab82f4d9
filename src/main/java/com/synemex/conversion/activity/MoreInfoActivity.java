/*
 * Shows one information page in a WebView, chosen by the required "filename" extra, with a spinner
 * visible until the page finishes loading. Two keys load fixed web pages. The privacy policy and
 * license keys first try a fresh copy: when a network is up, LegalFileDownloader fetches the file,
 * and its callback loads the copy under the app's files/legal folder if one exists, or the bundled
 * asset otherwise. Without a network the bundled asset loads directly. The fileName field is
 * shared with that callback, which reads it after onCreate returns.
 */
package com.synemex.conversion.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import download.DownloadCallback;
import download.LegalFileDownloader;
import com.synemex.conversion.R;

import java.io.File;
import java.util.Objects;

public class MoreInfoActivity extends Activity {

    String fileName;
    private ProgressBar progressBar;

    /**
     * Returns true only when there is an active network whose capabilities report Wi-Fi, cellular,
     * Ethernet or Bluetooth transport; a missing network or missing capabilities gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (null == activeNetwork) return false;

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);

        if (null == capabilities) return false;

        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
    }

    /**
     * Looks for a downloaded copy at <files dir>/legal/<filename>, the same place onComplete loads
     * it from.
     */
    public boolean isLegalFileDownloaded(String filename) {
        String filePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/legal/" + filename;
        File check = new File(filePath);
        return check.exists();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_more_info);
        WebView webView = findViewById(R.id.web_view_more_info_activity_content);
        TextView tv = findViewById(R.id.text_view_more_info_activity_header_title);
        progressBar = findViewById(R.id.progressBar);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner shown in onCreate once any page load completes, whether local
                // or remote.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        Bundle extras = getIntent().getExtras();
        // Throws NullPointerException if the activity was started with no extras at all; a missing
        // "filename" key passes this check but makes the switch below throw.
        Objects.requireNonNull(extras);
        fileName = extras.getString("filename");
        progressBar.setVisibility(View.VISIBLE);
        String url = "file:///android_asset/";

        // Any value other than the four cases loads nothing.
        switch (fileName) {
            case "learn-more":
                tv.setText("Learn More About Brightline");
                webView.loadUrl("https://www.brightline.example/learn-more");
                break;
            case "contact-us":
                tv.setText("Contact Us");
                webView.loadUrl("https://www.brightline.example/contact-us");
                break;
            case "privacypolicy.html":
            case "cc_license.html":
                // Both legal keys share this branch; only the header text differs.
                tv.setText(fileName.equalsIgnoreCase("cc_license.html") ? "License" : "Privacy Policy");

                if (isNetworkAvailable()) {
                    LegalFileDownloader cloudFile = new LegalFileDownloader(this);
                    DownloadCallback callback = new DownloadCallback() {
                        @Override
                        public void onComplete() {
                            // The existence check runs when the download reports completion; if no
                            // copy is on disk at that point, the bundled asset is shown instead.
                            if (isLegalFileDownloaded(fileName)) {
                                String folderName = "legal";
                                String filePath = "file:///";

                                String storageFilePath = filePath + getFilesDir().getAbsolutePath() + File.separator + folderName + File.separator + fileName;
                                webView.loadUrl(storageFilePath);
                            } else {
                                // fallback
                                webView.loadUrl(url + fileName);
                            }
                        }
                    };
                    cloudFile.download(fileName, callback);
                } else {
                    // fallback
                    webView.loadUrl(url + fileName);
                }

                break;
        }
    }

}
