/*
 * Checks the charging dialog: it shows the battery state fed in through Device, opens and closes
 * its menu, and can turn the charging screen off. A second test only presses the close button. The
 * main looper is idled after setup and after the confirm dialog's button, so that posted UI
 * updates and the preference write have run before anything is asserted.
 */
package com.lornerex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.att.swipe.assistivetouch.R;
import com.lornerex.Device;
import com.lornerex.database.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargeScreenDialogTest {

    /**
     * Reads a TextView's current text by id; the cast fails if the id names another kind of view.
     */
    private static String text(ChargeScreenDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBatteryAndItsMenuDisablesTheChargingScreen() {
        // USB power, 85 % and charging; the other readings asserted below are not passed in here.
        Device.setBattery(BatteryManager.BATTERY_PLUGGED_USB, 85, BatteryManager.BATTERY_STATUS_CHARGING);
        ChargeScreenDialog dialog = Robolectric.buildActivity(ChargeScreenDialog.class).setup().get();
        // Battery views are filled by posted work, so the looper must run before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Unlike LockScreenActivity, the dialog shows the level without a percent sign.
        assertEquals("85", text(dialog, R.id.fragment_lockscreen_tvBattery));
        assertEquals(85, ((ProgressBar) dialog.findViewById(R.id.progress_battery)).getProgress());
        assertEquals("31°C", text(dialog, R.id.tvTemp));
        assertEquals("4.18V", text(dialog, R.id.tvVol));
        // Temperature, voltage and health are expected values the test does not set, so they rest
        // on what Device reports by default.
        assertEquals("Overheat", text(dialog, R.id.fragment_lockscreen_tvHealth));
        assertEquals("Charging", text(dialog, R.id.fragment_lockscreen_tv_status));
        // At 85 % while charging, the second state label is the one coloured green.
        assertEquals(dialog.getResources().getColor(R.color.text_green),
                ((TextView) dialog.findViewById(R.id.tv_state_2)).getCurrentTextColor());

        // The menu container toggles the menu on, and the menu's own container hides it again.
        dialog.findViewById(R.id.iv_menu_container).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_menu).getVisibility());
        dialog.findViewById(R.id.tv_menu_container).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_menu).getVisibility());

        // Reopens the menu and picks its single entry, which raises a confirm dialog; its negative
        // button is the one that disables.
        dialog.findViewById(R.id.iv_menu_container).performClick();
        dialog.findViewById(R.id.tv_menu).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isFinishing());
        // The default of true means this passes only if false was actually written.
        assertFalse(SharedPreferenceUtils.getInstance(dialog).getBoolean(SettingLockScreenActivity.IS_LOCK_SCREEN, true));
    }

    @Test
    public void closeButtonCloses() {
        // No battery state is set, so closing must work without any prior setup.
        ChargeScreenDialog dialog = Robolectric.buildActivity(ChargeScreenDialog.class).setup().get();
        dialog.findViewById(R.id.iv_close_container).performClick();
        assertTrue(dialog.isFinishing());
    }
}
