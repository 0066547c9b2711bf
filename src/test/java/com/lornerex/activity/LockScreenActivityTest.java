/*
 * Checks the lock screen that appears when power is connected. The first test follows a
 * power-connected broadcast into the started activity and reads the battery views and ad frames.
 * It then uses the settings popup to show that confirming keeps the screen while the negative
 * button disables the feature, after which further broadcasts start nothing. The other tests close
 * the screen with the up button or a rightward swipe, and move the battery through charging, full
 * and discharging to check which charge-state label animates and how bright the labels are. The
 * looper is idled after each battery change, since updates arrive as posted work.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.Device;
import com.lornerex.database.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's text by id from any activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void powerConnectedShowsTheBatteryUntilDisableTurnsTheScreenOff() {
        Device.setBattery(BatteryManager.BATTERY_PLUGGED_AC, 85, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity is built from the intent the receiver actually started, so any extras it
        // carries reach it.
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("85%", text(activity, R.id.fragment_lockscreen_tvBattery));
        assertEquals("31°C", text(activity, R.id.tvTemp));
        assertEquals("4.18V", text(activity, R.id.tvVol));
        // The clock shows two-digit hours and minutes.
        assertTrue(text(activity, R.id.fragment_lockscreen_tvTime).matches("\\d\\d:\\d\\d"));
        // 85 % while charging: the second state blinks.
        assertNull(activity.findViewById(R.id.shimmer_view_container_1).getAnimation());
        assertNotNull(activity.findViewById(R.id.shimmer_view_container_2).getAnimation());
        // Every ad network answers "no fill", so no ad frame shows.
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.adView).getParent()).getVisibility());
        // The AppLovin container is hidden itself, while the other ad view is checked through its
        // parent frame.
        assertEquals(View.GONE, activity.findViewById(R.id.applovin_mrec_container).getVisibility());

        // The settings button opens a popup; its first item asks for confirmation before anything
        // changes.
        activity.findViewById(R.id.fragment_lockscreen_bt_setting_container).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer keeps the lock screen open and the feature on.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The negative answer closes the screen and stores the feature as off; the default of true
        // means false was really written.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true));

        // With the feature off, plugging in again starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void upButtonAndStartToEndSwipeClose() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // The up button closes a lock screen built with no battery state set.
        activity.findViewById(R.id.setting_bt_up).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Touches go to the decor view so the swipe reaches whatever listens on the whole window.
        View root = activity.getWindow().getDecorView();
        long start = SystemClock.uptimeMillis();
        // Five points at y 300, 10 ms apart, moving from x 20 to x 300: a 280-pixel swipe from
        // start to end in 40 ms.
        int[] xs = {20, 40, 120, 220, 300};
        for (int i = 0; i < xs.length; i++) {
            // The first point is the down, the last is the up, and those in between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, xs[i], 300, 0));
        }
        // The close is not immediate; one second of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chargeStatesFollowLevelAndStatus() {
        Device.setBattery(BatteryManager.BATTERY_PLUGGED_AC, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // At 50 % while charging, the first state label animates.
        assertNotNull(activity.findViewById(R.id.shimmer_view_container_1).getAnimation());

        // At 100 % and full, neither the first nor the third label animates, and the first label
        // is fully opaque.
        Device.setBattery(BatteryManager.BATTERY_PLUGGED_AC, 100, BatteryManager.BATTERY_STATUS_FULL);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.shimmer_view_container_1).getAnimation());
        assertNull(activity.findViewById(R.id.shimmer_view_container_3).getAnimation());
        assertEquals(1f, activity.findViewById(R.id.tv_state_1).getAlpha(), 0f);

        // Plug type 0 means unplugged; while discharging, the first label dims to 0.7.
        Device.setBattery(0, 100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.7f, activity.findViewById(R.id.tv_state_1).getAlpha(), 0f);
    }
}
