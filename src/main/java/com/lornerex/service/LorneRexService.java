/*
 * Runs a foreground service that keeps a draggable floating icon on screen and turns gestures on
 * it, and taps on its popup grid, into device actions. onCreate builds the icon, its gesture
 * listeners, the overlay window parameters and both notifications. onStartCommand then attaches
 * the icon, loads theme, size, opacity and gesture settings from the application object, builds
 * the PopupTouch dialog and goes foreground. Single tap, double tap and long press go through
 * doAction with the action code stored for that gesture, while grid items reach handleActionClick
 * or handleActionLongClick through the item listeners. Global actions such as back or the power
 * dialog are forwarded to the NavigationService accessibility instance, and destroyView tears the
 * windows down when the icon is hidden or the service ends.
 */
package com.lornerex.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.att.swipe.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.activity.MainActivity;
import com.lornerex.activity.PhoneBoostActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.activity.ShowIconActivity;
import com.lornerex.adapter.ActionAdapter;
import com.lornerex.animation.RocketAnimationListener;
import com.lornerex.constant.ACTION;
import com.lornerex.controller.ClearRamController;
import com.lornerex.controller.Controller;
import com.lornerex.controller.LockScreenController;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.datamodel.GestureListener;
import com.lornerex.util.AppUtils;
import com.lornerex.util.ToastUtils;
import com.lornerex.view.floatingview.FloatingView;
import com.lornerex.view.floatingview.FloatingViewListener;
import com.lornerex.view.floatingview.FloatingViewManager;

import java.util.ArrayList;

public class LorneRexService extends Service implements FloatingViewListener {
    public static String INTENT_FLOATING = "floating";
    /**
     * Window-level FrameLayout that onCreate fills with the main_popup layout, kept GONE; initView
     * attaches it with paramsPopup and destroyView detaches it.
     */
    private ViewGroup mParentView = null;
    private FloatingView mFloatingView;
    private ImageView mFloatingViewIcon;

    /**
     * Inflated floatingview_layout holding mFloatingViewIcon; it becomes the child of
     * mFloatingView.
     */
    private FrameLayout mFloatingViewIconContainer;
    private FloatingViewManager mFloatingViewManager;
    private ViewGroup mPopupLayout;
    int displayTheme;
    /**
     * Set in onStartCommand to 50 plus the stored size setting and passed to
     * FloatingView.updateDisplay; a stored value of 20 gives 70.
     */
    int displaySize;
    /**
     * Icon opacity derived in onStartCommand as (10 + stored alpha) * 0.9 / 100; a stored 90 gives
     * 0.9 and a stored 0 gives 0.09.
     */
    float displayAlpha;
    /**
     * Background color of the popup grid; initPopup lowers its alpha byte before applying it.
     */
    int displayColor;
    int iconWidth, iconHeight;
    /**
     * Built by initAnimController; all four share the duration 400 - displayAnim * 100 ms.
     */
    LayoutAnimationController animControllerLeft, animControllerRight, animControllerFadeIn, animControllerFadeOut;
    View vBrightness;
    /**
     * Animation speed setting; each step shortens every animation by 100 ms, so 0 gives 400 ms and
     * 2 gives 200 ms.
     */
    int displayAnim;
    private WindowManager windowManager;
    private DisplayMetrics mMetrics;
    private PopupTouch popupTouch;
    /**
     * Popup actions grouped by page: the item listeners index the outer list with
     * popupTouch.getCurrentPage() and the inner list with the tapped position, skipping null
     * entries. Replaced in onStartCommand by the application's lists.
     */
    private ArrayList<ArrayList<ActionItem>> mActionListSplit = new ArrayList<ArrayList<ActionItem>>();
    /**
     * Items of the settings sub-list; refreshAll keeps their checked state in step with the paged
     * lists.
     */
    private ArrayList<ActionItem> mActionListSetting = new ArrayList<ActionItem>();


