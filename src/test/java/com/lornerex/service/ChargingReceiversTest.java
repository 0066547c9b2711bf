/*
 * Checks which charging and screen broadcasts open the lock screen. Power connected opens it
 * unless a related package is installed. Screen on or off opens it only while the battery reports
 * AC or USB charging, and screen off does so only after a short delay.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.lornerex.Device;
import com.lornerex.activity.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargingReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper so receiver work posted there runs, then pops the next started
     * activity. It returns that activity's class name, or null when none started.
     */
    private String nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void powerConnectedOpensLockScreenUnlessARelatedAppIsInstalled() {
        Device.setBattery(BatteryManager.BATTERY_PLUGGED_USB, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(LockScreenActivity.class.getName(), nextStarted());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertNull(nextStarted());

        PackageInfo related = new PackageInfo();
        related.packageName = "com.att.assistivetouch2";
        // With that package installed, the third connect starts nothing, even though the battery
        // still reads as charging by USB.
        shadowOf(app.getPackageManager()).installPackage(related);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(nextStarted());
    }

    @Test
    public void screenOnAndOffOpenLockScreenOnlyWhileChargingByAcOrUsb() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // The screen receiver is registered here by hand, while the power broadcasts in the other
        // test reach a receiver with no registration in the test.
        app.registerReceiver(ScreenOnOffReceiver.newInstance(), filter);

        Device.setBattery(BatteryManager.BATTERY_PLUGGED_AC, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(LockScreenActivity.class.getName(), nextStarted());

        // Screen off starts nothing at once; the lock screen comes only after the main looper runs
        // 200 ms further.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LockScreenActivity.class.getName(), nextStarted());

        Device.setBattery(BatteryManager.BATTERY_PLUGGED_WIRELESS, 50, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(nextStarted());
    }
}
