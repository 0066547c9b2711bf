package com.lornerex.controller;

import android.content.Context;
import android.media.AudioManager;

/**
 * Ringer mode and volumes. Streams are AudioManager's: 0 call, 2 ring, 3 media, 4 alarm. The
 * volume keys of the popup act on the media stream and show the system's volume bar.
 */
public class SoundModeController {
    private final AudioManager mAudioManager;

    public SoundModeController(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** 0 silent, 1 vibrate, 2 normal. */
    public int getRingerMode() {
        return mAudioManager.getRingerMode();
    }

    /** Normal, then vibrate, then silent, then normal again. */
    public void changeSoundMode() {
        int mode = getRingerMode();
        mAudioManager.setRingerMode(mode == AudioManager.RINGER_MODE_NORMAL ? AudioManager.RINGER_MODE_VIBRATE
                : mode == AudioManager.RINGER_MODE_VIBRATE ? AudioManager.RINGER_MODE_SILENT
                : AudioManager.RINGER_MODE_NORMAL);
    }

    public int getMaxSound(int stream) {
        return mAudioManager.getStreamMaxVolume(stream);
    }

    public int getCurSound(int stream) {
        return mAudioManager.getStreamVolume(stream);
    }

    public void setSound(int stream, int volume) {
        mAudioManager.setStreamVolume(stream, volume, 0);
    }

    public void volumeUp() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown() {
        mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    public void volumeMax() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, getMaxSound(AudioManager.STREAM_MUSIC),
                AudioManager.FLAG_SHOW_UI);
    }

    public void volumeMute() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
    }
}
