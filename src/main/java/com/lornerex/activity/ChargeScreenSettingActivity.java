/*
 * Screen for one on/off setting stored under IS_LOCK_SCREEN. onCreate gets the preference helper,
 * reads the saved flag into isLockScreen, then initLayout binds the views and shows that flag in
 * the checkbox and in the enabled state of two labels. Tapping either row container flips the
 * checkbox and writes the new value to two preference stores. Leaving through finish resets
 * ConfirmChargeActivity.DONT_REMIND_KEY to false when the toggle ends off.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.database.AppPreferencesUtils;
import com.lornerex.database.SharedPreferenceUtils;

public class ChargeScreenSettingActivity extends Activity {
    private static final String TAG = SettingActivity.class.getName();
    private SharedPreferenceUtils sharedPreferenceUtils;
    /**
     * Key for the toggle; a missing entry reads as true in initData, so the setting starts on.
     */
    public static String IS_LOCK_SCREEN = "is_lock_screen";
    private boolean isLockScreen;
    private CheckBox cbLockScreen;
    private TextView tvLockScreenFirst;
    private TextView tvLockScreenSecond;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initData, which reads through it, and before the click handler and
        // finish write through it.
        sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
        setContentView(R.layout.activity_setting_lockscreen);
        initData();
        initLayout();
    }

    private void initData() {
        isLockScreen = sharedPreferenceUtils.getBoolean(IS_LOCK_SCREEN, true);
    }

    public void initLayout() {
        findViewById(R.id.activity_setting_lockscreen_bt_up).setOnClickListener(onClickListener);
        findViewById(R.id.activity_setting_lockscreen_container).setOnClickListener(onClickListener);
        findViewById(R.id.activity_setting_lockscreen_checkbox_container)
                .setOnClickListener(onClickListener);
        tvLockScreenFirst = findViewById(R.id.activity_setting_lockscreen_tv_first);
        tvLockScreenSecond = findViewById(R.id.activity_setting_lockscreen_tv_second);
        cbLockScreen = findViewById(R.id.activity_setting_lockscreen_checkbox);
        // Checkbox and labels start from the stored value, so the first tap flips what was saved.
        cbLockScreen.setChecked(isLockScreen);
        setViewLockScreenEnable(isLockScreen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enables or greys out both labels together; it runs at start and after every toggle, so they
     * follow the checkbox.
     */
    public void setViewLockScreenEnable(boolean is) {
        tvLockScreenFirst.setEnabled(is);
        tvLockScreenSecond.setEnabled(is);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityAnim.fadeOut(ChargeScreenSettingActivity.this);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.activity_setting_lockscreen_bt_up:
                    finish();
                    ActivityAnim.fadeOut(ChargeScreenSettingActivity.this);
                    break;
                case R.id.activity_setting_lockscreen_container:
                case R.id.activity_setting_lockscreen_checkbox_container:
                    // Both containers share this path: the checkbox is flipped first, and its new
                    // state is the single value written to SharedPreferenceUtils, to
                    // AppPreferencesUtils through setScreenLock, and to the labels. Example:
                    // stored true, one tap, checkbox unchecked, both stores get false, labels
                    // disabled.
                    cbLockScreen.setChecked(!cbLockScreen.isChecked());
                    sharedPreferenceUtils.setBoolean(IS_LOCK_SCREEN, cbLockScreen.isChecked());
                    AppPreferencesUtils.getInstance(ChargeScreenSettingActivity.this)
                            .setScreenLock(cbLockScreen.isChecked());
                    setViewLockScreenEnable(cbLockScreen.isChecked());
                    break;
            }
        }
    };

    @Override
    public void finish() {
        // The null check covers finish being reached before initLayout has bound the checkbox.
        // Back press also ends up here, since Activity.onBackPressed calls finish, so both the up
        // button and back reset the reminder flag when the toggle is off.
        if (cbLockScreen != null && !cbLockScreen.isChecked()) {
            sharedPreferenceUtils.setBoolean(ConfirmChargeActivity.DONT_REMIND_KEY, false);
        }
        super.finish();
    }
}
