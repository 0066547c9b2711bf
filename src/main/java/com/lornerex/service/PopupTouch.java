/*
 * Builds the assistant's floating panel as a system-alert dialog that stacks four views in one
 * layout: a paged grid of actions, a grid of setting actions, a brightness panel and a sound
 * panel. setListViewDisplay switches between these views. It records the current and previous view
 * type so the back buttons can return to whichever view opened a panel. It animates each switch
 * through ViewAnimationUtil, using indices set beforehand through the three index setters. The
 * seek bars and the auto-brightness box write straight to system settings or to the service's
 * sound controller, and refreshBrightness and refreshSound load the current values into the
 * controls.
 */
package com.lornerex.service;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.adapter.ActionAdapter;
import com.lornerex.adapter.ViewPagerAdapter;
import com.lornerex.animation.ViewAnimationUtil;
import com.lornerex.datamodel.ActionItem;

import java.util.ArrayList;

public class PopupTouch extends Dialog implements ViewPager.OnPageChangeListener {

    /**
     * View types passed to setListViewDisplay and held in mCurrentType and mLastType; each one
     * selects which of the four stacked views is visible.
     */
    public static final int TYPE_MAIN = 1;
    public static final int TYPE_SETTING = 2;
    public static final int TYPE_BRIGHTNESS = 3;
    public static final int TYPE_SOUND = 4;
    /**
     * setListViewDisplay copies mCurrentType into mLastType before each switch, so the back
     * buttons can pass it and return to the earlier view, e.g. main, then brightness, then back
     * leads to TYPE_MAIN.
     */
    private int mCurrentType = TYPE_MAIN, mLastType = TYPE_MAIN;

    private ViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private LorneRexService mContext;
    private GridView gvBackground;
    private GridView gvSetting;
    private ActionAdapter actionAdapterSetting;

    /**
     * Only initBrightness assigns this field, and it sets it to true, so the auto-brightness
     * listener is always wired and refreshBrightness always takes its first branch.
     */
    private boolean mAutomaticBrightAvailable;

    private ArrayList<ArrayList<ActionItem>> mActionListSplit = new ArrayList<ArrayList<ActionItem>>();
    private ArrayList<ActionItem> mActionListSetting = new ArrayList<>();

    private View vBrightness, vSoundDetails;
    private SeekBar sbBrightness, sbScreenTimeout, sbSoundRingtone, sbSoundMedia, sbSoundAlarm, sbSoundCall;
    /**
     * Values that refreshBrightness reads from system settings; they seed the controls and are not
     * written back anywhere in this class.
     */
    private int mOldBrightness, mOldScreenTimeout, mOldBrightAutomatic;
    private CheckBox cbAutoBright;
    private TextView tvScreenTimeout;
    /**
     * Animation indices for the setting grid, the sound panel and the brightness panel, passed to
     * ViewAnimationUtil; they stay 0 until the matching setter below is called.
     */
    private int indexSetting, indexSound, indexBrightness;
    /**
     * Bounds of SCREEN_BRIGHTNESS: the brightness bar runs from 0 to MAXIMUM_BACKLIGHT -
     * MINIMUM_BACKLIGHT, and its progress is shifted by MINIMUM_BACKLIGHT in both directions.
     */
    private final static int MINIMUM_BACKLIGHT = 0;
    private final static int MAXIMUM_BACKLIGHT = 255;

    /**
     * The context must be an LorneRexService, or the cast below throws ClassCastException. The
     * clicks, the sound controller and the animation settings all go through it.
     */
    public PopupTouch(Context context, ArrayList<ArrayList<ActionItem>> actionListSplit,
                      final ArrayList<ActionItem> actionListSetting) {
        super(context);
        this.mContext = (LorneRexService) context;
        // A transparent background with no dimming lets the panel float over the apps behind it
        // without a shaded backdrop.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Dialog accepts requestWindowFeature only before content is added, so this call has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_popup);
        // TYPE_SYSTEM_ALERT lets the service show the dialog without an activity window; the app
        // must hold the overlay permission for this.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setCanceledOnTouchOutside(true);
        gvBackground = (GridView) findViewById(R.id.main_popup_gv_background);
        mViewPager = (ViewPager) findViewById(R.id.main_popup_viewpager);
        this.mActionListSplit = actionListSplit;
        this.mActionListSetting = actionListSetting;

        // The pager's pages come from actionListSplit through ViewPagerAdapter, and page 0 is
        // shown first.
        mAdapter = new ViewPagerAdapter(context, mActionListSplit);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);