    /**
     * Handler bound to the thread that creates the service, used by hide() to delay hideRunnable.
     */
    private Handler hideHandler = new Handler();
    private Runnable hideRunnable;
    /**
     * Overlay parameters for mParentView: wrap-content size, phone window type, not focusable so
     * the overlay does not take key input, translucent pixels and the dialog window animation.
     */
    private WindowManager.LayoutParams paramsPopup;
    private WindowManager.LayoutParams params;
    private boolean isMoving = false;
    private int screenWidth, screenHeight;
    private FloatingViewManager.Options options;
    /**
     * Default action codes for single tap, double tap and long press, replaced in onStartCommand
     * by the stored gesture settings; in doAction 1026 opens the popup, 1019 opens recent apps and
     * 1027 hides the icon into the notification.
     */
    private int gestureOneAction = 1026;
    private int gestureDoubleAction = 1019;
    private int gestureLongAction = 1027;
    /**
     * Rocket animation played on the clean-RAM cell; rocketAnimationListener is given that cell's
     * views before each run.
     */
    Animation action_animation;
    RocketAnimationListener rocketAnimationListener;
    LorneRexApplication mApp;
    private Controller mController;
    /**
     * notificationShow is used while the icon is on screen and notificationHide after a long-press
     * hide; both are posted under id 101, so one replaces the other.
     */
    private Notification notificationHide;
    private Notification notificationShow;
    private ActionAdapter adapterMain;


    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on every start request, including restarts after the process is killed, so each step
     * here must tolerate repeated calls.
     */
    @TargetApi(value = 16)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate already called initView when the permission was granted, so this second add can
        // throw; initView catches it.
        initView();

