/*
 * Checks that the goodbye screen closes itself on a timer and closes at once on back.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodbyeActivityTest {

    @Test
    public void closesItselfTwoSecondsAfterStart() {
        GoodbyeActivity activity = Robolectric.buildActivity(GoodbyeActivity.class).create().get();
        // At 1900 ms nothing has happened yet; after 200 ms more, 2100 ms in total, it is
        // finishing, so the delay lies between those two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAtOnce() {
        // The back press must finish the activity without waiting for the timer.
        GoodbyeActivity activity = Robolectric.buildActivity(GoodbyeActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
