/*
 * Shows one lock-screen toggle backed by a stored boolean that defaults to true when nothing is
 * stored yet. onCreate loads the flag, then initLayout sets the checkbox and enables or disables
 * the two labels to match. A tap on either container flips the checkbox, saves the new value at
 * once and refreshes the labels. The up button and a back press both close the screen with a
 * fade-out animation.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.animation.ActivityAnim;
import com.lornerex.database.SharedPreferenceUtils;

public class SettingLockScreenActivity extends Activity{
	private static final String TAG = SettingActivity.class.getName();
	private CheckBox cbLockScreen;
	private TextView tvLockScreenFirst;
	private TextView tvLockScreenSecond;
	private boolean isLockScreen;

	private SharedPreferenceUtils sharedPreferenceUtils;

	/**
	 * Preference key for the lock-screen flag, public so other classes can read the same setting.
	 */
	public static String IS_LOCK_SCREEN = "is_lock_screen";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferenceUtils = SharedPreferenceUtils.getInstance(this);
		setContentView(R.layout.activity_setting_lockscreen);
		// initData must run first, because initLayout reads isLockScreen to set the checkbox and
		// label state.
		initData();
		initLayout();
	}

	private void initData(){
		// A missing key yields true, so the feature starts on before the user ever changes it.
		isLockScreen = sharedPreferenceUtils.getBoolean(IS_LOCK_SCREEN, true);
	}

	public void initLayout() {

		findViewById(R.id.activity_setting_lockscreen_bt_up).setOnClickListener(onClickListener);
		findViewById(R.id.activity_setting_lockscreen_container).setOnClickListener(onClickListener);
		findViewById(R.id.activity_setting_lockscreen_checkbox_container).setOnClickListener(onClickListener);

		tvLockScreenFirst = (TextView) findViewById(R.id.activity_setting_lockscreen_tv_first);
		tvLockScreenSecond = (TextView) findViewById(R.id.activity_setting_lockscreen_tv_second);

		cbLockScreen = (CheckBox) findViewById(R.id.activity_setting_lockscreen_checkbox);
		cbLockScreen.setChecked(isLockScreen);
		setViewLockScreenEnable(isLockScreen);
	}


	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.activity_setting_lockscreen_container:
				case R.id.activity_setting_lockscreen_checkbox_container:
					// The new state comes from the checkbox, not from isLockScreen, which keeps
					// the value loaded in initData.
					boolean newState = !cbLockScreen.isChecked();
					cbLockScreen.setChecked(newState);

					// Saved on every tap, so the choice persists even if the activity is killed
					// without finish().
					sharedPreferenceUtils.setBoolean(IS_LOCK_SCREEN, cbLockScreen.isChecked());

					setViewLockScreenEnable(cbLockScreen.isChecked());
					break;
				case R.id.activity_setting_lockscreen_bt_up:
					finish();
					// The overridden finish() runs first, then the fade-out is applied.
					ActivityAnim.fadeOut(SettingLockScreenActivity.this);
					break;
				default:break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Only the two labels are greyed out; the checkbox and its containers stay clickable, so the
	 * setting can be turned back on.
	 */
	public void setViewLockScreenEnable(boolean isEnable){
		tvLockScreenFirst.setEnabled(isEnable);
		tvLockScreenSecond.setEnabled(isEnable);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityAnim.fadeOut(this);

	}

	@Override
	public void finish() {
		// cbLockScreen is null if finish() runs before initLayout. A back press also reaches this
		// through super.onBackPressed(), so leaving with the box unchecked always resets the
		// ConfirmChargeActivity "don't remind" flag to false.
		if (cbLockScreen != null && !cbLockScreen.isChecked()) {
			sharedPreferenceUtils.setBoolean(ConfirmChargeActivity.DONT_REMIND_KEY, false);
		}

		super.finish();
	}
}
