package com.synemex.conversion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.synemex.conversion.activity.MainActivity;
import com.synemex.conversion.activity.TermsConditionsActivity;

import java.util.Timer;
import java.util.TimerTask;

import app.units.DialogUtils;

/**
 * Represents the splash screen.
 */
public class Splash extends Activity {

    /**
     * Shared with other classes; it is set in onCreate before the timer task runs.
     */
    public static SharedPreferences preferences;

    /**
     * Cancelled when the splash is destroyed, so a rotated or left splash opens nothing.
     */
    private Timer timer;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // open terms and conditions screen only if launching for the first time,
        // else, go straight to the main Screen
        preferences = getSharedPreferences("first_time_user_pref", Context.MODE_PRIVATE);
        // A missing "isFirst" key reads as false, so the terms screen opens; only a stored true
        // goes straight to MainActivity.
        final boolean termsAccepted = preferences.getBoolean("isFirst", false);

        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                DialogUtils.openActivity(Splash.this, termsAccepted ?
                        MainActivity.class : TermsConditionsActivity.class);
                // Finishing drops the splash from the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        };
        // Fires once, 500 ms after onCreate, on the Timer's own thread.
        timer = new Timer();
        timer.schedule(task, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
