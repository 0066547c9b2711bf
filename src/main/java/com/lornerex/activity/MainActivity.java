/*
 * Shows and edits the floating touch's settings. Gesture actions and the theme are read from and
 * written to LorneRexApplication, while the on/off choice and the VIP flag go to
 * SharedPreferenceUtils. Switching on or off stores KEY_TOUCH_ON and sends LorneRexService a start
 * or stop action. After any gesture or theme change, refreshService redraws the rows and starts
 * the service again so it rereads them. The overlay-permission screen and the theme screen report
 * back through onActivityResult, told apart by request code.
 */
package com.lornerex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.att.swipe.assistivetouch.R;
import com.lornerex.LorneRexApplication;
import com.lornerex.constant.ACTION;
import com.lornerex.database.SharedPreferenceUtils;
import com.lornerex.dialog.SelectActionGestureDialog;
import com.lornerex.dialog.UninstallDialog;
import com.lornerex.dialog.VipUpgradeDialog;
import com.lornerex.service.LorneRexService;
import com.lornerex.util.Utils;

/**
 * The main screen: switches the floating touch, chooses the gesture actions and the icon theme,
 * and leads to the charging-screen setting, the VIP upgrade and the uninstall.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /** Set once the VIP upgrade is paid; the charge screen then loads no ads. */
    public static String VIP_KEY = "is_vip";
    /** Whether the user switched the floating touch on. */
    public static final String KEY_TOUCH_ON = "is_touch_on";
    /**
     * Static, so they outlive this activity; both stay null until onCreate has run once.
     */
    public static Typeface type_Roboto_Medium;
    public static Typeface type_Roboto_Regular;

    /**
     * Request codes that tell the results apart in onActivityResult; REQUEST_VIP goes to the
     * purchase flow instead.
     */
    private static final int REQUEST_OVERLAY = 1;
    private static final int REQUEST_THEME = 2;
    private static final int REQUEST_VIP = 3;
    private static final String SKU_VIP = "vip_upgrade";

    private LorneRexApplication mApp;
    private Switch mSwitchTouch;

    public static boolean isSystemAlertPermissionGranted(Context context) {
        // Before Android 6.0 the overlay permission is granted at install, and
        // Settings.canDrawOverlays exists only from 6.0, so older versions return true without
        // calling it.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** True when the floating touch is switched on and may draw over other apps. */
    public static boolean shouldStartService(Context context) {
        // The saved choice alone is not enough: with KEY_TOUCH_ON true but the permission revoked
        // later, this gives false and the switch opens unchecked.
        return SharedPreferenceUtils.getInstance(context).getBoolean(KEY_TOUCH_ON, false)
                && isSystemAlertPermissionGranted(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = (LorneRexApplication) getApplication();
        type_Roboto_Regular = Utils.getTypefaceRobotoRegular(this);
        // The medium face is the regular Roboto with bold style added.
        type_Roboto_Medium = Typeface.create(type_Roboto_Regular, Typeface.BOLD);
        setContentView(R.layout.activity_main);
        for (int id : new int[]{R.id.main_row_one_click, R.id.main_row_double_click, R.id.main_row_long_press,
                R.id.main_row_theme, R.id.main_row_charge, R.id.main_row_vip, R.id.main_row_uninstall}) {
            findViewById(id).setOnClickListener(this);
        }
        mSwitchTouch = (Switch) findViewById(R.id.main_switch_touch);
        // The checked state is set before the listener is attached, so restoring it does not call
        // setTouchOn or start the service.
        mSwitchTouch.setChecked(shouldStartService(this));
        mSwitchTouch.setOnCheckedChangeListener((button, isChecked) -> setTouchOn(isChecked));
        showSettings();
    }

    private void showSettings() {
        ((TextView) findViewById(R.id.main_tv_one_click)).setText(gestureName("one_click"));
        ((TextView) findViewById(R.id.main_tv_double_click)).setText(gestureName("double_click"));
        ((TextView) findViewById(R.id.main_tv_long_press)).setText(gestureName("long_press"));
        ((ImageView) findViewById(R.id.main_iv_theme)).setImageResource(mApp.getThemeList().get(mApp.getDisplayTheme()));
    }

    private String gestureName(String key) {
        // The stored action code is turned back into an ActionItem to get its name; an unset
        // one_click, for example, shows the name of action 1026.
        return ACTION.create(mApp.getGestureAction(key)).getName();
    }

    /**
     * Switching on first asks for the overlay permission; the switch stays off until it is given.
     */
    private void setTouchOn(boolean isOn) {
        if (isOn && !isSystemAlertPermissionGranted(this)) {
            // Unchecking fires the listener again with false, so the off state is also saved and
            // the stop action sent before the permission screen opens.
            mSwitchTouch.setChecked(false);
            // The permission screen for this package; its outcome is judged in onActivityResult by
            // checking the permission again, not by resultCode.
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
            return;
        }
        // Saved before the service is started, so shouldStartService already agrees with the
        // switch.
        SharedPreferenceUtils.getInstance(this).setBoolean(KEY_TOUCH_ON, isOn);
        // One service handles both states; the stop request is also delivered through
        // startService, as an intent action.
        startService(new Intent(this, LorneRexService.class).setAction(isOn
                ? "com.truiton.foregroundservice.action.startforeground"
                : "com.truiton.foregroundservice.action.stopforeground"));
    }

    /** A running service reads the gesture actions and the theme again when it is started. */
    private void refreshService() {
        showSettings();
        // When the touch is off or not permitted, the new settings are only saved and shown; no
        // service is started.
        if (shouldStartService(this)) setTouchOn(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_row_one_click:
            case R.id.main_row_double_click:
            case R.id.main_row_long_press:
                // The clicked row's id comes back as viewID and picks the preference key; id is a
                // position in ACTION.getActionGestureList.
                new SelectActionGestureDialog(this, view.getId()).setOnActionSelected((viewID, id) -> {
                    String key = viewID == R.id.main_row_one_click ? "one_click"
                            : viewID == R.id.main_row_double_click ? "double_click" : "long_press";
                    // The action code is stored, not the list position, so saved choices keep
                    // their meaning if that list's order changes.
                    mApp.setGestureAction(key, ACTION.getActionGestureList().get(id).getAction());
                    refreshService();
                });
                break;
            case R.id.main_row_theme:
                startActivityForResult(new Intent(this, ThemeActivity.class), REQUEST_THEME);
                break;
            case R.id.main_row_charge:
                startActivity(new Intent(this, ChargeScreenSettingActivity.class));
                break;
            case R.id.main_row_vip:
                new VipUpgradeDialog(this, android.R.style.Theme_Material_Light_Dialog).show();
                break;
            case R.id.main_row_uninstall:
                new UninstallDialog(this, android.R.style.Theme_Material_Light_Dialog);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Judged by the permission itself; setChecked(true) fires the listener, which saves the
        // choice and starts the service. If the permission is still missing the switch stays off.
        if (requestCode == REQUEST_OVERLAY && isSystemAlertPermissionGranted(this)) {
            mSwitchTouch.setChecked(true);
        } else if (requestCode == REQUEST_THEME && resultCode == RESULT_OK) {
            refreshService();
        }
    }

    /**
     * Buys the VIP upgrade; only a paid purchase turns the ads off.
     */
    public void onUpgradeAppButtonClicked(View view) {
        new IabHelper(this).launchPurchaseFlow(this, SKU_VIP, REQUEST_VIP, (paid, sku) -> {
            // VIP_KEY is only ever set to true here; an unpaid result just shows a message.
            if (paid) SharedPreferenceUtils.getInstance(this).setBoolean(VIP_KEY, true);
            Toast.makeText(this, paid ? R.string.str_vip_thanks : R.string.str_not_paid, Toast.LENGTH_LONG).show();
        });
    }

    public void uninstallApp() {
        // ACTION_DELETE with this package's URI asks the system to uninstall the app, leaving the
        // user to confirm.
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getPackageName())));
    }
}
