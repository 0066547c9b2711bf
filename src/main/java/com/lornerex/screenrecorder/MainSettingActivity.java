/*
 * Settings screen for screen recording that lets the user turn audio on or off and pick a
 * resolution, bitrate and frame rate from resource arrays. Each video choice is checked against
 * the chosen AVC encoder's capabilities before its value and list index are saved in
 * PreferenceHelper. onCreate fills defaults from the first array entries and wires the views. On
 * first setup, or when the stored encoder is gone, it picks the first AVC and AAC encoders;
 * otherwise it reuses the stored one. Either way it replays the stored indices through the three
 * on...Selected methods, which need videoEncoderName and videoCapabilities set first.
 */
package com.lornerex.screenrecorder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import core.common.media.CodecUtils;
import core.common.prefs.PreferenceHelper;

import com.att.swipe.assistivetouch.R;
import com.lornerex.service.LorneRexService;

import java.util.Arrays;
import java.util.Locale;

/**
 * Holds the current selection both in fields and in preferences; the fields are what the dialogs
 * and the on...Selected checks read, while preferences keep the choice across launches.
 */
public class MainSettingActivity extends AppCompatActivity {

    public ViewGroup withAudioContainer;
    public CheckBox withAudioCheckBox;
    public TextView resolutionText;
    public TextView qualityText;
    public TextView fpsText;
    /**
     * Lazily filled cache of AVC encoders, set on the first findEncoderByName call with a non-null
     * name and reused afterwards.
     */
    public MediaCodecInfo[] encoders;
    /**
     * Raw "WxH" strings, matched by index to the display array R.array.video_resolutions, so both
     * arrays must keep the same length and order.
     */
    public String[] resolutionValues;
    public String[] bitrateValues;
    public String[] frameRateValues;

    /**
     * Stays null until an encoder is known; every on...Selected method returns early while it is
     * null, so no selection is applied before that.
     */
    public String videoEncoderName = null;
    public String audioEncoderName = null;
    public String videoResolution;
    public int videoBitrate;
    public int videoFrameRate;
    /**
     * The three index fields are what the dialogs mark as the checked item; they change only when
     * a selection passes the codec checks.
     */
    public int videoFrameIndex;
    /**
     * Video limits of the selected AVC encoder, used by every on...Selected check; it must be set
     * before those methods run.
     */
    public MediaCodecInfo.VideoCapabilities videoCapabilities;
    public int resolutionIndex;
    public int videoBitrateIndex;

