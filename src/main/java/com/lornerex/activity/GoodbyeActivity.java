/*
 * Shows an animated message, then closes itself 2000 ms later through a Runnable posted to a
 * Handler. Pressing back closes it at once and cancels the pending close.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.att.swipe.assistivetouch.R;

public class GoodbyeActivity extends Activity {

    private Handler handler;
    private Runnable runnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goodbye);

        final View container = findViewById(R.id.text_container);
        container.startAnimation(AnimationUtils.loadAnimation(GoodbyeActivity.this, R.anim.goodbye_activity));

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the callback stops the Runnable from calling finish again after back has
        // already ended the activity.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
