/*
 * Shows the bundled user agreement and records a first-run flag when the user accepts. Accepting
 * writes "isFirst" as true to the "first_time_user_pref" preferences, opens MainActivity and
 * closes this screen; declining only closes it.
 */
package com.synemex.conversion.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.units.DialogUtils;
import com.synemex.conversion.R;

public class TermsConditionsActivity extends AppCompatActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    String agreementUrl;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_terms_conditions);
        webView = findViewById(R.id.web_view_terms_conditions_activity_terms_display);
        prefs = getSharedPreferences("first_time_user_pref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    public void allowUserToUseApp(View view) {
        recordAcceptance();
        prefsEditor.putBoolean("isFirst", true);
        // commit writes synchronously, so the flag is saved before MainActivity opens.
        prefsEditor.commit();
        DialogUtils.openActivity(this, MainActivity.class);
        finish();
    }

    public void disallowUserToUseApp(View view) {
        recordRejection();
        finish();
    }

    private void recordRejection() {
    }

    private void recordAcceptance() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loaded in onStart, so the agreement reloads each time the screen returns to the
        // foreground.
        agreementUrl = "file:///android_asset/useragreement.html";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(agreementUrl);
    }
}
