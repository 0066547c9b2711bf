/*
 * Shows a full-screen charging panel with the battery level, a progress bar, temperature, voltage,
 * health and charging status, and lets the user close it or switch the feature off. onCreate sets
 * the layout and calls initView, which also creates the receiver through setStatusBar. It then
 * calls setShimmer to find the three charging-band labels and their containers, and only after
 * that registers the receiver for battery and time broadcasts; onDestroy unregisters it. Each
 * battery broadcast goes through Broadcast.onReceive, which writes the readings into the views and
 * passes level and status to setChargingStateView to color, dim and blink the bands. A small menu
 * leads to a confirmation dialog whose DISABLE button turns the screen-lock preference off and
 * closes the activity.
 */
package com.lornerex.activity;

import android.app.Activity;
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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.database.AppPreferencesUtils;
import com.lornerex.util.AdmobNativeAdvanceUtils;
import com.lornerex.util.AppLovinUtil;
import com.lornerex.util.FbAdsUtil;

public class ChargeScreenDialog extends Activity implements View.OnClickListener{
    private static RelativeLayout layout;
    /**
     * Stays null until setStatusBar runs from initView, so onCreate must call initView before
     * registerReceiver or it would register nothing.
     */
    Broadcast broadcast;
    private SharedPreferences sharedPreferences;
    /**
     * These flags are static, so every instance of this activity shares them and they keep their
     * values between launches in the same process.
     */
    public static boolean isfirst = true;
    public static boolean isNotFirst = true;
    public static boolean isCall = false;
    private WindowManager.LayoutParams wmParams;
    private View shimmerFrameLayout1, shimmerFrameLayout2, shimmerFrameLayout3;
    private TextView tvState1, tvState2, tvState3;
    private TextView batteryTemp;
    private TextView batteryVol;
    private TextView tvBattery;

    private ProgressBar progressBarBattery;
    private TextView tvHealth, tvStatus;
    private TextView tv_menu;
    private ViewGroup tv_menu_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad setup runs before the content view exists; the actual ad loads happen at the end of
        // initView, once the views are in place.
        AdmobNativeAdvanceUtils.initNativeAds(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // setNavigationBarColor exists only from API 21, hence the version check; older devices
        // keep the theme's bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#146BAE"));
        }
        // Must come before initView and setShimmer, because both look up views by id in this
        // layout.
        setContentView(R.layout.dialog_charge);

