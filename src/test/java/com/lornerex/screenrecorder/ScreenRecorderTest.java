/*
 * Drives the screen recorder under Robolectric with native graphics. The settings screen must
 * store encoder-backed defaults and refuse choices the encoder cannot meet. The recording screen
 * takes the capture grant, counts down, writes to a file while a timer notification runs, and
 * finishes through that notification's stop action. AsyncTask work runs inline. Results that come
 * from the recorder's own thread (the file, the timer notification, the media scan) are polled
 * with waitFor rather than reached by idling the looper.
 */
package com.lornerex.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.att.swipe.assistivetouch.R;
import com.lornerex.Device;

import core.common.prefs.AppPreferences;
import core.common.prefs.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRecorderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both tests need the encoders from Device.addEncoders in place. Overriding the executor with
     * Runnable::run makes each AsyncTask body run on the calling thread at execute time instead of
     * on a pool.
     */
    @Before
    public void phoneWithEncoders() {
        Device.addEncoders();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Clicks a settings row to open its choice dialog, then clicks list entry item, passing item
     * as both position and id. getChildAt counts from the first visible row, so this holds only
     * while the list is laid out from its top. The idle lets the dialog's click handling and any
     * toast finish before the caller asserts.
     */
    private static void choose(MainSettingActivity settings, int row, int item) {
        settings.findViewById(row).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for the recorder's thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 250 polls of 20 ms make the five seconds. The condition is read once more after the
        // loop, so a timeout fails the test through assertTrue.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void settingsTakeTheEncodersAndStoreOnlyWhatTheyCanDo() {
        // setup() runs the activity to resumed, after which the first encoder of each kind and a
        // 44100 Hz audio rate must already be stored.
        MainSettingActivity settings = Robolectric.buildActivity(MainSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences stored = AppPreferences.getInstance(app);
        assertEquals("device.avc.encoder", stored.getString("video_encoder", null));
        assertEquals("device.aac.encoder", stored.getString("audio_encoder", null));
        assertEquals(44100, stored.getInt("value_audio_rate", 0));

        // Entry 1 is 1920 x 1080, which the encoder cannot do: a toast says so, and the stored
        // resolution stays unset or 1280x720, the read's fallback. Entry 2, 854 x 480, is stored
        // and shown in the row's label.
        choose(settings, R.id.resolution_container, 1);
        assertEquals("The encoder does not support 1920 x 1080.", ShadowToast.getTextOfLatestToast());
        assertEquals("1280x720", stored.getString("value_video_res", "1280x720"));
        choose(settings, R.id.resolution_container, 2);
        assertEquals("854x480", stored.getString("value_video_res", null));
        assertEquals("480p (854 x 480)", ((TextView) settings.findViewById(R.id.tv_resolution)).getText());
        choose(settings, R.id.quality_container, 2);
        assertEquals(2000000, stored.getInt("value_video_bitrate", 0));
        choose(settings, R.id.fps_container, 1);
        assertEquals(60, stored.getInt("value_video_frame", 0));

        // Turning audio on first asks for RECORD_AUDIO and leaves the box unchecked. Only the
        // grant delivered with request code 1001 checks it and stores audio_on_off as true.
        settings.findViewById(R.id.with_audio_container).performClick();
        CheckBox audio = settings.findViewById(R.id.with_audio_cb);
        assertFalse(audio.isChecked());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        settings.onRequestPermissionsResult(1001, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(audio.isChecked());
        assertTrue(stored.getBoolean("audio_on_off", false));

        // An encoder the device no longer has, e.g. after a system update, gives way to the first.
        PreferenceHelper.getInstance(app).putString("video_encoder", "removed.avc.encoder");
        Robolectric.buildActivity(MainSettingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("device.avc.encoder", stored.getString("video_encoder", null));
    }

    @Test
    public void recordingCountsDownRecordsAndItsStopActionSavesAndOpensTheFile() throws Exception {
        // The settings screen is set up first so its stored defaults exist before recording reads
        // them, and audio is switched on so the microphone path runs too.
        Robolectric.buildActivity(MainSettingActivity.class).setup();
        PreferenceHelper.getInstance(app).putBoolean("audio_on_off", true);
        ScreenRecordActivity recording = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        // The recording screen asks for screen capture through startActivityForResult. Answering
        // RESULT_OK with the grant from Device starts the countdown at countdown_3.
        ShadowActivity.IntentForResult capture = shadowOf(recording).getNextStartedActivityForResult();
        shadowOf(recording).receiveResult(capture.intent, Activity.RESULT_OK, Device.screenCaptureGrant());
        assertEquals(View.VISIBLE, recording.countdownView.getVisibility());
        assertEquals(R.drawable.countdown_3, shadowOf(recording.countdownView.getDrawable()).getCreatedFromResId());
        // Three one-second steps of the main looper end the countdown. The virtual display then
        // measures 720 x 1280, the 1280x720 default in portrait order.
        for (int second = 0; second < 3; second++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, recording.countdownView.getVisibility());
        Point size = new Point();
        recording.virtualDisplay.getDisplay().getRealSize(size);
        assertEquals(new Point(720, 1280), size);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 102 comes from the recorder's thread, so it is polled for. Its mm:ss text
        // must still read under ten seconds.
        waitFor(() -> shadowOf(notifications).getNotification(102) != null);
        Notification timer = shadowOf(notifications).getNotification(102);
        assertTrue(shadowOf(timer).getContentText().toString().matches("00:0\\d"));
        File file = new File(recording.recorder.getSavedPath());
        // The microphone's samples reach the file while the recording runs.
        waitFor(() -> file.length() > 0);
        assertTrue(file.getParentFile().equals(ScreenRecordActivity.getOutputDir()));

        // The first action of the timer notification stops the recording. It finishes the activity
        // and starts ACTION_VIEW on the saved file, and the media scan of that file is polled
        // because it happens off the main thread.
        timer.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recording.isFinishing());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        // onFinished hands its last stop to the main thread, after the recorder's last progress.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(notifications).getNotification(102));
    }
}
