package com.lornerex.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Switches the popup's panels. anim is the display speed (0 to 3; each step takes 100 ms off 400
 * ms); index is the tapped cell of the four-column grid, from which a panel grows and into which
 * it shrinks (-1: the centre).
 */
public class ViewAnimationUtil {
    private static final int COLUMNS = 4;

    public static void setViewScaleIn(View view, int anim, int index) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(scale(0f, 1f, anim, index));
    }

    /** The view is gone at once; the ending animation still plays. */
    public static void setViewScaleOut(View view, int anim, int index) {
        view.startAnimation(scale(1f, 0f, anim, index));
        view.setVisibility(View.GONE);
    }

    /** Fades the panel that the popup goes back to in again. */
    public static void setViewBack(View view, int anim, int index) {
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(400 - anim * 100);
        view.startAnimation(animation);
    }

    private static Animation scale(float from, float to, int anim, int index) {
        float pivotX = index < 0 ? 0.5f : (index % COLUMNS + 0.5f) / COLUMNS;
        float pivotY = index < 0 ? 0.5f : (index / COLUMNS + 0.5f) / COLUMNS;
        Animation animation = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, pivotX,
                Animation.RELATIVE_TO_SELF, pivotY);
        animation.setDuration(400 - anim * 100);
        return animation;
    }
}
