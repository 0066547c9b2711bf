/*
 * Holds the audio encoder's settings in immutable public fields and turns them into the
 * MediaFormat that ScreenRecorder passes to MediaCodec.configure. ScreenRecorder also reads
 * sampleRate and channelCount to open the microphone, so the PCM it records matches what the
 * encoder is told to expect.
 */
package core.common.recorder;

import android.media.MediaFormat;

/**
 * What the audio encoder is set up with; profile is an AAC object type.
 */
public class AudioEncodeConfig {
    public final String codecName;
    public final String mimeType;
    public final int bitRate;
    public final int sampleRate;
    public final int channelCount;
    public final int profile;

    public AudioEncodeConfig(String codecName, String mimeType, int bitRate, int sampleRate, int channelCount,
                             int profile) {
        this.codecName = codecName;
        this.mimeType = mimeType;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.profile = profile;
    }

    /**
     * Sample rate and channel count go into the format's constructor, and profile and bit rate are
     * added as keys; for example, 44100 Hz, 1 channel, AACObjectLC and 128000 bps.
     */
    MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        return format;
    }

    @Override
    public String toString() {
        return "AudioEncodeConfig{" + sampleRate + " Hz, " + channelCount + " ch, " + bitRate + " bps, "
                + codecName + ", " + mimeType + "}";
    }
}
