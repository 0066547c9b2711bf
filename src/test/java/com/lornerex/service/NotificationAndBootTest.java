/*
 * Checks two entry points other than the icon. The foreground notification's containers open the
 * main screen and the boost screen, which frees memory and finishes at once. The boot broadcast
 * starts the service only when the stored touch switch is on and overlays may be drawn.
 */
package com.lornerex.service;

import static com.lornerex.service.LorneRexServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.FrameLayout;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.controller.ClearRamController;
import com.lornerex.database.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndBootTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads foreground notification 101, inflates its RemoteViews into a new parent, clicks the
     * view with the given id, and returns the activity that click started.
     */
    private Intent tap(int id) {
        Notification running = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        running.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationOpensTheMainScreenAndBoostsThePhone() {
        ShadowSettings.setCanDrawOverlays(true);
        start();
        assertEquals(MainActivity.class.getName(), tap(R.id.notification_layout_main_container).getComponent().getClassName());

        Intent boost = tap(R.id.notification_layout_boost_container);
        assertEquals(PhoneBoostActivity.class.getName(), boost.getComponent().getClassName());
        // No clean yet in this process.
        ReflectionHelpers.setStaticField(ClearRamController.class, "sLastClean", -1L);
        // PhoneBoostActivity must finish during setup and report the freed memory in a toast of
        // the form Freed N MB.
        assertTrue(Robolectric.buildActivity(PhoneBoostActivity.class, boost).setup().get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Freed \\d+ MB"));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheTouchIsOnAndMayDraw() {
        // The same boot intent is sent three times as conditions are added: first neither is set
        // here, then only the touch switch, then the overlay grant as well. Only the last send
        // must start LorneRexService.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        SharedPreferenceUtils.getInstance(app).setBoolean(MainActivity.KEY_TOUCH_ON, true);
        app.sendBroadcast(boot);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(boot);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LorneRexService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
