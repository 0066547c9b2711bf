/*
 * Full-screen clock that darkens the display. onCreate hides the system bars, sets this window's
 * brightness to 0, fills in the time, registers a receiver, and saves the system screen-off
 * timeout before setting it to 0. The receiver refreshes the clock on time broadcasts and closes
 * the activity when the screen turns off, and onStop closes it too. onDestroy puts the saved
 * timeout back and unregisters the receiver, undoing what onCreate changed.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ScreenOffActivity extends Activity {

    /**
     * Read before the timeout is overwritten, so onDestroy can restore the user's value.
     */
    private int defaultTurnOffTime;
    private ScreenOffReceiver screenOffReceiver;
    private TextView tvTime;
    private TextView tvDate;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        setContentView(R.layout.activity_screen_off);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // Applies to this window only and ends with it.
        layout.screenBrightness = 0f;
        getWindow().setAttributes(layout);

        tvDate = findViewById(R.id.fragment_lockscreen_tvDate);
        tvTime = findViewById(R.id.fragment_lockscreen_tvTime);

        setTime();

        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(screenOffReceiver, intentFilter);

        // 30000 ms is used only when the setting cannot be read. Writing system settings needs the
        // write-settings permission.
        defaultTurnOffTime = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0);
    }

    public void setTime() {
        new SetTimeTask().execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop keeps the screen out of the back stack once hidden, and leads to
        // onDestroy restoring the timeout.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, defaultTurnOffTime);
        try {
            // Caught so an unregister failure does not crash teardown; the timeout has already
            // been restored by this point.
            unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body, so back does nothing; the screen leaves only on screen-off or stop.
     */
    @Override
    public void onBackPressed() {
    }

    private class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TIME_TICK arrives once a minute, so the clock text updates every minute as well as
            // on time or zone changes.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            } else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIME_TICK)
                    || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                setTime();
            }
        }
    }

    /**
     * Formats in the background and sets the TextViews in onPostExecute on the main thread. Index
     * 0 holds 24-hour "HH:mm" time, such as 14:05. Index 1 holds the short weekday, the day and
     * the full month name in the default locale.
     */
    class SetTimeTask extends AsyncTask<Void, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(Void... voids) {
            ArrayList<String> listTime = new ArrayList<>();
            Calendar now = Calendar.getInstance();
            listTime.add(DateFormat.format("HH:mm", now.getTime()).toString());
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMMM");
            String currentDateandTime = sdf.format(new Date());
            listTime.add(currentDateandTime);
            return listTime;
        }

        @Override
        protected void onPostExecute(ArrayList<String> listTime) {
            super.onPostExecute(listTime);
            // doInBackground always adds two entries, so both checks pass.
            if (listTime.size() > 1) {
                tvTime.setText(listTime.get(0));
            }
            if (listTime.size() > 1) {
                tvDate.setText(listTime.get(1));
            }

        }
    }
}
