/*
 * The down event records the finger point and window position and arms a long-press timer. Moving
 * past the touch slop turns the gesture into a window drag. The up event ends in a click only if
 * neither a drag nor a long press happened. The popup set through setPopup is checked before each
 * event.
 */
package com.lornerex.view.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lornerex.service.PopupTouch;

/**
 * The floating icon, in an overlay window of its own. A drag moves the window; a tap goes to the
 * click listener (a GestureListener tells one tap from two) and a long press to the
 * OnLongPressListener. While its popup shows, the icon takes no touches.
 */
public class FloatingView extends FrameLayout {
    private final WindowManager mWindowManager;
    private final int mTouchSlop;
    private OnLongPressListener mOnLongPressListener;
    private PopupTouch mPopup;
    /** Width over height of the icon, from FloatingViewManager.Options. */
    float mShape = 1f;
    private float mDownRawX, mDownRawY;
    /**
     * Window position at the down event; a drag adds the finger's offset to it.
     */
    private int mDownX, mDownY;
    private boolean mIsMoving, mIsLongPressed;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Marks the gesture so that the coming up event does not also count as a tap.
            mIsLongPressed = true;
            if (mOnLongPressListener != null) mOnLongPressListener.onLongPress(FloatingView.this);
        }
    };

    public FloatingView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnLongPressListener {
        void onLongPress(FloatingView view);
    }

    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        mOnLongPressListener = onLongPressListener;
    }

    public void setPopup(PopupTouch popup) {
        mPopup = popup;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * size is the icon's width in dp; alpha runs from 0 (clear) to 1 (opaque).
     */
    public void updateDisplay(int size, float alpha) {
        int width = (int) (size * getResources().getDisplayMetrics().density);
        // Needs a child view added first. Example: 48 dp at density 2 is 96 px wide, and with
        // mShape 2 the height is 48 px.
        getChildAt(0).setLayoutParams(new LayoutParams(width, (int) (width / mShape)));
        setAlpha(alpha);
    }

    public void hidenIconToNotification() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // All touches go to this view's onTouchEvent, so child views never get them.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events unhandled while the popup reports that it is showing.
        if (mPopup != null && mPopup.isShowing()) return false;
        // The view must have been added through a WindowManager, or this cast fails.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // Offsets from the recorded down point; on the down event they are stale and unused.
        int dx = (int) (event.getRawX() - mDownRawX);
        int dy = (int) (event.getRawY() - mDownRawY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = params.x;
                mDownY = params.y;
                mIsMoving = false;
                mIsLongPressed = false;
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger leaves the touch-slop circle the gesture stays a drag, and the
                // long press is called off.
                if (!mIsMoving && Math.hypot(dx, dy) > mTouchSlop) {
                    mIsMoving = true;
                    removeCallbacks(mLongPress);
                }
                if (mIsMoving) {
                    // Example: the window is at x 100 when pressed and the finger moves 30 px
                    // right, so the window moves to x 130.
                    params.x = mDownX + dx;
                    params.y = mDownY + dy;
                    mWindowManager.updateViewLayout(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (!mIsMoving && !mIsLongPressed) performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                break;
        }
        return true;
    }
}
