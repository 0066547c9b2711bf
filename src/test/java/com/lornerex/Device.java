/*
 * Sets up a Robolectric device for tests: a sticky battery broadcast, two encoders registered with
 * ShadowMediaCodecList, and a media projection grant. Tests call these static helpers before the
 * code under test looks up the state, so MediaCodecList and battery queries return what was set
 * here. The class keeps no state of its own, and its private constructor stops instantiation.
 */
package com.lornerex;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.os.BatteryManager;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

/** Test helper: the device's parts that the tests set up. */
public final class Device {
    private Device() {
    }

    /** The sticky battery state. */
    public static Intent setBattery(int plugged, int level, int status) {
        // Temperature and voltage use BatteryManager's units, tenths of a degree Celsius and
        // millivolts, so 31.2 °C and 4.18 V. EXTRA_SCALE is not set.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4180).putExtra(BatteryManager.EXTRA_HEALTH,
                        BatteryManager.BATTERY_HEALTH_OVERHEAT);
        Context app = RuntimeEnvironment.getApplication();
        // Because the broadcast is sticky, a later registerReceiver with a null receiver returns
        // this intent, which is how battery state is usually read.
        app.sendStickyBroadcast(battery);
        return battery;
    }

    /** One AVC encoder for up to 1280 x 720 and one AAC encoder, as a phone has. */
    public static void addEncoders() {
        // The video encoder lists only AVC High profile at level 4 and only surface input, which
        // matches the COLOR_FormatSurface that VideoEncodeConfig asks for.
        addEncoder("device.avc.encoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720),
                MediaCodecInfo.CodecProfileLevel.AVCProfileHigh, MediaCodecInfo.CodecProfileLevel.AVCLevel4,
                new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface});
        // The audio encoder gets level 0 and no color formats, since neither applies to AAC; its
        // format is 44100 Hz mono.
        addEncoder("device.aac.encoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1),
                MediaCodecInfo.CodecProfileLevel.AACObjectLC, 0, null);
    }

    /** The screen-capture grant that the system hands back when the user allows it. */
    public static Intent screenCaptureGrant() {
        Bundle extras = new Bundle();
        // The result intent carries this binder under EXTRA_MEDIA_PROJECTION. It reports a valid
        // projection that can capture video but not audio or secure video.
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new IMediaProjection.Stub() {
            public void start(IMediaProjectionCallback callback) { }
            public void stop() { }
            public boolean canProjectAudio() { return false; }
            public boolean canProjectVideo() { return true; }
            public boolean canProjectSecureVideo() { return false; }
            // Flags pass through unchanged, so a virtual display keeps the flags its creator asked
            // for.
            public int applyVirtualDisplayFlags(int flags) { return flags; }
            public void registerCallback(IMediaProjectionCallback callback) { }
            public void unregisterCallback(IMediaProjectionCallback callback) { }
            public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            public int getTaskId() { return -1; }
            public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) { }
            public void setTaskId(int taskId) { }
            public boolean isValid() { return true; }
            public void notifyVirtualDisplayCreated(int displayId) { }
        });
        return new Intent().putExtras(extras);
    }

    /**
     * Wraps profile and level in one CodecProfileLevel and registers an encoder with a single
     * capability under the given name.
     */
    private static void addEncoder(String name, MediaFormat format, int profile, int level, int[] colorFormats) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setIsEncoder(true).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {profileLevel})
                        .setColorFormats(colorFormats).build()).build());
    }
}
