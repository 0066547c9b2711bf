/*
 * Shows a countdown in an ImageView on the main thread. start reschedules itself every 1000 ms and
 * decrements the count each time, until the count reaches zero; it then calls the listener, if one
 * is set, with the same view.
 */
package core.common.recorder;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.att.swipe.assistivetouch.R;

/**
 * Counts down in the image view, a second a step, then calls the listener.
 */
public class Countdown {
    private static final int[] STEPS = {R.drawable.countdown_1, R.drawable.countdown_2, R.drawable.countdown_3};

    private final ImageView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mLeft;
    private OnFinishListener mListener;

    public interface OnFinishListener {
        void onFinish(ImageView view);
    }

    public Countdown(ImageView view, int seconds) {
        mView = view;
        mLeft = seconds;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mLeft == 0) {
            // With zero seconds the listener is called at once and the image is never changed.
            if (mListener != null) mListener.onFinish(mView);
            return;
        }
        // Counts above the number of images show the last image. For example, 5 seconds shows
        // countdown_3 three times, then countdown_2, then countdown_1.
        mView.setImageResource(STEPS[Math.min(mLeft, STEPS.length) - 1]);
        mLeft--;
        mHandler.postDelayed(this::start, 1000);
    }
}
