package com.lornerex.datamodel;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;

import com.lornerex.view.floatingview.FloatingView;

/**
 * Tells a single tap on the floating icon from a double tap: a tap waits for the double-tap
 * timeout, and a second tap within it makes both one double tap.
 */
public abstract class GestureListener implements View.OnClickListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mPendingClick;

    public abstract void onViewClick(FloatingView view);

    public abstract void onViewDoubleClick(FloatingView view);

    @Override
    public void onClick(final View view) {
        if (mPendingClick != null) {
            mHandler.removeCallbacks(mPendingClick);
            mPendingClick = null;
            onViewDoubleClick((FloatingView) view);
            return;
        }
        mPendingClick = new Runnable() {
            @Override
            public void run() {
                mPendingClick = null;
                onViewClick((FloatingView) view);
            }
        };
        mHandler.postDelayed(mPendingClick, ViewConfiguration.getDoubleTapTimeout());
    }
}
