/*
 * Animation callbacks that hide a title and level a rocket image while the animation runs. When it
 * ends, they dismiss a dialog, tilt the image back and show the title. setView must be called
 * first, or the callbacks dereference null fields.
 */
package com.lornerex.animation;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class RocketAnimationListener implements Animation.AnimationListener {
    ImageView imageView;
    TextView textView;
    Dialog popupTouch;
    public void setView(ImageView rocketImage, TextView textTitle, Dialog popupTouch) {
        imageView = rocketImage;
        textView = textTitle;
        this.popupTouch = popupTouch;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        imageView.setRotation(0.0f);
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        popupTouch.dismiss();
        imageView.setRotation(-45.0f);
        textView.setVisibility(View.VISIBLE);
    }
}
