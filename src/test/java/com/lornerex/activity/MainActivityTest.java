/*
 * Exercises the main settings screen from end to end, using helpers from the service test to start
 * the floating-touch service, deliver its queued start intents and touch its icon. The tests cover
 * the touch switch with its overlay-permission request, a double-tap gesture set to Home, a theme
 * picked on ThemeActivity and returned as a result, and the upgrade, uninstall and charge-screen
 * rows. Results are passed back by hand through receiveResult, and the service must have its
 * starts delivered before its icon can be touched or inspected.
 */
package com.lornerex.activity;

import static com.lornerex.service.LorneRexServiceTest.deliverStarts;
import static com.lornerex.service.LorneRexServiceTest.icon;
import static com.lornerex.service.LorneRexServiceTest.start;
import static com.lornerex.service.LorneRexServiceTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import com.android.vending.billing.IabHelper;
import com.att.swipe.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.service.LorneRexService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh main screen through setup, so it is created, started and resumed.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void switchAsksForTheOverlayPermissionThenTurnsTheTouchOnAndOff() {
        MainActivity main = main();
        Switch touch = main.findViewById(R.id.main_switch_touch);
        // Without the overlay permission, the switch asks for it and stays off.
        touch.performClick();
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertFalse(touch.isChecked());
        assertFalse(MainActivity.shouldStartService(app));

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is canceled, yet the switch turns on once the permission is granted, so
        // the outcome follows the permission rather than the result code.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(touch.isChecked());
        assertTrue(MainActivity.shouldStartService(app));
        // Turning the touch on or off shows up as a start or stop action sent to the service.
        assertEquals("com.truiton.foregroundservice.action.startforeground", shadowOf(app).getNextStartedService().getAction());

        touch.performClick();
        assertFalse(MainActivity.shouldStartService(app));
        assertEquals("com.truiton.foregroundservice.action.stopforeground", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void homeChosenForADoubleTapMakesADoubleTapGoHome() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = main();
        // The switch is turned on first, so the service is wanted before it is started.
        main.<Switch>findViewById(R.id.main_switch_touch).performClick();
        ServiceController<LorneRexService> service = start();
        main.findViewById(R.id.main_row_double_click).performClick();
        GridView actions = ShadowDialog.getLatestDialog().findViewById(R.id.select_action_gv_icon);
        // The third action in the picker grid is Home, saved as gesture code 1000 under
        // "double_click".
        actions.performItemClick(null, 2, 2);
        assertEquals("Home", main.<android.widget.TextView>findViewById(R.id.main_tv_double_click).getText());
        assertEquals(1000, ((LorneRexApplication) app).getGestureAction("double_click"));

        // The queued start intents must reach the service before its icon exists to be touched.
        deliverStarts(service);
        // Two touches on the floating icon count as a double tap and start the home screen.
        touch(icon(), 0, 10);
        touch(icon(), 0, 10);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void chosenThemeShowsOnTheIcon() {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = main();
        main.<Switch>findViewById(R.id.main_switch_touch).performClick();
        ServiceController<LorneRexService> service = start();
        main.findViewById(R.id.main_row_theme).performClick();
        // The theme row starts ThemeActivity for a result; that intent is used to build the
        // picker.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class, pick.intent).setup().get();
        // Picking grid position 2 finishes the picker with "theme" set to 2.
        themes.<GridView>findViewById(R.id.theme_activity_gv_icon).performItemClick(null, 2, 2);
        assertTrue(themes.isFinishing());
        assertEquals(2, shadowOf(themes).getResultIntent().getIntExtra("theme", -1));

        // The picker's real result code and intent are handed back to the main screen by hand.
        shadowOf(main).receiveResult(pick.intent, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        deliverStarts(service);
        // Theme 2 maps through the theme list to a drawable resource, which both the floating icon
        // and the main screen's preview must use.
        int theme = ((LorneRexApplication) app).getThemeList().get(2);
        assertEquals(theme, shadowOf(((ImageView) icon().findViewById(R.id.floatingview_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(theme, shadowOf(main.<ImageView>findViewById(R.id.main_iv_theme).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void upgradeAnswersUnpaidUnlessPaidAndUninstallAsksTheSystem() {
        MainActivity main = main();
        main.findViewById(R.id.main_row_vip).performClick();
        // While unpaid, the upgrade button only shows the not-paid toast and leaves the VIP flag
        // off.
        ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
        assertEquals(main.getString(R.string.str_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferenceUtils.getInstance(app).getBoolean(MainActivity.VIP_KEY, false));

        // The paid flag is reset in finally so that later tests still see an unpaid state, even if
        // this step throws.
        IabHelper.setPaidForTest(true);
        try {
            main.findViewById(R.id.main_row_vip).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btRate).performClick();
        } finally {
            IabHelper.setPaidForTest(false);
        }
        assertTrue(SharedPreferenceUtils.getInstance(app).getBoolean(MainActivity.VIP_KEY, false));

        main.findViewById(R.id.main_row_uninstall).performClick();
        // Confirming uninstall asks the system to delete this app's own package.
        ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), uninstall.getData());

        // The charge row opens ChargeScreenSettingActivity.
        main.findViewById(R.id.main_row_charge).performClick();
        assertEquals(ChargeScreenSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
