/*
 * Captures the device screen into an MP4 file through a media projection, with a three-step
 * countdown before encoding starts. onCreate asks for screen-capture consent (or for storage and
 * microphone permissions). onActivityResult turns the granted result into a MediaProjection.
 * startCountdownRecording then builds video and audio encoder configs from stored preferences,
 * creates a ScreenRecorder on a reused virtual display, starts it and sends the task to the
 * background. The recorder, projection, virtual display and stop receiver are shared fields.
 * stopRecording, reached from the stop broadcast, a projection stop, recorder completion or
 * destruction, quits the recorder, unregisters the receiver and finishes the activity.
 */
package com.lornerex.screenrecorder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import core.common.prefs.AppPreferences;
import core.common.recorder.AudioEncodeConfig;
import core.common.recorder.Countdown;
import core.common.recorder.PermissionResultHandler;
import core.common.recorder.RecorderUtils;
import core.common.recorder.RecordingTimer;
import core.common.recorder.ScreenRecorder;
import core.common.recorder.VideoEncodeConfig;

import com.att.swipe.assistivetouch.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * MediaProjection and MediaProjectionManager exist from API level 21, which this annotation
 * declares to lint.
 */
@TargetApi(21)
public class ScreenRecordActivity extends Activity {
    public static final String TAG = ScreenRecordActivity.class.getSimpleName();
    /**
     * Set only in onActivityResult after the user grants capture, and stopped and cleared in
     * onDestroy.
     */
    public MediaProjection mediaProjection;
    public MediaProjectionManager projectionManager;
    public VirtualDisplay virtualDisplay;
    /**
     * When set, receives every permission result that onRequestPermissionsResult forwards.
     */
    public PermissionResultHandler permissionCallback;
    /**
     * Non-null from its creation in the countdown listener until stopRecording clears it.
     * cancelRecording, startInBackground and the projection callback all check it before acting.
     */
    public ScreenRecorder recorder;
    public RecordingTimer timer;
    public ImageView countdownView;
    /**
     * Read once in onCreate from the "audio_on_off" preference, defaulting to false. It decides
     * whether RECORD_AUDIO is requested and whether an audio config is built.
     */
    public boolean audioEnabled;
    /**
     * Runs when the system ends the projection, and stops recording only if a recorder is still
     * active.
     */
    public MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            if (recorder != null) {
                stopRecording();
            }
        }
    };
    /**
     * Registered in startInBackground. On the stop action it shows the saved path, stops
     * recording, opens the video and broadcasts the service stop action.
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.att.swipe.assistivetouch.action.STOP".equals(intent.getAction())) return;
            finishRecording(context);
            sendBroadcast(new Intent("com.assistivetouch.screenrecorder.services.action.stoprecording"));
        }
    };

    /**
     * Resolves to a "Screen Recorder" folder inside the public Movies directory. The countdown
     * listener creates it when it is missing.
     */
    public static File getOutputDir() {
        return new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            "Screen Recorder");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_recording);
        countdownView = findViewById(R.id.tv_count);
        countdownView.setVisibility(View.GONE);
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        timer = new RecordingTimer(getApplicationContext());
        // The audio flag must be read before requestStoragePermissions, which uses it to choose
        // the permission list.
        audioEnabled = AppPreferences.getInstance(this).getBoolean("audio_on_off", false);
        if (recorder != null) {
            finishRecording(this);
        } else if (hasPermissions()) {
            if (mediaProjection == null) {
                requestScreenCapture();
            } else {
                startRecording(mediaProjection);
            }
        } else {
            // Runtime permission requests exist only from Android M. Older versions get a toast
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermissions();
            } else {
                Toast.makeText(this, getString(R.string.no_permission_to_write_sd_ard), Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder is quit before the display and projection it draws from are released.
        stopRecording();
        if (virtualDisplay != null) {
            // Detaching the surface first leaves the display with nothing to render into before
            // release.
            virtualDisplay.setSurface(null);
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // Unregistering first keeps stop() from calling back into projectionCallback.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Back presses are ignored, so the activity ends only through finish().
     */
    @Override
    public void onBackPressed() {
    }

    @TargetApi(23)
    public final void requestStoragePermissions() {
        final String[] permissions =
            audioEnabled ? new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}
                : new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int n = permissions.length;
        boolean show = false;
        for (int i = 0; i < n; i++) {
            // A rationale dialog is shown if any one of the permissions asks for it.
            show |= shouldShowRequestPermissionRationale(permissions[i]);
        }
        if (show) {
            AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            builder.setMessage(getString(R.string.using_your_mic_to_record_audio));
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                // Request code 2 is used for both the dialog path and the direct request.
                requestPermissions(permissions, 2);
            });
            // Cancelling only dismisses the dialog, and no permissions are requested.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        } else {
            requestPermissions(permissions, 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Request code 1 matches the consent intent started by requestScreenCapture.
        if (requestCode == 1) {
            MediaProjection mp = projectionManager.getMediaProjection(resultCode, data);
            // getMediaProjection returns null when the user declined, and then nothing is
            // recorded.
            if (mp == null) {
                Log.e("@@", "media projection is null");
                return;
            }
            this.mediaProjection = mp;
            // A Handler created here uses the main thread's looper, so onStop runs on the UI
            // thread.
            mp.registerCallback(projectionCallback, new Handler());
            startRecording(mp);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a ScreenRecorder that writes to file on the shared virtual display. Its callback
     * drives the timer and cleans up the file or reports it when recording ends.
     */
    public final ScreenRecorder createRecorder(MediaProjection mediaProjection, VideoEncodeConfig video,
                             AudioEncodeConfig audio, final File file) {
        final VirtualDisplay display =
            getOrCreateVirtualDisplay(mediaProjection, video);
        ScreenRecorder r =
            new ScreenRecorder(video, audio, display, file.getAbsolutePath());
        r.setCallback(new ScreenRecorder.Callback() {
            public long startTime = 0;

            @Override
            public void onProgress(long timeUs) {
                // The first timestamp becomes the baseline. For example, timeUs 5,000,000 with
                // startTime 1,000,000 gives a timer value of 4000 ms.
                if (startTime <= 0) {
                    startTime = timeUs;
                }
                long interval = (timeUs - startTime) / 1000;
                timer.update(interval);
            }

            @Override
            public void onStart() {
                timer.update(0);
            }

            @Override
            public void onFinished(Throwable exception) {
                // stopRecording is posted to the UI thread because this callback may arrive on
                // another thread.
                runOnUiThread(() -> stopRecording());
                if (exception != null) {
                    Toast.makeText(ScreenRecordActivity.this, getString(R.string.fatal_exception_message),
                        Toast.LENGTH_SHORT)
                        .show();
                    exception.printStackTrace();
                    // A failed recording's partial file is deleted, while a finished one is passed
                    // to RecorderUtils.onRecordingSaved.
                    file.delete();
                } else {
                    RecorderUtils.onRecordingSaved(ScreenRecordActivity.this, file.getAbsolutePath());
                }
            }
        });
        return r;
    }

    public final void requestScreenCapture() {
        // Opens the system consent screen, whose answer returns to onActivityResult with request
        // code 1.
        Intent captureIntent = projectionManager.createScreenCaptureIntent();
        startActivityForResult(captureIntent, 1);
    }

    public final void finishRecording(final Context context) {
        // The path is read before stopRecording sets recorder to null.
        String recordedFile = this.recorder.getSavedPath();
        File file = new File(recordedFile);
        Toast.makeText(context, getString(R.string.recorder_stopped_saved_file) + " " + file, Toast.LENGTH_LONG)
            .show();
        stopRecording();
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            openVideo(file);
        } finally {
            StrictMode.setVmPolicy(vmPolicy);
        }
    }

    public final void openVideo(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A plain file URI is sent with the "video/avc" type, and the new-task flag lets it start
        // from any context.
        intent.setDataAndType(Uri.fromFile(file), "video/avc");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no app can view the video, the exception is caught and nothing more happens.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Without an active recorder this returns silently, with no toast.
     */
    public final void cancelRecording() {
        if (this.recorder == null) {
            return;
        }
        Toast.makeText(this, getString(R.string.permission_denied_screen_recorder_cancel),
            Toast.LENGTH_SHORT).show();
        stopRecording();
    }

    public final void startInBackground() {
        if (recorder == null) {
            return;
        }
        // Encoding starts before the stop receiver is registered. The task then moves to the back
        // so the screen shows other apps while recording.
        recorder.start();
        registerReceiver(stopReceiver,
            new IntentFilter("com.att.swipe.assistivetouch.action.STOP"));
        moveTaskToBack(true);
    }

    public final void stopRecording() {
        // The service stop action is broadcast on every call, even when no recorder exists.
        sendBroadcast(new Intent("com.assistivetouch.screenrecorder.services.action.stoprecording"));
        timer.stop();
        if (recorder != null) {
            recorder.quit();
        }
        recorder = null;
        try {
            // The receiver is registered only once recording has started, so unregistering may
            // throw, and that exception is caught.
            unregisterReceiver(stopReceiver);
        } catch (Exception e) {
        }
        finish();
    }

    public final boolean hasPermissions() {
        return true;
    }

    public final VirtualDisplay getOrCreateVirtualDisplay(MediaProjection mediaProjection,
                                                     VideoEncodeConfig format) {
        // The display is created once at density 1 with no surface and then reused. A later call
        // only resizes it to the new config.
        if (virtualDisplay == null) {
            virtualDisplay =
                mediaProjection.createVirtualDisplay(
                    "ScreenRecorder-display0",
                    format.width,
                    format.height,
                    1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    null,
                    null,
                    null);
        } else {
            final Point size = new Point();
            final Display display = virtualDisplay.getDisplay();
            display.getSize(size);
            // A resize happens only when the current size differs from the requested width and
            // height.
            if (size.x != format.width ||
                size.y != format.height) {
                virtualDisplay.resize(format.width, format.height, 1);
            }
        }
        return virtualDisplay;
    }

    public final void startRecording(final MediaProjection mediaProjection) {
        startCountdownRecording(mediaProjection);
    }

    public final void startCountdownRecording(final MediaProjection mediaProjection) {
        // The start action is broadcast before the countdown, not when encoding begins.
        sendBroadcast(new Intent("com.assistivetouch.screenrecorder.services.action.startrecording"));
        final Countdown cd =
            new Countdown(countdownView, 3);
        cd.setOnFinishListener(view -> {
            countdownView.setVisibility(View.GONE);
            final VideoEncodeConfig video = createVideoFormat();
            final AudioEncodeConfig audio = createAudioFormat();
            // A null video config means no encoder name is stored, so recording stops at a toast.
            if (video == null) {
                Toast.makeText(this, getString(R.string.recording_failed_toast),
                    Toast.LENGTH_SHORT).show();
                return;
            }
            File outputDir = getOutputDir();
            if (!outputDir.exists()) {
                // If the output folder cannot be created, recording is cancelled.
                if (!outputDir.mkdirs()) {
                    cancelRecording();
                    return;
                }
            }
            // Locale.US keeps the digits ASCII. A 720x1280 config yields
            // "Screenshots-yyyyMMdd-HHmmss-720x1280.mp4".
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
            final File file =
                new File(outputDir,
                    "Screenshots-" + fmt.format(new Date()) +
                        "-" + video.width + "x" + video.height  +
                        ".mp4");
            try {
                recorder = createRecorder(mediaProjection, video, audio, file);
            } catch (SecurityException e) {
                Toast.makeText(this, getString(R.string.recording_failed_toast),
                    Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            if (hasPermissions()) {
                startInBackground();
            } else {
                cancelRecording();
            }
        });
        countdownView.setVisibility(View.VISIBLE);
        cd.start();
    }

    public final VideoEncodeConfig createVideoFormat() {
        final String encoder = getVideoEncoder();
        if (encoder == null) {
            return null;
        }
        final int[] res = getVideoResolution();
        final boolean isOrientationFlipped = isOrientationFlipped();
        // The orientation flag swaps the stored resolution's axes
        final int width = res[isOrientationFlipped ? 0 : 1];
        final int height = res[isOrientationFlipped ? 1 : 0];
        final int frameRate = getVideoFrameRate();
        // The key-frame interval is fixed at 1 and passed with the AVC MIME type and a null
        // profile level.
        final int iFrameInterval = 1;
        final int bitRate = getVideoBitRate();
        return new VideoEncodeConfig(width, height, bitRate, frameRate,
            iFrameInterval, encoder, "video/avc", null);
    }

    public final AudioEncodeConfig createAudioFormat() {
        // Null is returned both when audio is off and when no audio encoder is stored.
        if (!audioEnabled) {
            return null;
        }
        final String encoder = getAudioEncoder();
        if (encoder == null) {
            return null;
        }
        final int bitRate = getAudioBitRate();
        final int sampleRate = getAudioSampleRate();
        // Audio is always recorded as a single channel using AAC ("audio/mp4a-latm").
        final int channelCount = 1;
        final int profile = getAudioProfile();
        return new AudioEncodeConfig(encoder, "audio/mp4a-latm", bitRate, sampleRate, channelCount, profile);
    }

    public final boolean isOrientationFlipped() {
        return AppPreferences.getInstance(this).getBoolean("value_video_orientation", false);
    }

    public final String getVideoEncoder() {
        return AppPreferences.getInstance(this).getString("video_encoder", null);
    }

    public final String getAudioEncoder() {
        return AppPreferences.getInstance(this).getString("audio_encoder", null);
    }

    public final int[] getVideoResolution() {
        // The default is the first entry of the resolution array. The value must be "WxH" with two
        // integer parts, or an exception is thrown.
        String videoResolution = AppPreferences.getInstance(this)
            .getString("value_video_res", getResources().getStringArray(R.array.video_resolutions_value)[0]);
        String[] resolutionValue = videoResolution.split("x");
        if (resolutionValue.length != 2) {
            throw new IllegalArgumentException();
        }
        return new int[] {Integer.parseInt(resolutionValue[0]), Integer.parseInt(resolutionValue[1])};
    }

    public final int getVideoFrameRate() {
        // Falls back to the first frame-rate entry, parsed as an integer.
        return AppPreferences.getInstance(this)
            .getInt("value_video_frame", Integer.parseInt(getResources().getStringArray(R.array.video_framerates)[0]));
    }

    public final int getVideoBitRate() {
        return AppPreferences.getInstance(this)
            .getInt("value_video_bitrate",
                Integer.parseInt(getResources().getStringArray(R.array.video_bitratesValue)[1]));
    }

    public final int getAudioBitRate() {
        return AppPreferences.getInstance(this).getInt("value_audio_bit_rate",  44100);
    }

    public final int getAudioSampleRate() {
        return AppPreferences.getInstance(this).getInt("value_audio_rate",  44100);
    }

    public final int getAudioProfile() {
        // An empty default string is passed when no profile is stored.
        MediaCodecInfo.CodecProfileLevel level =
            RecorderUtils.toProfileLevel(AppPreferences.getInstance(this).getString("value_audio_profile", ""));
        // When no profile level is returned for the stored string, AAC Main is used.
        return level == null ? MediaCodecInfo.CodecProfileLevel.AACObjectMain : level.profile;
    }
}
