/*
 * Static helpers that set the enter and exit animation resources for an activity transition;
 * overridePendingTransition only affects a transition if it is called right after startActivity or
 * finish.
 */
package com.lornerex.animation;

import android.app.Activity;

import com.att.swipe.assistivetouch.R;

public class ActivityAnim {
	public static void slideIn(Activity activity){
		activity.overridePendingTransition(R.anim.slide_in, R.anim.notrans_activity);
	}
	
	public static void slideOut(Activity activity){
		// Passing 0 as the enter animation means the incoming screen gets no animation.
		activity.overridePendingTransition(0, R.anim.slide_out);
	}
	
	public static void fadeIn(Activity activity){
		activity.overridePendingTransition(R.anim.enter_activity_in, R.anim.exit_activity);
	}
	
	public static void fadeOut(Activity activity){
		activity.overridePendingTransition(0, R.anim.enter_activity_out);
	}
}