        Log.i("TEST", "Received Start Foreground Intent ");
        // Without the overlay permission nothing can be drawn, so the service stops instead of
        // adding windows.
        if (!MainActivity.isSystemAlertPermissionGranted(this)) {
            stopForeground(true);
            stopSelf();
        } else {
            try {
                mFloatingViewManager.addViewToWindow(mFloatingView, options);
                mFloatingView.setScale(1f);
            } catch (Exception e) {
                e.printStackTrace();
                // If adding fails, for example because the icon is still attached from an earlier
                // start, every managed view is removed and the add is retried once; an exception
                // from the retry is not caught here.
                mFloatingViewManager.removeAllViewToWindow();
                mFloatingViewManager.addViewToWindow(mFloatingView, options);
                mFloatingView.setScale(1f);

            }

            //Loading data
            mApp = (LorneRexApplication) getApplicationContext();
            // Settings must be loaded before the getters below read gesture codes, lists and
            // display values.
            mApp.loadDataList();
            gestureOneAction = mApp.getGestureAction("one_click");
            gestureDoubleAction = mApp.getGestureAction("double_click");
            gestureLongAction = mApp.getGestureAction("long_press");
            mActionListSplit = mApp.getActionListSplit();
            mActionListSetting = mApp.getActionListSetting();
            // The display theme index selects a drawable resource id from the application's theme
            // list.
            mFloatingViewIcon.setImageResource(mApp.getThemeList().get(mApp.getDisplayTheme()));
            displayAnim = mApp.getDisplayAnim();
            displaySize = 50 + mApp.getDisplaySize();
            displayAlpha = (float) (10 + mApp.getDisplayAlpha()) * 0.9f / (float) 100;
            displayColor = mApp.getDisplayBackground();
            mFloatingView.updateDisplay(displaySize, displayAlpha);
            // Must follow the assignments above: a new PopupTouch is built from mActionListSplit
            // and mActionListSetting, and its background uses displayColor.
            initPopup();

            // Id 101 is shared with the hide case in doAction, so a later startForeground swaps
            // this notification instead of adding a second.
            startForeground(101, notificationShow);
            if (intent != null) {
                // A start carrying this action still goes foreground first and then stops the
                // service.
                if ("com.truiton.foregroundservice.action.stopforeground".equals(intent.getAction())) {
                    Log.i("TEST", "Received Stop Foreground Intent");
                    stopForeground(true);
                    stopSelf();
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent, which is why the intent is null-checked above.
        return START_STICKY;

    }

    @Override
    public void onCreate() {
        super.onCreate();


        // Controller wraps the per-feature controllers used by the action handlers, refreshAction
        // and destroyView.
        mController = new Controller(this);
        // Both notifications are built once here and reused by every startForeground call.
        initNotification();


        //init FloatingView
        mFloatingViewIconContainer = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.floatingview_layout, null, false);
        mFloatingViewIcon = (ImageView) mFloatingViewIconContainer.findViewById(R.id.floatingview_icon);
        mFloatingView = new FloatingView(this);
        mFloatingView.addView(mFloatingViewIconContainer);
        // Gesture handlers read the gesture code fields when the gesture fires, so the values
        // loaded in onStartCommand apply without registering the listeners again.
        mFloatingView.setOnClickListener(new GestureListener() {
            @Override
            public void onViewDoubleClick(FloatingView view) {
                doAction(gestureDoubleAction);
            }

            @Override
            public void onViewClick(FloatingView view) {
                doAction(gestureOneAction);
            }
        });

        mFloatingView.setOnLongPressListener(new FloatingView.OnLongPressListener() {
            @Override
            public void onLongPress(FloatingView view) {
                doAction(gestureLongAction);
            }


        });
        // The service itself is passed as the FloatingViewListener.
        mFloatingViewManager = new FloatingViewManager(this, this);
        options = new FloatingViewManager.Options();
        // The same options object, with shape 1.0f, is passed to every addViewToWindow call.
        options.shape = 1.0f;

        //Animation
        action_animation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.rocket_anim);
        rocketAnimationListener = new RocketAnimationListener();
        // One listener is shared by every run of the animation; handleActionClick gives it the
        // target views before starting it.
        action_animation.setAnimationListener(rocketAnimationListener);

        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        // Screen metrics are captured once, at creation.
        windowManager.getDefaultDisplay().getMetrics(mMetrics);
        //Config popup layout
        paramsPopup = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        //Init popup layout
        mPopupLayout = (FrameLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_popup, null);

        // Enter and exit of the overlay window use the platform dialog animation.
        paramsPopup.windowAnimations = android.R.style.Animation_Dialog;
        mParentView = new FrameLayout(this);
        // The popup layout is attached hidden, and the screen receiver is registered only when the
        // permission exists, which is why onDestroy wraps the unregister in a try.
        if (MainActivity.isSystemAlertPermissionGranted(this)) {
            mParentView.addView(mPopupLayout);
            mPopupLayout.setVisibility(View.GONE);
            initView();
            IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenStateFilter.setPriority(Integer.MAX_VALUE);
            registerReceiver(ScreenOnOffReceiver.newInstance(), screenStateFilter);
        }


    }