        initView();
        initSwipeUnlock();
        setShimmer();
        // Battery-changed is a sticky broadcast, so registering delivers the latest battery state
        // straight away and the panel fills in without waiting for the next change; the time
        // actions arrive once a minute and when the clock or time zone changes.
        IntentFilter mfilter = new IntentFilter();
        mfilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mfilter.addAction(Intent.ACTION_TIME_TICK);
        mfilter.addAction(Intent.ACTION_TIME_CHANGED);
        mfilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Registration comes last because onReceive writes to views found in initView and
        // setShimmer.
        registerReceiver(broadcast, mfilter);
    }

    private void initView() {
        progressBarBattery = (ProgressBar) findViewById(R.id.progress_battery);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_menu_container = (ViewGroup) findViewById(R.id.tv_menu_container);
        tvStatus = (TextView) findViewById(R.id.fragment_lockscreen_tv_status);
        tvHealth = (TextView) findViewById(R.id.fragment_lockscreen_tvHealth);
        tvBattery = (TextView) findViewById(R.id.fragment_lockscreen_tvBattery);
        batteryTemp = (TextView) findViewById(R.id.tvTemp);
        batteryVol = (TextView) findViewById(R.id.tvVol);
        findViewById(R.id.iv_close_container).setOnClickListener(this);
        findViewById(R.id.iv_menu_container).setOnClickListener(this);
        findViewById(R.id.tv_menu).setOnClickListener(this);
        findViewById(R.id.tv_menu_container).setOnClickListener(this);
        setStatusBar();
        // Runs once after the first layout pass; the listener removes itself first so later
        // layouts do not trigger it again.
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

        // Ad views are filled only after every view lookup above has finished.
        FbAdsUtil.showNativeAd(this);
        AdmobNativeAdvanceUtils.refreshAd(this);
        AppLovinUtil.loadMrect(this);
    }

    private void initSwipeUnlock() {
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
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example when onCreate failed before registering; the catch keeps
        // onDestroy from crashing.
        try {
            this.unregisterReceiver(broadcast);
        } catch (Exception ignored) {
        }

    }

    int i = 0;

    /**
     * Closes the panel the same way as the close button.
     */
    public void unlockScreen() {
        finish();
    }

    public void setStatusBar() {
        // Only creates the receiver; onCreate registers it afterwards.
        broadcast = new Broadcast();
    }

    /**
     * Runs on the main thread, so it can write views directly; every battery broadcast refreshes
     * all the readings at once.
     */
    class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // A missing level shows as 0 and sets the progress bar to 0.
                int level = intent.getIntExtra("level", 0);
                // A missing health extra counts as good.
                int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_GOOD);
                // The number is shown without a percent sign.
                tvBattery.setText(level + "");
                progressBarBattery.setProgress(level);
                // The platform reports temperature in tenths of a degree Celsius and integer
                // division drops the fraction, so 287 becomes 28°C; a missing extra shows 0°C.
                int rawTemperature = intent.getIntExtra("temperature", 0);
                int temp = rawTemperature / 10;
                // Voltage comes in millivolts, so 4213 gives 4.213 and formats as 4.21V; a missing
                // extra falls back to 5000 and shows 5.00V.
                int voltage = intent.getIntExtra("voltage", 5000);
                float batteryVoltage = voltage / 1000F;
                batteryTemp.setText(temp + "°C");
                // String.format uses the default locale, so some locales show a comma as the
                // decimal separator, as in 4,21V.
                batteryVol.setText(String.format("%.2fV", batteryVoltage));

                // A missing status counts as not charging, so the labels are dimmed and the text
                // reads "Not Charging".
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                        BatteryManager.BATTERY_STATUS_NOT_CHARGING);
                // Bands are updated before the text labels; both read the same status value.
                setChargingStateView(level, status);
                // A health value not listed here, such as cold, leaves the previous text in place.
                switch (health) {
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                        tvHealth.setText("Unknown");
                        break;
                    case BatteryManager.BATTERY_HEALTH_GOOD:
                        tvHealth.setText("Good");
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                        tvHealth.setText("Overheat");
                        break;
                    case BatteryManager.BATTERY_HEALTH_DEAD:
                        tvHealth.setText("Dead");
                        break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                        tvHealth.setText("OverVoltage");
                        break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                        tvHealth.setText("Failure");
                        break;
                }
                // Any status outside these five leaves tvStatus showing its previous text.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_UNKNOWN:
                        tvStatus.setText("Unknown");
                        break;
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        tvStatus.setText("Charging");
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        tvStatus.setText("Discharging");
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        tvStatus.setText("Not Charging");
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        tvStatus.setText("Full");

                        break;
                }
            } else {
                // Any action other than the three time actions returns without changing the views.
                if (!(action.equals(Intent.ACTION_TIME_CHANGED)) && !(action.equals(Intent.ACTION_TIME_TICK))
                        && !(action.equals(Intent.ACTION_TIMEZONE_CHANGED))) {
                    return;
                }
                setTime();
            }
        }
    }


    public void setTime() {
    }

    /**
     * Both checks below return, so a delivery never goes past them; the only effect is clearing
     * the shared static flag once.
     */
    public class BroadcastCall extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Trace: on the first delivery isNotFirst is true, so the second check sets it to
            // false and returns; every later delivery, in any instance, returns at this first
            // check.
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
     * Must run before the receiver is registered, because setChargingStateView touches all six of
     * these views on every battery broadcast.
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
        // The menu button shows the menu text and its container; tapping the container hides both
        // again, and tapping the text opens the disable prompt.
        switch (view.getId()) {
            case R.id.iv_close_container:
                finish();
                break;
            case R.id.iv_menu_container:
                tv_menu_container.setVisibility(View.VISIBLE);
                tv_menu.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_menu:
                showConfirmDisableDialog();
                break;
            case R.id.tv_menu_container:
                tv_menu.setVisibility(View.GONE);
                tv_menu_container.setVisibility(View.GONE);
                break;
        }
    }

    private void showConfirmDisableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_charging_screen_disable_notice));
        // DISABLE sits on the negative button; it writes the preference before finishing, so the
        // setting is saved even though the activity closes right away.
        builder.setNegativeButton("DISABLE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppPreferencesUtils.getInstance(ChargeScreenDialog.this).setScreenLock(false);
                finish();
            }
        });
        // A null listener means NOT NOW only dismisses the dialog and leaves the setting
        // unchanged.
        builder.setPositiveButton("NOT NOW", null);
      // Uses the alert icon from the current theme.
      builder.setIconAttribute(android.R.attr.alertDialogIcon);
        builder.show();
    }

    /**
     * While charging, level bands are under 80, 80 to 94, and 95 and up; the current band blinks
     * and is green, earlier bands are text_normal, later ones text_second. For example, level 85
     * gives normal, green blinking, second. Full makes all three green without blinking; any other
     * status makes them text_second and dims them.
     */
    private void setChargingStateView(int level, int status) {

        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            setTextStatusState(true);
            // A new blink animation is loaded for each charging broadcast and started on both the
            // current band and tvBattery.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.blink);
            if (level < 80) {
                tvState1.setTextColor(getResources().getColor(R.color.text_green));
                tvState2.setTextColor(getResources().getColor(R.color.text_second));
                tvState3.setTextColor(getResources().getColor(R.color.text_second));
                shimmerFrameLayout1.startAnimation(animation);
                shimmerFrameLayout2.clearAnimation();
                shimmerFrameLayout3.clearAnimation();

            } else if (level < 95) {
                tvState1.setTextColor(getResources().getColor(R.color.text_normal));
                tvState2.setTextColor(getResources().getColor(R.color.text_green));
                tvState3.setTextColor(getResources().getColor(R.color.text_second));
                // Clearing the other bands matters when the level crosses a boundary: going from
                // 79 to 80 moves the blink from band one to band two, and without this call band
                // one would keep blinking.
                shimmerFrameLayout1.clearAnimation();
                shimmerFrameLayout2.startAnimation(animation);
                shimmerFrameLayout3.clearAnimation();
            } else {
                tvState1.setTextColor(getResources().getColor(R.color.text_normal));
                tvState2.setTextColor(getResources().getColor(R.color.text_normal));
                tvState3.setTextColor(getResources().getColor(R.color.text_green));

                shimmerFrameLayout1.clearAnimation();
                shimmerFrameLayout2.clearAnimation();
                shimmerFrameLayout3.startAnimation(animation);
            }
            tvBattery.startAnimation(animation);

        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            setTextStatusState(true);
            tvState1.setTextColor(getResources().getColor(R.color.text_green));
            tvState2.setTextColor(getResources().getColor(R.color.text_green));
            tvState3.setTextColor(getResources().getColor(R.color.text_green));
            shimmerFrameLayout1.clearAnimation();
            shimmerFrameLayout2.clearAnimation();
            shimmerFrameLayout3.clearAnimation();
            // Also stops the battery text blink that an earlier charging broadcast started.
            tvBattery.clearAnimation();
        } else {
            //not charging
            setTextStatusState(false);
            tvState1.setTextColor(getResources().getColor(R.color.text_second));
            tvState2.setTextColor(getResources().getColor(R.color.text_second));
            tvState3.setTextColor(getResources().getColor(R.color.text_second));
            shimmerFrameLayout1.clearAnimation();
            shimmerFrameLayout2.clearAnimation();
            shimmerFrameLayout3.clearAnimation();
            tvBattery.clearAnimation();
        }
    }

    /**
     * true makes the three labels fully opaque; false sets alpha 0.7 so they look faded.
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
