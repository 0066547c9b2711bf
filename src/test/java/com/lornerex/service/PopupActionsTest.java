/*
 * Exercises the popup shown by the running service. Taps and long presses on its action grids, and
 * direct calls to handleActionClick and handleActionLongClick, must change system state (Wi-Fi,
 * brightness, volume, ringer, rotation, torch) or start the matching screen. Actions are numeric
 * ids built with ACTION.create and located in a grid by position. The settings grid
 * main_popup_gv_setting is opened by 1001 in the main grid and closed by 1011 in itself. openPopup
 * gives every test a freshly shown popup.
 */
package com.lornerex.service;

import static com.lornerex.service.LorneRexServiceTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.activity.AllAppActivity;
import com.lornerex.activity.ScreenOffActivity;
import com.lornerex.activity.ScreenShotActivity;
import com.lornerex.constant.ACTION;
import com.lornerex.controller.ClearRamController;
import com.lornerex.datamodel.ActionItem;
import com.lornerex.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopupActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are set by openPopup before every test; popup is the dialog that showPopup put on
     * screen.
     */
    private LorneRexService service;
    private PopupTouch popup;

    /**
     * The overlay grant comes before start so the service does not stop itself. The idle lets the
     * popup show before it is taken as the latest dialog.
     */
    @Before
    public void openPopup() {
        ShadowSettings.setCanDrawOverlays(true);
        service = start().get();
        service.showPopup();
        shadowOf(Looper.getMainLooper()).idle();
        popup = (PopupTouch) ShadowDialog.getLatestDialog();
    }

    /** The position of the given action's cell in the grid. */
    private static int position(GridView grid, int action) {
        // Returns the first position whose ActionItem carries the id. A missing id fails with its
        // number rather than with an index error later.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ActionItem) grid.getItemAtPosition(i)).getAction() == action) return i;
        }
        throw new AssertionError("no action " + action);
    }

    /** Taps the cell of the given action in the grid, as a finger would. */
    private void tap(int gridId, int action) {
        GridView grid = popup.findViewById(gridId);
        int i = position(grid, action);
        // getChildAt(i) counts from the first visible cell, so this assumes the grid is shown from
        // its top; the same i serves as position and id.
        grid.performItemClick(grid.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds a finger on the cell of the given action past the long-press time, then lifts it. */
    private void longPress(int gridId, int action) {
        GridView grid = popup.findViewById(gridId);
        View cell = grid.getChildAt(position(grid, action));
        // The touch lands at the cell's centre in grid coordinates, so the grid's own touch
        // handling picks the cell. One second of looper time lets the long press fire before UP is
        // sent.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String started(int action) {
        // Runs the click handler directly with no view and position 3. It reports the started
        // screen by class name for an explicit intent, or by action otherwise.
        service.handleActionClick(null, ACTION.create(action), 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void wifiToggleAndBrightnessPanelWorkOnTheSystem() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wasOn = wifi.isWifiEnabled();
        // 1005 toggles Wi-Fi, so the state after the tap must be the opposite of before.
        tap(R.id.main_popup_gv_content, 1005);
        assertEquals(!wasOn, wifi.isWifiEnabled());

        tap(R.id.main_popup_gv_content, 1017);
        View panel = popup.findViewById(R.id.main_popup_bright_control);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) panel.findViewById(R.id.main_popup_bright_control_sblevel)).setProgress(100);
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        ((SeekBar) panel.findViewById(R.id.main_popup_bright_control_sbtimeout)).setProgress(3);
        assertEquals("2 min", ((TextView) panel.findViewById(R.id.main_popup_bright_control_tv_timeout)).getText());
        ((CheckBox) panel.findViewById(R.id.main_popup_bright_control_cbauto)).setChecked(true);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        panel.findViewById(R.id.main_popup_bright_control_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.main_popup_viewpager).getVisibility());
    }

    @Test
    public void settingsAndSoundPanelsOpenFromTheirCells() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The alarm volume is set before the panel opens, so the alarm bar's 3 must come from the
        // stream.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        tap(R.id.main_popup_gv_content, 1001);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.main_popup_gv_setting).getVisibility());
        tap(R.id.main_popup_gv_setting, 1024);
        View panel = popup.findViewById(R.id.main_popup_sound_control);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(3, ((SeekBar) panel.findViewById(R.id.main_popup_sound_sb_alarm)).getProgress());
        // Back from the sound panel returns to the settings grid, and 1011 in that grid closes it
        // again.
        panel.findViewById(R.id.main_popup_sound_control_back).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.main_popup_gv_setting).getVisibility());
        tap(R.id.main_popup_gv_setting, 1011);
        assertEquals(View.GONE, popup.findViewById(R.id.main_popup_gv_setting).getVisibility());
    }

    @Test
    public void aLongPressOpensTheSettingsPageWithoutAlsoToggling() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wasOn = wifi.isWifiEnabled();
        // The long press closes the popup before the finger lifts, so the release clicks nothing.
        longPress(R.id.main_popup_gv_content, 1005);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(wasOn, wifi.isWifiEnabled());

        // The popup is shown again because the first long press closed it. The settings grid also
        // has a 1005 cell, whose long press must likewise only open the Wi-Fi settings.
        service.showPopup();
        tap(R.id.main_popup_gv_content, 1001);
        longPress(R.id.main_popup_gv_setting, 1005);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(wasOn, wifi.isWifiEnabled());
    }

    @Test
    public void actionsOpenTheirScreens() {
        assertEquals(Intent.ACTION_MAIN, started(1000));
        assertEquals(ScreenOffActivity.class.getName(), started(1002));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(1004));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, started(1006));
        assertEquals(ScreenShotActivity.class.getName(), started(1021));
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", started(1025));
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", started(1028));
        assertEquals(AllAppActivity.class.getName(), started(1020));
        assertEquals(AllAppActivity.class.getName(), started(1013));

        service.handleActionLongClick(null, ACTION.create(1005), 0);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        service.handleActionLongClick(null, ACTION.create(1001), 0);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // The volume checks depend on order. The long press on 1015 sets music to its maximum, a
        // click on 1016 lowers it one step, and a long press on 1016 takes it to 0.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        service.handleActionLongClick(null, ACTION.create(1015), 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.handleActionClick(null, ACTION.create(1016), 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.handleActionLongClick(null, ACTION.create(1016), 0);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void globalActionsGoThroughTheAccessibilityService() {
        // With no accessibility service enabled, 1022 only opens the accessibility settings. Once
        // the service is enabled in the secure settings and connected by hand, each of the four
        // ids must perform one global action, in the asserted order.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started(1022));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + NavigationService.class.getName());
        NavigationService navigation = Robolectric.setupService(NavigationService.class);
        navigation.onServiceConnected();
        for (int action : new int[] {1022, 1019, 1018, 1023}) {
            service.handleActionClick(null, ACTION.create(action), 0);
        }
        assertEquals(java.util.Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), shadowOf(navigation).getGlobalActionsPerformed());
        navigation.onUnbind(null);
    }

    @Test
    public void switchesFollowTheSystemAndFlip() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // The popup is dismissed and shown again so its grid is built after the ringer and
        // rotation were set. The item at position 7 reports 2 under the normal ringer and 1 once
        // the 1012 tap has switched to vibrate.
        popup.dismiss();
        service.showPopup();
        GridView grid = popup.findViewById(R.id.main_popup_gv_content);
        assertEquals(2, ((ActionItem) grid.getItemAtPosition(7)).isChecked());

        tap(R.id.main_popup_gv_content, 1012);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(1, ((ActionItem) grid.getItemAtPosition(7)).isChecked());

        tap(R.id.main_popup_gv_content, 1001);
        tap(R.id.main_popup_gv_setting, 1008);
        // 1008 flips the auto-rotation setting, so ACCELEROMETER_ROTATION goes from 1 to 0.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

        // The brightness item follows the automatic mode, not the rotation.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        ActionItem brightness = ACTION.create(1017);
        // refreshBrightness is called directly on a new 1017 item; with the brightness mode at 1,
        // the item's checked value must become 1.
        service.getController().refreshBrightness(brightness, true);
        assertEquals(1, brightness.isChecked());

        // The torch goes on through the camera with a flash.
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // A camera with default characteristics is added under id 0, and the torch work runs
        // inline through the executor override. 1011 first leaves the settings grid so that 1010
        // is tapped in the main grid.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertFalse(service.getController().getFlashlightController().isFlashOn());
        tap(R.id.main_popup_gv_setting, 1011);
        tap(R.id.main_popup_gv_content, 1010);
        assertTrue(service.getController().getFlashlightController().isFlashOn());
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void cleanRamFliesTheRocketThenCountsAsOptimized() {
        // No clean yet in this process.
        ReflectionHelpers.setStaticField(ClearRamController.class, "sLastClean", -1L);
        tap(R.id.main_popup_gv_content, 1009);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Freed "));
        assertTrue(ClearRamController.isOptimized());
        // The rocket has flown: its listener closed the popup and tilted the rocket back.
        assertFalse(popup.isShowing());
        assertEquals(-45f, popup.<GridView>findViewById(R.id.main_popup_gv_content).getChildAt(9)
                .findViewById(R.id.action_item_icon).getRotation(), 0f);

        service.showPopup();
        // A second clean straight after is passed position 9 directly. It must only report the
        // phone as already optimized and close the popup again.
        service.handleActionClick(null, ACTION.create(1009), 9);
        assertEquals("Your phone is already optimized", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());

        // A running service whose package is gone still counts.
        ActivityManager.RunningServiceInfo gone = new ActivityManager.RunningServiceInfo();
        gone.service = new ComponentName("com.removed.app", "com.removed.app.SyncService");
        // The running-service list is replaced with that single entry, so the count of 1 comes
        // from it alone.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(java.util.Collections.singletonList(gone));
        assertEquals(1, Utils.getNumberRunningApps(app));
    }
}
