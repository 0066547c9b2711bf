package com.lornerex.view.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Puts floating views into overlay windows and takes them out; while the popup shows, the icons
 * hide.
 */
public class FloatingViewManager {
    private final Context mContext;
    private final WindowManager mWindowManager;
    private final FloatingViewListener mListener;
    private final ArrayList<FloatingView> mFloatingViews = new ArrayList<>();

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mListener = listener;
    }

    /**
     * Adds the view at the left edge, a third of the way down. Throws if it already is in the
     * window.
     */
    public void addViewToWindow(FloatingView floatingView, Options options) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
        floatingView.mShape = options.shape;
        floatingView.setVisibility(View.VISIBLE);
        mWindowManager.addView(floatingView, params);
        mFloatingViews.add(floatingView);
    }

    /**
     * Throws IllegalArgumentException for a view that something else already took out.
     */
    public void removeAllViewToWindow() {
        ArrayList<FloatingView> views = new ArrayList<>(mFloatingViews);
        mFloatingViews.clear();
        for (FloatingView view : views) {
            mWindowManager.removeView(view);
        }
        mListener.onFinishFloatingView();
    }

    public void openPopup() {
        for (FloatingView view : mFloatingViews) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void closePopup() {
        for (FloatingView view : mFloatingViews) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static class Options {
        /** Width over height of the icon: 1 for a round or square one. */
        public float shape = 1.0f;
    }
}
