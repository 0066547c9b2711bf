/*
 * Runs one shared scenario against both charging-screen settings activities, as the class comment
 * says. Each run switches the setting off and on through the screen's views, proves the effect by
 * sending a power-connected broadcast and watching whether LockScreenActivity starts, and finally
 * reopens the screen to show that the off state was persisted.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.CheckBox;

import com.att.swipe.assistivetouch.R;
import com.lornerex.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ChargeScreenSettingActivity and SettingLockScreenActivity are two versions of one screen. */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreenSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends the power-connected broadcast, idles so the receiver runs, and reports whether the
     * next started activity is LockScreenActivity. Each call consumes that started-activity entry,
     * so consecutive checks do not see stale launches.
     */
    private boolean powerConnectedOpensLockScreen() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(LockScreenActivity.class.getName());
    }

    private void switchesTheChargingScreen(Class<? extends Activity> screen) {
        // A charging AC state is set, so a power-connected broadcast has something to show.
        Device.setBattery(BatteryManager.BATTERY_PLUGGED_AC, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        CheckBox checkBox = activity.findViewById(R.id.activity_setting_lockscreen_checkbox);
        // The setting starts out on.
        assertTrue(checkBox.isChecked());

        // Clicking the whole row turns the setting off and disables the first text option with it.
        activity.findViewById(R.id.activity_setting_lockscreen_container).performClick();
        assertFalse(checkBox.isChecked());
        assertFalse(activity.findViewById(R.id.activity_setting_lockscreen_tv_first).isEnabled());
        assertFalse(powerConnectedOpensLockScreen());

        // The checkbox's own container turns it back on, and charging opens the lock screen again.
        activity.findViewById(R.id.activity_setting_lockscreen_checkbox_container).performClick();
        assertTrue(checkBox.isChecked());
        assertTrue(powerConnectedOpensLockScreen());

        // Switches off once more, then leaves through the up button; a freshly built screen must
        // show the box unchecked, proving the change was stored.
        activity.findViewById(R.id.activity_setting_lockscreen_checkbox_container).performClick();
        activity.findViewById(R.id.activity_setting_lockscreen_bt_up).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(Robolectric.buildActivity(screen).setup().get()
                .<CheckBox>findViewById(R.id.activity_setting_lockscreen_checkbox).isChecked());
    }

    @Test
    public void chargeScreenSettingSwitchesTheChargingScreen() {
        switchesTheChargingScreen(ChargeScreenSettingActivity.class);
    }

    @Test
    public void settingLockScreenSwitchesTheChargingScreen() {
        switchesTheChargingScreen(SettingLockScreenActivity.class);
    }
}