    /**
     * Attaches mParentView as an overlay; adding a view that is already attached throws, and that
     * or any other failure is printed and ignored, so the method can be called more than once.
     */
    private void initView() {
        // try to add popup layout to parent view
        try {
            windowManager.addView(mParentView, paramsPopup);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * doAction's hide case later switches the foreground notification from notificationShow to
     * notificationHide.
     */
    private void initNotification() {
        notificationShow = getNotification(true);
        notificationHide = getNotification(false);
    }


    /**
     * Opens the popup on the main grid, first bringing every toggle item in line with the device
     * state.
     */
    public void showPopup() {
        // Without the write-settings permission the user is sent to the permission screen instead
        // of seeing the popup.
        if (AppUtils.checkIsCanWriteSetting(this)) {
            // Nothing happens before initPopup has created the dialog or while it is already open.
            if (popupTouch != null && !popupTouch.isShowing()) {
                refreshAction();
                popupTouch.setListViewDisplay(PopupTouch.TYPE_MAIN, true, -1);
                popupTouch.show();
                // Tells the manager the popup is open; the dismiss listener set in initPopup calls
                // closePopup to match.
                mFloatingViewManager.openPopup();
            }
        } else {
            AppUtils.openAndroidPermissionsMenu(this);
        }
    }

    /**
     * Updates the shared ACTION items from the current device state for sound, wifi, bluetooth,
     * rotation, location, flashlight and airplane mode, then the popup's brightness entry;
     * popupTouch must already exist.
     */
    public void refreshAction() {
        mController.refreshSoundMode(ACTION.SOUND_MODE);
        mController.refreshWifi(ACTION.WIFI, true);
        mController.refreshBluetooth(ACTION.BLUETOOTH, true);
        mController.refreshRotate(ACTION.ROTE, true);
        mController.refreshLocation(ACTION.LOCATION, true);
        mController.refreshFlashlight(ACTION.FLASHLIGHT, true);
        mController.refreshAirplane(ACTION.AIRPLANE, true);
        popupTouch.refreshBrightness();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // destroyView runs before the manager is nulled because it uses mFloatingViewManager to
        // remove the icon.
        destroyView();
        mFloatingViewManager = null;
        try {
            // The receiver is registered only when the permission was granted, so unregistering
            // can throw; the exception is ignored.
            unregisterReceiver(ScreenOnOffReceiver.newInstance());
        } catch (Exception e) {
        }
    }

    /**
     * Removes the floating icon and the overlay, then releases the flashlight and refreshes its
     * action item. Called from onDestroy and from the long-press hide action, after which the
     * service keeps running with only its notification.
     */
    private void destroyView() {
        if (mFloatingViewManager != null) {
            try {
                mFloatingViewManager.removeAllViewToWindow();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        // try to remove popup layout from parent view
        if (mParentView != null && MainActivity.isSystemAlertPermissionGranted(this)) {
            try {
                windowManager.removeView(mParentView);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
        // Failures while releasing the flashlight are printed so teardown still completes.
        try {
            mController.getFlashlightController().release();
            mController.refreshFlashlight(ACTION.FLASHLIGHT, true);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the four layout animation controllers from displayAnim; with displayAnim 1 each
     * animation runs 300 ms. A delay of 0 makes every child of an animated group start at the same
     * time.
     */
    public void initAnimController() {
        AnimationSet set = new AnimationSet(true);
        Animation animationRight = new AlphaAnimation(0.5f, 1.0f);
        animationRight.setDuration(400 - (displayAnim * 100));
        set.addAnimation(animationRight);
        // Slides each child in from one own width to the right while fading from half to full
        // opacity.
        animationRight = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationRight.setInterpolator(new LinearInterpolator());
        animationRight.setDuration(400 - (displayAnim * 100));
        set.addAnimation(animationRight);
        animControllerRight = new LayoutAnimationController(set, 0.0f);


        set = new AnimationSet(true);
        Animation animationLeft = new AlphaAnimation(0.5f, 1.0f);
        animationLeft.setDuration(400 - (displayAnim * 100));
        set.addAnimation(animationLeft);
        // Mirror of the right animation: children slide in from one own width to the left.
        animationLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationLeft.setDuration(400 - (displayAnim * 100));
        animationLeft.setInterpolator(new LinearInterpolator());
        set.addAnimation(animationLeft);
        animControllerLeft = new LayoutAnimationController(set, 0.0f);

        // fade in animation
        set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(400 - (displayAnim * 100));
        // The start offset equals the duration, so with displayAnim 1 the fade-in waits 300 ms and
        // then fades for 300 ms.
        animation.setStartOffset(400 - (displayAnim * 100));
        set.addAnimation(animation);
        animControllerFadeIn = new LayoutAnimationController(set, 0);


        // fade out animation
        set = new AnimationSet(true);
        animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(400 - (displayAnim * 100));
        set.addAnimation(animation);
        animControllerFadeOut = new LayoutAnimationController(set, 0);
    }

    //Right
    public void setAninationGridViewRight(ViewGroup gvBody) {
        // The controller runs the next time gvBody performs its layout animation.
        gvBody.setLayoutAnimation(animControllerRight);
    }


    //Left
    public void setAninationGridViewLeft(ViewGroup gvBody) {
        gvBody.setLayoutAnimation(animControllerLeft);
    }

    // HandleClick on popup Item Action
    public void handleActionClick(View view, ActionItem actionItem, int position) {
        switch (actionItem.getAction()) {
            case 1022:
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 1005:

                // refreshWifi(actionItem, false) runs before actionItem.isChecked() is read, and
                // the checked value it leaves is what setWifi receives; bluetooth and rotation
                // follow the same order.
                mController.refreshWifi(actionItem, false);

                mController.getWifiController().setWifi(actionItem.isChecked());

                break;
            case 1007:
                mController.refreshBluetooth(actionItem, false);
                mController.getBlueToothController().setBluetooth(actionItem.isChecked());

                break;
            case 1008:

                mController.refreshRotate(actionItem, false);
                mController.getRotateController().setRotateSetting(actionItem.isChecked());

                break;
            case 1009:
                // When RAM is not yet optimized, the cell is walked by child index: its first
                // child holds a FrameLayout at index 0 wrapping the icon and a TextView at index
                // 1. Those views and popupTouch go to the rocket listener and the container plays
                // the rocket animation; otherwise the popup just closes. cleanRam runs in both
                // branches.
                if (!ClearRamController.isOptimized()) {
                    FrameLayout imgCleanRamContainer = (FrameLayout) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
                    ImageView imgCleanRam = (ImageView) imgCleanRamContainer.getChildAt(0);
                    TextView textView = (TextView) (((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(1));
                    rocketAnimationListener.setView(imgCleanRam, textView, popupTouch);
                    imgCleanRamContainer.startAnimation(action_animation);


                } else {
                    popupTouch.dismiss();
                }
                mController.getClearRamController().cleanRam();
                break;
            case 1002: {
                popupTouch.dismiss();
                LockScreenController lockScreenController = new LockScreenController(this);
                lockScreenController.handleClickLockScreen();
                break;
            }
            case 1010:

                // Flips the flashlight from its current state, then updates this item to match.
                if (!mController.getFlashlightController().isFlashOn()) {
                    mController.getFlashlightController().setFlashlight(true);
                } else {
                    mController.getFlashlightController().setFlashlight(false);
                }
                // set backgroud for image action
                mController.refreshFlashlight(actionItem, false);
                break;
            case 1017:
                // The tapped position is recorded with setIndexBrightness before the grid switches
                // to TYPE_BRIGHTNESS; settings (1001) and sound (1024) follow the same pattern.
                popupTouch.setIndexBrightness(position);
                popupTouch.setListViewDisplay(PopupTouch.TYPE_BRIGHTNESS, false, position);
                break;
            case 1025:
                popupTouch.dismiss();
                mController.gotoMobileDataSetting();
                break;

            case 1012:
                // Cycles the sound mode, then updates this item for the new mode.
                mController.getSoundModeController().changeSoundMode();
                // set backgroud for image action
                mController.refreshSoundMode(actionItem);
                break;
            case 1004:

                popupTouch.dismiss();
                mController.getLocationController().gotoLocationSetting();

                break;
            case 1006:
                popupTouch.dismiss();
                mController.getAirPlaneModeController().gotoAirplaneSetting();
                break;
            case 1000:
                popupTouch.dismiss();
                mController.getHomePressController().handleHomePress();
                break;
            case 1020: {
                popupTouch.dismiss();
                // Same app-drawer launch as in doAction, marked with lauch_app true; case 1013
                // instead passes the tapped position as pos.
                Intent intentAppDrawer = new Intent(this, AllAppActivity.class);
                intentAppDrawer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAppDrawer.putExtra("lauch_app", true);
                startActivity(intentAppDrawer);
                break;
            }
            case 2000:
                popupTouch.dismiss();
                // Items with code 2000 carry the package name of the app to launch.
                mController.getLauchAppController().launchApp(actionItem.getPackageName());
                break;
            case 1019:
                popupTouch.dismiss();
                mController.getHomePressController().openRecentApp();
                break;
            case 1015:
                // Volume steps keep the popup open.
                mController.getSoundModeController().volumeUp();
                break;
            case 1016:
                mController.getSoundModeController().volumeDown();
                break;
            case 1001:
                popupTouch.setIndexSetting(position);
                popupTouch.setListViewDisplay(PopupTouch.TYPE_SETTING, false, position);
                break;
            case 1018:
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 1024:
                popupTouch.setIndexSound(position);
                popupTouch.setListViewDisplay(PopupTouch.TYPE_SOUND, false, position);
                break;

            case 1021: {
                popupTouch.dismiss();
                Intent intentScreenshot = new Intent(this, ScreenShotActivity.class);
                intentScreenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentScreenshot);
                break;
            }
            case 1013: {
                popupTouch.dismiss();
                Intent intentApp = new Intent(this, AllAppActivity.class);
                intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentApp.putExtra("pos", position);
                startActivity(intentApp);
                break;
            }
            case 1028: {
                popupTouch.dismiss();
                // Starts whichever camera app handles the still-image action; NEW_TASK is needed
                // because a Service has no activity task of its own.
                Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 1011:
                // Codes 1011 and 1014 switch the grid back to the main list at the tapped
                // position.
                popupTouch.setListViewDisplay(PopupTouch.TYPE_MAIN, false, position);
                break;
            case 1014:
                popupTouch.setListViewDisplay(PopupTouch.TYPE_MAIN, false, position);
                break;
            case 1023:
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the system accessibility settings and shows a long toast asking the user to enable the
     * service.
     */
    private void gotoAccessibility() {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(settingsIntent);
        ToastUtils.showToast(this, "Turn on accessibility for Assistive Touch  to use this function", Toast.LENGTH_LONG);
    }

    /**
     * Long-press variants: wifi and bluetooth open their system settings, volume items go to
     * maximum or mute, home (1000) opens recent apps, and 1001 opens settings through
     * mController.gotoSetting. Other codes do nothing.
     */
    public void handleActionLongClick(View view, ActionItem currentAction, int position) {
        switch (currentAction.getAction()) {
            case 1005:
                popupTouch.dismiss();
                mController.getWifiController().gotoWifiSetting();
                break;
            case 1007:
                popupTouch.dismiss();
                mController.getBlueToothController().gotoBluetoothSetting();

                break;
            case 1015:
                mController.getSoundModeController().volumeMax();
                break;
            case 1016:
                mController.getSoundModeController().volumeMute();
                break;
            case 1025:
                popupTouch.dismiss();
                mController.gotoMobileDataSetting();
                break;
            case 1006:
                popupTouch.dismiss();
                mController.getAirPlaneModeController().gotoAirplaneSetting();
                break;
            case 1004:
                popupTouch.dismiss();
                mController.getLocationController().gotoLocationSetting();
                break;
            case 1001:
                popupTouch.dismiss();
                mController.gotoSetting();
                break;
            case 1000:
                popupTouch.dismiss();
                mController.getHomePressController().openRecentApp();
                break;
            default:
                break;
        }
    }


    /**
     * Restarts a 2000 ms delay: any queued hideRunnable is removed before posting, so repeated
     * calls leave only one pending.
     */
    public void hide() {
        hideHandler.removeCallbacks(hideRunnable);
        hideHandler.postDelayed(hideRunnable, 2000);
    }


    //Refresh popmenu and setting
    public void refreshAll(ActionItem currentAction) {
        for (ArrayList<ActionItem> arr : mActionListSplit) {
            for (ActionItem ai : arr) {
                if (ai != null && ai.equals(currentAction)) {
                    ai.setChecked(currentAction.isChecked());
                }
            }
        }
        for (ActionItem ai : mActionListSetting) {
            if (ai != null && ai.equals(currentAction)) {
                ai.setChecked(currentAction.isChecked());
            }
        }
        if (popupTouch != null) {
            popupTouch.refreshAdapter();
        }
    }

    /**
     * Required by FloatingViewListener; nothing runs when the floating view finishes.
     */
    @Override
    public void onFinishFloatingView() {

    }

    /**
     * Not the AccessibilityService method: this service forwards the action to the running
     * NavigationService instance. If accessibility is off for this app or the static instance is
     * null, the user is sent to accessibility settings; an exception from the call shows a short
     * "Not support" toast.
     */
    @TargetApi(value = 16)
    private void performGlobalAction(int action) {
        if (!isAccessibilityEnabled()) {
            gotoAccessibility();
        } else {
            if (NavigationService.navigationService == null) {
                gotoAccessibility();
            } else {
                try {
                    NavigationService.navigationService.performGlobalAction(action);
                } catch (Exception e) {
                    ToastUtils.showToast(this, "Not support", Toast.LENGTH_SHORT);
                }
            }

        }


    }

    /**
     * Checks both the global accessibility switch and this app's entry in the enabled-services
     * list. The list is colon-separated, each entry a package name, a slash and a class name; each
     * entry is compared case-insensitively with this package followed by
     * /com.lornerex.service.NavigationService, and the first match returns true. If the switch
     * setting is missing, the value stays 0 and the result is false.
     */
    public boolean isAccessibilityEnabled() {
        String ACCESSIBILITY_SERVICE_NAME = getPackageName() + "/" + "com.lornerex.service.NavigationService";

        int accessibilityEnabled = 0;
        boolean accessibilityFound = false;
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                TextUtils.SimpleStringSplitter splitter = mStringColonSplitter;
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessabilityService = splitter.next();
                    if (accessabilityService.equalsIgnoreCase(ACCESSIBILITY_SERVICE_NAME)) {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        } else {
            Log.d("TEST", "***ACCESSIBILIY IS DISABLED***");
        }
        return accessibilityFound;
    }


    /**
     * Runs the action code mapped to a floating-icon gesture. It covers part of the grid actions
     * plus two gesture-only codes, 1026 to open the popup and 1027 to hide the icon. Unlike
     * handleActionClick, clean RAM runs without the rocket animation and the camera case leaves
     * the popup as it is.
     */
    private void doAction(int action) {

        switch (action) {
            case 1022:
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;
            case 1009:
                mController.getClearRamController().cleanRam();
                break;
            case 1002: {
                popupTouch.dismiss();
                LockScreenController lockScreenController = new LockScreenController(this);
                lockScreenController.handleClickLockScreen();
                break;
            }
            case 1010:
                if (!mController.getFlashlightController().isFlashOn()) {
                    mController.getFlashlightController().setFlashlight(true);
                } else {
                    mController.getFlashlightController().setFlashlight(false);
                }
                // Refreshes the shared ACTION.FLASHLIGHT item, since no grid cell is involved when
                // the gesture fires.
                mController.refreshFlashlight(ACTION.FLASHLIGHT, true);
                break;
            case 1028: {
                Intent intent = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            }
            case 1023:
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);
                break;
            case 1018:
                popupTouch.dismiss();
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
                break;
            case 1021: {
                popupTouch.dismiss();
                Intent intentScreenshot = new Intent(this, ScreenShotActivity.class);
                intentScreenshot.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentScreenshot);
                break;
            }
            case 1020: {
                popupTouch.dismiss();
                Intent intentAppDrawer = new Intent(this, AllAppActivity.class);
                intentAppDrawer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAppDrawer.putExtra("lauch_app", true);
                startActivity(intentAppDrawer);
                break;
            }
            case 1000:
                popupTouch.dismiss();
                mController.getHomePressController().handleHomePress();
                break;
            case 1019:
                popupTouch.dismiss();
                mController.getHomePressController().openRecentApp();
                break;

            case 1026:
                showPopup();
                break;

            case 1027:
                // Removes the icon and the overlay, moves the icon into the notification and swaps
                // the foreground notification to notificationHide, whose main area opens
                // ShowIconActivity; the service keeps running.
                destroyView();
                mFloatingView.hidenIconToNotification();
                startForeground(101, notificationHide);
                break;

            default:
                break;
        }
    }

    /**
     * Called on each start. The first call creates the PopupTouch dialog over the current lists
     * and links its dismissal to closePopup; later calls close the open dialog and call
     * refreshAfterAdd on it. In both cases the popup is attached to the icon and its background is
     * recolored.
     */
    public void initPopup() {
        if (popupTouch == null) {
            popupTouch = new PopupTouch(this, mActionListSplit, mActionListSetting);
            popupTouch.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mFloatingViewManager.closePopup();
                }
            });
        } else {
            popupTouch.dismiss();
            popupTouch.refreshAfterAdd();
        }
        mFloatingView.setPopup(popupTouch);
        GradientDrawable drawableBackground = ((GradientDrawable) popupTouch.getGvBackground().getBackground());
        // lower the alpha byte of the background color
        drawableBackground.setColor(displayColor - 0x0E000000);

    }


    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Looks up the tapped item on the page currently shown; null slots are ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActionItem currentAction = mActionListSplit.get(popupTouch.getCurrentPage()).get(position);
            if (currentAction != null) {
                handleActionClick(view, currentAction, position);
            }


        }
    };

    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ActionItem currentAction = mActionListSplit.get(popupTouch.getCurrentPage()).get(position);
            if (currentAction != null) {
                handleActionLongClick(view, currentAction, position);
            }
            // Returning false reports the long click as not consumed.
            return false;
        }
    };

    public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public int getDisplayAnim() {
        return displayAnim;
    }

    public Controller getController() {
        return mController;
    }

    /**
     * Builds the ongoing, minimum-priority foreground notification. With isRunning true its main
     * area opens MainActivity with NEW_TASK and CLEAR_TASK; with false the text asks the user to
     * tap to bring the icon back and the main area opens ShowIconActivity. The boost area opens
     * PhoneBoostActivity in both cases.
     */
    private Notification getNotification(boolean isRunning) {
        // This is the intent of PendingIntent
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The three PendingIntents share request code 0 but target different activities, so they
        // are not merged into one.
        PendingIntent pendingIntentMain = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);
        Intent showIntent = new Intent(this, ShowIconActivity.class);
        showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentShow = PendingIntent.getActivity(this, 0,
                showIntent, 0);

        // PhoneBoostActivity
        Intent boostIntent = new Intent(this, PhoneBoostActivity.class);
        PendingIntent pendingIntentBoost = PendingIntent.getActivity(this, 0,
                boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_laucher_swipe);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentTitle(getResources().getString(R.string.app_name) + " is running").setTicker(
                getResources().getString(R.string.app_name) + " is running")
                .setContentText("Notification keeps app always run properly")
                .setSmallIcon(R.drawable.ic_panorama_fish_eye_white_24dp)
                .setPriority(Notification.PRIORITY_MIN)
                .setLargeIcon(

                        Bitmap.createScaledBitmap(icon,
                                (int) getResources().getDimension(R.dimen.chathead_size),
                                (int) getResources().getDimension(R.dimen.chathead_size),
                                false))

                .setOngoing(true);

        if (!isRunning) {
            builder.setContentTitle(getResources().getString(R.string.app_name) + " in here").setContentText("Click here back to screen")
                    .setTicker(
                            getResources().getString(R.string.app_name) + " in here");
        }

        // Set custom content
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.custom_notification);
        contentView.setOnClickPendingIntent(R.id.notification_layout_boost_container,
                pendingIntentBoost);
        if (isRunning) {
            contentView.setOnClickPendingIntent(R.id.notification_layout_main_container,
                    pendingIntentMain);
            contentView.setTextViewText(R.id.notification_layout_tv_first,
                    getResources().getString(R.string.app_name));
            contentView.setTextViewText(R.id.notification_layout_tv_second, "Touch to open");
        } else {
            contentView.setOnClickPendingIntent(R.id.notification_layout_main_container,
                    pendingIntentShow);
            contentView.setTextViewText(R.id.notification_layout_tv_first,
                    getResources().getString(R.string.app_name) + " in here");
            contentView.setTextViewText(R.id.notification_layout_tv_second,
                    "Tap here back to screen");
        }

        // Building notification
        Notification notification = builder.build();
        // Assigned after build(), so the custom layout replaces the standard content view built
        // from the title and text above.
        notification.contentView = contentView;
        return notification;

    }

}
