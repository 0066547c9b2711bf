/*
 * Checks that the screen-off activity sets the system screen-off timeout to zero while shown and
 * puts the old value back. It also shows the clock and date, and it ends when the screen goes off
 * or when it leaves the foreground. AsyncTask work runs inline, so timeout changes made in the
 * background are visible straight away.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScreenOffActivityTest {

    @Test
    public void timeoutIsZeroWhileShownAndComesBackWhenTheScreenGoesOff() {
        // AsyncTasks run on the calling thread, so their work is done before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A known starting timeout of 60000 ms, to be matched after the activity ends.
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ActivityController<ScreenOffActivity> controller = Robolectric.buildActivity(ScreenOffActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenOffActivity activity = controller.get();
        // While the activity is shown, the timeout reads zero.
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertTrue(((TextView) activity.findViewById(R.id.fragment_lockscreen_tvTime)).getText().toString()
                .matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) activity.findViewById(R.id.fragment_lockscreen_tvDate)).length() > 0);

        // A screen-off broadcast finishes the activity.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The old value is checked only after the activity has been taken through pause, stop and
        // destroy.
        controller.pause().stop().destroy();
        assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, -1));
    }

    @Test
    public void leavingTheForegroundEndsIt() {
        ActivityController<ScreenOffActivity> controller = Robolectric.buildActivity(ScreenOffActivity.class).setup();
        // Pausing and stopping alone is enough to finish it, with no broadcast.
        controller.pause().stop();
        assertTrue(controller.get().isFinishing());
    }
}