    /**
     * One listener serves all clickable rows and dispatches on the view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            int id = v.getId();
            AlertDialog.Builder builder;
            switch (id) {
                case R.id.with_audio_container:
                    // An unchecked box means the user wants audio on, which first needs the
                    // record-audio permission.
                    if (!withAudioCheckBox.isChecked()) {
                        if (!hasRecordAudioPermission(MainSettingActivity.this)) {
                            requestAudioPermission();
                            // The box stays unchecked here; onRequestPermissionsResult sets it
                            // once the user answers the permission dialog.
                            return;
                        }
                        // setChecked fires audioCheckedListener, which saves the new state, so no
                        // separate save is needed here.
                        withAudioCheckBox.setChecked(true);
                    } else {
                        withAudioCheckBox.setChecked(false);
                    }

                    break;
                case R.id.resolution_container:
                    builder = new AlertDialog.Builder(
                            MainSettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                    builder.setTitle(R.string.resolution);
                    // Passing the current index makes the dialog open with the active choice
                    // already marked.
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.video_resolutions),
                            getResolutionIndex(MainSettingActivity.this),
                            (dialog, which) -> {
                                // The dialog closes even if onResolutionSelected rejects the
                                // choice with a toast; in that case the stored index stays as it
                                // was.
                                MainSettingActivity.this.onResolutionSelected(which);
                                dialog.dismiss();
                            });

                    builder.create().show();
                    break;
                case R.id.quality_container:

                    builder = new AlertDialog.Builder(
                            MainSettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                    builder.setTitle(R.string.bitrate);
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.video_bitrateArray),
                            getBitrateIndex(MainSettingActivity.this),
                            (dialog, which) -> {
                                // A rejected bitrate leaves videoBitrateIndex unchanged, so
                                // reopening the dialog marks the previous choice again.
                                MainSettingActivity.this.onBitrateSelected(which);
                                dialog.dismiss();
                            });
                    builder.create().show();
                    break;
                case R.id.fps_container:
                    builder = new AlertDialog.Builder(
                            MainSettingActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                    builder.setTitle(getString(R.string.frame_rate));
                    builder.setSingleChoiceItems(getResources().getStringArray(R.array.video_framerates),
                            getFrameRateIndex(MainSettingActivity.this),
                            (dialog, which) -> {
                                // The frame-rate check also uses the current resolution, so a rate
                                // can be refused here that passes with a smaller size.
                                MainSettingActivity.this.onFrameRateSelected(which);
                                dialog.dismiss();
                            });
                    builder.create().show();
                    break;
                case R.id.up:
                    finish();
                    break;
            }
        }


    };


    /**
     * Saves the audio flag on every check change, including changes made by code in initViews and
     * onRequestPermissionsResult.
     */
    public CompoundButton.OnCheckedChangeListener audioCheckedListener = new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.with_audio_cb:
                    PreferenceHelper.getInstance(MainSettingActivity.this).putBoolean("audio_on_off", isChecked);
                    break;
            }
        }
    };


    /**
     * These static helpers read instance state for code running inside the anonymous listeners and
     * lambdas.
     */
    public static CheckBox getWithAudioCheckBox(MainSettingActivity activity) {
        return activity.withAudioCheckBox;
    }

    public static boolean hasRecordAudioPermission(MainSettingActivity activity) {
        return activity.hasAudioPermission();
    }

    public static int getResolutionIndex(MainSettingActivity activity) {
        return activity.resolutionIndex;
    }

    public static int getBitrateIndex(MainSettingActivity activity) {
        return activity.videoBitrateIndex;
    }

    public static int getFrameRateIndex(MainSettingActivity activity) {
        return activity.videoFrameIndex;
    }

    // Builds a description of each codec's capabilities for the given mime type
    public static void logCodecCapabilities(MediaCodecInfo[] infos, final String mime) {
        for (MediaCodecInfo info : infos) {
            StringBuilder builder = new StringBuilder(512);
            // The infos come from a request for the same mime type, so each encoder is expected to
            // report capabilities for it.
            MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mime);
            builder.append("Encoder '").append(info.getName()).append('\'');
            builder.append("\n  supported : ").append(Arrays.toString(info.getSupportedTypes()));
            MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
            if (videoCaps != null) {
                builder.append("\n  Video capabilities:");
                builder.append("\n  Widths: ").append(videoCaps.getSupportedWidths());
                builder.append("\n  Heights: ").append(videoCaps.getSupportedHeights());
                builder.append("\n  Frame Rates: ").append(videoCaps.getSupportedFrameRates());
                builder.append("\n  Bitrate: ").append(videoCaps.getBitrateRange());
                // Profile levels are appended only for AVC; for other mime types the video block
                // stops at the bitrate line and color formats.
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime)) {
                    MediaCodecInfo.CodecProfileLevel[] levels = caps.profileLevels;
                    builder.append("\n  Profile-levels: ");
                    for (MediaCodecInfo.CodecProfileLevel level : levels) {
                        builder.append("\n  ").append(CodecUtils.profileLevelToString(level));
                    }
                }
                builder.append("\n  Color-formats: ");
                for (int cf : caps.colorFormats) {
                    builder.append("\n  ").append(CodecUtils.colorFormatToString(cf));
                }
            }
            // For the AAC call this adds sample rates, bitrate range and channel count; for AVC
            // encoders this part is normally absent.
            MediaCodecInfo.AudioCapabilities audioCaps = caps.getAudioCapabilities();
            if (audioCaps != null) {
                builder.append("\n Audio capabilities:");
                builder.append("\n Sample Rates: ").append(Arrays.toString(
                        audioCaps.getSupportedSampleRates()));
                builder.append("\n Bit Rates: ").append(audioCaps.getBitrateRange());
                builder.append("\n Max channels: ").append(audioCaps.getMaxInputChannelCount());
            }
            builder.toString();
        }
    }

    public final void initViews() {
        withAudioContainer = findViewById(R.id.with_audio_container);
        withAudioContainer.setOnClickListener(clickListener);
        withAudioCheckBox = findViewById(R.id.with_audio_cb);
        // The listener is attached before the saved state is applied, so restoring the box writes
        // the same value straight back to preferences.
        withAudioCheckBox.setOnCheckedChangeListener(audioCheckedListener);
        withAudioCheckBox.setChecked(PreferenceHelper.getInstance(this).getBoolean("audio_on_off", false));
        resolutionText = findViewById(R.id.tv_resolution);
        qualityText = findViewById(R.id.tv_quality);
        fpsText = findViewById(R.id.tv_fps);

        findViewById(R.id.resolution_container).setOnClickListener(clickListener);
        findViewById(R.id.quality_container).setOnClickListener(clickListener);
        findViewById(R.id.fps_container).setOnClickListener(clickListener);
        findViewById(R.id.up).setOnClickListener(clickListener);

        // The path shown is the public Movies directory with "/Screen Recorder" appended; it is
        // only displayed here.
        TextView tvSavePath = findViewById(R.id.save_tv_second);
        tvSavePath.setText(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES)+"/Screen Recorder");
    }

    public final boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }


    public final MediaCodecInfo findEncoderByName(String name) {
        // A null name returns at once, without filling the encoder cache.
        if (name == null) return null;
        if (encoders == null) {
            // Only AVC encoders are ever cached, so names of encoders for other types never match.
            encoders = CodecUtils.findEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        }
        MediaCodecInfo result = null;
        for (int i = 0; i < encoders.length; i++) {
            // Exact, case-sensitive name match; the scan stops at the first hit and returns null
            // when nothing matches.
            if (encoders[i].getName().equals(name)) {
                result = encoders[i];
                break;
            }
        }
        return result;
    }
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 1001;

    public void requestAudioPermission() {
        // The recording service is stopped before the system permission dialog appears and is
        // started again in onRequestPermissionsResult, whatever the user answers.
        stopRecordService();
        ActivityCompat.requestPermissions(MainSettingActivity.this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_AUDIO_PERMISSION);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screenrecorder);
        // The raw value arrays are indexed by the same positions as the display arrays the dialogs
        // show.
        resolutionValues = getResources().getStringArray(R.array.video_resolutions_value);
        bitrateValues = getResources().getStringArray(R.array.video_bitratesValue);
        frameRateValues = getResources().getStringArray(R.array.video_framerates);
        // Defaults come from the first entries so the checks have a resolution and frame rate
        // before stored indices are replayed.
        videoResolution = resolutionValues[0];
        videoBitrate = Integer.parseInt(bitrateValues[0]);
        videoFrameRate = Integer.parseInt(frameRateValues[0]);
        initViews();



        videoEncoderName = PreferenceHelper.getInstance(this).getString("video_encoder", null);
        // The stored encoder name is looked up right away in the cached AVC list.
        MediaCodecInfo storedEncoder = findEncoderByName(videoEncoderName);
        // First setup, or a stored encoder the device no longer has: pick the default encoders
        // and store their settings
        if (!PreferenceHelper.getInstance(this).getBoolean("setup_screen_record", false) || videoEncoderName == null
                || storedEncoder == null) {
            // The setup flag is saved before the encoder callbacks run, so a later launch takes
            // the other branch if a usable encoder name was stored.
            PreferenceHelper.getInstance(this).putBoolean("setup_screen_record", true);
            CodecUtils.requestEncodersByType(MediaFormat.MIMETYPE_VIDEO_AVC, infos -> {
                logCodecCapabilities(infos, MediaFormat.MIMETYPE_VIDEO_AVC);
                // The first returned encoder is taken as the default.
                videoEncoderName = infos[0].getName();
                // If this name is not in the cached list, videoCapabilities stays unset.
                MediaCodecInfo result = findEncoderByName(videoEncoderName);
                if (result != null) {
                    videoCapabilities = result.getCapabilitiesForType(
                            MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
                }

                PreferenceHelper.getInstance(this).putString("video_encoder", infos[0].getName());

                // Order matters: resolution is checked against the frame rate still in
                // videoFrameRate (the default), then frame rate is checked against the restored
                // resolution. For example, a stored 1080p with a stored high rate can pass when
                // the default rate is low.
                onResolutionSelected(PreferenceHelper.getInstance(this).getInt("index_video_res", 0));
                onBitrateSelected(PreferenceHelper.getInstance(this).getInt("index_video_bitrate", 0));
                onFrameRateSelected(PreferenceHelper.getInstance(this).getInt("index_video_frame", 0));
            });
            // The audio encoder is chosen and saved only on this setup path; later launches keep
            // the stored audio settings.
            CodecUtils.requestEncodersByType(MediaFormat.MIMETYPE_AUDIO_AAC, infos -> {
                logCodecCapabilities(infos, MediaFormat.MIMETYPE_AUDIO_AAC);
                audioEncoderName = infos[0].getName();
                PreferenceHelper.getInstance(this).putString("audio_encoder", audioEncoderName);

                MediaCodecInfo.CodecCapabilities caps =
                        infos[0].getCapabilitiesForType(MediaFormat.MIMETYPE_AUDIO_AAC);
                // Bitrate and sample rate are derived once from the encoder's limits and saved for
                // later use.
                saveAudioBitrate(caps);
                saveAudioSampleRate(caps);

            });
    }else
    {
        // On later launches the stored encoder is used instead of asking through a callback.
        videoCapabilities = storedEncoder.getCapabilitiesForType(
                MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
        // Same replay order as the setup path, but it runs at once because the stored encoder's
        // capabilities are already known.
        onResolutionSelected(PreferenceHelper.getInstance(this).getInt("index_video_res", 0));
        onBitrateSelected(PreferenceHelper.getInstance(this).getInt("index_video_bitrate", 0));
        onFrameRateSelected(PreferenceHelper.getInstance(this).getInt("index_video_frame", 0));
    }



    }

        public final void saveAudioBitrate (MediaCodecInfo.CodecCapabilities caps){
            MediaCodecInfo.AudioCapabilities audioCapabilities = caps.getAudioCapabilities();
            Range<Integer> bitrateRange = audioCapabilities.getBitrateRange();
            // 128000 is kept when the encoder allows it. Otherwise half the upper limit is saved;
            // say the range is 8000 to 96000, then 48000 is saved.
            if (bitrateRange.contains(128000)) {
                PreferenceHelper.getInstance(this).putInt("value_audio_bit_rate", 128000);
            } else {
                // Fall back to half of the upper bitrate limit
                PreferenceHelper.getInstance(this).putInt("value_audio_bit_rate", bitrateRange.getUpper() / 2);
            }
        }

        public final void saveAudioSampleRate (MediaCodecInfo.CodecCapabilities caps){
            MediaCodecInfo.AudioCapabilities audioCaps = caps.getAudioCapabilities();
            int[] sampleRates = audioCaps.getSupportedSampleRates();
            int sampleRate = 0;
            // The whole list is scanned for 44100; the sampleRate variable only records whether it
            // was found.
            for (final int sr : sampleRates) {
                if (sr == 44100) {
                    sampleRate = sr;
                }
            }
            // When 44100 is missing, the last listed rate is saved; for rates {8000, 16000, 48000}
            // that is 48000. An empty list would have no last entry.
            if (sampleRate > 0) {
                PreferenceHelper.getInstance(this).putInt("value_audio_rate", 44100);
            } else {
                // Fall back to the last supported sample rate
                PreferenceHelper.getInstance(this).putInt("value_audio_rate", sampleRates[sampleRates.length - 1]);
            }
        }

        public void onBitrateSelected ( int position){
            if (videoEncoderName == null) return;
            // The position indexes bitrateValues, which must stay parallel to
            // R.array.video_bitrateArray used for the label below.
            int newBitrate = Integer.parseInt(bitrateValues[position]);
            // A bitrate outside the encoder range is refused with a toast and a warning log, and
            // nothing is changed or saved. Say the range tops out at 20000000: a value of 40000000
            // is refused.
            if (!videoCapabilities.getBitrateRange().contains(newBitrate)) {
                showToast(getString(R.string.codec_unsupported_bitrate), newBitrate);
                Log.w("@@", videoEncoderName + " bitrate range: " + videoCapabilities.getBitrateRange());
                return;
            }
            this.videoBitrateIndex = position;
            videoBitrate = newBitrate;
            qualityText.setText(getResources().getStringArray(R.array.video_bitrateArray)[position]);
            // Both the raw bitrate and the list index are saved; the index is what onCreate
            // replays on the next launch.
            PreferenceHelper.getInstance(this).putInt("value_video_bitrate", videoBitrate);
            PreferenceHelper.getInstance(this).putInt("index_video_bitrate", position);
        }

        public void onFrameRateSelected ( int position){
            if (videoEncoderName == null) return;
            int newFrameRate = Integer.parseInt(frameRateValues[position]);

            // The current resolution, for example "1280x720", splits into width 1280 and height
            // 720; anything not giving exactly two parts throws.
            String[] resolutionVals = this.videoResolution.split("x");
            if (resolutionVals.length != 2) throw new IllegalArgumentException();
            int width = Integer.parseInt(resolutionVals[0]);
            int height = Integer.parseInt(resolutionVals[1]);

            // The rate is checked twice: first against the encoder's overall frame-rate range,
            // then together with the current size, because some sizes allow only lower rates.
            if (!videoCapabilities.getSupportedFrameRates().contains(newFrameRate)) {
                showToast(getString(R.string.codec_unsupported_with_framerate), newFrameRate);
                return;
            }
            if (!videoCapabilities.areSizeAndRateSupported(width, height, newFrameRate)) {
                showToast(getString(R.string.codec_unsupported_size_with_framerate),
                        width, height, newFrameRate);
                return;
            }

            this.videoFrameIndex = position;
            videoFrameRate = newFrameRate;
            // The label shows the numeric rate itself rather than an entry from a display array.
            fpsText.setText(newFrameRate + "");
            // The raw rate and its index are saved together so the value and the dialog selection
            // stay in step.
            PreferenceHelper.getInstance(this).putInt("value_video_frame", videoFrameRate);
            PreferenceHelper.getInstance(this).putInt("index_video_frame", position);
        }

        public void onResolutionSelected ( int position){
            if (videoEncoderName == null) return;
            String newVideoResolution = resolutionValues[position];
            String[] resolutionVals = newVideoResolution.split("x");
            // Each raw value must have the form width x height; a malformed entry throws instead
            // of being skipped.
            if (resolutionVals.length != 2) throw new IllegalArgumentException();
            int width = Integer.parseInt(resolutionVals[0]);
            int height = Integer.parseInt(resolutionVals[1]);
            // An unsupported size is refused with a toast, and the encoder's width and height
            // ranges are logged for inspection.
            if (!videoCapabilities.isSizeSupported(width, height)) {
                showToast(getString(R.string.codec_unsupported_size), width, height);
                Log.w("@@", videoEncoderName + " height range: "
                        + videoCapabilities.getSupportedHeights() + "\n"
                        + " width range: " + videoCapabilities.getSupportedWidths());
                return;
            }
            // The size is also checked with the current frame rate, so a size the encoder allows
            // only at lower rates is refused while a higher rate is set.
            if (!videoCapabilities.areSizeAndRateSupported(width, height, videoFrameRate)) {
                showToast(getString(R.string.codec_unsupported_size_with_framerate),
                        width, height, videoFrameRate);
                return;
            }

            this.resolutionIndex = position;
            videoResolution = newVideoResolution;
            // The label comes from the display array at the same position as the raw value.
            String[] videoResolutions = getResources().getStringArray(R.array.video_resolutions);
            resolutionText.setText(videoResolutions[position]);
            // The resolution is saved as the raw "WxH" string, and the index is saved alongside
            // for replay in onCreate.
            PreferenceHelper.getInstance(this).putString("value_video_res", videoResolution);
            PreferenceHelper.getInstance(this).putInt("index_video_res", position);
        }


        public void startRecordService ()
        {
            // Start and stop both go through startService with the same component and differ only
            // in the intent action, which the service reads to decide what to do.
            Intent intent = new Intent(this, LorneRexService.class);
            intent.setAction("com.truiton.foregroundservice.action.startforeground");
            startService(intent);
        }

        public void stopRecordService ()
        {
            // Used before the permission request so the service is not running while the system
            // dialog is shown.
            Intent intent = new Intent(this, LorneRexService.class);
            intent.setAction("com.truiton.foregroundservice.action.stopforeground");
            startService(intent);
        }

        public final void showToast (String message, Object...args)
        {
            // Toasts last longer only when the default locale's country code is "BR".
            boolean isBR = Locale.getDefault().getCountry().equals("BR");
            int duration = isBR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this,
                    (args.length == 0 ? message : String.format(Locale.US, message, args)), duration);
            // Showing is posted to the UI thread when the caller is on another thread; on the main
            // thread it shows right away.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(() -> toast.show());
            } else {
                toast.show();
            }
        }

        @Override
        public void onRequestPermissionsResult ( int requestCode,
        @NonNull String[] permissions, @NonNull int[] grantResults){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case REQUEST_RECORD_AUDIO_PERMISSION:

                    // The service that requestAudioPermission stopped is started again before the
                    // answer is checked, for both grant and denial.
                    startRecordService();
                    // An empty result array, which happens when the request is interrupted, counts
                    // as a denial; either branch saves the flag through audioCheckedListener.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        withAudioCheckBox.setChecked(true);
                    } else {
                        withAudioCheckBox.setChecked(false);
                    }
                    break;
            }
        }
    }
