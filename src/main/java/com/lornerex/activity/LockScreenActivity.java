/*
 * Shows a full-screen lock panel while charging, with a clock, the date, the battery level,
 * temperature, voltage and three charging bands, and closes when swiped toward the end edge or
 * when the up button is tapped. onCreate sets the layout, runs initView (which creates the
 * receiver and fills the clock), attaches the swipe behavior, finds the band views, and finally
 * registers the receiver for battery and time broadcasts; onDestroy unregisters it. Battery
 * broadcasts update the readings and hand level and status to setChargingStateView; time
 * broadcasts redraw the clock through setTime. Ads load only when the VIP flag is off, and a popup
 * menu leads to a prompt that can turn the screen-lock setting off.
 */
package com.lornerex.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.SwipeDismissBehavior;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.database.AppPreferencesUtils;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.util.AdmobNativeAdvanceUtils;
import com.lornerex.util.AppLovinUtil;
import com.lornerex.view.textview.TvRobotoLight;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LockScreenActivity extends FragmentActivity implements View.OnClickListener {
    private static RelativeLayout layout;
    private TextView tvBattery, tvTime;
    private TvRobotoLight tvDate;
    /**
     * Stays null until setStatusBar runs inside initView, so initView must come before
     * registerReceiver.
     */
    Broadcast broadcast;
    private SharedPreferences sharedPreferences;
    public static boolean isfirst = true;
    public static boolean isNotFirst = true;
    public static boolean isCall = false;
    private WindowManager.LayoutParams wmParams;
    private View shimmerFrameLayout1, shimmerFrameLayout2, shimmerFrameLayout3;
    private TextView tvState1, tvState2, tvState3;
    private TextView batteryTemp;
    private TextView batteryVol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdmobNativeAdvanceUtils.initNativeAds(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#147BCE"));
        }
        // Must come before initView, initSwipeUnlock and setShimmer, since all three look up views
        // in this layout.
        setContentView(R.layout.activity_charge);
        initView();
        initSwipeUnlock();
        setShimmer();
        // Battery-changed is sticky, so the current battery state arrives as soon as the receiver
        // registers; the time actions fire once a minute and on clock or zone changes.
        IntentFilter mfilter = new IntentFilter();
        // These literals are the action strings of Intent.ACTION_BATTERY_CHANGED and
        // Intent.ACTION_TIMEZONE_CHANGED; onReceive compares against the same battery literal.
        mfilter.addAction("android.intent.action.BATTERY_CHANGED");
        mfilter.addAction(Intent.ACTION_TIME_TICK);
        mfilter.addAction(Intent.ACTION_TIME_CHANGED);
        mfilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        registerReceiver(broadcast, mfilter);
    }

    private void initView() {
        tvDate = (TvRobotoLight) findViewById(R.id.fragment_lockscreen_tvDate);
        tvTime = (TextView) findViewById(R.id.fragment_lockscreen_tvTime);
        tvBattery = (TextView) findViewById(R.id.fragment_lockscreen_tvBattery);
        batteryTemp = (TextView) findViewById(R.id.tvTemp);
        batteryVol = (TextView) findViewById(R.id.tvVol);
        findViewById(R.id.fragment_lockscreen_bt_setting_container).setOnClickListener(this);
        findViewById(R.id.setting_bt_up).setOnClickListener(this);
        setStatusBar();
        // Runs once after the first layout pass; removing the listener first keeps later layouts
        // from triggering it.
        tvBattery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tvBattery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int location[] = new int[2];
                tvBattery.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int heightPixels = metrics.heightPixels;

            }
        });
        // A missing flag reads as false, so ads load unless the VIP flag has been set.
        boolean isVip=SharedPreferenceUtils.getInstance(this).getBoolean(MainActivity.VIP_KEY, false);
        if(!isVip) {
            AdmobNativeAdvanceUtils.refreshAd(this);
            AppLovinUtil.loadMrect(this);
        }
        // Fills the clock right away; otherwise it would stay empty until the first minute tick.
        setTime();

    }

    private void initSwipeUnlock() {
            // The cast needs the container to be a direct child of a CoordinatorLayout, since only
            // those children carry CoordinatorLayout.LayoutParams; any other parent causes a
            // ClassCastException.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) findViewById(R.id.fragment_lockscreen_container).getLayoutParams();
            SwipeDismissBehavior behavior = new SwipeDismissBehavior();
            // Only a swipe from the start edge toward the end edge dismisses; swipes the other way
            // are ignored.
            behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
            behavior.setStartAlphaSwipeDistance(2);
            behavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
                @Override
                public void onDismiss(View view) {
                    // A completed swipe closes the activity, the same as the up button.
                    finish();
                }

                @Override
                public void onDragStateChanged(int i) {

                }
            });
            params.setBehavior(behavior);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered; the catch keeps onDestroy from crashing.
        try {
            this.unregisterReceiver(broadcast);
        } catch (Exception ignored) {
        }

    }

    int i = 0;

    public void unlockScreen() {
        finish();
    }

    public void setStatusBar() {
        broadcast = new Broadcast();
    }

    class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Uses the same literal as the filter, so the comparison matches the platform battery
            // action.
            if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                int level = intent.getIntExtra("level", 0);
                // Here the level is shown with a percent sign, and a missing extra shows 0%.
                tvBattery.setText(level + "%");
                // Tenths of a degree Celsius, truncated by integer division: 312 becomes 31°C.
                int rawTemperature = intent.getIntExtra("temperature", 0);
                int temp = rawTemperature / 10;
                // Millivolts to volts: 3987 gives 3.987 and formats as 3.99V in the default
                // locale; a missing extra shows 5.00V.
                int voltage = intent.getIntExtra("voltage", 5000);
                float batteryVoltage = voltage / 1000F;
                batteryTemp.setText(temp + "°C");
                batteryVol.setText(String.format("%.2fV", batteryVoltage));
                // A missing status reads as 0, which matches neither charging nor full, so the
                // bands are dimmed as if not charging.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                setChargingStateView(level, status);

            } else {
                if (!(action.equals(Intent.ACTION_TIME_CHANGED)) && !(action.equals(Intent.ACTION_TIME_TICK))
                        && !(action.equals(Intent.ACTION_TIMEZONE_CHANGED))) {
                    return;
                }
                // Each minute tick and each clock or zone change redraws both time and date.
                setTime();
            }
        }
    }




    /**
     * HH is the 24-hour clock with a leading zero, so five past nine in the evening shows 21:05;
     * the date pattern gives the short weekday, the day without a leading zero and the full month
     * name in the default locale.
     */
    public void setTime() {
        Date dt = Calendar.getInstance().getTime();
        tvTime.setText(DateFormat.format("HH:mm", dt));
        SimpleDateFormat df2 = new SimpleDateFormat("EEE, d MMMM");
        String date = df2.format(new Date());
        tvDate.setText(date);
    }

    /**
     * Both checks below return, so a delivery only ever clears the shared static flag, once for
     * the whole process.
     */
    public class BroadcastCall extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isNotFirst) {
                return;
            }
            if (isNotFirst) {
                isNotFirst = false;
                return;
            }

        }
    }

    /**
     * Must run before the receiver is registered, because setChargingStateView uses these views on
     * every battery broadcast.
     */
    private void setShimmer() {
        shimmerFrameLayout1 = findViewById(R.id.shimmer_view_container_1);
        shimmerFrameLayout2 = findViewById(R.id.shimmer_view_container_2);
        shimmerFrameLayout3 = findViewById(R.id.shimmer_view_container_3);
        tvState1 = (TextView) findViewById(R.id.tv_state_1);
        tvState2 = (TextView) findViewById(R.id.tv_state_2);
        tvState3 = (TextView) findViewById(R.id.tv_state_3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_lockscreen_bt_setting_container:
                // Every item in menu_charging leads to the same disable prompt, because the
                // listener ignores which item was picked.
                PopupMenu popupMenu = new PopupMenu(LockScreenActivity.this, findViewById(R.id.fragment_lockscreen_bt_setting_container));
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.menu_charging, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        showConfirmDisableDialog();
                        return true;
                    }
                });
                popupMenu.show();
                break;
            case R.id.setting_bt_up:
                // Closes the panel the same way a completed swipe does.
                finish();
                break;
        }
    }

    private void showConfirmDisableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_charging_screen_disable_notice));
        // DISABLE writes the preference before finishing, so the setting is saved even though the
        // activity closes immediately.
        builder.setNegativeButton("DISABLE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferencesUtils.getInstance(LockScreenActivity.this).setScreenLock(false);
                finish();
            }
        });
        // A null listener means NOT NOW just dismisses the dialog.
        builder.setPositiveButton("NOT NOW", null);
        builder.show();
    }

    /**
     * While charging, one indicator blinks by level: under 80 the first, 80 to 94 the second, 95
     * and up the third, e.g. level 85 blinks the second. Full stops all blinking; any other status
     * dims the labels.
     */
    private void setChargingStateView(int level, int status) {

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            setTextStatusState(true);
            // One animation instance is started on the current band and on tvBattery.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
            if (level < 80) {
                shimmerFrameLayout1.startAnimation(animation);
                shimmerFrameLayout2.clearAnimation();
                shimmerFrameLayout3.clearAnimation();

            } else if (level < 95) {
                // Clearing the first band matters when the level rises from 79 to 80; without it,
                // both bands one and two would blink.
                shimmerFrameLayout1.clearAnimation();
                shimmerFrameLayout2.startAnimation(animation);
                shimmerFrameLayout3.clearAnimation();
            } else {

                shimmerFrameLayout1.clearAnimation();
                shimmerFrameLayout2.clearAnimation();
                shimmerFrameLayout3.startAnimation(animation);
            }
            tvBattery.startAnimation(animation);

        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            setTextStatusState(true);
            shimmerFrameLayout1.clearAnimation();
            shimmerFrameLayout2.clearAnimation();
            shimmerFrameLayout3.clearAnimation();
            // Also stops the battery text blink left over from an earlier charging broadcast.
            tvBattery.clearAnimation();
        } else {
            //not charging
            setTextStatusState(false);
            shimmerFrameLayout1.clearAnimation();
            shimmerFrameLayout2.clearAnimation();
            shimmerFrameLayout3.clearAnimation();
            tvBattery.clearAnimation();
        }
    }

    /**
     * true makes the labels fully opaque; false sets alpha 0.7.
     */
    private void setTextStatusState(boolean on) {
        if (on) {
            tvState1.setAlpha(1f);
            tvState2.setAlpha(1f);
            tvState3.setAlpha(1f);
        } else {
            tvState1.setAlpha(0.7f);
            tvState2.setAlpha(0.7f);
            tvState3.setAlpha(0.7f);
        }
    }
}
