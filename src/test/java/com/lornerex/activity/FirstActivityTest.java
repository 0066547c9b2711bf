/*
 * Checks where the launcher entry leads. The launch helper starts FirstActivity with the real
 * launch intent and reports which activity it started next. On an ordinary phone every launch goes
 * to the splash, which moves on to the main screen after about a second. With a Xiaomi
 * manufacturer and the overlay permission, a later launch starts only the foreground service.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lornerex.service.LorneRexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the package manager's own launch intent, so FirstActivity sees the launcher action and
     * category; returns null when nothing was started.
     */
    private String launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(FirstActivity.class, launcher).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchGoesThroughTheSplashToTheMainScreen() {
        assertEquals(SplashActivity.class.getName(), launch());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts nothing during setup; the move happens only after a delay.
        assertNull(shadowOf(app).getNextStartedActivity());
        // One second of looper time is enough for the delayed start to the main screen and the
        // splash's finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Later launches on other phones go the same way.
        assertEquals(SplashActivity.class.getName(), launch());
    }

    @Test
    public void laterLaunchesOnAChinaPhoneStartOnlyTheService() {
        // The manufacturer is set before the first launch so the phone counts as this make
        // throughout.
        ShadowBuild.setManufacturer("Xiaomi");
        // The first launch still goes to the splash.
        assertEquals(SplashActivity.class.getName(), launch());

        // Without the overlay permission the splash opens, leading to the switch that asks for it.
        assertEquals(SplashActivity.class.getName(), launch());
        assertNull(shadowOf(app).getNextStartedService());

        // With the permission granted, no activity starts; the service gets the start-foreground
        // action instead.
        ShadowSettings.setCanDrawOverlays(true);
        assertNull(launch());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LorneRexService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.truiton.foregroundservice.action.startforeground", service.getAction());
    }
}
