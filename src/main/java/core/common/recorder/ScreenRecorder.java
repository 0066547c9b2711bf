/*
 * Connects a VirtualDisplay to a video encoder that takes its input from a surface and, when audio
 * is configured, an AudioRecord that feeds an audio encoder. A single worker thread polls both
 * encoders and writes their output into a MediaMuxer. start runs the whole recording on that
 * thread: prepare, then a poll loop that runs until quit sets the volatile flag, then release, and
 * onFinished receives the first error. The muxer starts only after every expected track has
 * reported its output format, and any sample drained before that is dropped. The callback must be
 * set before start, because it is called without a null check.
 */
package core.common.recorder;

import android.hardware.display.VirtualDisplay;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Records the virtual display, and the microphone when an audio config is given, into an MP4
 * file. It works on a thread of its own; the callback hears of the start, of each written sample
 * (its presentation time in microseconds) and of the end, on that thread.
 */
public class ScreenRecorder {
    /**
     * Each drain waits up to 10 ms for an output buffer, which also paces the poll loop.
     */
    private static final long TIMEOUT_US = 10000;

    private final VideoEncodeConfig mVideoConfig;
    private final AudioEncodeConfig mAudioConfig;
    private final VirtualDisplay mVirtualDisplay;
    private final String mDstPath;
    /**
     * Reused by every drain call: dequeueOutputBuffer fills it, and it is read before the buffer
     * goes back to the encoder.
     */
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private volatile boolean mQuit;
    private Callback mCallback;
    private MediaCodec mVideoEncoder, mAudioEncoder;
    private AudioRecord mAudioRecord;
    private MediaMuxer mMuxer;
    /**
     * Muxer track indexes; each stays -1 until its encoder reports an output format.
     */
    private int mVideoTrack = -1, mAudioTrack = -1;
    private boolean mMuxerStarted;

    public interface Callback {
        void onStart();

        void onProgress(long presentationTimeUs);

        void onFinished(Throwable error);
    }

    public ScreenRecorder(VideoEncodeConfig video, AudioEncodeConfig audio, VirtualDisplay display, String dstPath) {
        mVideoConfig = video;
        mAudioConfig = audio;
        mVirtualDisplay = display;
        mDstPath = dstPath;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public String getSavedPath() {
        return mDstPath;
    }

    public void start() {
        final HandlerThread worker = new HandlerThread("ScreenRecorder");
        worker.start();
        new Handler(worker.getLooper()).post(() -> {
            mCallback.onFinished(record());
            // The worker thread ends once this task returns.
            worker.quitSafely();
        });
    }

    /** Ends the recording; the file is complete once onFinished is called. */
    public void quit() {
        mQuit = true;
    }

    /** Returns what went wrong, or null. */
    private Throwable record() {
        Throwable error = null;
        try {
            prepare();
            // onStart comes only after the encoders, the microphone and the display surface are
            // all running.
            mCallback.onStart();
            while (!mQuit) {
                feedAudio();
                drain(mVideoEncoder, true);
                if (mAudioEncoder != null) drain(mAudioEncoder, false);
            }
        } catch (Exception e) {
            error = e;
        }
        // Release runs even after a failure, to free the encoders, the microphone and the file.
        // Its own error is kept only if recording had none, so the earliest cause is the one
        // reported.
        try {
            release();
        } catch (RuntimeException e) {
            if (error == null) error = e;
        }
        return error;
    }

    private void prepare() throws Exception {
        mMuxer = new MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mVideoEncoder = MediaCodec.createByCodecName(mVideoConfig.codecName);
        mVideoEncoder.configure(mVideoConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires createInputSurface to be called after configure and before start.
        Surface surface = mVideoEncoder.createInputSurface();
        mVideoEncoder.start();
        mVirtualDisplay.setSurface(surface);
        if (mAudioConfig == null) return;
        int channels = mAudioConfig.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int bufferSize = AudioRecord.getMinBufferSize(mAudioConfig.sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mAudioConfig.sampleRate, channels,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
        mAudioRecord.startRecording();
        mAudioEncoder = MediaCodec.createByCodecName(mAudioConfig.codecName);
        mAudioEncoder.configure(mAudioConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mAudioEncoder.start();
    }

    /** Moves what the microphone has into a free input buffer of the audio encoder. */
    private void feedAudio() {
        if (mAudioEncoder == null) return;
        int index = mAudioEncoder.dequeueInputBuffer(0);
        if (index < 0) return;
        ByteBuffer buffer = mAudioEncoder.getInputBuffer(index);
        // Reads as much PCM as the input buffer holds. A negative error code from read is queued
        // as an empty buffer, and the buffer is stamped with the monotonic clock in microseconds.
        int read = mAudioRecord.read(buffer, buffer.remaining());
        mAudioEncoder.queueInputBuffer(index, 0, Math.max(read, 0), System.nanoTime() / 1000, 0);
    }

    /** Writes what the encoder has to the file; the file starts once every track is known. */
    private void drain(MediaCodec encoder, boolean isVideo) {
        int index = encoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            int track = mMuxer.addTrack(encoder.getOutputFormat());
            if (isVideo) mVideoTrack = track; else mAudioTrack = track;
            // With an audio encoder, the video track alone does not start the muxer; it starts on
            // whichever format change comes last.
            if (mVideoTrack >= 0 && (mAudioEncoder == null || mAudioTrack >= 0)) {
                mMuxer.start();
                mMuxerStarted = true;
            }
        } else if (index >= 0) {
            // Codec config buffers are skipped because the track format already carries that data;
            // empty buffers and output produced before the muxer starts are dropped.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0 && mMuxerStarted) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                data.position(mBufferInfo.offset).limit(mBufferInfo.offset + mBufferInfo.size);
                mMuxer.writeSampleData(isVideo ? mVideoTrack : mAudioTrack, data, mBufferInfo);
                mCallback.onProgress(mBufferInfo.presentationTimeUs);
            }
            // Every dequeued buffer goes back to the encoder, written or not, or the encoder runs
            // out of output buffers.
            encoder.releaseOutputBuffer(index, false);
        }
    }

    private void release() {
        // The display is detached first, so it stops drawing into the surface before the encoder
        // is stopped.
        mVirtualDisplay.setSurface(null);
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
        }
        if (mMuxer != null) {
            // MediaMuxer.stop throws if the muxer never started, so it is called only when
            // mMuxerStarted is set.
            if (mMuxerStarted) mMuxer.stop();
            mMuxer.release();
        }
    }
}
