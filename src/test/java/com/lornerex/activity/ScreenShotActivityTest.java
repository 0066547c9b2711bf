/*
 * Checks the screenshot activity: it asks for screen-capture permission, ends on refusal, and on
 * consent saves one PNG the size of the display. Native graphics mode is used so that drawing to a
 * surface and decoding the saved file handle real pixels. The grant comes from Device, and the
 * test draws into the virtual display's surface itself to stand for the mirrored screen.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.lornerex.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotActivityTest {

    @Test
    public void asksForScreenCaptureAndEndsWhenRefused() {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        // The request must target the same component as the system's own screen-capture intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager projections = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(projections.createScreenCaptureIntent().getComponent(), request.intent.getComponent());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savesTheMirroredScreenAsAPngWhenAllowed() throws Exception {
        ScreenShotActivity activity = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A granted result lets the activity create its virtual display.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Device.screenCaptureGrant());
        // The device mirrors the screen into the surface that the activity handed to its display.
        Surface surface = activity.mDisplay.getSurface();
        // Posting one blue frame gives the capture path an image to save.
        Canvas canvas = surface.lockCanvas(null);
        canvas.drawColor(Color.BLUE);
        surface.unlockCanvasAndPost(canvas);
        // Saving runs off the main thread; this polls up to 100 times at 50 ms, about 5 seconds,
        // idling the looper each round so posted work can finish the activity.
        for (int wait = 0; wait < 100 && !activity.isFinishing(); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Exactly one file must be written to the output directory, and the toast names its path.
        File[] saved = ScreenShotActivity.getOutputDir().listFiles();
        assertEquals(1, saved.length);
        assertEquals("Screenshot saved: " + saved[0], ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to compare the size with the display
        // without loading pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new BufferedInputStream(new FileInputStream(saved[0])), null, size);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, size.outWidth);
        assertEquals(metrics.heightPixels, size.outHeight);
    }
}
