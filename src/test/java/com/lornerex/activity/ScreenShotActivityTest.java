package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {

    @Test
    public void asksForScreenCaptureAndEndsWhenRefused() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager projections = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), request.intent.getComponent());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
