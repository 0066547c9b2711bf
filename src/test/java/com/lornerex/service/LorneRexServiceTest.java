/*
 * Tests the floating-touch service. Starting it with the START action adds a floating icon and
 * foreground notification 101, and the service stops itself without the overlay permission or on
 * the stop action. The icon must drag, open the popup on a single tap, and answer double tap and
 * long press. The popup's page number steps through every page. The static helper start is also
 * imported by the other service test classes.
 */
package com.lornerex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.ShowIconActivity;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.view.floatingview.FloatingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LorneRexServiceTest {
    /**
     * Action the service is started with; the stop action sent later shares its prefix.
     */
    static final String START = "com.truiton.foregroundservice.action.startforeground";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test begins with the overlay permission granted; the test that needs it absent turns it
     * off before starting the service.
     */
    @Before
    public void grantOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Creates the service and delivers one START command with start id 1. The idle lets the icon
     * and notification posted to the main thread exist when the controller is returned.
     */
    public static ServiceController<LorneRexService> start() {
        ServiceController<LorneRexService> controller = Robolectric.buildService(LorneRexService.class,
                new Intent(START)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Hands the service every start that the app asked for, as the system would. */
    public static void deliverStarts(ServiceController<LorneRexService> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Each intent the app passed to startService is delivered in turn with start id 2 until
        // none remain. The idle after the loop lets the service's posted work settle.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(start).startCommand(0, 2);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The floating icon, when it is in the window. */
    public static FloatingView icon() {
        // Scans every root view the window manager holds and returns the first attached
        // FloatingView, so a removed icon reads as null.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FloatingView && view.isAttachedToWindow()) return (FloatingView) view;
        }
        return null;
    }

    /**
     * Sends DOWN at xs[0], holds for holdMillis of looper time, sends a MOVE for each further x,
     * and ends with UP at the last x. At least one x is needed. Every event has y 0 and the DOWN
     * time, so only horizontal distance and the held time differ; touch(icon, 0, 10, 40, 110)
     * drags 100 pixels.
     */
    public static void touch(View view, long holdMillis, int... xs) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, xs[0], 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        for (int i = 1; i < xs.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_MOVE, xs[i], 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_UP, xs[xs.length - 1], 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheIconWithThePermissionAndTheStopActionStops() {
        LorneRexService service = start().get();
        assertNotNull(icon());
        assertEquals(101, shadowOf(service).getLastForegroundNotificationId());
        // Restarting the hide delay must not fail.
        service.hide();

        service.onStartCommand(new Intent("com.truiton.foregroundservice.action.stopforeground"), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void thePageNumberLeadsThroughEveryPageAndBackToTheFirst() {
        // Four pages of two action ids each, split by semicolons, so the number should step 1, 2,
        // 3, 4 and wrap back to 1.
        SharedPreferenceUtils.getInstance(app).setString("action_pages", "1000,1001;1005,1007;1009,1010;1002,1021");
        start().get().showPopup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = ShadowDialog.getLatestDialog().findViewById(R.id.main_popup_viewpager);
        for (int next : new int[] {1, 2, 3, 0}) {
            String number = String.valueOf(pager.getCurrentItem() + 1);
            // The pager keeps neighbouring pages as children in no fixed order, so the page to
            // click is the one showing the current item plus one.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (number.equals(((TextView) page.findViewById(R.id.main_popup_tv_number)).getText().toString())) {
                    page.findViewById(R.id.main_popup_tv_number_container).performClick();
                    break;
                }
            }
            // The pager scrolls there frame by frame, as the host draws it, then drops the pages
            // out of reach.
            for (int frame = 0; frame < 60; frame++) {
                // Sixty 16 ms frames give the scroll about one second to settle before the current
                // item is checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                pager.computeScroll();
            }
            assertEquals(next, pager.getCurrentItem());
        }
    }

    @Test
    public void withoutTheOverlayPermissionTheServiceStopsItself() {
        ShadowSettings.setCanDrawOverlays(false);
        LorneRexService service = start().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(null, icon());
    }

    @Test
    public void iconDragsAndItsGesturesRunTheirActions() {
        ServiceController<LorneRexService> controller = start();
        FloatingView icon = icon();
        int x = ((WindowManager.LayoutParams) icon.getLayoutParams()).x;
        // The drag from x 10 through 40 to 110 must shift the window's x by the 100-pixel total
        // and open no popup.
        touch(icon, 0, 10, 40, 110);
        assertEquals(x + 100, ((WindowManager.LayoutParams) icon.getLayoutParams()).x);
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A single tap opens the popup once the double-tap time is over.
        touch(icon, 0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(View.INVISIBLE, icon.getVisibility());
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, icon.getVisibility());

        // A double tap opens the recent apps, here the accessibility settings while that is off.
        touch(icon, 0, 10);
        // No looper time passes between the two touches, so the second lands inside the double-tap
        // time.
        touch(icon, 0, 10);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // A long press hides the icon to the notification, whose tap brings it back.
        touch(icon, ViewConfiguration.getLongPressTimeout() + 10, 10);
        assertEquals(null, icon());
        Notification hidden = shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getNotification(101);
        // The notification's RemoteViews are inflated into a throwaway parent so its main
        // container can be clicked like the real view.
        FrameLayout parent = new FrameLayout(app);
        hidden.contentView.apply(app, parent).findViewById(R.id.notification_layout_main_container).performClick();
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowIconActivity.class.getName(), show.getComponent().getClassName());
        Robolectric.buildActivity(ShowIconActivity.class, show).setup();
        // Any service start the ShowIconActivity recorded reaches the running service only through
        // deliverStarts, before the icon is checked.
        deliverStarts(controller);
        assertTrue(icon().isShown());
    }
}