        gvSetting = (GridView) findViewById(R.id.main_popup_gv_setting);
        // The click listeners below index actionListSetting by grid position, so this list must
        // stay in step with the adapter's contents.
        actionAdapterSetting = new ActionAdapter(mContext, 0, actionListSetting);
        gvSetting.setAdapter(actionAdapterSetting);

        gvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup runs no action itself; it forwards the tapped item and its position to
                // the service.
                mContext.handleActionClick(view, actionListSetting.get(position), position);
            }
        });

        gvSetting.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
                mContext.handleActionLongClick(view, actionListSetting.get(position), position);
                // Returning false leaves the long press unconsumed by this listener.
                return false;
            }
        });

        // Both panels must be found before initBrightness and initSound run, because those methods
        // look up their controls inside these views.
        vBrightness = findViewById(R.id.main_popup_bright_control);
        vSoundDetails = findViewById(R.id.main_popup_sound_control);

        initBrightness();
        initSound();

        Button btnBack = (Button) vBrightness.findViewById(R.id.main_popup_bright_control_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backFromBrightness();
            }
        });

        Button btnBackFromSound = (Button) vSoundDetails.findViewById(R.id.main_popup_sound_control_back);
        btnBackFromSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backFromSound();
            }
        });
    }


    /**
     * Looks up the brightness controls and attaches them to the shared seek bar listener. A
     * maximum of 255 gives one bar step per backlight value.
     */
    public void initBrightness() {
        sbBrightness = (SeekBar) vBrightness
                .findViewById(R.id.main_popup_bright_control_sblevel);
        sbScreenTimeout = (SeekBar) vBrightness
                .findViewById(R.id.main_popup_bright_control_sbtimeout);
        cbAutoBright = (CheckBox) vBrightness
                .findViewById(R.id.main_popup_bright_control_cbauto);

        sbBrightness.setMax(MAXIMUM_BACKLIGHT - MINIMUM_BACKLIGHT);
        tvScreenTimeout = (TextView) vBrightness
                .findViewById(R.id.main_popup_bright_control_tv_timeout);

        mAutomaticBrightAvailable = true;

        sbBrightness.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbScreenTimeout.setOnSeekBarChangeListener(onSeekBarChangeListener);
        // setChecked in refreshBrightness also fires this listener whenever it changes the box,
        // which writes the same mode back and updates the bar's enabled state.
        if (mAutomaticBrightAvailable) {
            cbAutoBright.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) setBrightMode(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    else setBrightMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
            });

        }
    }

    /**
     * Sets each volume bar's maximum to its stream's maximum from the sound controller, so each
     * bar step equals one volume step.
     */
    public void initSound() {
        sbSoundRingtone = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_ring);
        sbSoundMedia = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_media);
        sbSoundAlarm = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_alarm);
        sbSoundCall = (SeekBar) vSoundDetails.findViewById(R.id.main_popup_sound_sb_call);

        // Streams must match across initSound, refreshSound and onStopTrackingTouch.
        sbSoundRingtone.setMax(mContext.getController().getSoundModeController()
                .getMaxSound(AudioManager.STREAM_RING));
        sbSoundMedia.setMax(mContext.getController().getSoundModeController()
                .getMaxSound(AudioManager.STREAM_MUSIC));
        sbSoundAlarm.setMax(mContext.getController().getSoundModeController()
                .getMaxSound(AudioManager.STREAM_ALARM));
        sbSoundCall.setMax(mContext.getController().getSoundModeController()
                .getMaxSound(AudioManager.STREAM_VOICE_CALL));

        // Volume changes apply only when the finger is released (onStopTrackingTouch);
        // onProgressChanged has no case for these bars, so dragging alone changes nothing.
        sbSoundRingtone.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSoundMedia.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSoundAlarm.setOnSeekBarChangeListener(onSeekBarChangeListener);
        sbSoundCall.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Loads each stream's current volume into its bar. setProgress triggers onProgressChanged, but
     * that method ignores the volume bars, so nothing is written back.
     */
    public void refreshSound() {
        sbSoundRingtone.setProgress(mContext.getController().getSoundModeController()
                .getCurSound(AudioManager.STREAM_RING));
        sbSoundMedia.setProgress(mContext.getController().getSoundModeController()
                .getCurSound(AudioManager.STREAM_MUSIC));
        sbSoundAlarm.setProgress(mContext.getController().getSoundModeController()
                .getCurSound(AudioManager.STREAM_ALARM));
        sbSoundCall.setProgress(mContext.getController().getSoundModeController()
                .getCurSound(AudioManager.STREAM_VOICE_CALL));
    }

    /**
     * One listener serves all six bars and tells them apart by view id.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sbtimeout:
                    // The timeout is written to settings only on release (secure = true); during a
                    // drag, onProgressChanged updates only the label.
                    setScreenTimeout(seekBar.getProgress(), true);
                    break;
                case R.id.main_popup_sound_sb_ring:
                    mContext.getController().getSoundModeController()
                            .setSound(AudioManager.STREAM_RING, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_media:
                    mContext.getController().getSoundModeController()
                            .setSound(AudioManager.STREAM_MUSIC, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_alarm:
                    mContext.getController().getSoundModeController()
                            .setSound(AudioManager.STREAM_ALARM, seekBar.getProgress());
                    break;
                case R.id.main_popup_sound_sb_call:
                    mContext.getController().getSoundModeController()
                            .setSound(AudioManager.STREAM_VOICE_CALL, seekBar.getProgress());
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.main_popup_bright_control_sblevel:
                    // This ignores fromUser, so setProgress in refreshBrightness also writes the
                    // brightness; e.g. progress 128 writes 128 + 0 = 128.
                    setBrightness(progress + MINIMUM_BACKLIGHT);
                    break;
                case R.id.main_popup_bright_control_sbtimeout:
                    setScreenTimeout(seekBar.getProgress(), false);
                    break;
                default:
                    break;
            }
        }
    };

    public void refreshAdapter() {
        mAdapter.refreshAdapter();
        actionAdapterSetting.notifyDataSetChanged();
    }

    /**
     * Replaces the setting adapter with a new one built over mActionListSetting instead of
     * notifying the old one; the pager adapter is refreshed as in refreshAdapter.
     */
    public void refreshAfterAdd() {
        this.mAdapter.refreshAdapter();
        actionAdapterSetting = new ActionAdapter(mContext, 0, mActionListSetting);
        gvSetting.setAdapter(actionAdapterSetting);
    }

    public GridView getGvBackground() {
        return gvBackground;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    /**
     * Returns the index of the pager page currently shown.
     */
    public int getCurrentPage() {
        return mViewPager.getCurrentItem();
    }

    public void setIndexSetting(int indexSetting) {
        this.indexSetting = indexSetting;
    }

    public void setIndexSound(int indexSound) {
        this.indexSound = indexSound;
    }

    public void setIndexBrightness(int indexBrightness) {
        this.indexBrightness = indexBrightness;
    }

    /**
     * Switches the panel to type. With isDisplay true, the main and setting views appear at once
     * and the other views are hidden. For brightness and sound, true only records the new type and
     * leaves the views as they are. With isDisplay false, the switch is animated from mCurrentType
     * using the stored index fields.
     */
    public void setListViewDisplay(int type, boolean isDisplay, int index) {
        // mLastType is captured before any change so that backFromBrightness and backFromSound can
        // return to it.
        mLastType = mCurrentType;
        switch (type) {
            case TYPE_MAIN:
                if (isDisplay) {
                    mViewPager.setVisibility(View.VISIBLE);
                    // Showing main always resets the pager to its first page.
                    mViewPager.setCurrentItem(0);
                    gvSetting.setVisibility(View.GONE);
                    vBrightness.setVisibility(View.GONE);
                    vSoundDetails.setVisibility(View.GONE);
                } else {
                    // When returning to main, the view being left scales out while the pager comes
                    // back, and both animations use the index of the panel being left.
                    if (mCurrentType == TYPE_SETTING) {
                        ViewAnimationUtil.setViewScaleOut(gvSetting,
                                mContext.getDisplayAnim(), indexSetting);
                        ViewAnimationUtil.setViewBack(mViewPager,
                                mContext.getDisplayAnim(), indexSetting);
                    } else if (mCurrentType == TYPE_BRIGHTNESS) {
                        ViewAnimationUtil.setViewScaleOut(vBrightness,
                                mContext.getDisplayAnim(), indexBrightness);
                        ViewAnimationUtil.setViewBack(mViewPager,
                                mContext.getDisplayAnim(), indexBrightness);
                    } else if (mCurrentType == TYPE_SOUND) {
                        ViewAnimationUtil.setViewScaleOut(vSoundDetails,
                                mContext.getDisplayAnim(), indexSound);
                        ViewAnimationUtil.setViewBack(mViewPager,
                                mContext.getDisplayAnim(), indexSound);
                    }
                }
                mCurrentType = TYPE_MAIN;
                break;
            case TYPE_SETTING:
                if (isDisplay) {
                    mViewPager.setVisibility(View.GONE);
                    gvSetting.setVisibility(View.VISIBLE);
                    vBrightness.setVisibility(View.GONE);
                    vSoundDetails.setVisibility(View.GONE);
                } else {
                    // When entering the setting grid from main, the grid scales in and the pager
                    // is hidden. When entering from a detail panel, the grid comes back and the
                    // panel scales out.
                    if (mCurrentType == TYPE_MAIN) {
                        ViewAnimationUtil.setViewScaleIn(gvSetting, mContext
                                .getDisplayAnim(), indexSetting);
                        mViewPager.setVisibility(View.GONE);
                    } else if (mCurrentType == TYPE_BRIGHTNESS) {
                        ViewAnimationUtil.setViewBack(gvSetting,
                                mContext.getDisplayAnim(), indexBrightness);
                        ViewAnimationUtil.setViewScaleOut(vBrightness,
                                mContext.getDisplayAnim(), indexBrightness);
                    } else if (mCurrentType == TYPE_SOUND) {
                        ViewAnimationUtil.setViewBack(gvSetting,
                                mContext.getDisplayAnim(), indexSound);
                        ViewAnimationUtil.setViewScaleOut(vSoundDetails,
                                mContext.getDisplayAnim(), indexSound);
                    }
                }
                mCurrentType = TYPE_SETTING;
                break;
            case TYPE_BRIGHTNESS:
                // Brightness and sound are animated in only from main or setting, and mLastType
                // decides which view to hide. Any other previous type leaves the views unchanged
                // but still records the new type.
                if (!isDisplay) {
                    switch (mLastType) {
                        case TYPE_SETTING:
                            ViewAnimationUtil.setViewScaleIn(vBrightness, mContext
                                    .getDisplayAnim(), indexBrightness);
                            gvSetting.setVisibility(View.GONE);
                            break;
                        case TYPE_MAIN:
                            ViewAnimationUtil.setViewScaleIn(vBrightness, mContext
                                    .getDisplayAnim(), indexBrightness);
                            mViewPager.setVisibility(View.GONE);
                            break;
                    }
                }
                mCurrentType = TYPE_BRIGHTNESS;
                break;
            case TYPE_SOUND:
                // refreshSound runs even when isDisplay is true, so the bars show the current
                // volumes whenever this case is taken.
                refreshSound();
                if (!isDisplay) {
                    switch (mLastType) {
                        case TYPE_SETTING:
                            ViewAnimationUtil.setViewScaleIn(vSoundDetails, mContext
                                    .getDisplayAnim(), indexSound);
                            gvSetting.setVisibility(View.GONE);
                            break;
                        case TYPE_MAIN:
                            ViewAnimationUtil.setViewScaleIn(vSoundDetails, mContext
                                    .getDisplayAnim(), indexSound);
                            mViewPager.setVisibility(View.GONE);
                            break;
                    }

                }
                mCurrentType = TYPE_SOUND;
                break;
        }
    }

    public void backFromBrightness() {
        // Animates back to the view that opened brightness; e.g. setting, then brightness, then
        // back calls setListViewDisplay(TYPE_SETTING, false, ...), which takes the brightness
        // branch of the setting case.
        setListViewDisplay(mLastType, false, indexBrightness);
    }

    public void backFromSound() {
        setListViewDisplay(mLastType, false, indexSound);
    }

    /**
     * Writes the raw 0 to 255 value to SCREEN_BRIGHTNESS; this requires permission to write system
     * settings.
     */
    private void setBrightness(int brightness) {
        android.provider.Settings.System.putInt(mContext.getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Maps bar steps 0 to 6 to a timeout in milliseconds and a label, e.g. step 3 gives 120000 ms
     * and "2 min"; any other step gives -1 and an empty label. The value is written to
     * SCREEN_OFF_TIMEOUT only when secure is true.
     */
    private void setScreenTimeout(int screenOffTimeout, boolean secure) {
        int val;
        switch (screenOffTimeout) {
            case 0:
                val = 15000;
                tvScreenTimeout.setText("15 sec");
                break;
            case 1:
                val = 30000;
                tvScreenTimeout.setText("30 sec");
                break;
            case 2:
                val = 60000;
                tvScreenTimeout.setText("1 min");
                break;
            case 3:
                val = 120000;
                tvScreenTimeout.setText("2 min");
                break;
            case 4:
                val = 300000;
                tvScreenTimeout.setText("5 min");
                break;
            case 5:
                val = 600000;
                tvScreenTimeout.setText("10 min");
                break;
            case 6:
                val = 1800000;
                tvScreenTimeout.setText("30 min");
                break;
            default:
                val = -1;
                tvScreenTimeout.setText("");
                break;
        }
        if (secure) {
            Settings.System.putInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, val);
        }
    }

    /**
     * If either setting read throws, brightness falls back to 255. If the brightness read throws,
     * the timeout read is skipped and mOldScreenTimeout keeps its previous value, which starts at
     * 0 and maps to step 0.
     */
    public void refreshBrightness() {
        try {
            mOldBrightness = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            mOldScreenTimeout = Settings.System.getInt(mContext.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            mOldBrightness = MAXIMUM_BACKLIGHT;
        }

        // This setProgress fires onProgressChanged, which writes the brightness back to settings;
        // the timeout setProgress below only updates the label.
        sbBrightness.setProgress(mOldBrightness - MINIMUM_BACKLIGHT);
        int level;
        // Reverses setScreenTimeout, turning milliseconds into a bar step. An unlisted value such
        // as 45000 shows as step 0 (15 sec), and the stored setting stays the same until the user
        // releases the timeout bar.
        switch (mOldScreenTimeout) {
            case 15000:
                level = 0;
                break;
            case 30000:
                level = 1;
                break;
            case 60000:
                level = 2;
                break;
            case 120000:
                level = 3;
                break;
            case 300000:
                level = 4;
                break;
            case 600000:
                level = 5;
                break;
            case 1800000:
                level = 6;
                break;
            default:
                level = 0;
                break;
        }

        sbScreenTimeout.setProgress(level);
        if (mAutomaticBrightAvailable) {
            try {
                mOldBrightAutomatic = Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // A missing mode setting reads as 0, so the box is left unchecked.
                mOldBrightAutomatic = 0;
            }
            cbAutoBright.setChecked(mOldBrightAutomatic != 0);
        } else {
            cbAutoBright.setVisibility(View.GONE);
        }

    }

    /**
     * b is written as SCREEN_BRIGHTNESS_MODE. In automatic mode the manual bar is disabled.
     */
    private void setBrightMode(int b) {
        if (b == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            sbBrightness.setEnabled(false);
        } else {
            sbBrightness.setEnabled(true);
        }
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, b);
    }


}
